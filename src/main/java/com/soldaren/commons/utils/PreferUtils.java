/*
 * Keeps app settings in one private SharedPreferences file, opened once when the class is first
 * used, and exposes them through static getters and setters. The generic put and get methods read
 * or write any key. The named helpers below pair a fixed key with a fixed default and forward to
 * the generic ones, so a value written by a setter is read back by its matching getter. Every
 * write goes through an editor and apply(), which updates the in-memory values at once and saves
 * to disk in the background.
 */
package com.soldaren.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldaren.commons.data.DataServer;
import com.soldaren.commons.log.NLog;

import java.util.HashSet;
import java.util.Set;

public class PreferUtils {

	/**
	 * Created during class initialisation, so the first call to any static method opens the file;
	 * DataServer.getLFApplication() must already return a usable Context by then, or
	 * initialisation fails and later uses of the class fail too.
	 */
	private static PreferUtils pu = new PreferUtils();

	/**
	 * Shared handle used by every static method through pu; it is set only in the constructor.
	 */
	private SharedPreferences sp = null;

	/**
	 * File name passed to getSharedPreferences; getFileName exposes it so other code can open the
	 * same file.
	 */
	private final static String PREFERNAME = "noodle_prefer";

	/**
	 * Only this app can read the file.
	 */
	private final static int PREFER_MODE = Context.MODE_PRIVATE;

	/**
	 * Absent until notFirstUse writes false, which is why isFirstUse reads it with a default of
	 * true. Changing any key string here makes values saved under the old name unreachable, since
	 * reads look keys up by exact name.
	 */
	private final static String PREFER_ISFIRSTUSE = "isfirstuse";

	// 启动页图片信息
	private final static String LOADPAGEVERSION = "loadpageversion";

	private final static String GUIDE_VERSION = "guideversion";

	// 广告页图片信息
	private final static String PREFER_ADIMGID = "adimgid";
	private final static String PREFER_ADIMGURL = "adimgurl";
	private final static String PREFER_ADIMGVALIDATETIME = "adimgvalidatetime";
	
	//购物车数量
	private final static String PREFER_SHOPCARNUM = "shopcarnum"; 
	
	private final static String KEFU_TEL="kefutel";
	
	private final static String THIRD_PUSH_DEVICE="thirdDevice";
	
	private final static String O2O_DIALOG_ID="o2oDialogId";
	private final static String B2C_DIALOG_ID="b2cDialogId";
	
	private final static String  PAY_SHOPCAR_ITEMS="payshopcaritems";

	// 配送方式
	private final static String PREFER_SHIPPINGMETHOD = "shippingMethod";
	// 收货地址ID
	private final static String PREFER_SHIPPINGINFOID = "shippingInfoId";
	// 收货地址
	private static String PREFER_RECEIVE_ADDR = "receive_address";
	private static String NAVIGATION_INFO = "navigation_info";
	private static String NAVIGATION_INFO_FIRST  = "navigation_info_first";
	/**
	 * Public, but the static methods all work through pu; any other instance opens the same named
	 * file in private mode.
	 */
	public PreferUtils() {
		sp = DataServer.getLFApplication().getSharedPreferences(PREFERNAME,
				PREFER_MODE);
	}

	public static String getFileName() {
		return PREFERNAME;
	}

	/**
	 * 是否第一次启动判断， 此方法只有在需要第一次启动时有效
	 *
	 * @return true 第一次启用 false 其他情况下都是false
	 */
	public static boolean isFirstUse() {
		// On a fresh install the key is missing, so the default true comes back; once notFirstUse
		// has run, the stored false is returned.
		return pu.sp.getBoolean(PREFER_ISFIRSTUSE, true);
	}

	/**
	 * 标记为非第一次启动
	 */
	public static void notFirstUse() {
		SharedPreferences.Editor editor = pu.sp.edit();
		editor.putBoolean(PREFER_ISFIRSTUSE, false);
		// apply() updates the in-memory values before returning, so an isFirstUse call right after
		// this already sees false while the disk write is still pending.
		editor.apply();
	}

	// 获取Preferences
	public static SharedPreferences getSharedPreferences() {
		// Gives callers the shared instance for SharedPreferences calls this class does not wrap;
		// writes made through it land in the same file.
		return pu.sp;
	}

	/**
	 * 存值进入Preferences
	 *
	 * @param key
	 * @param value
	 */
	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = pu.sp.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * 通过提供key值获得String值 <br>
	 * 如果没有就返回默认空值
	 *
	 * @return
	 */
	public static String getString(String key) {
		// A missing key gives an empty string, not null, so callers cannot tell an unset key from
		// a stored empty one.
		return pu.sp.getString(key, "");
	}

	/**
	 * 通过提供key值，和默认值获得String值 <br>
	 * 如果没有就返回默认值
	 *
	 * @return
	 */
	public static String getString(String key, String defaultvalue) {
		return pu.sp.getString(key, defaultvalue);
	}

	/**
	 * 通过提供key值获得Int值 <br>
	 * 如果没有就返回默认值
	 *
	 * @return
	 */
	public static int getInt(String key, int defaultvalue) {
		// SharedPreferences throws ClassCastException when a key was stored with another type, so
		// each key must be written and read with the same type, here and in the other typed
		// getters.
		return pu.sp.getInt(key, defaultvalue);
	}

	/**
	 * 存值进入Preferences
	 *
	 * @param key
	 * @param value
	 */
	public static void putInt(String key, int value) {
		SharedPreferences.Editor editor = pu.sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * 通过提供key值获得Long值 <br>
	 * 如果没有就返回默认值
	 *
	 * @return
	 */
	public static long getLong(String key, long defaultvalue) {
		return pu.sp.getLong(key, defaultvalue);
	}

	/**
	 * 存值进入Preferences
	 *
	 * @param key
	 * @param value
	 */
	public static void putLong(String key, long value) {
		SharedPreferences.Editor editor = pu.sp.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * 通过提供key值获得boolean值 <br>
	 * 如果没有就返回默认值
	 *
	 * @param key
	 *            存值使用的key
	 * @param defaultvalue
	 *            默认值
	 * @return
	 */
	public static boolean getBoolean(String key, boolean defaultvalue) {
		return pu.sp.getBoolean(key, defaultvalue);
	}

	/**
	 * 存值进入Preferences
	 *
	 * @param key
	 * @param value
	 */
	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = pu.sp.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void putSet(String key, Set<String> value) {
		SharedPreferences.Editor editor = pu.sp.edit();
		editor.putStringSet(key, value);
		editor.apply();
	}

	/**
	 * The default must be a HashSet, while the result is a plain Set; as SharedPreferences
	 * requires, callers should treat the returned set as read-only.
	 */
	public static Set<String> getSet(String key, HashSet<String> defaultvalue) {
		return pu.sp.getStringSet(key, defaultvalue);
	}

	// ======================= 启动页缓存信息相关的缓存操作方法 start
	// ======================

	/**
	 * 获取保存的启动页图片版本号
	 *
	 * @return 本地保存的版本号信息
	 */
	public static int getLoadPageVersion() {
		// When no version has been saved, this returns whatever
		// AppUtils.getVersionCodeInManifest() gives, until setLoadPageVersion stores a value.
		return getInt(LOADPAGEVERSION, AppUtils.getVersionCodeInManifest());
	}

	public static int getGuideVersion() {
		// Returns -1 while no guide version has been saved.
		return getInt(GUIDE_VERSION, -1);
	}

	public static void setGuideVersion(int guideVersion) {
		putInt(GUIDE_VERSION, guideVersion);
	}

	// ======================= 启动页缓存信息相关的缓存操作方法 end ======================

	// ======================= 广告页缓存信息相关的缓存操作方法start
	// ======================

	/**
	 * 获取保存的广告图ID信息
	 *
	 * @return 本地保存的广告图ID编号
	 */
	public static int getAdImageID() {
		// Returns 0 until an int is stored under this key; the URL and time getters below likewise
		// return an empty string and 0L when unset.
		return getInt(PREFER_ADIMGID, 0);
	}

	/**
	 * 获取保存的广告图URL信息
	 *
	 * @return 本地保存的广告图URL地址
	 */
	public static String getAdimgUrl() {
		return getString(PREFER_ADIMGURL);
	}


	/**
	 * 获取保存的广告图URL，显示时间段信息
	 *
	 * @return 本地保存的广告图URL的上次显示的时间
	 */
	public static long getAdAvalidateTime() {
		return getLong(PREFER_ADIMGVALIDATETIME, 0L);
	}
	
    //设置购物车数量
	public static void  setShopCarNUm(int num){
		putInt(PREFER_SHOPCARNUM,num);
	}
	
	//获取购物车数量
	public static int getShopCarNUm(){
		// Reads back what setShopCarNUm stored, or 0 before the first call.
		return getInt( PREFER_SHOPCARNUM,0);		
	}
	
	public static void  setLoadPageVersion(int version){
		putInt(LOADPAGEVERSION,version);
	}
	public static void  setShippingMethod(String shippingMethod){
		putString(PREFER_SHIPPINGMETHOD, shippingMethod);
	}

	public static String  getShippingMethod(){
		return getString(PREFER_SHIPPINGMETHOD, "");
	}

	public static void  setshippingInfoId(long shippingInfoId){
		putLong(PREFER_SHIPPINGINFOID, shippingInfoId);
	}

	public static long  getshippingInfoId(){
		// Returns 0 until setshippingInfoId or savesshippingInfo stores an id.
		return getLong(PREFER_SHIPPINGINFOID, 0);
	}

	public static void  setReceiveAddr(String ReceiveAddr){
		putString(PREFER_RECEIVE_ADDR, ReceiveAddr);
	}

	public static String getReceiveAddr(){
		return getString(PREFER_RECEIVE_ADDR,"");
	}


	/**
	 * Writes the id and the address through one editor and a single apply(), so both values change
	 * together, unlike calling setshippingInfoId and then setReceiveAddr; the keys are the same,
	 * so getshippingInfoId and getReceiveAddr read these values.
	 */
	public static void savesshippingInfo(long shippingInfoID ,String addr){
		SharedPreferences.Editor spe = pu.sp.edit();
		spe.putLong(PreferUtils.PREFER_SHIPPINGINFOID, shippingInfoID);
		spe.putString(PreferUtils.PREFER_RECEIVE_ADDR, addr);
		spe.apply();
	}

	public static void saveNavigationInfo(String json){
		putString(NAVIGATION_INFO,json);
	}

	public static String getNavigationInfo(){
		return getString(NAVIGATION_INFO);
	}

	public static void setNavigationInfoFirst(String json){
		putString(NAVIGATION_INFO_FIRST,json);
	}

	public static String getNavigationInfoFirst(){
		return getString(NAVIGATION_INFO_FIRST);
	}

	private static String SINA_WEIBO_TOKEN = "sina_token";
	private static  String SINA_WEIBO_EXPIRES_IN = "expires_in";

	/**
	 * Stores the two strings under separate keys with two separate writes; the two getters below
	 * read them back, or give empty strings if nothing was saved.
	 */
	public static void saveSinaAccessToken( String access_token ,String expires_in){
		putString(SINA_WEIBO_TOKEN,access_token);
		putString(SINA_WEIBO_EXPIRES_IN,expires_in);
		// The log message holds only expires_in, not the token.
		NLog.error("access_token saved : expires_in="+expires_in );

	}
	public static String getSinaAccessToken(){
		return getString(SINA_WEIBO_TOKEN);
	}
	public static String getSinaExpiresIn(){
		return getString(SINA_WEIBO_EXPIRES_IN);
	}

	public static void setAddressManagerDBVersion(int version){

		// Literal key shared with getAddressManagerDBVersion, which returns 0 until this has
		// stored a version.
		putInt("cityversion",version);
	}

	public static int getAddressManagerDBVersion(){

		return  getInt("cityversion",0);

	}
	
	/**
	 * Each of the three time pairs below keeps its getter and setter on one literal key and
	 * returns 32 until its setter has run.
	 */
	public static int getLastUpdateTime(){
		return getInt("lastUpdateTime",32);
	}
	
	public static int getLastHuanxinTime(){
		return getInt("lastHuanxinTime",32);
	}
	public static void setLastUpdateTime(int lastUpdateTime){
		putInt("lastUpdateTime",lastUpdateTime);
	}
	public static void setLastHuanxinTime(int lastUpdateTime){
		putInt("lastHuanxinTime",lastUpdateTime);
	}
	
		public static int getLastShouHouTime(){
			return getInt("lastShouHouTime",32);
		}		
		public static void setLastShouHouTime(int lastUpdateTime){
			putInt("lastShouHouTime",lastUpdateTime);
		}
	
	//保存客服电话
	public static void setKeFuTel(String keFuTel){
		// getKefuTel returns an empty string until this has stored a value.
		putString( KEFU_TEL,  keFuTel);
	}
	public static String getKefuTel(){
		return getString(KEFU_TEL);
	}
	
	/**
	 * Each cart and detail label pair from here on shares one literal key between setter and
	 * getter, and each getter returns an empty string until its setter runs.
	 */
	public static void setTabCartText(String tabCartText){
		putString("tab_cart", tabCartText);
	}
	
	public static String getTabCartText(){
		return getString("tab_cart");
	}
	
	public static void setCartTitle(String cartTitle){
		putString("cart_title", cartTitle);
	}
	
	public static String getCartTitle(){
		return getString("cart_title");
	}
	
	public static void setDetailCartText(String detailCartText){
		putString("detail_cart", detailCartText);
	}
	
	public static String getDetailCartText(){
		return getString("detail_cart");
	}

	public static void setThirdPushDevice (String thirdDevice){
		putString( THIRD_PUSH_DEVICE,thirdDevice);
	}
	public static String getThirdPushDevice(){
		return getString(THIRD_PUSH_DEVICE);
	}
	
	/**
	 * The o2o and b2c dialog ids use separate keys, so setting one never changes the other.
	 */
	public static void setO2oDialogId (String dialogId){
		putString( O2O_DIALOG_ID, dialogId);
	}
	public static String getO2oDialogId(){
		return getString(O2O_DIALOG_ID);
	}
	
	public static void setB2cDialogId (String dialogId){
		putString( B2C_DIALOG_ID, dialogId);
	}
	public static String getB2cDialogId(){
		return getString(B2C_DIALOG_ID);
	}
	//购物车标题
	public static void setDetailCartListText(String detailCartListText){
		putString("detail_cart_list_text", detailCartListText);
	}
	
	public static String getDetailCartListText(){
		return getString("detail_cart_list_text");
	}
	
	// 购物车图标更换
		public static void setDetailCartIcon(String detailCartIcon){
		putString("detail_cart_icon", detailCartIcon);
    }
		
		public static String getDetailCartIcon(){
			return getString("detail_cart_icon");
		}
	
	  // 私人医生
		public static void setDetailDoctorText(String detailDoctorText){
			putString("detail_doctor_text", detailDoctorText);
	    }
			
			public static String getDetailDoctorText(){
				return getString("detail_doctor_text");
			}
	   // 私人医生图标
			public static void setDetailDoctorIcon(String detailDoctorIcon){
			putString("detail_doctor_icon", detailDoctorIcon);
	    }
			
			public static String getDetailDoctorIcon(){
				return getString("detail_doctor_icon");
			}
			
		 // 分享商品
			public static void setDetailShareText(String detailShareText){
				putString("detail_share_text", detailShareText);
		    }
				
			public static String getDetailShareText(){
					return getString("detail_share_text");
			}
				
				
		 // 分享商品图标
				
			public static void setDetailShareIcon(String detail_share_icon){
				putString("detail_share_icon", detail_share_icon);
		    }
				
			public static String getDetailShareIcon(){
					return getString("detail_share_icon");
			}
			
			// 返回跳转购物车标题
			public static void setBackShopCarText(String backShopCar){
				putString("backShopCar", backShopCar);
		    }
				
			public static String getBackShopCarText(){
					return getString("backShopCar");
			}
			
}
