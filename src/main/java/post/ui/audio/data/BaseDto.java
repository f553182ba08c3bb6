/*
 * Base for serializable data models. It provides a check hook that accepts every instance by
 * default and a reflective toString that lists each field declared directly on the runtime class.
 */
package post.ui.audio.data;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 这里对所有Model类进行一个统一的封装
 */
public class BaseDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so the raw JSON is dropped when the object is serialized.
	 */
	public transient JsonElement jsonReponse;

	/**
	 * 检查jason是否完整
	 * @return  完整的时候返回true
	 */
	public boolean check() {
		return true;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		sb.append(this.getClass().getName());
		sb.append(" Object {");
		sb.append(newLine);
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			sb.append(" ");
			try {
				sb.append(field.getName());
				sb.append(": ");
				sb.append(field.get(this));
			} catch (IllegalAccessException ex) {
				System.out.println(ex);
			}
			sb.append(newLine);
		}
		sb.append("}");
		return sb.toString();
	}
}
