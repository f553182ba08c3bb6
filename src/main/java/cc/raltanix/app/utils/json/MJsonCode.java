/*
 * Integer return codes used by the JSON helpers: 101 to 103 mark local parse failures, 10001 to
 * 10003 and 20000 to 20001 match server error codes, 0 is success and -1 means unrecognized.
 */
package cc.raltanix.app.utils.json;

/**
 * 标识目前的服务返回码
 */
public class MJsonCode {
	/**自定义的返回码**/
	
	public static final int JSON_CODE_ERROR_SYNTAX = 101;
	public static final int JSON_CODE_ERROR_NULL = 102;
	public static final int JSON_CODE_ERROR_EMPTY = 103;
	
	/**服务返回码**/
	public static final int JSON_CODE_SYSTEM_NOTUSEFULL = 10001;
	public static final int JSON_CODE_SYSTEM_NOTEXIST = 10002;
	public static final int JSON_CODE_SYSTEM_NOTSUPPORT = 10003;
	
	public static final int JSON_CODE_RESULT_ERROR = 20000;
	public static final int JSON_CODE_RESULT_EXIST = 20001;
	public static final int JSON_CODE_RESULT_UNKNOW = -1;
	public static final int JSON_CODE_RESULT_SUCCESS = 0;
}
