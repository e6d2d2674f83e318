/*
 * Tests the reading screens and the look of the app. ReadNewsActivity is built from a News bundle
 * and checked for its text, font-size menu and share board. A news row from the server must load
 * all its pictures. A help row opens its entry in ReadHelpActivity. The guide's icon indicator
 * follows its pager across a recreate, and a chosen skin appears on screens opened later.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selneto.yaoleme.beans.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ReadingAndLookTest extends AppTestBase {

    @Test
    public void readNewsSetsFontAndShares() {
        // Passing null as the last argument leaves the article with only its four text views and
        // no pictures.
        News news = new News(7, "摇号规则问答", "每逢双月26日摇号。", "/news/7", "无图", 0, "2026-12-21", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class)
                .putExtras(news.getBundle());
        ReadNewsActivity activity = Robolectric.buildActivity(ReadNewsActivity.class, intent).setup().get();
        // textOf gives the title, the fourth argument, the date and the summary, one per line, in
        // screen order.
        assertEquals("摇号规则问答\n无图\n2026-12-21\n每逢双月26日摇号。\n",
                textOf(activity.findViewById(android.R.id.content)));
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.container_read_news)).getChildCount());
        TextView summary = (TextView) activity.findViewById(R.id.text_summary);
        // Menu id 780 sets the summary to 24 sp and 777 sets it to 14 sp. Both are compared in
        // pixels through applyDimension, with a 0.01 tolerance.
        shadowOf(activity).clickMenuItem(780);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                activity.getResources().getDisplayMetrics()), summary.getTextSize(), 0.01);
        shadowOf(activity).clickMenuItem(777);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                activity.getResources().getDisplayMetrics()), summary.getTextSize(), 0.01);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // The popup's content must include the qzone view.
        assertTrue(board.getContentView().findViewById(R.id.qzone) != null);
    }

    @Test
    public void readNewsShowsTheItemsPictures() {
        YaohaolaMainActivity main = Robolectric.setupActivity(YaohaolaMainActivity.class);
        final ListView list = (ListView) main.findViewById(R.id.list_news);
        // The adapter count includes the footer, so more than 10 means the first page of rows has
        // loaded.
        idleUntil(() -> list.getAdapter().getCount() > 10);
        list.performItemClick(null, 3, 3);
        ReadNewsActivity activity = Robolectric.buildActivity(ReadNewsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.container_read_news);
        // Four text views plus three pictures at indices 4 to 6.
        assertEquals(7, content.getChildCount());
        // The stand-in's pictures are 32 pixels wide, the loading placeholder 48.
        idleUntil(() -> {
            for (int i = 4; i < 7; i++) {
                Drawable picture = ((ImageView) content.getChildAt(i)).getDrawable();
                // A picture passes only as a loaded bitmap exactly 32 pixels wide, so the
                // placeholder or an empty view keeps the wait going.
                if (!(picture instanceof BitmapDrawable) || ((BitmapDrawable) picture).getBitmap().getWidth() != 32) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void helpTapOpensTheEntry() {
        YaohaolaMainActivity main = Robolectric.setupActivity(YaohaolaMainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.list_help);
        // The help list has five entries; position 2 opens its entry, whose title and content are
        // checked.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        Intent read = shadowOf(main).getNextStartedActivity();
        ReadHelpActivity activity = Robolectric.buildActivity(ReadHelpActivity.class, read).setup().get();
        assertEquals("申请编号是什么？", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.text_content)).getText().toString().contains("13位"));
    }

    @Test
    public void guideIndicatorFollowsThePages() {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_guide);
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.indicator_guide);
        // One icon per guide page; icon 0 starts selected because rebuilding the icons applies the
        // pager's current item.
        assertEquals(4, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        // The page change reaches IconPageIndicator through onPageSelected, and idling lets it run
        // before the checks.
        pager.setCurrentItem(2);
        idle();
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        assertTrue(textOf(pager).contains("摇号资讯"));
        // Pages the system recreates keep their own guide.
        controller.recreate();
        // The recreated activity's pager must still show the same guide text.
        assertTrue(textOf(controller.get().findViewById(R.id.pager_guide)).contains("摇号资讯"));
    }

    @Test
    public void chosenSkinShowsOnOtherScreens() {
        YaohaolaMainActivity main = Robolectric.buildActivity(YaohaolaMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_skin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing entry 1 of the skin dialog; idling lets the choice be applied before any new
        // screen starts.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        AddContactActivity add = Robolectric.setupActivity(AddContactActivity.class);
        // Activities created after the choice must use the chosen background: AddContactActivity's
        // comes from bg_indigo_port, and the main container gets the color asserted.
        assertEquals(R.drawable.bg_indigo_port,
                shadowOf(add.findViewById(R.id.bg_add).getBackground()).getCreatedFromResId());
        YaohaolaMainActivity again = Robolectric.setupActivity(YaohaolaMainActivity.class);
        assertEquals(0xFF3949AB,
                ((ColorDrawable) again.findViewById(R.id.yaohao_container).getBackground()).getColor());
    }
}
