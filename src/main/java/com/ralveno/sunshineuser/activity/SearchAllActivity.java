/*
 * Shows paged search results for a keyword, fetched together with the device location.
 * handleCreate takes the keyword from the intent and starts location; either location callback
 * stores the coordinates and sends page 1 through one shared SearchListRequest. New searches,
 * pull-to-refresh and scrolling to the end also send that request. inflateContentViews receives
 * each SearchAllResponse, replaces or appends items and decides whether more pages exist.
 * curPageNo, canLoadMore and loadingMore are shared by all these handlers so that a page-1 request
 * made while a next page is loading is sent only after that page arrives.
 */
package com.ralveno.sunshineuser.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.adapter.SearchAllListAdapter;
import com.ralveno.sunshineuser.model.SearchAllBean;
import com.ralveno.sunshineuser.request.SearchListRequest;
import com.ralveno.sunshineuser.response.SearchAllResponse;
import com.soldaren.commons.data.DataServer;

import java.util.ArrayList;
import java.util.List;

public class SearchAllActivity extends BaseActivity {


    ImageView ivBack;
    TextView searchBtn;
    EditText etSearch;
    ListView productListView;
    TextView emptyView;
    SearchAllListAdapter searchAllListAdapter;
    /**
     * 1-based page last requested: reset to 1 by a new search or refresh, and incremented only by
     * the scroll handler.
     */
    private int curPageNo = 1;

    private SwipeRefreshLayout swipeLayout;
    /**
     * True only after a successful response for a page below totalPage. It is cleared before each
     * next-page request, so one scroll to the end sends one request.
     */
    private boolean canLoadMore;
    /** A next page is in flight; a page 1 asked for meanwhile is sent once it lands. */
    private boolean loadingMore;
    private List<SearchAllBean> searchAllBeanList = new ArrayList<>();
    private String wd = "";
    private SearchListRequest searchListRequest = new SearchListRequest();
    /**
     * Null until a location callback runs, and empty strings after a failed location.
     */
    private String longitude;
    private String latitude;

    @Override
    public void handleCreate() {
        wd = getIntent().getStringExtra("keyWords");

        // With an empty keyword, location is not started and no request is ever sent, so the list
        // stays empty.
        if (TextUtils.isEmpty(wd)) {
            showToast("搜索关键词错误，请重试");
        } else {
            etSearch.setText(wd);
            etSearch.setSelection(wd.length());
            // The first fetch is driven by the location callbacks, not by this method.
            startLocation();
        }
    }


    /**
     * Copies the current page, keyword and coordinates into the shared request before sending it.
     */
    private void getSearchListData() {
        // The request object is created with the screen and then reused, so the editor, refresh,
        // search-button and scroll handlers can send it before any location callback.
        if (searchListRequest == null) {
            searchListRequest = new SearchListRequest();
        }
        searchListRequest.page = curPageNo;
        searchListRequest.wd = wd;
        searchListRequest.latitude = latitude;
        searchListRequest.longitude = longitude;
        DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
    }

    @Override
    public void bdMapResultSuccess(String lng, String lat) {
        super.bdMapResultSuccess(lng, lat);
        longitude = lng;
        latitude = lat;
        getSearchListData();
    }


    @Override
    public void bdMapResultFailed() {
        super.bdMapResultFailed();
        // A failed location still sends the search, with empty coordinates.
        longitude = "";
        latitude = "";
        getSearchListData();

    }

    @Override
    public View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_search_all_layout, null);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        etSearch = (EditText) view.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        showToast("请输入正确的搜索词");
                        return true;
                    } else {
                        wd = etSearch.getText().toString();
                        // A new keyword restarts at page 1. The coordinates are left as the last
                        // getSearchListData set them, or null if location has not answered yet.
                        curPageNo = 1;
                        searchListRequest.page = curPageNo;
                        searchListRequest.wd = wd;
                        // While a next page is loading, only the shared request is updated, and
                        // inflateContentViews sends it once that page lands.
                        if (!loadingMore) {
                            DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
                        }
                        return true;
                    }

                }
                return false;
            }
        });
        searchBtn = (TextView) view.findViewById(R.id.search);
        searchBtn.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current keyword and follows the same deferral rule as a new
                // search.
                curPageNo = 1;
                searchListRequest.page = curPageNo;
                searchListRequest.wd = wd;
                if (!loadingMore) {
                    DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
                }
            }
        });

        productListView = (ListView) view.findViewById(R.id.rv_listview);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        productListView.setEmptyView(emptyView);
        searchAllListAdapter = new SearchAllListAdapter(this, searchAllBeanList);
        productListView.setAdapter(searchAllListAdapter);
        emptyView.setVisibility(View.GONE);
        productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example, rows 10 to 19 of 20 give 10 +
                // 10 == 20. It also fires for an empty list (0 + 0 == 0), but canLoadMore is false
                // then.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        loadingMore = true;
                        // The request object is shared, so the next page is sent with the
                        // coordinates already in it.
                        curPageNo++;
                        searchListRequest.page = curPageNo;
                        searchListRequest.wd = wd;
                        DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void customOnClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.search) {
            if(TextUtils.isEmpty(etSearch.getText().toString())){
                showToast("请输入正确的搜索词");
            }else {
                wd = etSearch.getText().toString();
                curPageNo = 1;
                searchListRequest.page = curPageNo;
                searchListRequest.wd = wd;
                if (!loadingMore) {
                    DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
                }
            }
        }
    }

    @Override
    protected void inflateContentViews(Object data) {
        super.inflateContentViews(data);
        if (data instanceof SearchAllResponse) {
            // curPageNo is still 1 here only if a new search or refresh reset it after the scroll
            // handler had advanced it.
            if (loadingMore) {
                loadingMore = false;
                // A refresh or a new search went back to page 1 while this next page loaded: the
                // page is dropped and page 1 is sent now.
                if (curPageNo == 1) {
                    DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
                    return;
                }
            }
            // Stops the refresh spinner for every response that is not dropped.
            swipeLayout.setRefreshing(false);
            SearchAllResponse searchAllResponse = (SearchAllResponse) data;
            if (searchAllResponse.code == 0) {
                List<SearchAllBean> result = searchAllResponse.result;
                // For example, page 2 with totalPage 3 allows another load, while page 3 does not.
                canLoadMore = curPageNo < searchAllResponse.totalPage;


                // Page 1 replaces the shown items, and later pages are appended.
                if (curPageNo == 1) {
                    searchAllBeanList.clear();
                }
                if (result != null && !result.isEmpty()) {

                    searchAllBeanList.addAll(result);
                    if (searchAllBeanList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        productListView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        productListView.setVisibility(View.VISIBLE);
                    }
                }
                searchAllListAdapter.notifyDataSetChanged();
            } else {
                // On a non-zero code, canLoadMore keeps the false set before the request, so
                // scrolling asks for no further pages until a successful response.
                showToast(searchAllResponse.msg);
            }
        }
    }

}
