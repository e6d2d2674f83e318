/*
 * Builds the main screen: a pager whose adapter creates the five pages by position, with titles
 * from TITLES for the tab strip, and a listener that refreshes the draw page whenever it becomes
 * selected. It also records which share clients are installed and runs an update check when auto
 * update is on. The options menu starts login, adding an applicant or the guide. The skin dialog
 * stores the new skin and recreates the screen so that the action bar takes the new colour.
 */
package com.selneto.yaoleme;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.selneto.yaoleme.fragment.ContactsFragment;
import com.selneto.yaoleme.fragment.HelpFragment;
import com.selneto.yaoleme.fragment.NewsFragment;
import com.selneto.yaoleme.fragment.SettingFragment;
import com.selneto.yaoleme.fragment.YaohaoMainFragment;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.utils.YaohaoUtils;
import com.umeng.update.UmengUpdateAgent;

/**
 * The launcher: the draw page, applicants, news, help and settings as pages under a tab strip.
 */
public class YaohaolaMainActivity extends ActionbarBaseActivity {
    /**
     * Its length sets the page count and the offscreen limit, so getItem must handle every index
     * of it.
     */
    private static final String[] TITLES = {"摇号", "申请人", "资讯", "帮助", "设置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager_main);
        // A limit of 5 with 5 pages keeps every page created for as long as the pager lives, so
        // swiping never destroys and rebuilds a page.
        pager.setOffscreenPageLimit(TITLES.length);
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new YaohaoMainFragment();
                    case 1:
                        return new ContactsFragment();
                    case 2:
                        return new NewsFragment();
                    case 3:
                        return new HelpFragment();
                    // Position 4 lands here and gets the settings page.
                    default:
                        return new SettingFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        };
        pager.setAdapter(adapter);
        // All pages stay resumed, so the draw page re-reads the applicants each time it is shown.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ((YaohaoMainFragment) adapter.instantiateItem(pager, 0)).refresh();
                }
            }
        });
        recordShareClients();
        if (MyApplication.getAutoUpdate()) {
            UmengUpdateAgent.update(this);
        }
    }

    /**
     * The share board shares only to the clients found installed here.
     */
    private void recordShareClients() {
        // One lookup serves two flags, because the WX and Circle settings both depend on this same
        // package.
        boolean weixin = isInstalled("com.tencent.mm");
        YaohaoUtils.setWeiboInstalled(isInstalled("com.sina.weibo"));
        YaohaoUtils.setWXInstalled(weixin);
        YaohaoUtils.setCircleInstalled(weixin);
        YaohaoUtils.setQQInstalled(isInstalled("com.tencent.mobileqq"));
        YaohaoUtils.setQZoneInstalled(isInstalled("com.qzone"));
    }

    private boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only way this returns false.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_login:
                Intent login = new Intent(this, LoginActivity.class);
                // The login screen receives the landscape background of the current skin.
                login.putExtra("landResId", MyApplication.getLandResourceId());
                startActivity(login);
                return true;
            case R.id.action_add:
                startActivity(new Intent(this, AddContactActivity.class));
                return true;
            case R.id.action_guide:
                startActivity(new Intent(this, GuideActivity.class));
                return true;
            case R.id.action_skin:
                new AlertDialog.Builder(this).setTitle("换肤")
                        .setSingleChoiceItems(R.array.skin_names, MyApplication.getSkin(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        MyApplication.setSkin(which);
                                        // recreate rebuilds the activity, and the base class's
                                        // onResume then paints the action bar in the new colour.
                                        recreate();
                                    }
                                }).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
