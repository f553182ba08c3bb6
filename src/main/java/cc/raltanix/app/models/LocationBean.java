/*
 * Holds a latitude and longitude pair with a 1/0 flag for China and the coordinate system the
 * point uses.
 */
package cc.raltanix.app.models;

public class LocationBean {
	public double lat;
	public double lng;
	public int isChina;
	public COORDINATE coordinate;
	
	public enum COORDINATE {
		gaode,
		gps,
		baidu
	}

	public LocationBean(double latTemp, double lngTemp, boolean isChinaTemp) {
		lat = latTemp;
		lng = lngTemp;
		isChina = (isChinaTemp==true)?1:0;
		// Without an explicit system the point is tagged gaode.
		coordinate = COORDINATE.gaode;
	}
	
	public LocationBean(double latTemp, double lngTemp, boolean isChinaTemp, COORDINATE coordinateTemp) {
		lat = latTemp;
		lng = lngTemp;
		isChina = (isChinaTemp==true)?1:0;
		coordinate = coordinateTemp;
	}
	
	/**
	 * Leaves coordinate unchanged, so the new values must use the same system.
	 */
	public void update(double latTemp, double lngTemp, boolean isChinaTemp) {
		lat = latTemp;
		lng = lngTemp;
		isChina = (isChinaTemp==true)?1:0;
	}
}
