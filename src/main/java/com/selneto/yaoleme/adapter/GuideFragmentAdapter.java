/*
 * Supplies the guide pager with one GuideFragment per position and supplies the indicator with
 * each page's icon; the page count and the icons both come from ICONS.
 */
package com.selneto.yaoleme.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.fragment.GuideFragment;

/**
 * The guide pages, each with its icon for the indicator.
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Four entries give four pages, so the index passed to getIconResId must be between 0 and 3.
     */
    private static final int[] ICONS = {R.drawable.guide_login, R.drawable.guide_result,
            R.drawable.guide_news, R.drawable.guide_skin};

    public GuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance("新手引导", position);
    }

    @Override
    public int getIconResId(int index) {
        return ICONS[index];
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }
}
