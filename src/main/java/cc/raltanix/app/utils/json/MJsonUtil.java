/*
 * Converts between Java objects and JSON through one shared Gson instance. The callback form of
 * JsonStringToObject parses on a background thread and casts the result to BaseReturn. It then
 * maps the string error_code to a numeric code and posts a Message to a Handler, whose
 * handleMessage calls onResponse or onError. parse and parseJson both forward to that callback
 * form.
 */
package cc.raltanix.app.utils.json;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.raltanix.app.models.BaseReturn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MJsonUtil {

	/**
	 * A single worker thread is shared by all callers, so asynchronous parses run one at a time,
	 * in the order they were submitted.
	 */
	private static ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor();
	public static GsonBuilder builder;
	public static Gson gson;
	static {
		builder = new GsonBuilder();

		// Fields without @Expose are skipped when reading and writing, so a model field must be
		// annotated to take part.
		builder.excludeFieldsWithoutExposeAnnotation();

		gson = builder.create();

	}

	/**
	 * Model对象转换为JSON类型的String
	 * 
	 * @param detail
	 *            : 将要被转换的Java对象
	 * @return Json格式的String,出错返回""
	 */
	public static String ObjectToJsonString(Object detail) {
		// Any exception during serialization is swallowed, and the empty string is returned
		// instead.
		String json = "";
		try {
			json = gson.toJson(detail);
		} catch (Exception e) {
		}

		return json;
	}

	/**
	 * JSON字符串转换为JavaBean对象
	 * 
	 * @param json
	 *            : JSON字符串
	 * @param cls
	 *            : JSON字符串对应的JavaBean的类
	 * @return 转换得到的对象
	 * @throws JsonSyntaxException
	 */
	public static Object JsonStringToObject(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * These values go in Message.what and tell handleMessage whether obj holds a parsed result or
	 * an error string.
	 */
	private static final int JSON_RESPONSE = 100;
	private static final int JSON_ERROR = 200;

	public static void JsonStringToObject(String json, Class<?> cls,
			MJsonCallBack callBack) {
		// Null or empty input is reported at once on the caller's thread, with code 103 and an
		// empty message, and never reaches the worker.
		if (TextUtils.isEmpty(json)) {
			callBack.onError(MJsonCode.JSON_CODE_ERROR_EMPTY, "");
			return;
		}

		// The no-argument Handler binds to the calling thread's Looper. That thread needs a
		// Looper, and the callbacks run on it.
		final Handler handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == JSON_RESPONSE) {
					callBack.onResponse(msg.obj);
				} else if (msg.what == JSON_ERROR) {
					callBack.onError(msg.arg1, (String) msg.obj);
				}
			}
		};
		singleThreadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// cls must be BaseReturn or a subclass of it for this cast to succeed.
					BaseReturn object = (BaseReturn) JsonStringToObject(json,
							cls);
					// error_code is compared as a string. For example, "20001" becomes EXIST and
					// carries the server's error_msg, while an unlisted code such as "500" becomes
					// -1 with a fixed message.
					if (object != null) {
						if (String.valueOf(
								MJsonCode.JSON_CODE_RESULT_SUCCESS).equals(
								object.getError_code())) {
							handle.sendMessage(getMessage(JSON_RESPONSE, 0,
									object));
						} else if (String
								.valueOf(MJsonCode.JSON_CODE_RESULT_ERROR)
								.equals(object.getError_code())) {
							handle.sendMessage(getMessage(JSON_ERROR,
									MJsonCode.JSON_CODE_RESULT_ERROR,
									object.getError_msg()));
						} else if (String.valueOf(
								MJsonCode.JSON_CODE_RESULT_EXIST).equals(
								object.getError_code())) {
							handle.sendMessage(getMessage(
									JSON_ERROR,
									MJsonCode.JSON_CODE_RESULT_EXIST,
									object.getError_msg()));
						} else if (String.valueOf(
								MJsonCode.JSON_CODE_SYSTEM_NOTSUPPORT).equals(
								object.getError_code())) {
							handle.sendMessage(getMessage(JSON_ERROR,
									MJsonCode.JSON_CODE_SYSTEM_NOTSUPPORT,
									object.getError_msg()));
						} else if (String.valueOf(
								MJsonCode.JSON_CODE_SYSTEM_NOTUSEFULL).equals(
								object.getError_code())) {
							handle.sendMessage(getMessage(JSON_ERROR,
									MJsonCode.JSON_CODE_SYSTEM_NOTUSEFULL,
									object.getError_msg()));
						} else if (String.valueOf(
								MJsonCode.JSON_CODE_SYSTEM_NOTEXIST).equals(
								object.getError_code())) {
							handle.sendMessage(getMessage(JSON_ERROR,
									MJsonCode.JSON_CODE_SYSTEM_NOTEXIST,
									object.getError_msg()));
						} else {
							handle.sendMessage(getMessage(JSON_ERROR,
									MJsonCode.JSON_CODE_RESULT_UNKNOW,
									"返回码无法识别"));
						}
					} else {
						handle.sendMessage(getMessage(JSON_ERROR,
								MJsonCode.JSON_CODE_ERROR_NULL, "返回为空"));
					}
				} catch (JsonSyntaxException jse) {
					// Malformed JSON is reported as code 101.
					handle.sendMessage(getMessage(JSON_ERROR,
							MJsonCode.JSON_CODE_ERROR_SYNTAX, "数据解析出现错误"));
				}

			}
		});
		return;
	}

	/**
	 * Puts the tag in what, the numeric code in arg1 and the payload in obj, which is the layout
	 * handleMessage reads back.
	 */
	private static Message getMessage(int what, int result, Object object) {
		Message message = new Message();
		message.obj = object;
		message.what = what;
		message.arg1 = result;
		return message;
	}

	public interface MJsonCallBack {
		public void onError(int result, String msg);

		public void onResponse(Object object);
	}

	public static void parse(String json, Class<?> cls, MJsonCallBack callBack) {
		JsonStringToObject(json, cls, callBack);
	}

	public static void parseJson(String json, Class<?> cls, MJsonCallBack callBack) {
		JsonStringToObject(json, cls, callBack);
	}

	/**
	 * Typed variant that runs synchronously and lets JsonSyntaxException propagate to the caller.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static String toJson(Object object) {
		return ObjectToJsonString(object);
	}
}
