/*
 * Shows a paged news list fetched from a remote service, with pull-to-refresh and loading of the
 * next page when the user scrolls to the footer. Refresh and load-more both post a page number and
 * pass the reply to handleNewsListResult. That method replaces the list on a refresh and appends
 * to it on a load-more. The flags isRefresh and isLoading are shared state: a request starts only
 * when neither is set, and the result handler clears both. isAllLoad and isAlertedLast stop
 * further page requests once a page fails to parse while the network is up, and make the
 * end-of-list notice appear once. A refresh resets both.
 */
package com.selneto.yaoleme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.ReadNewsActivity;
import com.selneto.yaoleme.adapter.NewsAdapter;
import com.selneto.yaoleme.beans.News;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private static final String TAG = NewsFragment.class.getSimpleName();
    private static final int REFRESH = 222;
    private static final int GET_MORE = 333;
    private ListView mListView;
    private RelativeLayout mEmptyView;
    private NewsAdapter mNewsAdapter;
    private SwipeRefreshLayout swipeLayout;
    private List<News> mNewsData;
    /**
     * Number of data rows. The footer follows them, so this is also the footer's list position,
     * which onScrollStateChanged compares against.
     */
    private int mCount = 0;
    /**
     * Last page requested. It is 1 after a refresh, raised by getNewsMore, and lowered again when
     * that load fails.
     */
    private int page = 1;
    private boolean isRefresh = false;
    private boolean isLoading = false;
    /**
     * Blocks getNewsMore. It is set after a load-more page fails to parse with the network up, or
     * by getNewsData when the list reaches 120 rows.
     */
    private boolean isAllLoad = false;
    private Context mContext;
    private Gson mGson;
    /**
     * Position of the last visible row, footer included, as recorded by the latest onScroll call.
     */
    private int lastItem;
    private View moreView;
    /**
     * Running number given to items built by getNewsData. It restarts at 1 on a refresh.
     */
    private int count = 1;
    /**
     * Makes the "no more content" toast show once per refresh cycle, whether it comes from the
     * result handler or from scrolling.
     */
    private boolean isAlertedLast = false;

    private AdapterView.OnItemClickListener mOnListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position maps straight into mNewsData because the only extra row, the footer,
            // comes after the data and cannot be selected.
            Bundle b = mNewsData.get(position).getBundle();
            Intent i = new Intent(mContext, ReadNewsActivity.class);
            i.putExtras(b);
            startActivity(i);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MyApplication.getContext();
        mGson = new Gson();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        mListView = (ListView) view.findViewById(R.id.list_news);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty_container);
        // Tapping the empty view retries the first page, so an empty list after a failed load can
        // be reloaded without a swipe.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mListView.setEmptyView(mEmptyView);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(MyApplication.getThemeColor());
        moreView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
        // The footer is added before setAdapter, which older ListView versions require. It is not
        // selectable, so a tap on it opens nothing.
        mListView.addFooterView(moreView, null, false);

        mNewsData = new ArrayList<>();
        mNewsAdapter = new NewsAdapter(mNewsData);
        mListView.setAdapter(mNewsAdapter);
        mListView.setOnItemClickListener(mOnListItemClickListener);
        mListView.setOnScrollListener(this);

        // Loads the first page as soon as the view exists. It goes through the same guard as a
        // swipe.
        onRefresh();
        return view;
    }

    private void getNewsRefresh() {
        // Skipped while any request is in flight, so a swipe during a load-more neither resets
        // page nor races that request.
        if (!isRefresh && !isLoading) {
            page = 1;
            isRefresh = true;
            RequestParams params = new RequestParams();
            params.put("page", "" + page);
            NetUtils.post("http://news-service.example/news.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    handleNewsListResult(new String(response));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // This failure path never reaches handleNewsListResult, so it must stop the
                    // spinner and clear isRefresh itself, or later refreshes stay blocked.
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(MyApplication.getContext(), "更新失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    isRefresh = false;
                }
            });
        }
    }

    protected void handleNewsListResult(String res) {
        // The spinner is stopped for every reply, from a refresh or from a load-more.
        swipeLayout.setRefreshing(false);
        List<News> retNewsList;
        try {
            retNewsList = mGson.fromJson(res, new TypeToken<List<News>>() {
            }.getType());
            // A successful refresh replaces the list and reopens paging, so an end reached earlier
            // no longer blocks loading.
            if (isRefresh) {
                mNewsData.clear();
                mNewsData.addAll(retNewsList);
                isAllLoad = false;
                isAlertedLast = false;
            }
            if (isLoading) {
                mNewsData.addAll(retNewsList);
            }
            // Kept equal to the row count so the footer check in onScrollStateChanged compares
            // against the right position.
            mCount = mNewsData.size();
            mNewsAdapter.notifyDataSetChanged();
            Toast.makeText(mContext, "加载成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (isRefresh) {
                Toast.makeText(mContext, "更新失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
            if (isLoading) {
                // Undoes the page increment made by getNewsMore, so the next scroll asks for the
                // same page again.
                page--;
                // With the network up, a page that fails to parse is taken as the end of the list.
                // Otherwise it is reported as a network problem, and paging stays open.
                if (NetUtils.checkNetwork() && !isAlertedLast) {
                    Toast.makeText(mContext, "没有更多内容了!", Toast.LENGTH_SHORT).show();
                    isAllLoad = true;
                    isAlertedLast = true;
                } else {
                    Toast.makeText(mContext, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
                // Hides the footer after any failed load-more. The next scroll to the bottom shows
                // it again if paging is still open.
                moreView.setVisibility(View.GONE);
            }
        }
        // Both flags are cleared whatever the outcome, so the next refresh or load-more is not
        // blocked.
        isLoading = false;
        isRefresh = false;
    }

    private void getNewsData() {
        // Each call adds ten rounds of four sample items, so 40 rows numbered on from count.
        // Starting from empty, three calls reach exactly 120, at which point loading is marked
        // complete and the footer hidden.
        if (isRefresh) {
            mNewsData.clear();
            count = 1;
            isAllLoad = false;
            isAlertedLast = false;
        }
        for (int i = 0; i < 10; i++) {
            News item1 = new News(count++, "斜眼少年连载系列", mContext.getString(R.string.summary), "url", "无图", 0, "date", "picUrls");
            News item2 = new News(count++, "钢铁是怎样炼成的", mContext.getString(R.string.summary), "url", "大图", 1, "date", "picUrls");
            News item3 = new News(count++, "治愈系的粥", mContext.getString(R.string.summary), "url", "小图", 2, "date", "picUrls");
            News item4 = new News(count++, "他怕油会弄脏裤子，所以只用小拇指到口袋里去勾手帕", mContext.getString(R.string.summary), "url", "多图", 3, "date", "picUrls");
            mNewsData.add(item1);
            mNewsData.add(item2);
            mNewsData.add(item3);
            mNewsData.add(item4);
        }

        mNewsAdapter.notifyDataSetChanged();
        swipeLayout.setRefreshing(false);
        mCount = mNewsData.size();
        if (mCount == 120) {
            isAllLoad = true;
            moreView.setVisibility(View.GONE);
        }
        isRefresh = false;
        isLoading = false;
    }

    @Override
    public void onRefresh() {
        getNewsRefresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first visible row 5 and 8 rows on screen, lastItem is 12. The footer is counted
        // like any other row.
        lastItem = firstVisibleItem + visibleItemCount - 1;
        Log.e("LastItem", lastItem + "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("count", mCount + "");
        // The footer's index equals mCount, so this fires when the footer is on screen and
        // scrolling has stopped.
        if (lastItem == mCount && scrollState == SCROLL_STATE_IDLE) {
            if (!isAllLoad) {
                //到达底部
                moreView.setVisibility(View.VISIBLE);
                getNewsMore();
            } else {
                // The end-of-list toast appears once. Later scrolls to the bottom stay silent
                // until a refresh clears isAlertedLast.
                if (!isAlertedLast) {
                    Toast.makeText(mContext, "没有更多内容了~", Toast.LENGTH_SHORT).show();
                    isAlertedLast = true;
                }
            }
        }
    }

    protected void getNewsMore() {
        if (!isLoading && !isAllLoad && !isRefresh) {
            // page advances before the request is sent; a parse failure in handleNewsListResult
            // or a network failure in onFailure steps it back.
            page++;
            // Set before the request goes out, so further scroll stops at the footer do not send a
            // second request for the same page.
            isLoading = true;
            RequestParams params = new RequestParams();
            params.put("page", "" + page);
            NetUtils.post("http://news-service.example/news.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    handleNewsListResult(new String(response));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Toast.makeText(MyApplication.getContext(), "加载失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    // Restores page and clears isLoading so the same page is asked for again on
                    // the next scroll to the footer.
                    page--;
                    isLoading = false;
                }
            });
        }
    }
}
