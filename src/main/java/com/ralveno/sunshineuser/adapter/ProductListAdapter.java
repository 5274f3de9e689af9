/*
 * Binds product beans to rows of item_product_layout, showing name, description, package info and
 * an image loaded through ImageLoader. Rows reuse a ViewHolder kept in the view's tag. Each bind
 * sets a click listener on the whole row that opens ProductDetailActivity with the product id as
 * the "pId" extra, unless the adapter was built with clicks turned off.
 */
package com.ralveno.sunshineuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.activity.ProductDetailActivity;
import com.ralveno.sunshineuser.model.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品适配器
 */
public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private List<ProductBean> models = new ArrayList<ProductBean>();

    /**
     * Read when a row is tapped, not when it is bound. The two-argument constructor leaves it
     * true, and SearchAllListAdapter passes false for shops whose status is not 1.
     */
    private boolean canClick = true;

    public ProductListAdapter(Context context, List<ProductBean> models) {
        this.context = context;
        this.models = models;
    }

    public ProductListAdapter(Context context, List<ProductBean> models, boolean canSingleClick) {
        this.context = context;
        this.models = models;
        this.canClick = canSingleClick;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.ivProductPic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.tvPackageInfo = (TextView) convertView.findViewById(R.id.tv_package_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ProductBean model = (ProductBean) getItem(i);

        viewHolder.tvName.setText(model.name);
        viewHolder.tvDesc.setText(model.desc);
        viewHolder.tvPackageInfo.setText(model.packageSpeci);
        // The image is requested on every bind with no URL check, so a recycled row always asks
        // for its current product's image.
        ImageLoader.getInstance().displayImage(model.imgUrl, viewHolder.ivProductPic);

        // A new listener replaces the row's previous one on each bind, so a recycled row opens the
        // product it now shows. It captures model, not the position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(canClick) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("pId", model.id);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView ivProductPic;
        TextView tvName;
        TextView tvDesc;
        TextView tvPackageInfo;
    }
}
