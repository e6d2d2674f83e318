/*
 * Rebuilds a news item from the launching intent's extras, fills the title, category, date and
 * summary views, then adds one picture view per URL to the screen's container. The item and the
 * summary view are kept in fields because the menu handler later resizes the summary and shares
 * the item's title and summary. Pressing up finishes the screen.
 */
package com.selneto.yaoleme;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selneto.yaoleme.beans.News;
import com.selneto.yaoleme.materialdesign.Utils;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.views.CustomShareBoard;

/**
 * Shows one news item from the extras that News.getBundle wrote, its pictures below the text,
 * loaded as NewsAdapter loads them. The font submenu (ids 777-780,
 * from FontActionProvider) sets the text size; share opens the share board with the item.
 */
public class ReadNewsActivity extends ActionbarBaseActivity {
    /**
     * Indexed by menu id minus 777: 777 gives 14 sp, 778 gives 16, 779 gives 20 and 780 gives 24.
     */
    private static final int[] FONT_SIZES_SP = {14, 16, 20, 24};
    private News news;
    private TextView mSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_news);
        news = new News(getIntent().getExtras());
        ((TextView) findViewById(R.id.text_title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.text_category)).setText(news.getCategory());
        ((TextView) findViewById(R.id.text_date)).setText(news.getDate());
        mSummary = (TextView) findViewById(R.id.text_summary);
        mSummary.setText(news.getSummary());
        showPictures();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("摇号资讯");
    }

    /**
     * One picture per URL in picUrls ("a" or "a;b;c"); none when it is empty. The loader is
     * set up by NewsAdapter, unless this screen was restored on its own.
     */
    private void showPictures() {
        String picUrls = news.getPicUrls();
        // Null or empty means no pictures, so neither the loader nor any view is set up.
        if (picUrls == null || picUrls.length() == 0) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        // Initialising only when needed keeps any configuration NewsAdapter has already applied.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // The app icon shows while loading, for an empty URL and on failure; images are cached in
        // memory and on disk, so reopening the same item need not download them again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .showImageForEmptyUri(R.drawable.app_icon)
                .showImageOnFail(R.drawable.app_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        LinearLayout content = (LinearLayout) findViewById(R.id.container_read_news);
        // split drops trailing empty strings, so "a;b;" gives two pictures, while "a;;b" gives an
        // empty middle URL that shows the app icon.
        for (String url : picUrls.split(";")) {
            ImageView picture = new ImageView(this);
            // Keeps the picture's aspect ratio while its width fills the parent and its height
            // wraps.
            picture.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dpToPx(8, getResources());
            content.addView(picture, params);
            loader.displayImage(url, picture, options);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.read_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Font choices are handled before the switch; any other id falls through to it.
        if (id >= 777 && id <= 780) {
            mSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZES_SP[id - 777]);
            return true;
        }
        switch (id) {
            case R.id.action_share:
                // The board sits at the bottom of the window, offset by the navigation bar height,
                // which is 0 when the platform defines none.
                new CustomShareBoard(this, CustomShareBoard.SHARE_NEWS, news.getTitle(),
                        news.getSummary()).showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, MyApplication.getNavigationBarHeight());
                return true;
            // The up arrow enabled in onCreate closes this screen instead of starting another one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
