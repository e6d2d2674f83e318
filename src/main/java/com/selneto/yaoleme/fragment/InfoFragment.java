/*
 * Shows the signed-in user's profile and application details and refreshes them from the server
 * when asked. A refresh runs as a chain: refreshUserInfo sends task 30, and when that response is
 * accepted the callback sends tasks 31 and 32. When either of those is accepted, the callback sets
 * its flag and redraws the screen through setUserInfo. The two flags are shared state. Only when
 * both are true does setUserInfo stop the spinning refresh icon and save the user as a ContactCard
 * in the database. onCreateView must bind the views before any refresh, because each callback path
 * writes to them.
 */
package com.selneto.yaoleme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selneto.yaoleme.LoginActivity;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.database.MyDatabase;
import com.selneto.yaoleme.materialdesign.ButtonFloat;
import com.selneto.yaoleme.userauth.AuthConnector;
import com.selneto.yaoleme.userauth.AuthUtils;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;

public class InfoFragment extends Fragment {

    private RelativeLayout mContainerInfo, mContainerPersonInfo, mContainerChiefInfo;
    private TextView mTextUsrName, mTextRegTime, mTextMobile, mTextIdType,
            mTextIdCode, mTextApplyCode, mTextApplyType, mTextBallotCount, mTextBeilv,
            mTextApplyStatus, mTextConfirmStatus, mTextConfirmLimit, mFailedReason;
    private Animation rotateAnimation;
    private ScrollView mContainerScroll;
    private FrameLayout mContainerFramelayout;
    private ButtonFloat mButtonRefresh;

    /**
     * Set by the accepted responses to tasks 31 and 32 and cleared at the start of each refresh.
     * Both must be true before the database is written, so a refresh in which either request fails
     * saves nothing.
     */
    private boolean userInfoValid = false;
    private boolean applyInfoValid = false;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshUserInfo();
        }
    };

    private AuthConnector.AuthCallback mCallback = new AuthConnector.AuthCallback() {
        @Override
        public void handleResponse(String res, int taskType) {
            // Task 30 must succeed before the other two are requested. Tasks 31 and 32 are sent
            // back to back, so either may finish first, and each redraw shows whatever AuthUtils
            // holds at that moment.
            switch (taskType) {
                case 30:
                    if (AuthUtils.handleAuthResponse(res)) {
                        mAuthConnector.userAuth(31);
                        mAuthConnector.userAuth(32);
                    } else {
                        // A rejected response only stops the spinner. The flags stay false, so no
                        // card is saved for this refresh.
                        mButtonRefresh.getIcon().clearAnimation();
                    }
                    break;
                case 31:
                    if (AuthUtils.handleUserInfoResponse(res)) {
                        userInfoValid = true;
                        setUserInfo();
                        Toast.makeText(MyApplication.getContext(), "个人信息更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mButtonRefresh.getIcon().clearAnimation();
                    }
                    break;
                case 32:
                    if (AuthUtils.handleApplyInfoResponse(res)) {
                        applyInfoValid = true;
                        setUserInfo();
                        Toast.makeText(MyApplication.getContext(), "配置指标更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mButtonRefresh.getIcon().clearAnimation();
                    }
                    break;
            }
        }

        @Override
        public void handleNetFailure(String res) {
            // A network failure on any of the three tasks lands here, so the icon stops spinning
            // whichever request failed.
            mButtonRefresh.getIcon().clearAnimation();
            Toast.makeText(MyApplication.getContext(), "网络错误，请检查是否联网", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * One connector serves all three tasks. refreshUserInfo attaches mCallback to it, and every
     * response is routed by its task number.
     */
    private AuthConnector mAuthConnector = new AuthConnector();

    private MyDatabase mDatabase = new MyDatabase(MyApplication.getContext());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        mContainerInfo = (RelativeLayout) view.findViewById(R.id.info_container);
        mContainerInfo.setBackgroundColor(MyApplication.getThemeColor());

        mContainerPersonInfo = (RelativeLayout) view.findViewById(R.id.container_person_info);
        mContainerPersonInfo.setBackgroundColor(MyApplication.getThemeColor());
        mContainerChiefInfo = (RelativeLayout) view.findViewById(R.id.container_chief_info);
        // Assumes the host activity is LoginActivity; with any other host this cast throws
        // ClassCastException. onResume makes the same assumption.
        mContainerChiefInfo.setBackgroundResource(((LoginActivity) getActivity()).getLandResId());

        mTextApplyCode = (TextView) view.findViewById(R.id.text_apply_code);
        mTextUsrName = (TextView) view.findViewById(R.id.text_username);
        mTextRegTime = (TextView) view.findViewById(R.id.text_reg_time);
        mTextMobile = (TextView) view.findViewById(R.id.text_mobile);
        mTextIdType = (TextView) view.findViewById(R.id.text_id_type);
        mTextIdCode = (TextView) view.findViewById(R.id.text_id_code);
        mTextApplyCode = (TextView) view.findViewById(R.id.text_apply_code);
        mTextApplyType = (TextView) view.findViewById(R.id.text_apply_type);
        mTextBallotCount = (TextView) view.findViewById(R.id.text_ballot_count);
        mTextBeilv = (TextView) view.findViewById(R.id.text_beilv);
        mTextApplyStatus = (TextView) view.findViewById(R.id.text_apply_status);
        mTextConfirmStatus = (TextView) view.findViewById(R.id.text_confirm_status);
        mTextConfirmLimit = (TextView) view.findViewById(R.id.text_confirm_limit);
        mFailedReason = (TextView) view.findViewById(R.id.text_failed_reason);

        // Both flags are still false here, so this call only fills the text from whatever
        // AuthUtils already holds and writes nothing to the database.
        setUserInfo();

        mContainerScroll = (ScrollView) view.findViewById(R.id.scroll_container);
        mContainerFramelayout = (FrameLayout) view.findViewById(R.id.container_framelayout);
        mContainerScroll.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scroll_info_enter));
        mContainerFramelayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit));

        mButtonRefresh = (ButtonFloat) view.findViewById(R.id.button_float_refresh);
        // The refresh icon is the view that refreshUserInfo later spins and the callbacks stop.
        mButtonRefresh.setIconDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.ic_autorenew_white_48dp));
        mButtonRefresh.setOnClickListener(mOnClickListener);

        return view;
    }

    private void setUserInfo() {
        // font1 and font2 wrap a value in an HTML font tag, so Html.fromHtml draws that value in
        // the given color while the label stays plain.
        String font1 = "<font color=\"#d01716\">";
        String font2 = "</font>";
        mTextUsrName.setText(AuthUtils.getUserName());
        mTextRegTime.setText("注册时间: " + AuthUtils.getRegisterTime());
        mTextMobile.setText("手机号: " + AuthUtils.getMobile());
        mTextIdType.setText("证件类型: " + AuthUtils.getIdType());
        mTextIdCode.setText("证件号: " + AuthUtils.getIdCode());
        mTextApplyCode.setText("申请编码: " + AuthUtils.getApplyCode());
        mTextApplyType.setText("申请类型: " + AuthUtils.getUserType() + AuthUtils.getRegType());
        mTextBallotCount.setText(Html.fromHtml("摇号次数: " + font1 + AuthUtils.getBallotCount() + font2));
        mTextBeilv.setText(Html.fromHtml("中签倍率: " + font1 + getBeilv() + font2));
        mTextApplyStatus.setText("申请状态: " + AuthUtils.getApplyStatus());
        mTextConfirmStatus.setText(Html.fromHtml("是否确认延期: " + font1 + AuthUtils.getConfirmStatus() + font2));
        mTextConfirmLimit.setText(Html.fromHtml("有效截止日期: " + font1 + AuthUtils.getConfirmLimit() + font2));
        // The reason is compared with the literal text null. INVISIBLE hides the view but keeps
        // its space in the layout.
        if (AuthUtils.getFailedReason().equals("null")) {
            mFailedReason.setVisibility(View.INVISIBLE);
        } else {
            mFailedReason.setVisibility(View.VISIBLE);
            mFailedReason.setText("审核失败理由: " + AuthUtils.getFailedReason());
        }

        // True only when both requests of the current refresh have been accepted. The earlier of
        // the two redraws skips this block, and the later one saves the card.
        if (userInfoValid && applyInfoValid) {
            mButtonRefresh.getIcon().clearAnimation();

            String metric;
            // The first two characters of the reg type choose the metric, and any other prefix is
            // stored as 新能源. A reg type shorter than two characters makes substring throw.
            if (AuthUtils.getRegType().substring(0, 2).equals("普通")) {
                metric = "普通";
            } else {
                metric = "新能源";
            }
            // Keeps characters 0 to 3 and 5 to 6 of the register time, skipping whatever sits at
            // index 4, and joins them with a slash. A register time shorter than seven characters
            // makes substring throw.
            String beginDate = AuthUtils.getRegisterTime().substring(0, 4) + "/" + AuthUtils.getRegisterTime().substring(5, 7);
            // Stored as 1 only when the apply status is exactly 中签, and as 0 for every other
            // status.
            String s = AuthUtils.getApplyStatus().equals("中签") ? "1" : "0";
            ContactCard newPerson = new ContactCard(AuthUtils.getUserName(), AuthUtils.getApplyCode(), AuthUtils.getUserType(),
                    metric, beginDate, s);
            // Deleting by apply id before adding means a repeated refresh for the same person
            // replaces that card instead of adding another.
            if (mDatabase.checkExist(newPerson)) {
                Log.e("exsit", "已存在此人");
                mDatabase.deleteContact(newPerson.getApplyId());
            }
            mDatabase.addContact(newPerson);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the fragment resumes while the activity's init page is 1, not only
        // the first time.
        if (((LoginActivity) getActivity()).getInitPage() == 1) {
            refreshUserInfo();
        }
    }

    /**
     * The multiplier is the count of whole twelves in the ballot count plus one. A count of 30
     * gives 30/12 = 2, so 3, and counts 0 to 11 give 1. A count that is not a plain integer makes
     * parseInt throw NumberFormatException.
     */
    private String getBeilv() {
        String str = AuthUtils.getBallotCount();
        int i = Integer.parseInt(str) / 12;
        i = i + 1;
        return i + "";
    }

    public void refreshUserInfo() {
        // The flags are reset first so that only responses from this refresh decide whether the
        // card is saved.
        userInfoValid = false;
        applyInfoValid = false;
        mAuthConnector.userAuth(30);
        mAuthConnector.setAuthCallback(mCallback);
        // The icon keeps rotating until both data responses are accepted or any one request fails.
        rotateAnimation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.refresh_rotate);
        mButtonRefresh.getIcon().startAnimation(rotateAnimation);
    }
}
