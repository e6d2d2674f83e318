package com.selneto.yaoleme;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in its host: the Application and the launcher activity against the stand-in
 * server, then the text each section shows. Run by the README's start command.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        final Spinner issues = (Spinner) activity.findViewById(R.id.spinner_issue);
        idleUntil(() -> issues.getCount() > 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_main);
        int i = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("== " + pager.getAdapter().getPageTitle(i++) + " ==");
            System.out.print(textOf(fragment.getView()));
        }
    }
}
