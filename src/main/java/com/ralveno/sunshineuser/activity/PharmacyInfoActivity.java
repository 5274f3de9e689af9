/*
 * Shows one pharmacy's qualification details: its basic licence information and a row of
 * certificate photos. handleCreate reads the pharmacy_id extra and requests the data
 * asynchronously, and inflateContentViews fills the views found in initContentView once the
 * response arrives. A missing id only shows a toast and sends no request, so the layout stays at
 * its defaults.
 */
package com.ralveno.sunshineuser.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.model.PharmacyInfo;
import com.ralveno.sunshineuser.model.search.PharmacyQualificationData;
import com.ralveno.sunshineuser.request.PharmacyQualificationRequest;
import com.ralveno.sunshineuser.response.PharmacyQualificationResponse;
import com.soldaren.commons.data.DataServer;
import com.soldaren.commons.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 店铺资质界面
 */
public class PharmacyInfoActivity extends BaseActivity {
	
	private TextView pharmacyName;
	private TextView pharmacyAddress;
	private TextView pharmacyPerson;
	private TextView pharmacyNo;
	private TextView pharmacyValidityDate;
	private LinearLayout photoList;
	private LinearLayout pharmacyPhoto;
	private LinearLayout basicInfoLayout;
	/**
	 * Taken from the launching intent; an empty value stops the request.
	 */
	private String pharmacyId;

	@Override
	public void handleCreate() {
		// The super call runs first, before the id is read and the request sent.
		super.handleCreate();
		pharmacyId = getIntent().getStringExtra("pharmacy_id");
		if (TextUtils.isEmpty(pharmacyId)) {
			showToast("错误的店铺ID");
		} else {
			PharmacyQualificationRequest request = new PharmacyQualificationRequest();
			request.pharmacyId = pharmacyId;
			DataServer.asyncGetData(request, PharmacyQualificationResponse.class, basicHandler);
		}
	}

	@Override
	public View initContentView() {
		View view = getLayoutInflater().inflate(R.layout.activity_pharmacyinfo, null);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		// The basic-info fields are looked up inside basicInfoLayout, so that container can be
		// hidden as a whole when the response has no pharmacy.
		basicInfoLayout = (LinearLayout) view.findViewById(R.id.basicInfo);
		pharmacyName = (TextView) basicInfoLayout.findViewById(R.id.pharmacyName);
		pharmacyAddress = (TextView) basicInfoLayout.findViewById(R.id.pharmacyAddress);
		pharmacyPerson = (TextView) basicInfoLayout.findViewById(R.id.pharmacyPerson);
		pharmacyNo = (TextView) basicInfoLayout.findViewById(R.id.pharmacyNo);
		pharmacyValidityDate = (TextView) basicInfoLayout.findViewById(R.id.pharmacyValidityDate);
		pharmacyPhoto = (LinearLayout) view.findViewById(R.id.pharmacyPhoto);
		photoList = (LinearLayout) pharmacyPhoto.findViewById(R.id.photoList);
		return view;
	}

	@Override
	protected void customOnClick(View v) {
		// The base class handles the click first; this screen adds only the back button, which
		// closes it.
		super.customOnClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof PharmacyQualificationResponse) {
			PharmacyQualificationResponse response = (PharmacyQualificationResponse) obj;
			// Any non-zero code leaves the screen as it is, with no message.
			if (response.code == 0) {
				PharmacyQualificationData data = response.result;
				if (data != null) {
                    final PharmacyInfo pharmacy = data.pharmacy;
                    if (pharmacy != null) {
					    // Each line is a formatted string resource that takes the raw field as its
					    // argument.
					    basicInfoLayout.setVisibility(View.VISIBLE);
					    pharmacyName.setText(getString(R.string.pharmacyName, pharmacy.name));
					    pharmacyAddress.setText(getString(R.string.pharmacyAddress, pharmacy.address));
					    pharmacyPerson.setText(getString(R.string.pharmacyPerson, pharmacy.legalRepresentative));
					    pharmacyValidityDate.setText(getString(R.string.pharmacyValidityDate, pharmacy.ValidityDate));
					    pharmacyNo.setText(getString(R.string.pharmacyNo, pharmacy.supplyCertificate));
                    } else {
                    	// A response without pharmacy data hides the whole basic-info block
                    	// instead of showing empty labels.
                    	basicInfoLayout.setVisibility(View.GONE);
                    }
					List<String> pharQual = data.pharQual;
					if (pharQual != null && !pharQual.isEmpty()) {
						for(String url : pharQual){
							ImageView imageView = new ImageView(this);
							// Width is scaled from a 375-unit design width: on a 1080-pixel-wide
							// screen this gives 1080 × 150 / 375 = 432, and the height is 432 ×
							// 0.8 = 345 after truncation.
							int width = (int) (DeviceUtils.getScreenWidth() * 150d / 375d);
							int height = (int) (width * 0.8);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
							// Margins are raw pixel values and do not scale with screen density.
							params.leftMargin = 30;
							params.topMargin = 50;
							params.bottomMargin = 50;
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setLayoutParams(params);
							// Each image loads asynchronously into its view, which is added to the
							// row at once, so the views appear in the order the URLs arrive.
							ImageLoader.getInstance().displayImage(url, imageView);
							photoList.addView(imageView);
						}
					}
				}
			}
		}
	}
}
