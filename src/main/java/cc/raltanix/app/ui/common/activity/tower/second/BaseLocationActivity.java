package cc.raltanix.app.ui.common.activity.tower.second;

import cc.raltanix.app.core.log.MBLog;
import cc.raltanix.app.models.LocationBean;
import cc.raltanix.app.ui.common.activity.tower.first.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.utils.DebugUtils;
import cc.raltanix.app.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base for screens that need a single AMap location fix. Subclasses start the request by calling
 * startLocation().
 */
public class BaseLocationActivity extends BaseTitleBarResizeAppCompatActivity implements AMapLocationListener {


    // 定位配置
    protected AMapLocationClient locationClient = null;

    protected AMapLocationClientOption locationOption = null;
    protected LocationBean location;

    /**
     * Each call builds a new client and option set and starts a request.
     */
    protected void startLocation() {
        if (locationClient != null)
            locationClient.onDestroy();//销毁定位客户端
        //注册监听
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(false);//不返回地址信息
        // Only one fix is requested. The client is stopped in onPause and destroyed in onDestroy.
        locationOption.setOnceLocation(true);//只返回一次定位
        //设置强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();


    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success. Any other code is logged with its info, and nothing is
            // shown to the user.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                // The coordinates are toasted only in debug mode.
                if (DebugUtils.isDebugMode()){
                    ToastUtil.show(this, "lat:"+amapLocation.getLatitude()+"  lng:"+amapLocation.getLongitude());
                }
            } else {
                //定位失败
                MBLog.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null if startLocation never ran.
        if (locationClient != null)
            locationClient.onDestroy();//销毁定位客户端
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here drops a pending fix when the activity leaves the foreground; startLocation must
        // be called again to retry.
        if (locationClient != null)
            locationClient.stopLocation();//停止定位
    }
}
