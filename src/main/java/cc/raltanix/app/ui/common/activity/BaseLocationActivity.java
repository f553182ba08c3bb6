/*
 * Activity base that gets a single high-accuracy position from the AMap location SDK and acts as
 * its own AMapLocationListener. A subclass calls startLocation, which destroys any earlier client,
 * builds a new one with fresh options and starts it. The result arrives in onLocationChanged,
 * which shows latitude and longitude in a toast on success and logs the error code and text
 * otherwise. onPause stops the client and onDestroy releases it.
 */
package cc.raltanix.app.ui.common.activity;

import cc.raltanix.app.models.LocationBean;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 使用高德地图sdk进行定位
 *
 */
public class BaseLocationActivity extends BaseTitleBarResizeActivity implements AMapLocationListener{
	// 定位类
	protected AMapLocationClient locationClient = null;
	// 定位参数
	protected AMapLocationClientOption locationOption = null;
	protected LocationBean lastLocation;
	
	protected void startLocation() {
		
		
		// Destroying the previous client first leaves only one live client and listener when
		// startLocation is called repeatedly.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听 ,这里的AMapLocationListener是自己
		locationClient.setLocationListener(this);
		// 初始化AMapLocationClientOption对象 
		locationOption = new AMapLocationClientOption();
		
		
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(false);
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 单次定位
		locationOption.setOnceLocation(true);
		// 主动扫描wifi
		locationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		locationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	
	/**
	 * 定位监听
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (null != location) {
			
		    // In the AMap SDK an error code of 0 means success; any other code goes to the log
		    // branch and shows no toast.
		    if(location.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
		    	location.getLocationType();//获取当前定位结果来源
		    	location.getLatitude();//获取纬度
		    	location.getLongitude();//获取经度
		    	location.getAccuracy();//获取精度信息
		    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
		    	Date date = new Date(location.getTime());
		    	df.format(date);
		    	
		    	location.getAddress();//地址
		    	location.getCountry();//国家信息
		    	location.getProvince();//省信息
		    	location.getCity();//城市信息
		    	location.getDistrict();//城区信息
		    	location.getStreet();//街道信息
		    	location.getStreetNum();//街道门牌号信息
		    	location.getCityCode();//城市编码
		    	location.getAdCode();//地区编码
		    	
		    	// The toast uses the activity as its context and reads, for example, "lat:1.5
		    	// lng:2.25".
		    	ToastUtil.showToast(this, "lat:" + location.getLatitude() + "  lng:" + location.getLongitude());
		    	
		    } else {
		    	//显示错误信息，ErrCode是错误码，errInfo是错误信息
		    	CLog.d("AmapError", "location Error, ErrCode:"
		    	+ location.getErrorCode() + ", errInfo:"
		    	+ location.getErrorInfo());
		    }
		}
	}
	
	/**
	 * 销毁定位客户端
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only if startLocation has run.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Nothing here restarts location in onResume; another fix needs a new startLocation
		// call.
		if (null != locationClient) {
			// 停止定位
			locationClient.stopLocation();
		}
	}
	
}
