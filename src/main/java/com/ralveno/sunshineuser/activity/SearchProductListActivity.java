/*
 * Lists one pharmacy's products matching a keyword, page by page. handleCreate reads the keyword
 * and pharmacy id from the intent and fetches page 1. Searches, refresh and scrolling to the end
 * reset or advance curPageNo and call getProductListData, which builds a fresh request each time.
 * inflateContentViews takes the products from the first SearchAllBean of each response and
 * replaces or appends them. loadingMore defers a page-1 fetch asked for while a next page is in
 * flight until that page lands.
 */
package com.ralveno.sunshineuser.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.adapter.ProductListAdapter;
import com.ralveno.sunshineuser.model.ProductBean;
import com.ralveno.sunshineuser.model.SearchAllBean;
import com.ralveno.sunshineuser.request.SearchListRequest;
import com.ralveno.sunshineuser.response.SearchAllResponse;
import com.soldaren.commons.data.DataServer;

import java.util.ArrayList;
import java.util.List;

public class SearchProductListActivity extends BaseActivity {
    private EditText searchView;
    private TextView searchBtn;

    private ListView productListView;
    /**
     * The same list instance is handed to ProductListAdapter, and clear and addAll on it are
     * followed by notifyDataSetChanged.
     */
    List<ProductBean> productList = new ArrayList<>();
    private String keyWords;
    ProductListAdapter productListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private int curPageNo = 1;
    /**
     * Sent as pharId; it is null when the intent carries no "pharmacy_id".
     */
    private String pharmacyId;
    /**
     * Set true only when a successful page brought products and is below totalPage; cleared before
     * each next-page request.
     */
    private boolean canLoadMore;
    /** A next page is in flight; a page 1 asked for meanwhile is fetched once it lands. */
    private boolean loadingMore;

    @Override
    public void handleCreate() {
        pharmacyId = getIntent().getStringExtra("pharmacy_id");
        keyWords = getIntent().getStringExtra("keyWords");
        // Without a keyword nothing is fetched and the list stays empty.
        if (TextUtils.isEmpty(keyWords)) {
            showToast("请重新搜索");
        } else {
            searchView.setText(keyWords);
            searchView.setSelection(keyWords.length());
            getProductListData();
        }
    }

    private void getProductListData() {
        // A page-1 fetch during a next-page load is skipped here. inflateContentViews calls this
        // method again once loadingMore is cleared, so the fetch then uses the keyword current at
        // that time.
        if (loadingMore && curPageNo == 1) {
            return;
        }
        // A fresh request per call captures the page and keyword at the moment of the call.
        SearchListRequest searchListRequest = new SearchListRequest();
        searchListRequest.page = curPageNo;
        searchListRequest.pharId = pharmacyId;
        searchListRequest.wd = keyWords;
        DataServer.asyncGetData(searchListRequest, SearchAllResponse.class, basicHandler);
    }

    @Override
    public View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_search_procut_list, null);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        searchView = (EditText) view.findViewById(R.id.et_search);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchView.getText().toString())) {
                        showToast("请输入正确的搜索词");
                        return true;
                    } else if (TextUtils.isEmpty(searchView.getText().toString())) {
                        showToast("请输入关键字");
                        return true;
                    } else {
                        keyWords = searchView.getText().toString();
                        curPageNo = 1;
                        // Old results are cleared at once, before the new page-1 response arrives.
                        productList.clear();
                        productListAdapter.notifyDataSetChanged();
                        getProductListData();
                        return true;
                    }
                }
                return false;
            }
        });

        searchBtn = (TextView) view.findViewById(R.id.tv_search);
        searchBtn.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not clear the list; the page-1 response replaces it when it
                // arrives.
                curPageNo = 1;
                getProductListData();
            }
        });
        View emptyView = view.findViewById(R.id.emptyView);
        productListView = (ListView) view.findViewById(R.id.productListView);
        productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The listener is installed before productListAdapter is created below, so a
                // callback arriving in between returns early.
                if (productListAdapter == null) {
                    return;
                }
                // Fires when the last row is visible, for example 10 + 10 == 20 rows, and only one
                // request goes out because canLoadMore is cleared first.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        loadingMore = true;
                        curPageNo++;
                        getProductListData();
                    }
                }
            }
        });


        productListAdapter = new ProductListAdapter(this, productList);
        productListView.setAdapter(productListAdapter);
        productListView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        return view;
    }


    @Override
    protected void customOnClick(View v) {
        if (v.getId() == R.id.tv_search) {
            if (TextUtils.isEmpty(searchView.getText().toString())) {
                showToast("请输入关键字");
            } else {
                keyWords = searchView.getText().toString();
                curPageNo = 1;
                productList.clear();
                productListAdapter.notifyDataSetChanged();
                getProductListData();
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void inflateContentViews(Object data) {
        super.inflateContentViews(data);
        if (data instanceof SearchAllResponse) {
            if (loadingMore) {
                loadingMore = false;
                // A refresh or a new search went back to page 1 while this next page loaded: the
                // page is dropped and page 1 is fetched now.
                if (curPageNo == 1) {
                    getProductListData();
                    return;
                }
            }
            swipeRefreshLayout.setRefreshing(false);
            SearchAllResponse productListResponse = (SearchAllResponse) data;
            // On a non-zero code, the list and canLoadMore are left as they were.
            if (productListResponse.code == 0) {
                // Stays false unless this page brings products, so an empty page stops further
                // loading.
                canLoadMore = false;
                List<SearchAllBean> result = productListResponse.result;

                if (result != null && !result.isEmpty()) {
                    // Only the first bean's product list is used; any further beans in the result
                    // are ignored.
                    SearchAllBean searchAllBean = result.get(0);
                    if (searchAllBean != null) {

                        List<ProductBean> productBeanList = searchAllBean.productList;
                        if (productBeanList != null && !productBeanList.isEmpty()) {
                            // For example, page 1 with totalPage 2 allows one more load, and page
                            // 2 ends it.
                            canLoadMore = curPageNo < productListResponse.totalPage;
                            // Page 1 replaces the list and later pages append, matching the page
                            // number requested.
                            if (curPageNo == 1) {
                                productList.clear();
                            }
                            productList.addAll(productBeanList);
                        }
                        // Runs even when the page had no products, so a list cleared by a new
                        // search is redrawn empty.
                        productListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
