/*
 * Lists the products of one pharmacy, whose id comes from the launching intent. A single request
 * object is built in handleCreate and reused: pull-to-refresh sets it back to page 1, scrolling to
 * the end of the list bumps its page, and inflateContentViews appends or replaces rows from each
 * response. canLoadMore and loadingMore keep at most one next-page request out, and a refresh that
 * comes during one is put off until that request returns.
 */
package com.ralveno.sunshineuser.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.adapter.ProductListAdapter;
import com.ralveno.sunshineuser.model.ProductBean;
import com.ralveno.sunshineuser.request.ProductListRequest;
import com.ralveno.sunshineuser.response.ProductListResponse;
import com.soldaren.commons.data.DataServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 药店商品列表
 */
public class ShopProductListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView productListView;
    private ProductListAdapter productListAdapter;
    private List<ProductBean> productBeanList = new ArrayList<>();
    private int curPageNo = 1;
    /**
     * True only after a successful response reports more pages than curPageNo; cleared before each
     * next-page request.
     */
    private boolean canLoadMore;
    /** A next page is in flight; a refresh meanwhile fetches page 1 once it lands. */
    private boolean loadingMore;
    private ProductListRequest productListRequest;

    @Override
    public void handleCreate() {
        super.handleCreate();
        String pharmacyId = getIntent().getStringExtra("pharmacy_id");
        // Without an id no request is built, so a later refresh or scroll finds it null and does
        // nothing.
        if (TextUtils.isEmpty(pharmacyId)) {
            showToast("获取店铺ID错误");
            return;
        }

        productListRequest = new ProductListRequest();
        productListRequest.page = curPageNo;
        productListRequest.type = "";
        productListRequest.pharmacyId = pharmacyId;
        DataServer.asyncGetData(productListRequest, ProductListResponse.class, basicHandler);
    }

    @Override
    public View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_productlist_shop, null);

        view.findViewById(R.id.iv_back).setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // no request exists when the pharmacy id was missing
                if (productListRequest == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                curPageNo = 1;
                // While a next page is loading, the refresh only resets the page; the response
                // handler sees page 1 and sends the page-1 request then, and the spinner keeps
                // running until that answer arrives.
                if (loadingMore) {
                    return;
                }
                productListRequest.page = curPageNo;
                DataServer.asyncGetData(productListRequest, ProductListResponse.class, basicHandler);
            }
        });

        productListView = (ListView) view.findViewById(R.id.productListView);

        TextView emptyView = (TextView) view.findViewById(R.id.emptyView);

        productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (productListAdapter != null && productListRequest != null) {
                    // Clearing canLoadMore before the request keeps repeated onScroll calls at the
                    // list end from sending the same page twice.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (canLoadMore) {
                            canLoadMore = false;
                            loadingMore = true;
                            curPageNo++;
                            productListRequest.page = curPageNo;
                            DataServer.asyncGetData(productListRequest, ProductListResponse.class, basicHandler);
                        }
                    }
                }
            }
        });
        productListAdapter = new ProductListAdapter(this, productBeanList);
        productListView.setAdapter(productListAdapter);
        productListView.setEmptyView(emptyView);
        // The empty view starts hidden; the ListView shows it again when the adapter has no rows
        // after a data change.
        emptyView.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void customOnClick(View v) {
        super.customOnClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void inflateContentViews(Object obj) {
        super.inflateContentViews(obj);
        if (obj instanceof ProductListResponse) {
            if (loadingMore) {
                loadingMore = false;
                // A refresh came while this next page loaded: the page is dropped and page 1 is
                // fetched now.
                if (curPageNo == 1) {
                    // The page is set here because the deferred refresh returned before setting
                    // it.
                    productListRequest.page = curPageNo;
                    DataServer.asyncGetData(productListRequest, ProductListResponse.class, basicHandler);
                    return;
                }
            }
            // The refresh spinner stops for every response that is not dropped, error responses
            // included.
            swipeRefreshLayout.setRefreshing(false);
            ProductListResponse productListResponse = (ProductListResponse) obj;
            if (productListResponse.code == 0) {
                canLoadMore = false;
                List<ProductBean> result = productListResponse.result;
                // A first page clears the old rows only when it has rows, so an empty refresh
                // result leaves the previous list on screen. Page 1 of totalPage 2 turns paging
                // on, and page 2 of 2 turns it off.
                if (result != null && !result.isEmpty()) {
                    if (curPageNo == 1) {
                        productBeanList.clear();
                    }
                    canLoadMore = curPageNo < productListResponse.totalPage;
                    productBeanList.addAll(result);
                }
                productListAdapter.notifyDataSetChanged();
            } else {
                showToast(productListResponse.msg);
            }
        }
    }
}
