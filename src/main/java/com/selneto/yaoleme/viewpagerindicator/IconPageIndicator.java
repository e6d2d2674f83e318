/*
 * Draws one 32 dp square icon per page of a ViewPager whose adapter is an IconPagerAdapter, and
 * keeps the icon for the current page selected and fully opaque. It registers itself as the
 * pager's page-change listener, so swiping updates the icons. Each pager callback is then passed
 * on to an optional outside listener. setViewPager must run before setCurrentItem or
 * notifyDataSetChanged, because both read the pager field.
 */
package com.selneto.yaoleme.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selneto.yaoleme.adapter.IconPagerAdapter;
import com.selneto.yaoleme.materialdesign.Utils;

/**
 * One icon per page, from the pager's IconPagerAdapter; the current page's icon is selected and
 * shown whole, the others faded.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {
    /**
     * Stays null until setViewPager runs; setCurrentItem and notifyDataSetChanged dereference it.
     */
    private ViewPager mViewPager;
    /**
     * Optional; it receives each pager callback after the indicator has handled it.
     */
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaching from the old pager stops a replaced pager from still driving these icons.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Rebuilding the icons before selecting means the initial position has a child to mark.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Child index equals page index because notifyDataSetChanged adds one child per page, in
        // order; an item out of range leaves every icon unselected and faded.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
            getChildAt(i).setAlpha(i == item ? 1f : 0.3f);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first keeps repeated calls from appending a second set of icons.
        removeAllViews();
        // The adapter must implement IconPagerAdapter, or this cast throws.
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        int size = Utils.dpToPx(32, getResources());
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            addView(icon, new LayoutParams(size, size));
        }
        // Reapplies the selection, because freshly added icons start unselected and fully opaque.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the icons before the outside listener sees the change.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
