/*
 * Logs a user in and stores the resulting profile as a contact row. A button click copies type,
 * mobile and password into AuthUtils and starts request 30 through AuthConnector. The callback
 * answers a successful 30 by issuing 31 and 32, and each successful reply sets its own flag. Only
 * when both flags are set does refresh mark the login, switch the host LoginActivity to its info
 * fragment and save the contact through MyDatabase. A failed reply or a network error hides the
 * progress bar so the user can retry.
 */
package com.selneto.yaoleme.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selneto.yaoleme.LoginActivity;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.database.MyDatabase;
import com.selneto.yaoleme.materialdesign.ButtonRectangle;
import com.selneto.yaoleme.materialdesign.ProgressBarIndeterminate;
import com.selneto.yaoleme.materialedittext.MaterialEditText;
import com.selneto.yaoleme.userauth.AuthConnector;
import com.selneto.yaoleme.userauth.AuthUtils;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;

/**
 * This is the AuthFragment, which interacts with
 * server for user authorization, including
 * login and communicating.
 */
public class AuthFragment extends Fragment {
    private MaterialEditText mEditMobile;
    private MaterialEditText mEditPassword;
    private ButtonRectangle mButtonLogin;
    private RadioButton mCheckedRadio;
    private RadioGroup mGroupType;
    private RelativeLayout mBackground;
    private RelativeLayout mContaierLogin;
    private ProgressBarIndeterminate mProgressBar;

    /**
     * Set by the 31 and 32 replies; both must be true before refresh acts, whatever order the
     * replies arrive in, and each login click resets them.
     */
    private boolean userInfoValid = false;
    private boolean applyInfoValid = false;

    /**
     * User type sent with the login and stored on the contact. It starts as '个人' and is replaced
     * by the text of whichever radio button is checked.
     */
    private String type = "个人";
    /**
     * Dispatches replies by the task number that was passed to userAuth; numbers other than 30, 31
     * and 32 are ignored.
     */
    private AuthConnector.AuthCallback mCallback = new AuthConnector.AuthCallback() {
        @Override
        public void handleResponse(String res, int taskType) {
            switch (taskType) {
                case 30:
                    if (AuthUtils.handleAuthResponse(res)) {
                        // Both follow-up requests are issued at once, so their replies may come
                        // back in either order; refresh copes with that by checking both flags.
                        mAuthConnector.userAuth(31);
                        mAuthConnector.userAuth(32);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case 31:
                    if (AuthUtils.handleUserInfoResponse(res)) {
                        userInfoValid = true;
                        refresh();
                        Toast.makeText(MyApplication.getContext(), "个人信息更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case 32:
                    if (AuthUtils.handleApplyInfoResponse(res)) {
                        applyInfoValid = true;
                        refresh();
                        Toast.makeText(MyApplication.getContext(), "配置指标更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;

            }
        }

        @Override
        public void handleNetFailure(String error) {
            // A network error in any of the three requests ends the attempt here; the flags keep
            // their values until the next click resets them.
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(MyApplication.getContext(), "网络连接错误，请重试", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Field initializers run at construction, so the connector and database exist before
     * onCreateView. The database gets the application context, not the activity.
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
        View view = inflater.inflate(R.layout.fragment_auth, container, false);
        mBackground = (RelativeLayout) view.findViewById(R.id.background_login);
        mContaierLogin = (RelativeLayout) view.findViewById(R.id.container_login);
        mEditMobile = (MaterialEditText) view.findViewById(R.id.edit_mobile);
        mEditPassword = (MaterialEditText) view.findViewById(R.id.edit_password);
        mButtonLogin = (ButtonRectangle) view.findViewById(R.id.button_login);
        mGroupType = (RadioGroup) view.findViewById(R.id.group_type);
        mProgressBar = (ProgressBarIndeterminate) view.findViewById(R.id.progress_bar);

        // set views
        setViews();

        return view;
    }

    private void setViews() {
        // The callback is attached before the button listener is set, so the first request already
        // has a receiver.
        mAuthConnector.setAuthCallback(mCallback);
        mBackground.setBackgroundResource(MyApplication.getPortResourceId());
        mContaierLogin.setBackgroundColor(Color.BLACK);
        // Alpha 100 out of 255 makes the black login panel partly see-through over the background
        // image.
        mContaierLogin.getBackground().setAlpha(100);
        mButtonLogin.setBackgroundColor(MyApplication.getThemeColor());
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Reset so that both replies of this new attempt must succeed again before refresh
                // proceeds.
                userInfoValid = false;
                applyInfoValid = false;
                AuthUtils.setUserType(type);
                AuthUtils.setMobile(mEditMobile.getText().toString());
                AuthUtils.setPassword(mEditPassword.getText().toString());
                mAuthConnector.userAuth(30);
                hideSoftInput();
            }
        });
        mGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly selected radio button; its label text becomes
                // the type used for the next login.
                mCheckedRadio = (RadioButton) mGroupType.findViewById(checkedId);
                type = mCheckedRadio.getText().toString();
                Log.e("radio type", type);
            }
        });
    }

    /**
     * Hide soft keyboard.
     */
    protected void hideSoftInput() {
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View curFocus = getActivity().getWindow().peekDecorView();
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (curFocus != null) {
            inputMgr.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
        }
    }

    private void refresh() {
        if (userInfoValid && applyInfoValid) {
            // Runs only after the second of the two flags is set. The cast requires this fragment
            // to be hosted by LoginActivity.
            AuthUtils.setLoginStatus(true);
            ((LoginActivity) getActivity()).showInfoFrag();
            addNewPerson();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void addNewPerson() {
        // metric is '普通' when the registration type begins with those two characters and '新能源'
        // otherwise; getRegType must return at least two characters or substring throws.
        String metric;
        if (AuthUtils.getRegType().substring(0, 2).equals("普通"))
            metric = "普通";
        else
            metric = "新能源";
        // Takes characters 0 to 3 and 5 to 6 of the register time, so for example '2015-03-20'
        // gives '2015/03'; a string shorter than seven characters makes substring throw.
        String beginDate = AuthUtils.getRegisterTime().substring(0, 4) + "/" + AuthUtils.getRegisterTime().substring(5, 7);
        String licence;
        // licence is stored as '1' only when the apply status equals '中签' exactly, and as '0'
        // otherwise.
        if (AuthUtils.getApplyStatus().equals("中签"))
            licence = "1";
        else
            licence = "0";
        Log.e("metric", metric);
        Log.e("beginDate", beginDate);
        ContactCard newPerson = new ContactCard(AuthUtils.getUserName(),
                                                AuthUtils.getApplyCode(),
                                                type,
                                                metric,
                                                beginDate,
                                                licence);
        // A row with the same applyId is deleted and a fresh one inserted rather than updated, so
        // the contact gets a new, higher _id and appears first in getContact's list.
        if (mDatabase.checkExist(newPerson)) {
            Log.e("exsit", "已存在此人");
            mDatabase.deleteContact(newPerson.getApplyId());
        }
        mDatabase.addContact(newPerson);
    }
}
