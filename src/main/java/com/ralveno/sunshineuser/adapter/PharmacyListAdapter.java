/*
 * Binds a list of pharmacies to recycled rows of item_shop_layout for a list view. getView
 * inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and then
 * fills each row from the PharmacyBean at that position. It sets the name, sales count and
 * distance, the optional service-time and insurance labels, the logo through ImageLoader, and a
 * status badge with an overlay. A null list counts as zero rows.
 */
package com.ralveno.sunshineuser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.model.PharmacyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 药店适配器
 */
public class PharmacyListAdapter extends BaseAdapter {

    private Context context;
    private List<PharmacyBean> pharmacyBeanList;

    public PharmacyListAdapter(Context context, List<PharmacyBean> pharmacyBeanList) {
        this.context = context;
        this.pharmacyBeanList = pharmacyBeanList;
    }

    @Override
    public int getCount() {
        return pharmacyBeanList == null ? 0 : pharmacyBeanList.size();
    }

    @Override
    public PharmacyBean getItem(int i) {
        return pharmacyBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a pharmacy when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // Inflating with a null parent ignores the layout params on the layout's root. The holder
        // saves repeating the findViewById calls on every later bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.forceTrans=(TextView) convertView.findViewById(R.id.forceTrans);
            viewHolder.ivShopPic = (ImageView) convertView.findViewById(R.id.iv_shop_pic);
            viewHolder.tvShopStatus=(TextView) convertView.findViewById(R.id.iv_shop_status);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvAllDayOpen = (TextView) convertView.findViewById(R.id.tv_all_day_open);
            viewHolder.tvHealthCare = (TextView) convertView.findViewById(R.id.tv_health_care);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tvSellingNum = (TextView) convertView.findViewById(R.id.tv_selling_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PharmacyBean model = getItem(position);
        viewHolder.tvName.setText(model.name);
        viewHolder.tvSellingNum.setText(context.getResources().getString(R.string.shop_selling_num, model.sale));
        // Each optional label is shown or hidden on every bind, because a recycled row keeps the
        // visibility it had for its previous pharmacy.
        if(TextUtils.isEmpty(model.serviceTime)){
            viewHolder.tvAllDayOpen.setVisibility(View.GONE);
        }else {

        viewHolder.tvAllDayOpen.setVisibility(View.VISIBLE);
            viewHolder.tvAllDayOpen.setText(model.serviceTime);
        }
        if(TextUtils.isEmpty(model.medicalInsurance)){
            viewHolder.tvHealthCare.setVisibility(View.GONE);
        }else {
            viewHolder.tvHealthCare.setVisibility(View.VISIBLE);
            viewHolder.tvHealthCare.setText(model.medicalInsurance);
        }
        viewHolder.tvDistance.setText(context.getString(R.string.shop_distance, model.distance));


        // The holder remembers the logo URL it last requested, so rebinding a recycled row to the
        // same logo skips asking ImageLoader again.
        if (!model.logo.equals(viewHolder.imgUrl)) {
            ImageLoader.getInstance().displayImage(model.logo, viewHolder.ivShopPic);
            viewHolder.imgUrl = model.logo;
        }
        // Status 0 shows the 已停业 badge and status 2 shows 休息中, both with the forceTrans overlay
        // visible. Any other value hides both views again, which a recycled row needs.
        if(model.status==0){
            viewHolder.tvShopStatus.setText("已停业");
            viewHolder.tvShopStatus.setVisibility(View.VISIBLE);
            viewHolder.forceTrans.setVisibility(View.VISIBLE);
        }else if(model.status==2){
            viewHolder.tvShopStatus.setText("休息中");
            viewHolder.tvShopStatus.setVisibility(View.VISIBLE);
            viewHolder.forceTrans.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvShopStatus.setVisibility(View.GONE);
            viewHolder.forceTrans.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, stored in the row's tag. imgUrl holds the last logo URL sent
     * to ImageLoader for this row.
     */
    class ViewHolder {
        ImageView ivShopPic;
        TextView tvShopStatus;
        TextView forceTrans;
        TextView tvName;
        TextView tvAllDayOpen;
        TextView tvHealthCare;
        TextView tvDistance;
        TextView tvSellingNum;
        String imgUrl = "";
    }
}
