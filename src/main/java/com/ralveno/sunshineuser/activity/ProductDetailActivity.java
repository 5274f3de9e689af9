/*
 * Shows one product's details: a swipeable image pager, name, description, package and stock text,
 * and HTML instructions in a WebView. handleCreate reads the pId extra and requests the product,
 * and inflateContentViews fills the views found in initContentView once the response arrives. The
 * pager's adapter reads imgList directly, so filling that list and calling notifyDataSetChanged is
 * what makes the images appear. An empty id only shows a toast and sends no request.
 */
package com.ralveno.sunshineuser.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.model.ProductDetailData;
import com.ralveno.sunshineuser.request.ProductDetailRequest;
import com.ralveno.sunshineuser.response.ProductDetailResponse;
import com.soldaren.commons.data.DataServer;
import com.soldaren.commons.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

    private ViewPager iv_pic;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_package_info;
    private TextView tv_tips;
    ImageView ivBack;
    /**
     * The image views the pager shows, in order; the adapter serves these same objects as pages
     * rather than creating new ones.
     */
    private List<ImageView> imgList = new ArrayList<ImageView>();
    private ImageAdapter imageAdapter;
    private WebView ll_instructions;

    @Override
    public void handleCreate() {
        String pId = getIntent().getStringExtra("pId");
        if (TextUtils.isEmpty(pId)) {
            showToast("商品ID为空");
        } else {
            ProductDetailRequest request = new ProductDetailRequest();
            request.productId = pId;
            DataServer.asyncGetData(request, ProductDetailResponse.class, basicHandler);
        }
    }

    @Override
    public View initContentView() {

        View view = getLayoutInflater().inflate(R.layout.activity_product_detail_layout, null);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        iv_pic = (ViewPager) view.findViewById(R.id.iv_pic);
        imageAdapter = new ImageAdapter();
        // The adapter is attached while imgList is still empty, so the pager has no pages until a
        // response arrives.
        iv_pic.setAdapter(imageAdapter);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_package_info = (TextView) view.findViewById(R.id.tv_package_info);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        ll_instructions = (WebView) view.findViewById(R.id.ll_instructions);

        return view;
    }

    @Override
    protected void customOnClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void inflateContentViews(Object obj) {
        super.inflateContentViews(obj);
        if (obj instanceof ProductDetailResponse) {
            ProductDetailResponse response = (ProductDetailResponse) obj;
            // A non-zero code or a null result leaves every view as the layout left it.
            if (response.code == 0) {
                ProductDetailData data = response.result;

                if (data != null) {
                    tv_name.setText(data.name);
                    tv_desc.setText(data.desc);
                    tv_package_info.setText(data.packageSpeci);
                    tv_tips.setText(data.stockRemark);
                    // The instruction text is loaded as HTML with no base URL and UTF-8 encoding.
                    ll_instructions.loadDataWithBaseURL(null, data.instruction, "text/html", "UTF-8", null);
                    List<String> imgUrls = data.imgUrls;
                    if (imgUrls != null && !imgUrls.isEmpty()) {
                        for (String url : imgUrls) {
                            ImageView iv = new ImageView(this);
                            // Every image fills the screen width at a 720 : 512 aspect: a
                            // 1080-pixel-wide screen gives 1080 × 512 / 720 = 768 pixels of
                            // height.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 512d / 720d));
                            iv.setLayoutParams(params);
                            ImageLoader.getInstance().displayImage(url, iv);
                            imgList.add(iv);
                        }
                    } else {
                        // With no image URLs a single default picture is used, so a successful
                        // response always leaves the pager at least one page.
                        ImageView iv = new ImageView(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 512d / 720d));
                        iv.setLayoutParams(params);
                        iv.setImageResource(R.drawable.icon_default_detail);
                        imgList.add(iv);
                    }
                    // Needed because the adapter's count comes straight from imgList, which the
                    // pager learns of only through this call.
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Pager adapter whose pages are the ImageViews held in imgList: each page's key object is the
     * view itself, so isViewFromObject is a plain identity check. instantiateItem attaches the
     * stored view and destroyItem detaches it, and the view stays in imgList to be attached again
     * when its page comes back.
     */
    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imgList.get(position));
            return imgList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imgList.get(position));
        }
    }

}
