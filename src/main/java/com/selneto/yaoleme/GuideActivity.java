/*
 * Builds the guide screen: the pager gets one fragment per guide page from GuideFragmentAdapter,
 * and the icon indicator is bound to that pager so it shows each page's icon and follows page
 * changes.
 */
package com.selneto.yaoleme;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.selneto.yaoleme.adapter.GuideFragmentAdapter;
import com.selneto.yaoleme.viewpagerindicator.IconPageIndicator;

/**
 * The four guide pages with an indicator that follows them.
 */
public class GuideActivity extends ActionbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.pager_guide);
        pager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager()));
        IconPageIndicator indicator = (IconPageIndicator) findViewById(R.id.indicator_guide);
        indicator.setViewPager(pager);
        setTitle("新手引导");
    }
}
