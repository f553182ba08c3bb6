/*
 * Resolves server base addresses from the environment type kept in Settings: getBaseHost picks the
 * test, normal or user-defined root, and getHost, getHostByVersion and getUploadConfiguration
 * build on it. Nothing is cached here, so each call reads Settings again and a changed environment
 * or custom host applies to the next request. addKeyHeader stands apart and only adds two headers
 * from Constants.ServerConfig.
 */
package cc.raltanix.app.network;

import android.text.TextUtils;

import cc.raltanix.app.constants.Constants;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;

import im.utils.preference.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址: 按环境类型(正式100, 测试101, 自定义-1)给出各接口的地址,
 * 环境类型与自定义地址保存在Settings中
 */
public class HostUtils {

	public static final int ENVIRONMENT_NORMAL = 100;
	public static final int ENVIRONMENT_TEST = 101;
	public static final int ENVIRONMENT_USERDEFINE = -1;

	private static final String HOST_NORMAL = "http://api.sample-api.example";
	private static final String HOST_TEST = "http://test.api.sample-api.example";

	// 旧接口(表单 ac=...)在服务器上的路径, 正式环境下即Constants.ServerConfig.SERVER_URL
	private static final String LEGACY_PATH = "/api/server.php?";

	public static void setEnvironmentType(int type) {
		Settings.setServerEnvironmentHostType(type);
	}

	public static int getEnvironmentType() {
		return Settings.getServerEnvironmentHostType();
	}

	public static void setCustomHost(String host) {
		Settings.setServerEnvironmentHostUserDef(host);
	}

	/**
	 * 当前环境的服务器根地址, 不以"/"结尾
	 */
	private static String getBaseHost() {
		// Any type other than 101 and -1, including unknown values, falls through to the normal
		// host.
		switch (getEnvironmentType()) {
		case ENVIRONMENT_TEST:
			return HOST_TEST;
		case ENVIRONMENT_USERDEFINE:
			String host = Settings.getServerEnvironmentHostUserDef();
			// An empty or unset custom host falls back to the normal host; otherwise trailing
			// slashes are cut, e.g. "x//" becomes "x", so appended paths starting with "/" never
			// double it.
			if (!TextUtils.isEmpty(host)) {
				while (host.endsWith("/")) {
					host = host.substring(0, host.length() - 1);
				}
				return host;
			}
			return HOST_NORMAL;
		default:
			return HOST_NORMAL;
		}
	}

	/**
	 * 2: REST接口(后接"/v1/..."), 3: JS包更新检查(后接"/user/request/rn"), 其他: 旧的表单接口
	 */
	public static String getHostByVersion(int version) {
		switch (version) {
		case 2:
		case 3:
			return getBaseHost();
		default:
			return getHost();
		}
	}

	/**
	 * 旧的表单接口(参数ac指明操作)
	 */
	public static String getHost() {
		// LEGACY_PATH ends with "?", so callers append query parameters straight after it.
		return getBaseHost() + LEGACY_PATH;
	}

	public static String getDefaultHost() {
		return getHost();
	}

	public static String getAllHosts() {
		return "v1:" + getHost() + "\nv2:" + getHostByVersion(2) + "\nv3:" + getHostByVersion(3);
	}

	/**
	 * 七牛上传的配置: 自定义环境下表单上传到"{自定义地址}/upload", 其他环境用七牛默认的上传地址
	 */
	public static Configuration getUploadConfiguration() {
		Configuration.Builder builder = new Configuration.Builder();
		// Only the user-defined environment overrides the upload address, passing the same
		// ServiceAddress for both zone addresses; e.g. custom host "x/" gives "x/upload".
		if (getEnvironmentType() == ENVIRONMENT_USERDEFINE) {
			ServiceAddress up = new ServiceAddress(getBaseHost() + "/upload");
			builder.zone(new Zone(up, up));
		}
		return builder.build();
	}

	/**
	 * 在请求头中加入应用标识
	 */
	public static Map<String, String> addKeyHeader(Map<String, String> headers) {
		// A null map is replaced by a new HashMap; otherwise the caller's map is changed in place
		// and returned, and existing appid or key entries are overwritten.
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put("appid", Constants.ServerConfig.APP_ID);
		headers.put("key", Constants.ServerConfig.ENC_KEY);
		return headers;
	}
}
