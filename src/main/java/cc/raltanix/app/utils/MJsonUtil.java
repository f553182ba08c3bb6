/*
 * Wraps one shared Gson instance that, as set up in the static block, reads and writes only fields
 * marked with Gson's @Expose annotation.
 */
package cc.raltanix.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MJsonUtil {

	/**
	 * Changing builder after class initialization does not affect gson, which was already created
	 * from it.
	 */
	public static GsonBuilder builder = new GsonBuilder();
	public static Gson gson;
	static{
		builder.excludeFieldsWithoutExposeAnnotation();
		gson = builder.create();
	}
	
	/**
	 * 转JSON
	 * 
	 * @param object,Object
	 * @return jsonString
	 */
	public static String ObjectToJsonString(Object object) {
		// Returns an empty string instead of throwing when serialization fails.
		String jsonString = "";
		try {
			jsonString = gson.toJson(object);
		} catch (Exception e) {
		}
		return jsonString;
	}
	
	/**
	 * 解析JsonString返回Object
	 * @param jsonString
	 * @param clazz
	 * @return Object
	 */
	public static Object JsonStringToObject(String jsonString,Class<?> clazz){
		// Parse errors are not caught and reach the caller; the result must be cast to clazz.
		return gson.fromJson(jsonString, clazz);
	}
	
}
