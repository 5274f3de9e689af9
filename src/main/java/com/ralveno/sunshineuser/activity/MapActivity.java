/*
 * Shows nearby pharmacies as markers on a Baidu map, with the selected one detailed in a panel
 * below. A location result in bdMapResult requests the first page of pharmacies, and
 * inflateContentViews turns the response into markers whose index matches pharmacyBeans. Loading
 * the list or tapping a marker sets mPharmacyBean and calls refresh, which fills the panel, shows
 * an info window and, once startLatLng is known, starts a driving route search drawn by
 * onGetDrivingRouteResult. The panel buttons dial the pharmacy, hand off to Baidu Map navigation
 * or open its product list.
 */
package com.ralveno.sunshineuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.model.PharmacyBean;
import com.ralveno.sunshineuser.overlayutil.DrivingRouteOverlay;
import com.ralveno.sunshineuser.overlayutil.OverlayManager;
import com.ralveno.sunshineuser.request.MapPharmacyListRequest;
import com.ralveno.sunshineuser.response.PharmacyListResponse;
import com.soldaren.commons.data.DataServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements BDLocationListener, OnGetRoutePlanResultListener {

	private ImageView drugstoreImg;
	private TextView drugstoreName;
	private TextView stock;
	private TextView drugstoreAddress;
	private TextView serviceTime;
	private TextView medicalInsurance;
	/**
	 * One icon, built once, is shared by every pharmacy marker.
	 */
	private BitmapDescriptor mapBitmapDesc = BitmapDescriptorFactory.fromResource(R.mipmap.icon_drugstore);
	/**
	 * Kept parallel to pharmacyBeans: marker i stands for pharmacy i, which is how onMarkerClick
	 * finds the tapped pharmacy.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private MapView mapView;
	private OverlayManager overlay;
	/**
	 * The driving route currently drawn; each new route result removes it and replaces it.
	 */
	private OverlayManager routeOverlay;
	
	private List<PharmacyBean> pharmacyBeans = new ArrayList<PharmacyBean>();
	/**
	 * The selected pharmacy that the panel, info window, call, navigation and product buttons act
	 * on; null until the list loads or a marker is tapped.
	 */
	private PharmacyBean mPharmacyBean;
	private View contentView;
	/**
	 * Set only by a GPS or network fix in bdMapResult; while it is null, refresh searches no
	 * route.
	 */
	private LatLng startLatLng;
	/**
	 * Handed back by the overlay manager's getOverlayOptions and filled in step with markers.
	 */
	private final ArrayList<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
	
	private LocationClient locationClient;
	/** Serves every route search of this screen; destroyed with it. */
	private RoutePlanSearch mSearch;
	
	/**
	 * -1000 lies outside every valid latitude and longitude, so startNavi treats a value above it
	 * as a real fix; both stay at -1000 until such a fix arrives.
	 */
	private double lat = -1000;
	private double lng = -1000;

	@Override
	public void handleCreate() {
		mapView = (MapView) findViewById(R.id.mapView);
		drugstoreImg = (ImageView) findViewById(R.id.drugstoreImg);
		drugstoreName = (TextView) findViewById(R.id.drugstoreName);
		stock = (TextView) findViewById(R.id.stock);
		drugstoreAddress = (TextView) findViewById(R.id.drugstoreAddress);
		serviceTime = (TextView) findViewById(R.id.serviceTime);
		medicalInsurance = (TextView) findViewById(R.id.medicalInsurance);
		drugstoreName = (TextView) findViewById(R.id.drugstoreName);
		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.nav).setOnClickListener(this);
		findViewById(R.id.view).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// Overlay manager for the pharmacy markers; its click handler maps a tapped marker back to
		// its pharmacy.
		overlay = new OverlayManager(mapView.getMap()) {
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return overlayOptionsList;
			}

			@Override
			public boolean onMarkerClick(Marker marker) {
				// A marker not in the list, such as a route start or end marker, gives index -1
				// and is ignored, though the tap is still reported as handled.
				if (markers.indexOf(marker) >= 0 && markers.indexOf(marker) < pharmacyBeans.size()) {
					mPharmacyBean = pharmacyBeans.get(markers.indexOf(marker));
					refresh();
				}
				return true;
			}

			@Override
			public boolean onPolylineClick(Polyline polyline) {
				return false;
			}
		};
		// Registered before any markers exist, so taps work as soon as inflateContentViews adds
		// them.
		mapView.getMap().setOnMarkerClickListener(overlay);
		overlay.addToMap();
		startLocation();
	}

	@Override
	public View initContentView() {
		contentView = getLayoutInflater().inflate(R.layout.activity_map, null);
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.call:
			// Dials only when a pharmacy is selected and has a non-empty number; otherwise the tap
			// does nothing.
			if (mPharmacyBean != null && !TextUtils.isEmpty(mPharmacyBean.tel)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPharmacyBean.tel));
				startActivity(intent);
			}
			break;
		case R.id.nav:
			// A version of 0 means no Baidu Map client is present, so a toast is shown instead of
			// starting navigation.
			if (OpenClientUtil.getBaiduMapVersion(this) == 0) {
				Toast.makeText(MapActivity.this, "你还没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
			} else {
				startNavi();
			}
			break;
		case R.id.view:
			// Opens the product list for the selected pharmacy, passing its id under the key
			// pharmacy_id.
			if (mPharmacyBean != null) {
				Intent intent = new Intent(this, ShopProductListActivity.class);
				intent.putExtra("pharmacy_id", mPharmacyBean.id);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof PharmacyListResponse) {
			PharmacyListResponse response = (PharmacyListResponse) obj;
			// All three lists are cleared before the response code is checked, so an error
			// response leaves the screen with no selectable pharmacies.
			pharmacyBeans.clear();
			markers.clear();
			overlayOptionsList.clear();
			if (response.code == 0 && response.result != null) {
				pharmacyBeans.addAll(response.result);
				for (int i = 0; i < pharmacyBeans.size(); i++) {
					// An exception for one pharmacy skips only that pharmacy, and the loop
					// continues with the rest. A pharmacy without a marker is taken out of
					// pharmacyBeans, so marker i stays pharmacy i for onMarkerClick.
					try {
						PharmacyBean bean = pharmacyBeans.get(i);
						if (bean != null) {
							LatLng loc = new LatLng(Double.valueOf(bean.latitude), Double.valueOf(bean.longitude));
							OverlayOptions overlayOptions = new MarkerOptions().position(loc).icon(mapBitmapDesc);
							markers.add((Marker) mapView.getMap().addOverlay(overlayOptions));
							overlayOptionsList.add(overlayOptions);
							// The first pharmacy that gets a marker becomes the selection, which
							// fills the panel without any tap.
							if (i == 0) {
								mPharmacyBean = bean;
								refresh();
							}
						}
					} catch (Exception e) {
					}
					// Example with three pharmacies where the second fails: after i = 1 markers
					// holds one entry, so bean 1 is removed and i drops to 0, and the next pass
					// handles the former third bean at index 1. If bean 0 fails, the bean that
					// moves into slot 0 still hits the i == 0 branch and is selected.
					if (markers.size() == i) {
						pharmacyBeans.remove(i--);
					}
				}
				// Runs once, after all markers are added.
				overlay.zoomToSpan();
			}
		}
	}

	/**
	 * Redraws the info window and panel for mPharmacyBean and asks for a driving route from the
	 * user's position to it; a null selection changes nothing.
	 */
	private void refresh() {
		if (mPharmacyBean != null) {
			TextView textView = new TextView(this);
			textView.setBackgroundResource(R.mipmap.bg_infowindow);
			textView.setGravity(Gravity.CENTER);
			// The distance is appended only when the bean has one, both in the info window and, in
			// brackets, in the panel title.
			if (!TextUtils.isEmpty(mPharmacyBean.getDistance())) {
				textView.setText(mPharmacyBean.name + " " + mPharmacyBean.getDistance());
			} else {
				textView.setText("" + mPharmacyBean.name);
			}
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// The window is anchored at the pharmacy's own coordinates, so it sits over its
			// marker.
			InfoWindow infoWindow = new InfoWindow(textView, new LatLng(mPharmacyBean.latitude, mPharmacyBean.longitude), -90);
			mapView.getMap().showInfoWindow(infoWindow);
			ImageLoader.getInstance().displayImage(mPharmacyBean.logo, drugstoreImg);
			if (!TextUtils.isEmpty(mPharmacyBean.getDistance())) {
				drugstoreName.setText(mPharmacyBean.name + "(" + mPharmacyBean.getDistance() + ")");
			} else {
				drugstoreName.setText("" + mPharmacyBean.name);
			}
			drugstoreAddress.setText("" + mPharmacyBean.address);
			serviceTime.setText("" + mPharmacyBean.serviceTime);
			medicalInsurance.setText("" + mPharmacyBean.medicalInsurance);
			stock.setText("在售 " + mPharmacyBean.sale);
			// A route is searched only after a GPS or network fix has set startLatLng. The first
			// call creates the RoutePlanSearch that later calls reuse.
			if (startLatLng != null) {
				PlanNode orderStartNode = PlanNode.withLocation(startLatLng);
				PlanNode orderEndNode = PlanNode.withLocation(new LatLng(mPharmacyBean.latitude, mPharmacyBean.longitude));
				if (mSearch == null) {
					mSearch = RoutePlanSearch.newInstance();
					mSearch.setOnGetRoutePlanResultListener(this);
				}
				// Each call starts a new search; the answer arrives later in
				// onGetDrivingRouteResult, which replaces whatever route was drawn before.
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(orderStartNode).to(orderEndNode));
			}
		}
	}

	@Override
	public void bdMapResult(BDLocation location) {
		// Only GPS and network fixes count. Any other result still loads page 1, but with empty
		// coordinates, and leaves startLatLng, lat and lng as they were, so no route or navigation
		// starts from it.
		if (location != null && (BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType())) {
			MapPharmacyListRequest request = new MapPharmacyListRequest();
			request.page = 1;
			request.latitude = location.getLatitude() + "";
			request.longitude = location.getLongitude() + "";
			lat = location.getLatitude();
			lng = location.getLongitude();
			startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			DataServer.asyncGetData(request, PharmacyListResponse.class, basicHandler);
		} else {
			MapPharmacyListRequest request = new MapPharmacyListRequest();
			request.page = 1;
			request.latitude = "";
			request.longitude = "";
			DataServer.asyncGetData(request, PharmacyListResponse.class, basicHandler);
		}
	}

	@Override
	protected void onDestroy() {
		// The route search is created lazily, so it may be null here when no fix or selection ever
		// arrived.
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// A failed search or one with no route lines returns early, and the previous route, if
		// any, stays on the map.
		if (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR || drivingRouteResult.getRouteLines().size() <= 0) {
			return;
		}
		// The old route's lines and its marker listener are removed first, so only one route is
		// drawn and only one route overlay handles taps.
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
			mapView.getMap().removeMarkerClickListener(routeOverlay);
		}
		routeOverlay = new MyDrivingRouteOverlay(mapView.getMap());
		mapView.getMap().setOnMarkerClickListener(routeOverlay);
		((MyDrivingRouteOverlay) routeOverlay).setData(drivingRouteResult.getRouteLines().get(0));

		routeOverlay.addToMap();
		mapView.refreshDrawableState();
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}
	
	/**
	 * 跳转到百度地图客户端
	 */
	private void startNavi() {
		// Needs both a real fix (see lat and lng) and a selected pharmacy; without them the button
		// does nothing.
		if (lat > -1000 && lng > -1000 && mPharmacyBean != null) {
			
			NaviParaOption para = new NaviParaOption().startPoint(new LatLng(lat, lng)).endPoint(new LatLng(mPharmacyBean.latitude, mPharmacyBean.longitude));
			try {
				// A false return and a not-supported exception both show the same toast asking for
				// a newer Baidu Map client.
				if (!BaiduMapNavigation.openBaiduMapNavi(para, this)) {
					Toast.makeText(MapActivity.this, "百度地图版本太低，请下载新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				Toast.makeText(MapActivity.this, "百度地图版本太低，请下载新版本", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Draws a driving route with the user's location icon at the start and the same pharmacy icon
	 * as the map markers at the end.
	 */
	class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.mipmap.location);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.mipmap.icon_drugstore);
		}

	}
}
