/*
 * Renders search results grouped by pharmacy: each row shows the shop's logo, name, address,
 * distance and service time above a nested ListView of its products. Tapping the shop header shows
 * a toast for status 0 or 2 and otherwise opens ShopDetailActivity. Status 1 enables the nested
 * list and gives the time label one background and text colour; any other status disables the list
 * and uses another. Shops with more than two products show the first two plus a toggle that
 * expands to all of them and collapses back. setProductAdapter builds a ProductListAdapter for the
 * nested list and fixes the list's height to the measured sum of its rows.
 */
package com.ralveno.sunshineuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.activity.ShopDetailActivity;
import com.ralveno.sunshineuser.model.ProductBean;
import com.ralveno.sunshineuser.model.SearchAllBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldaren.commons.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索适配器
 */
public class SearchAllListAdapter extends BaseAdapter {

    private Context context;
    private List<SearchAllBean> searchAllBeanList;

    public SearchAllListAdapter(Context context, List<SearchAllBean> searchAllBeanList) {
        this.context = context;
        this.searchAllBeanList = searchAllBeanList;
    }

    @Override
    public int getCount() {
        return searchAllBeanList == null ? 0 : searchAllBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return searchAllBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_all, null);
            viewHolder.pharmacyItem=(LinearLayout)convertView.findViewById(R.id.pharmacyItem);
            viewHolder.pharmacyLogo = (ImageView) convertView.findViewById(R.id.pharmacyLogo);
            viewHolder.pharmacyName = (TextView) convertView.findViewById(R.id.pharmacyName);
            viewHolder.pharmacyDistance = (TextView) convertView.findViewById(R.id.pharmacyDistance);
            viewHolder.pharmacyAddress = (TextView) convertView.findViewById(R.id.pharmacyAddress);
            viewHolder.pharmacyTime = (TextView)convertView.findViewById(R.id.pharmacyTime);
            viewHolder.productListView = (ListView) convertView.findViewById(R.id.productListView);
            viewHolder.expandView = (TextView) convertView.findViewById(R.id.expandView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchAllBean searchAllBean = (SearchAllBean) getItem(i);
        // For a null entry nothing is rebound, so the recycled row keeps its previous content.
        if (searchAllBean != null) {
            // The listener is replaced on each bind and captures this bean, so taps act on the
            // shop the row now shows. Every status other than 0 and 2 opens the detail screen with
            // shopId as the "pharmacy_id" extra.
            viewHolder.pharmacyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(searchAllBean.status==0){
                        Toast.makeText(context,"该药店已经停业",Toast.LENGTH_SHORT).show();
                    }else if(searchAllBean.status==2){
                        Toast.makeText(context,"该药店已经休息",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(context, ShopDetailActivity.class);
                        intent.putExtra("pharmacy_id", searchAllBean.shopId);
                        context.startActivity(intent);
                    }
                }
            });
            //药店logo
            ImageLoader.getInstance().displayImage(searchAllBean.shopLogo, viewHolder.pharmacyLogo);
            //药店名称
            viewHolder.pharmacyName.setText(searchAllBean.shopName);
            //药店地址
            viewHolder.pharmacyAddress.setText(searchAllBean.shopAddress);
            //药店距离
            viewHolder.pharmacyDistance.setText(context.getString(R.string.shop_distance, searchAllBean.distan));
            //药店营业时间
            viewHolder.pharmacyTime.setText(searchAllBean.serviceTime);
            //判断药店是否营业
            if(searchAllBean.status==1){
                // Product rows in an enabled list open product details, because setProductAdapter
                // below is passed true for status 1.
                viewHolder.productListView.setClickable(true);
                viewHolder.productListView.setFocusable(true);
                viewHolder.productListView.setEnabled(true);
                viewHolder.productListView.setFocusableInTouchMode(true);
                viewHolder.pharmacyTime.setBackgroundResource(R.drawable.shape_corner2_solid_ffffffff_stroke_ffe94544);
                viewHolder.pharmacyTime.setTextColor(context.getResources().getColor(R.color.color_FFE94544));
            }else{
                // For any status other than 1, the nested list is disabled and its product adapter
                // is built with clicks off, so its product rows do not open details.
                viewHolder.productListView.setClickable(false);
                viewHolder.productListView.setFocusable(false);
                viewHolder.productListView.setEnabled(false);
                viewHolder.productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Toast.makeText(context,"该店铺已经停业",Toast.LENGTH_SHORT).show();
                    }
                });
                viewHolder.productListView.setFocusableInTouchMode(false);
                viewHolder.pharmacyTime.setBackgroundResource(R.drawable.shape_corner6_solid_ffffffff_stroke_ffeeeeee);
                viewHolder.pharmacyTime.setTextColor(context.getResources().getColor(R.color.color_FFEEEEEE));
            }
            //显示药店下所有的商品
            final List<ProductBean> products = searchAllBean.productList;
            // A new list is made on every bind and shared by the toggle listener and the nested
            // adapter built from it, so each toggle rewrites it and then rebuilds the adapter.
            // When there are no products it stays empty, and it is what clears the nested list.
            final List<ProductBean> tempProducts = new ArrayList<>();
            if (products != null && !products.isEmpty()) {
                //药店下的商品数大于2则显示前两个，同时显示更多的按钮，点击更多按钮显示所有的数据
                final ListView listView = viewHolder.productListView;
                // Example: with 5 products the row shows the first 2, and the toggle reads 还有3个
                // with the down icon. With 2 or fewer products the toggle is hidden and all of
                // them are shown.
                if (products.size() > 2) {
                    tempProducts.clear();
                    tempProducts.addAll(products.subList(0, 2));
                    setProductAdapter(viewHolder.productListView, tempProducts, searchAllBean.status==1);
                    viewHolder.expandView.setVisibility(View.VISIBLE);
                    viewHolder.expandView.setText("还有" + (products.size() - 2) + "个");
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_down);
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // they are set here to its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.expandView.setCompoundDrawables(null, null, drawable, null);

                    final ViewHolder holder=viewHolder;
                    viewHolder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The expanded state is inferred from the sizes. When tempProducts
                            // holds every product, the click collapses to the first 2; otherwise
                            // it expands to all. With 5 products, clicks alternate between 2, 5
                            // and 2 rows.
                            if (tempProducts.size() == products.size()) {
                                tempProducts.clear();
                                tempProducts.addAll(products.subList(0, 2));
                                holder.expandView.setText("还有" + (products.size() - 2) + "个");
                                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.expandView.setCompoundDrawables(null, null, drawable, null);
                            } else {
                                tempProducts.clear();
                                tempProducts.addAll(products);
                                holder.expandView.setText("收起");
                                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_up);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.expandView.setCompoundDrawables(null, null, drawable, null);
                            }
                            // The nested adapter is rebuilt and the list's height recomputed for
                            // the new row count, since that height is set explicitly rather than
                            // following the content.
                            setProductAdapter(listView, tempProducts, searchAllBean.status==1);
                        }
                    });
                } else {
                    viewHolder.expandView.setVisibility(View.GONE);
                    setProductAdapter(viewHolder.productListView, products, searchAllBean.status==1);
                }
            } else {
                // A null or empty product list hides the toggle and empties the nested list, which
                // a recycled row may still fill with another shop's products.
                viewHolder.expandView.setVisibility(View.GONE);
                setProductAdapter(viewHolder.productListView, tempProducts, searchAllBean.status==1);
            }
        }
        return convertView;
    }

    /**
     * 设置listview的数据
     */
    private void setProductAdapter(ListView productListView, List<ProductBean> products, boolean isCanClick) {
        // A fresh adapter is made on each call. It carries the clickable flag and keeps a
        // reference to the given list.
        ProductListAdapter productListAdapter = new ProductListAdapter(context, products,isCanClick);

        productListView.setAdapter(productListAdapter);
        int totalHeight = 0;
        // Rows are measured at the nested list's width (before its first layout the screen's, which
        // the list spans) with free height, so text that wraps counts.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(productListView.getWidth() > 0
                ? productListView.getWidth() : DeviceUtils.getScreenWidth(), View.MeasureSpec.EXACTLY);
        int len = productListAdapter.getCount();
        // Every row is built once just for measuring; these views are thrown away, and the list
        // creates its own rows when it lays out.
        for (int x = 0; x < len; x++) {
            View listItem = productListAdapter.getView(x, null, productListView);
            listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight+=listItem.getMeasuredHeight();//最后Listview的高度包括item的高度和divide的高度
        }

        // The list gets an exact height that covers all its rows, so inside the outer row every
        // product is laid out at once.
        ViewGroup.LayoutParams params = productListView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. three 120 px rows with a 2 px divider
        // give 360 + 2 × 2 = 364 px; a single row or none adds no divider.
        params.height = totalHeight + productListView.getDividerHeight() * Math.max(productListView.getCount() - 1, 0);
        productListView.setLayoutParams(params);
    }


    /**
     * Child views of one search row, kept in the row's tag so later binds skip findViewById.
     */
    class ViewHolder {
        private LinearLayout pharmacyItem;
        private ImageView pharmacyLogo;
        private TextView pharmacyName ;
        private TextView pharmacyDistance;
        private TextView pharmacyAddress;
        private TextView pharmacyTime;
        private ListView productListView ;
        private TextView expandView;
    }
}
