/*
 * Hosts either a login fragment or a user-info fragment in one container, choosing between them
 * from the stored login status at startup. index records which fragment is currently shown and
 * drives whether the exit menu item is visible. initPage remembers which one appeared first. The
 * exit action clears the login state and stops both reminder notifications.
 */
package com.selneto.yaoleme;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;

import com.selneto.yaoleme.fragment.AuthFragment;
import com.selneto.yaoleme.fragment.InfoFragment;
import com.selneto.yaoleme.userauth.AuthUtils;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.utils.YaohaoUtils;

public class LoginActivity extends ActionbarBaseActivity{

    private FragmentManager fragmentManager;
    /**
     * landResId is an image resource passed in by the caller, defaulting to 0 when absent. index
     * is 0 for the login fragment and 1 for the info fragment.
     */
    private int landResId, index, initPage;
    private Context mContext;
    private FrameLayout mContainerAuth;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = MyApplication.getContext();
        mContainerAuth = (FrameLayout) findViewById(R.id.container_auth);
        landResId = getIntent().getIntExtra("landResId",0);// get landscape img from calling activity
        mActionBar = getSupportActionBar();

        // 显示返回箭头
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        fragmentManager = getSupportFragmentManager();

        if (!AuthUtils.getLoginStatus()) { // if never login, show @AuthFragment
            initPage = 0;
            showLoginFrag();
        } else {
            initPage = 1;
            showInfoFrag();
        }
    }

    /**
     * Each switch replaces whatever fragment is in the container, updates the title and
     * invalidates the menu, so that onPrepareOptionsMenu runs again with the new index.
     */
    public void showLoginFrag() {
        index = 0;
        Fragment fragment = new AuthFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.container_auth, fragment).commit();
        setTitle("登录官网");
        supportInvalidateOptionsMenu();
    }

    public void showInfoFrag() {
        index = 1;
        Fragment fragment = new InfoFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.container_auth, fragment).commit();
        setTitle("个人信息");
        supportInvalidateOptionsMenu();
    }

    public int getLandResId() {
        return landResId;
    }

    public int getIndex(){
        return index;
    }

    /**
     * Reports the fragment chosen in onCreate, which stays fixed even after later switches change
     * index.
     */
    public int getInitPage() {
        return initPage;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide some item if not login state, show some item if login state
        if(index == 0){
            menu.findItem(R.id.action_exit).setVisible(false);
        } else {
            menu.findItem(R.id.action_exit).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_exit:

                // Closes the screen, clears the stored login status and stops both reminders, then
                // falls through to the superclass handler.
                finish();
                AuthUtils.setLoginStatus(false);
                YaohaoUtils.stopYaohaoNotification();
                YaohaoUtils.stopZigeNotification();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

}
