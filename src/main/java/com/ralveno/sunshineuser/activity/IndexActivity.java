/*
 * Shows a paged list of pharmacies near the user, filtered by two checkboxes. On create it sends
 * an update check and starts a location request. Either location callback, success or failure,
 * stores the coordinates and fetches the current page. Responses come back through
 * inflateContentViews, which replaces or extends pharmacyList, the list backing the adapter.
 * curPageNo, canLoadMore and loadingMore are shared by scroll paging, pull-to-refresh and filter
 * changes, and refresh and filter changes both reset paging to page 1.
 */
package com.ralveno.sunshineuser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.adapter.PharmacyListAdapter;
import com.ralveno.sunshineuser.model.PharmacyBean;
import com.ralveno.sunshineuser.model.UpdateResult;
import com.ralveno.sunshineuser.request.PharmacyListRequest;
import com.ralveno.sunshineuser.request.UpdateRequest;
import com.ralveno.sunshineuser.response.PharmacyListResponse;
import com.ralveno.sunshineuser.response.UpdateResponse;
import com.soldaren.commons.data.DataServer;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * This is the 1-based page the next request asks for. Refresh and filter changes reset it to
     * 1, and scrolling to the bottom increments it.
     */
    private int curPageNo = 1;
    private List<PharmacyBean> pharmacyList = new ArrayList<PharmacyBean>();
    PharmacyListAdapter pharmacyListAdapter;
    ListView listView;
    EditText etSearch;
    private TextView emptyView;
    /**
     * Set from the response's total page count, and cleared as soon as a next page is requested,
     * so repeated scroll callbacks send no duplicates.
     */
    private boolean canLoadMore;
    /** A next page is in flight; a page 1 asked for meanwhile is fetched once it lands. */
    private boolean loadingMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CheckBox byHour;
    private CheckBox byYiBao;
    /**
     * Both stay empty strings when no location fix was obtained.
     */
    String longitude = "";
    String latitude = "";

    @Override
    public void handleCreate() {
        // The list is not requested here; it is fetched only once the location callback fires.
        DataServer.asyncGetData(new UpdateRequest(), UpdateResponse.class, basicHandler);
        startLocation();
    }

    @Override
    public void bdMapResultSuccess(String longitude, String latitude) {
        super.bdMapResultSuccess(longitude, latitude);
        this.longitude = longitude;
        this.latitude = latitude;
        dataRequest();
    }

    @Override
    public void bdMapResultFailed() {
        super.bdMapResultFailed();
        longitude = "";
        latitude = "";
        dataRequest();
    }

    private void dataRequest(){
        // If a next page is still loading and page 1 was asked for meanwhile, the request is
        // deferred. For example, page 2 is loading and the user toggles byHour, so curPageNo
        // becomes 1 and this returns. When page 2 lands, inflateContentViews sees loadingMore with
        // curPageNo 1 and calls this again.
        if (loadingMore && curPageNo == 1) {
            return;
        }
        PharmacyListRequest pharmacyListRequest = new PharmacyListRequest();
        pharmacyListRequest.page = curPageNo;
        pharmacyListRequest.latitude = latitude;
        pharmacyListRequest.longitude = longitude;
        // Checkbox states are sent as 1 for checked and 0 for unchecked.
        pharmacyListRequest.serviceTime = byHour.isChecked()? 1: 0;
        pharmacyListRequest.medicalInsurance = byYiBao.isChecked()? 1: 0;
        DataServer.asyncGetData(pharmacyListRequest, PharmacyListResponse.class, basicHandler);
    }

    @Override
    protected void inflateContentViews(Object obj) {
        super.inflateContentViews(obj);
        if(obj instanceof PharmacyListResponse){
            if (loadingMore) {
                loadingMore = false;
                // A refresh or a filter change went back to page 1 while this next page loaded:
                // the page is dropped and page 1 is fetched now.
                if (1 == curPageNo) {
                    dataRequest();
                    return;
                }
            }
            // Ends the pull-to-refresh spinner for every list response that is not dropped above.
            swipeRefreshLayout.setRefreshing(false);
            PharmacyListResponse pharmacyListResponse = (PharmacyListResponse)obj;
            if(0 == pharmacyListResponse.code){
                // Page 1 replaces the list; later pages are appended.
                if(1 == curPageNo){
                    pharmacyList.clear();
                }
                List<PharmacyBean> result = pharmacyListResponse.result;
                int totalPage = pharmacyListResponse.totalPage;
                // With curPageNo 2 and totalPage 3 more can load; at page 3 it cannot. A totalPage
                // of 0 also leaves it false.
                canLoadMore = (curPageNo>=totalPage)?false:true;
                if(null!=result && !result.isEmpty()) {
                    pharmacyList.addAll(result);
                }
                pharmacyListAdapter.notifyDataSetChanged();
            }else{
                showToast(pharmacyListResponse.msg);
            }
        }else if(obj instanceof UpdateResponse){
            final UpdateResponse updateResponse = (UpdateResponse)obj;
            // The update dialog is shown only when the response code is 0.
            if(0==updateResponse.code){
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("升级提示")
                        .setMessage(updateResponse.msg);
                final UpdateResult result = updateResponse.result;
                // For a forced update (2) the second button closes this activity. Otherwise it only
                // dismisses the dialog.
                if(2 == result.mustUpdate){
                    dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens updateUrl through ACTION_VIEW, so the system picks the app
                            // that handles the link.
                            Uri uri = Uri.parse(result.updateUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).show();
                }else{
                    dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Uri uri = Uri.parse(result.updateUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public View initContentView() {
        View view = getLayoutInflater().inflate(
                R.layout.activity_index_layout, null);
        byHour = (CheckBox)view.findViewById(R.id.byHour);
        byYiBao = (CheckBox)view.findViewById(R.id.byYiBao);
        // Both checkboxes share this activity's onCheckedChanged.
        byHour.setOnCheckedChangeListener(this);
        byYiBao.setOnCheckedChangeListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and asks for a fresh location; the list fetch then
                // follows from the location callback.
                curPageNo = 1;
                startLocation();
            }
        });
        emptyView = (TextView)view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.rv_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A pharmacy with status 0 only shows a toast and is not opened.
                if (0 == pharmacyListAdapter.getItem(i).status) {
                    showToast("该药店停业中...");
                    return;
                }
                Intent intent = new Intent(IndexActivity.this, ShopDetailActivity.class);
                // ShopDetailActivity receives the pharmacy id under the key "pharmacy_id".
                intent.putExtra("pharmacy_id", pharmacyListAdapter.getItem(i).id);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部时加载下一页
                if (pharmacyListAdapter != null) {
                    // True when the last item is visible. On an empty list this is 0 + 0 == 0, but
                    // canLoadMore starts false, so no page is requested before the first response.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (canLoadMore) {
                            // Clearing the flag before the request keeps further onScroll calls at
                            // the bottom from requesting the same page again.
                            canLoadMore = false;
                            loadingMore = true;
                            ++curPageNo;
                            dataRequest();
                        }
                    }
                }
            }
        });

        etSearch = (EditText)view.findViewById(R.id.et_search);
        // customOnClick below tells these two views apart by id.
        etSearch.setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        pharmacyListAdapter = new PharmacyListAdapter(this, pharmacyList);
        listView.setAdapter(pharmacyListAdapter);
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void customOnClick(View v) {
        // The search box opens SearchActivity with "from" set to "fromHome", and tv_search opens
        // MapActivity.
        if (v.getId() == R.id.et_search) {
            Intent intent = new Intent(IndexActivity.this, SearchActivity.class);
            intent.putExtra("from", "fromHome");
            startActivity(intent);
        }else if(v.getId() == R.id.tv_search) {
            Intent intent = new Intent(IndexActivity.this, MapActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Any filter toggle empties the list at once and refetches page 1 with the coordinates
        // already stored, without a new location request. If a next page is in flight, dataRequest
        // defers the fetch until that page lands.
        curPageNo = 1;
        pharmacyList.clear();
        pharmacyListAdapter.notifyDataSetChanged();
        dataRequest();
    }
}
