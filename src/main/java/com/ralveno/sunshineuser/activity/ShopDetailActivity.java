/*
 * Shows one pharmacy's detail page. Its id comes from the launching intent, and a location attempt
 * supplies coordinates, which are blank when it fails. Those feed a detail request whose response
 * fills the list header: a banner pager, staff cards, supplier tags and a row of category radio
 * buttons. Checking the first category, or tapping any, sends a page-1 product request for it, and
 * the products below the header then page forward as the user scrolls to the end.
 * inflateContentViews receives both response kinds and tells them apart by class, while curPageNo,
 * canLoadMore, loadingMore and productListRequest are shared by the scroll listener, the category
 * taps and that handler so that only one next-page request is out at a time.
 */
package com.ralveno.sunshineuser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.adapter.ProductListAdapter;
import com.ralveno.sunshineuser.constant.Constant;
import com.ralveno.sunshineuser.model.DrugsCategory;
import com.ralveno.sunshineuser.model.Person;
import com.ralveno.sunshineuser.model.PharmacyBaseBean;
import com.ralveno.sunshineuser.model.PharmacyDetailData;
import com.ralveno.sunshineuser.model.ProductBean;
import com.ralveno.sunshineuser.request.PharmacyDetailRequest;
import com.ralveno.sunshineuser.request.ProductListRequest;
import com.ralveno.sunshineuser.response.PharmacyDetailResponse;
import com.ralveno.sunshineuser.response.ProductListResponse;
import com.soldaren.commons.data.DataServer;
import com.soldaren.commons.utils.DeviceUtils;
import com.soldaren.view.flowlayout.FlowLayout;
import com.soldaren.view.flowlayout.TagAdapter;
import com.soldaren.view.flowlayout.TagFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺简介页面
 */
public class ShopDetailActivity extends BaseActivity {

    ImageView ivBack;

    private RelativeLayout imageLayout;
    private TextView curPos;
    private TextView totalCount;
    private ViewPager viewPager;
    private ImageAdapter imageAdapter;
    /**
     * Banner pages: one ImageView per non-empty logo URL, or a single default image; ImageAdapter
     * reads this list directly, so notifyDataSetChanged must follow any change to it.
     */
    private List<ImageView> imageLists = new ArrayList<>();
    private TextView pharmacyName;
    private TextView pharmacyCategory;
    private TextView pharmacyDistance;
    private TextView pharmacyAddress;
    private TextView pharmacySaleCount;
    private TextView pharmacy24Open;
    private TextView pharmacyCare;
    private TextView pharmacyPhone;
    private LinearLayout personLayout;
    private LinearLayout personItem;
    private TagFlowLayout tfl_provider;
    private LinearLayout productorLayout;
    private RadioGroup categoryGroup;
    private TextView emptyView;

    private String pharmacyId;
    private ListView productListView;
    private ProductListAdapter productListAdapter;
    List<ProductBean> productBeanList = new ArrayList<>();
    /**
     * Page of the current category last requested; a value of 1 makes the next response replace
     * the rows, and while loadingMore is set a 1 also tells the response handler that the category
     * changed.
     */
    private int curPageNo = 1;
    /**
     * True only after a successful response reports more pages than curPageNo; the scroll listener
     * clears it before requesting, so one end-of-list scroll sends one request.
     */
    private boolean canLoadMore;
    /** A next page is in flight; a category tapped meanwhile is fetched once it lands. */
    private boolean loadingMore;
    /**
     * Null until the first category is fetched, which keeps the scroll listener from paging before
     * then; replaced on each category switch and reused with a bumped page for later pages.
     */
    private ProductListRequest productListRequest;
    private ImageView searchProduct;
    private ImageView menu;
    private View titleView;
    /**
     * Coordinates from the location callback, or empty strings when location fails; the detail
     * request is sent in both cases.
     */
    private String longitude;
    private String latitude;
    private TextView titleTextView;
    private List<String> logoImages;

    @Override
    public void handleCreate() {
        pharmacyId = getIntent().getStringExtra("pharmacy_id");
        // Without an id neither location nor the detail request is started, so the page stays
        // empty.
        if (TextUtils.isEmpty(pharmacyId)) {
            showToast("错误的店铺ID");
            return;
        }

        // The detail request waits for the location outcome: either callback below sends it, so
        // the coordinates are set before the request is built.
        startLocation();
    }

    private void getPharmacyDetailData() {
        PharmacyDetailRequest pharmacyDetailRequest = new PharmacyDetailRequest();
        pharmacyDetailRequest.pharmacyId = pharmacyId;
        pharmacyDetailRequest.latitude = latitude;
        pharmacyDetailRequest.longitude = longitude;

        // The response goes to basicHandler, and the PharmacyDetailResponse branch of
        // inflateContentViews fills the header from it.
        DataServer.asyncGetData(pharmacyDetailRequest, PharmacyDetailResponse.class, basicHandler);
    }

    @Override
    public void bdMapResultSuccess(String longitude, String latitude) {
        super.bdMapResultSuccess(longitude, latitude);
        this.longitude = longitude;
        this.latitude = latitude;
        getPharmacyDetailData();
    }

    @Override
    public void bdMapResultFailed() {
        super.bdMapResultFailed();
        // Empty strings rather than null go into the request when no location is available.
        longitude = "";
        latitude = "";
        getPharmacyDetailData();
    }

    @Override
    public View initContentView() {

        View headerView = getLayoutInflater().inflate(R.layout.header_pharmacy, null);
        imageLayout = (RelativeLayout) headerView.findViewById(R.id.imageLayout);
        curPos = (TextView) headerView.findViewById(R.id.curPos);
        totalCount = (TextView) headerView.findViewById(R.id.totalCount);
        viewPager = (ViewPager) headerView.findViewById(R.id.imageBanner);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, so the counter shows position + 1; for example, the third
                // image shows 3, next to the total from totalCount.
                curPos.setText(position + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Banner height keeps a 375:180 width-to-height ratio: on a 1080-pixel-wide screen it is
        // 1080 * 180 / 375 = 518 pixels after truncation.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 180d / 375d));
        imageLayout.setLayoutParams(layoutParams);

        imageAdapter = new ImageAdapter();
        viewPager.setAdapter(imageAdapter);

        pharmacyName = (TextView) headerView.findViewById(R.id.pharmacyName);
        pharmacyCategory = (TextView) headerView.findViewById(R.id.pharmacyCategory);
        pharmacyDistance = (TextView) headerView.findViewById(R.id.pharmacyDistance);
        pharmacyAddress = (TextView) headerView.findViewById(R.id.tv_address);
        pharmacySaleCount = (TextView) headerView.findViewById(R.id.tv_selling_num);
        pharmacy24Open = (TextView) headerView.findViewById(R.id.tv_24h_open);
        pharmacyCare = (TextView) headerView.findViewById(R.id.tv_health_care);
        pharmacyPhone = (TextView) headerView.findViewById(R.id.tv_phone);
        // The number itself is stored later as this view's tag by the detail response, and the
        // click handler reads it from there.
        pharmacyPhone.setOnClickListener(this);

        personLayout = (LinearLayout) headerView.findViewById(R.id.personLayout);
        personItem = (LinearLayout) personLayout.findViewById(R.id.personItem);

        productorLayout = (LinearLayout) headerView.findViewById(R.id.productorLayout);
        tfl_provider = (TagFlowLayout) headerView.findViewById(R.id.tfl_provider);

        categoryGroup = (RadioGroup) headerView.findViewById(R.id.categoryGroup);
        emptyView = (TextView) headerView.findViewById(R.id.emptyView);

        View view = getLayoutInflater().inflate(R.layout.activity_shop_detail_layout, null);
        titleView = view.findViewById(R.id.rl_title);
        titleTextView = (TextView) view.findViewById(R.id.tv_title);

        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        searchProduct = (ImageView) view.findViewById(R.id.searchProduct);
        menu = (ImageView) view.findViewById(R.id.menu);
        searchProduct.setOnClickListener(this);
        menu.setOnClickListener(this);

        productListView = (ListView) view.findViewById(R.id.productListView);
        // The whole header scrolls as the first list row, so totalItemCount in the scroll listener
        // counts it along with the products.
        productListView.addHeaderView(headerView);
        productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (productListAdapter != null && productListRequest != null) {
                    // True when the last row is on screen: a header plus 20 products gives
                    // totalItemCount 21, reached once firstVisibleItem + visibleItemCount is 21.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (canLoadMore) {
                            // Clearing canLoadMore first stops repeated onScroll calls from
                            // sending the same page again, and loadingMore tells the response
                            // handler that a next page is pending.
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
        // The adapter is given productBeanList itself, so responses change that list in place and
        // then notify the adapter.
        productListAdapter = new ProductListAdapter(this, productBeanList);
        productListView.setAdapter(productListAdapter);
        return view;
    }

    /**
     * 事件处理
     */
    @Override
    protected void customOnClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.searchProduct) {
            Intent intent = new Intent(this, SearchActivity.class);
            // The search screen receives this pharmacy's id and a marker saying it was opened from
            // here.
            intent.putExtra("from","fromDetail");
            intent.putExtra("pharmacy_id", pharmacyId);
            startActivity(intent);
        } else if (v.getId() == R.id.menu) {
            final PopupWindow popupWindow = new PopupWindow(this);
            popupWindow.setWidth(DeviceUtils.getScreenWidth() / 3);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable lets touches outside the outside-touchable popup dismiss it on
            // older platform versions; a transparent one keeps the layout's own look.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View inflate = getLayoutInflater().inflate(R.layout.popup_dialog, null);
            View zizhi = inflate.findViewById(R.id.zizhi);
            zizhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopDetailActivity.this, PharmacyInfoActivity.class);
                    intent.putExtra("pharmacy_id", pharmacyId);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            View call = inflate.findViewById(R.id.call);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dials the fixed number from Constant, not the pharmacy's; ACTION_CALL places
                    // the call at once and needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.CALL_OUT_NO));
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setContentView(inflate);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup is anchored under the title bar; an x offset of a full screen width shifts
            // it to the right.
            popupWindow.showAsDropDown(titleView, DeviceUtils.getScreenWidth(), 0);
        } else if (v.getId() == R.id.tv_phone) {
            // The tag is null until the detail response sets it, and empty when the pharmacy has
            // no number; in both cases a tap only shows a toast.
            if (TextUtils.isEmpty((CharSequence) pharmacyPhone.getTag())) {
                showToast("电话格式错误");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + pharmacyPhone.getTag()));
            startActivity(intent);
        }
    }

    @Override
    protected void inflateContentViews(final Object obj) {
        super.inflateContentViews(obj);

        // Each response type is routed by its class; any other object is ignored here after the
        // base handling.
        if (obj instanceof PharmacyDetailResponse) {
            PharmacyDetailResponse pharmacyDetailResponse = (PharmacyDetailResponse) obj;
            if (pharmacyDetailResponse.code == 0) {
                PharmacyDetailData result = pharmacyDetailResponse.result;

                //人员
                List<Person> persons = result.person;
                // A missing or empty staff list hides the whole staff section.
                if (persons == null || persons.isEmpty()) {
                    personLayout.setVisibility(View.GONE);
                } else {
                    personLayout.setVisibility(View.VISIBLE);
                    for (Person per : persons) {

                        View view = getLayoutInflater().inflate(R.layout.lay_person_detail, null);

                        ImageView userHeader = (ImageView) view.findViewById(R.id.userHeader);
                        TextView userName = (TextView) view.findViewById(R.id.userName);
                        TextView userPlay = (TextView) view.findViewById(R.id.userPlay);
                        RelativeLayout.LayoutParams userHeaderLayoutParams;
                        // Sizes scale from a 720-pixel-wide design. On a 720 screen the avatar is
                        // 80 x 80 and the card 256 x 128, with height half the width; on a 1080
                        // screen they become 120 x 120 and 384 x 192.
                        userHeaderLayoutParams = new RelativeLayout.LayoutParams((int) (DeviceUtils.getScreenWidth() * 80d / 720d), (int) (DeviceUtils.getScreenWidth() * 80d / 720d));
                        userHeader.setLayoutParams(userHeaderLayoutParams);
                        int width = (int) (DeviceUtils.getScreenWidth() * 256d / 720d);
                        int height = width / 2;
                        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(width, height);
                        view.setLayoutParams(nameLayoutParams);
                        // Padding and the spacer below are raw pixels, not scaled like the card
                        // size.
                        view.setPadding(30, 22, 30, 22);
                        if (!TextUtils.isEmpty(per.iconUrl)) {
                            ImageLoader.getInstance().displayImage(per.iconUrl, userHeader);
                        }
                        userName.setText(per.name);
                        userPlay.setText(per.title);
                        personItem.addView(view);

                        // A 30 x 10 pixel spacer follows every card, the last one included, to
                        // separate the cards in personItem.
                        View space = new View(ShopDetailActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(30, 10);
                        space.setLayoutParams(layoutParams);
                        personItem.addView(space);
                    }
                }

                //图片和店铺介绍信息
                PharmacyBaseBean pharmacy = result.pharmacy;

                logoImages = pharmacy.logo;

                // With no logos the banner still gets one default image; blank URLs in a non-empty
                // list are skipped, so a list of only blanks leaves zero pages.
                if (logoImages == null || logoImages.isEmpty()) {
                    ImageView imageView = new ImageView(ShopDetailActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 180d / 375d));
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.icon_default_detail);
                    imageLists.add(imageView);
                } else {
                    for (int i = 0; i < logoImages.size(); i++) {
                        String url = logoImages.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            ImageView imageView = new ImageView(ShopDetailActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 180d / 375d));
                            imageView.setLayoutParams(layoutParams);
                            ImageLoader.getInstance().displayImage(url, imageView);
                            imageLists.add(imageView);
                        }
                    }
                }

                // The total counts pages actually added to imageLists, not entries in
                // pharmacy.logo, since blank URLs were skipped.
                totalCount.setText("" + imageLists.size());
                pharmacyDistance.setText(getString(R.string.shop_distance, pharmacy.distance));
                pharmacyCategory.setText(pharmacy.gradeRisk);
                pharmacyName.setText(pharmacy.name);
                titleTextView.setText(pharmacy.name);
                pharmacyAddress.setText(pharmacy.address);
                // Kept as a tag rather than shown, for the tv_phone click handler to dial.
                pharmacyPhone.setTag(pharmacy.tel);
                pharmacySaleCount.setText(getString(R.string.shop_selling_num, pharmacy.sale));
                // The service-time and insurance labels show only when the server sends text for
                // them.
                if (TextUtils.isEmpty(pharmacy.serviceTime)) {
                    pharmacy24Open.setVisibility(View.GONE);
                } else {
                    pharmacy24Open.setVisibility(View.VISIBLE);
                    pharmacy24Open.setText(pharmacy.serviceTime);
                }
                if (TextUtils.isEmpty(pharmacy.medicalInsurance)) {
                    pharmacyCare.setVisibility(View.GONE);
                } else {
                    pharmacyCare.setVisibility(View.VISIBLE);
                    pharmacyCare.setText(pharmacy.medicalInsurance);
                }
                // The pager is told about the new pages only after imageLists is filled.
                imageAdapter.notifyDataSetChanged();

                //供应商
                List<String> productors = result.Supplier;
                // A missing or empty supplier list hides the supplier section; otherwise each name
                // becomes a tag.
                if (productors == null || productors.isEmpty()) {
                    productorLayout.setVisibility(View.GONE);
                } else {
                    productorLayout.setVisibility(View.VISIBLE);
                    SupplierTagAdapter supplierTagAdapter = new SupplierTagAdapter(productors);
                    tfl_provider.setAdapter(supplierTagAdapter);
                }

                //分类
                final List<DrugsCategory> drugsCategorys = result.drugsCategory;
                // With no categories no button is added and no product request is sent, so the
                // product list stays empty.
                if (drugsCategorys != null && !drugsCategorys.isEmpty()) {

                    for (final DrugsCategory drugsCategory : drugsCategorys) {
                        final RadioButton radioButton = new RadioButton(this);
                        radioButton.setText(drugsCategory.name);
                        radioButton.setPadding(15, 10, 60, 10);
                        radioButton.setButtonDrawable(null);
                        // Each button's view id is the category id parsed as an int, which lets
                        // check() below select it; an id that is not a decimal integer throws
                        // NumberFormatException here.
                        radioButton.setId(Integer.parseInt(drugsCategory.id));
                        radioButton.setTextColor(getResources().getColor(R.color.color_FF000000));
                        // A click, even on the button that is already checked, reloads that
                        // category from page 1.
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getCateProductList(drugsCategory.id);
                            }
                        });

                        // The text colour swaps between the two colour resources as the check
                        // state changes, which marks the selected category.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (radioButton.isChecked()) {
                                    radioButton.setTextColor(getResources().getColor(R.color.color_FF488DEE));
                                } else {
                                    radioButton.setTextColor(getResources().getColor(R.color.color_FF000000));
                                }
                            }
                        });
                        categoryGroup.addView(radioButton);

                    }
                    // check() changes the checked state without firing the click listener, so the
                    // first category's products are requested on the next line.
                    categoryGroup.check(categoryGroup.getChildAt(0).getId());
                    getCateProductList(drugsCategorys.get(0).id);
                }

            } else {
                showToast(pharmacyDetailResponse.msg);
            }
        } else if (obj instanceof ProductListResponse) {
            if (loadingMore) {
                loadingMore = false;
                // A category was tapped while this next page loaded: the page is dropped and the
                // new category's first page is fetched now.
                if (curPageNo == 1) {
                    // productListRequest already holds the newly tapped category at page 1, set by
                    // getCateProductList, so the stale page never reaches the list.
                    DataServer.asyncGetData(productListRequest, ProductListResponse.class, basicHandler);
                    return;
                }
            }
            ProductListResponse productListResponse = (ProductListResponse) obj;
            if (productListResponse.code == 0) {
                List<ProductBean> result = productListResponse.result;
                // a first page replaces the previous category's products, even when empty
                if (curPageNo == 1) {
                    productBeanList.clear();
                }
                // canLoadMore is updated only when rows came back: page 2 of totalPage 3 leaves it
                // true, and page 3 of 3 makes it false. An empty result leaves it false, as it was
                // cleared before the request.
                if (result != null && !result.isEmpty()) {
                    canLoadMore = curPageNo < productListResponse.totalPage;
                    productBeanList.addAll(result);
                }
                productListAdapter.notifyDataSetChanged();

                // The header's own empty label is toggled here, because the header row keeps the
                // list from ever being empty.
                if (productBeanList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                showToast(productListResponse.msg);
            }
        }
    }

    /**
     * Renders each supplier name as a small text chip in the flow layout; getCount returns 0 for a
     * null list.
     */
    class SupplierTagAdapter extends TagAdapter<String> {

        List<String> datas;

        public SupplierTagAdapter(List<String> datas) {
            super(datas);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public View getView(FlowLayout parent, int position, String data) {
            TextView textView = new TextView(ShopDetailActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The right margin of 15 pixels spaces the chips on a row, and the top and bottom
            // margins of 5 space the rows.
            layoutParams.setMargins(0, 5, 15, 5);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.bg_gongyingshang);
            textView.setText(datas.get(position));
            textView.setTextColor(getResources().getColor(R.color.color_FF333333));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            return textView;
        }
    }

    /**
     * Switching category replaces the request object, so later scroll loads page within the new
     * type. The page resets to 1 so the response clears the previous category's rows, and paging
     * waits for that response.
     */
    private void getCateProductList(String typeId) {
        curPageNo = 1;
        canLoadMore = false;
        productListRequest = new ProductListRequest();
        productListRequest.page = curPageNo;
        productListRequest.type = typeId;
        productListRequest.pharmacyId = pharmacyId;
        // While a next page is loading, the response handler sees page 1 and sends this request
        // itself; sending it here as well would issue it twice.
        if (!loadingMore) {
            DataServer.asyncGetData(productListRequest, ProductListResponse.class, basicHandler);
        }
    }

    /**
     * Its pages are the ImageViews held in imageLists, and each view is also its page's key, which
     * is why isViewFromObject compares by identity.
     */
    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageLists == null ? 0 : imageLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageLists.get(position));
            return imageLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached, not dropped from imageLists, so the same view is added
            // again when its page returns.
            container.removeView(imageLists.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }


}
