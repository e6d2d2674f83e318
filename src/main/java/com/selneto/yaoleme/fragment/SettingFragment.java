/*
 * Builds a settings screen from the fragment_setting layout and wires each row to an action.
 * onCreate stores the application context in mContext before onCreateView runs, so every later
 * helper and listener can use it. onCreateView finds the views, tints the category headings with
 * the theme color, then calls setCheckBox, setClickView and setVersionName in turn. The two
 * checkboxes mirror and update the auto-update and push flags held by MyApplication. The clickable
 * rows open feedback, an update check, a share board or the app market.
 */
package com.selneto.yaoleme.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.views.CustomShareBoard;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingFragment extends Fragment {
    private RelativeLayout mContainerFeedback;
    private RelativeLayout mContaninerCheckForUp;
    private RelativeLayout mContainerShare;
    private RelativeLayout mContainerRate;
    private CheckBox mCheckAutoUpdate;
    private CheckBox mCheckPush;
    private TextView mTextAutoUpdate;
    private TextView mTextPush;
    private TextView mTextCateApp;
    private TextView mTextCateNet;
    private TextView mTextCateAbout;
    private TextView mTextVersioName;

    /**
     * Application context, set in onCreate; used for strings, toasts, package lookups and the
     * update dialog, and outlives any single view.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MyApplication.getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        mContainerFeedback = (RelativeLayout) view.findViewById(R.id.container_feedback);
        mContaninerCheckForUp = (RelativeLayout)
                view.findViewById(R.id.container_check_for_update);
        mContainerShare = (RelativeLayout) view.findViewById(R.id.container_share);
        mContainerRate = (RelativeLayout) view.findViewById(R.id.container_rate);

        mCheckAutoUpdate = (CheckBox) view.findViewById(R.id.checkbox_update);
        mCheckPush = (CheckBox) view.findViewById(R.id.checkbox_push);

        mTextAutoUpdate = (TextView) view.findViewById(R.id.text_auto_update);
        mTextPush = (TextView) view.findViewById(R.id.text_push);
        mTextCateApp = (TextView) view.findViewById(R.id.catagory_general);
        mTextCateNet = (TextView) view.findViewById(R.id.catagory_internet);
        mTextCateAbout = (TextView) view.findViewById(R.id.catagory_about);
        mTextVersioName = (TextView) view.findViewById(R.id.text_app_version);

        // The same theme color is applied to all three category headings so they match.
        mTextCateApp.setTextColor(MyApplication.getThemeColor());
        mTextCateAbout.setTextColor(MyApplication.getThemeColor());
        mTextCateNet.setTextColor(MyApplication.getThemeColor());


        setCheckBox();
        setClickView();
        setVersionName();
        return view;
    }

    /**
     * Shows the stored flags on the checkboxes and labels, then attaches listeners that write user
     * changes back to MyApplication and refresh the matching on/off label.
     */
    private void setCheckBox() {
        // The initial setChecked calls run before any listener is attached, so restoring the saved
        // state does not fire the handlers or write the flags back.
        if (MyApplication.getAutoUpdate()) {
            mCheckAutoUpdate.setChecked(true);
            mTextAutoUpdate.setText(mContext.getString(R.string.text_on));
        } else {
            mCheckAutoUpdate.setChecked(false);
            mTextAutoUpdate.setText(mContext.getString(R.string.text_off));
        }
        Log.e("isAutoUpdateCheck=" , ""+ mCheckAutoUpdate.isChecked());

        if (MyApplication.getPush()) {
            mCheckPush.setChecked(true);
            mTextPush.setText(mContext.getString(R.string.text_on));
        } else {
            mCheckPush.setChecked(false);
            mTextPush.setText(mContext.getString(R.string.text_off));
        }
        Log.e("isPushCheck=" , ""+ mCheckPush.isChecked());

        mCheckAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    MyApplication.setAutoUpdate(true);
                    mTextAutoUpdate.setText(mContext.getString(R.string.text_on));
                } else {
                    MyApplication.setAutoUpdate(false);
                    mTextAutoUpdate.setText(mContext.getString(R.string.text_off));
                }
            }
        });

        mCheckPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The push agent is fetched on each toggle. Enabling or disabling it follows the
                // stored flag, so the switch turns push delivery on or off rather than only
                // recording a preference.
                PushAgent mPushAgent = PushAgent.getInstance(MyApplication.getContext());
                if (isChecked) {
                    MyApplication.setPush(true);
                    mTextPush.setText(mContext.getString(R.string.text_on));
                    mPushAgent.enable();
                } else {
                    MyApplication.setPush(false);
                    mTextPush.setText(mContext.getString(R.string.text_off));
                    mPushAgent.disable();
                }
            }
        });
    }

    /**
     * One shared listener serves all four rows and dispatches on the clicked view's id; a view
     * with any other id is ignored.
     */
    private void setClickView() {
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.container_feedback:
                        sendFeedback();
                        break;
                    case R.id.container_check_for_update:
                        checkForUpdate();
                        break;
                    case R.id.container_share:
                        postShare();
                        break;
                    case R.id.container_rate:
                        launchMarket();
                        break;
                }
            }
        };
        mContainerFeedback.setOnClickListener(mOnClickListener);
        mContaninerCheckForUp.setOnClickListener(mOnClickListener);
        mContainerShare.setOnClickListener(mOnClickListener);
        mContainerRate.setOnClickListener(mOnClickListener);
    }

    /**
     * The version text comes from the package manager entry for this app's own package. If the
     * lookup throws, the error is only logged and the label keeps whatever text the layout gave
     * it.
     */
    private void setVersionName() {
        try {
            String pkName = mContext.getPackageName();
            String versionName = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
            mTextVersioName.setText(versionName);
        }  catch (Exception e) {
            Log.e("SettingFragment", "get versionname error" + e.toString());
        }
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies both the board's context and
     * the anchor view.
     */
    protected void postShare() {

        CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
        // The board is anchored to the bottom of the activity's decor view with no horizontal
        // offset. Its vertical offset is the navigation bar height, which lifts it above that bar.
        shareBoard.showAtLocation(getActivity()
                .getWindow().getDecorView(), Gravity.BOTTOM, 0,
                MyApplication.getNavigationBarHeight());
    }


    protected void sendFeedback() {
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        agent.startFeedbackActivity();
    }


    protected void launchMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started with FLAG_ACTIVITY_NEW_TASK, so the store opens in its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(mContext, "Sorry，摇号君没能打开APP市场 !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs a user-requested update check whose result is reported through a listener instead of
     * the agent's automatic popup.
     */
    private void checkForUpdate() {
        // Turning off the automatic popup leaves the listener as the only place that reacts to the
        // result, including showing the update dialog itself.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Any status other than the four handled here produces no feedback at all.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(mContext, "当前版本已经是最新版了!", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(mContext, "当前没有wifi连接, 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "服务器连接超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // The listener and popup setting must be in place before this call, so that the result of
        // this check reaches them.
        UmengUpdateAgent.forceUpdate(mContext);
    }
}
