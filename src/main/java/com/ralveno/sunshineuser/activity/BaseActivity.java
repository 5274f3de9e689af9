/*
 * Supplies empty defaults for the AbstractActivity hooks and a one-shot Baidu location flow for
 * subclasses. startLocation builds the client lazily and starts it. onReceiveLocation passes each
 * fix to three overridable callbacks and then stops the client, so a subclass must call
 * startLocation again to get a new fix. getResources resets the configuration to defaults on every
 * call.
 */
package com.ralveno.sunshineuser.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.soldaren.AbstractActivity;

public class BaseActivity extends AbstractActivity implements BDLocationListener{
	@Override
	public void handleCreate() {

	}

	@Override
	public View initContentView() {
		return null;
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void tokenShixiao(String errorMsg) {

	}

	@Override
	protected void sysBuild(String updateType) {

	}

    private LocationClient locationClient;
    /**
     * Configures a high-accuracy request with GPS enabled, bd09ll coordinates, an 8000 ms timeout
     * and no address lookup, and registers this activity as the listener.
     */
    private void initBDLocation() {
        locationClient = new LocationClient(this);//声明LocationClient类
        locationClient.registerLocationListener(this);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setCoorType("bd09ll");  //设置坐标类型
        option.setTimeOut(8*1000);   //设置发起请求超时时间
        option.setProdName("叮当配送"); //产品线名称
        option.setIsNeedAddress(false);  //设置是否需要地址信息
        locationClient.setLocOption(option);
    }

    /**
     * The client is built only on the first call, and a client that is already running is not
     * started again.
     */
    protected void startLocation(){
        if (locationClient ==null)
            initBDLocation();
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        bdMapResult(bdLocation);
        // Only GPS or network fixes count as success; a null location or any other result type
        // goes to bdMapResultFailed. Coordinates are handed on as strings through concatenation
        // with "".
        if (bdLocation != null && (BDLocation.TypeGpsLocation == bdLocation.getLocType() || BDLocation.TypeNetWorkLocation == bdLocation.getLocType())) {
            bdMapResultSuccess(bdLocation.getLongitude() + "", bdLocation.getLatitude() + "");
        } else {
            bdMapResultFailed();
        }
        // Stopping after every result is what makes each startLocation call deliver a single fix.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public void bdMapResult(BDLocation bdLocation){
    }

    public void bdMapResultSuccess(String longitude, String latitude){
    }

    public void bdMapResultFailed(){
    }

    /**
     * Each call overwrites the resources' configuration with default values before returning them.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
