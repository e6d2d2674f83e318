package com.selneto.yaoleme.adapter;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; valid getIconResId indices run from 0 to this minus one.
     */
    int getCount();
}
