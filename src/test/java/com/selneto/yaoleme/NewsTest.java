/*
 * Tests the news page, fragment index 2 of the main activity. The list loads ten items at a time,
 * up to thirty, triggered when the footer scrolls into view. A failed load is retried, the end of
 * the list is announced once, and a refresh goes back to the first page. The page also shows an
 * empty view that retries, and rows that open ReadNewsActivity, while a tap on the footer opens
 * nothing.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selneto.yaoleme.fragment.NewsFragment;
import com.selneto.yaoleme.utils.NetUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class NewsTest extends AppTestBase {
    /**
     * Set by open; read by items and reachFooter.
     */
    private NewsFragment fragment;
    private ListView list;

    private YaohaolaMainActivity open() {
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        fragment = (NewsFragment) activity.getSupportFragmentManager().getFragments().get(2);
        list = (ListView) fragment.getView().findViewById(R.id.list_news);
        return activity;
    }

    private int items() {
        // The load-more footer is counted by the adapter, so subtracting it leaves only news rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The footer comes into view and scrolling stops, as the list reports it. */
    private void reachFooter() {
        // Reports a window whose last visible row is the footer. With 10 items that is first row
        // 9, two visible rows and 11 in total, so rows 9 and 10 (the footer) are in view.
        fragment.onScroll(list, items() - 1, 2, items() + 1);
        // The scroll reaching idle is what starts the next page load.
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesLoadToTheEndWhichIsSaidOnce() {
        open();
        idleUntil(() -> items() == 10);
        // A load-more lost on the network asks for the same page next time.
        System.setProperty(NetUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        // This request fails; the next success brings the count to 20, not 30, so the failed page
        // was asked for again.
        reachFooter();
        idleUntil(() -> ShadowToast.showedToast("加载失败，请检查网络后重试！"));
        System.setProperty(NetUtils.SERVER_PROPERTY, server.getBaseUrl());
        for (int expected = 20; expected <= 30; expected += 10) {
            reachFooter();
            final int n = expected;
            idleUntil(() -> items() == n);
        }
        // Past 30 the server has no more, so the end toast appears. A further footer visit adds no
        // toast, which shows it is said once.
        reachFooter();
        idleUntil(() -> ShadowToast.showedToast("没有更多内容了!"));
        int toasts = ShadowToast.shownToastCount();
        reachFooter();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(30, items());

        // A refresh replaces the list with the first page of 10.
        fragment.onRefresh();
        idleUntil(() -> items() == 10);
    }

    @Test
    public void emptyViewRetriesAndRowOpensNews() {
        // Pointing at an unreachable address before open makes the first load fail and leaves the
        // empty view showing.
        System.setProperty(NetUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        YaohaolaMainActivity activity = open();
        idleUntil(() -> ShadowToast.showedToast("更新失败，请检查网络后重试"));
        View empty = fragment.getView().findViewById(R.id.empty_container);
        assertEquals(View.VISIBLE, empty.getVisibility());
        System.setProperty(NetUtils.SERVER_PROPERTY, server.getBaseUrl());
        // The property is restored, so tapping the empty view retries against the server, fills 10
        // rows and hides the empty view.
        empty.performClick();
        idleUntil(() -> items() == 10);
        assertFalse(empty.getVisibility() == View.VISIBLE);

        // Row 1 opens ReadNewsActivity with its title and a layoutStyle of 1.
        list.performItemClick(null, 1, 1);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getStringExtra("title").startsWith("新能源指标申请指南"));
        assertEquals(1, read.getIntExtra("layoutStyle", -1));

        // A tap on the load-more footer opens nothing.
        idleUntil(() -> {
            list.scrollListBy(200);
            // The footer's position equals the row count, so this stops once the footer is on
            // screen.
            return list.getLastVisiblePosition() == items();
        });
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The tap lands on the footer's vertical center, with down and up 50 ms apart. Idling for
        // a second lets any delayed click run before checking that nothing started.
        float y = footer.getTop() + footer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
