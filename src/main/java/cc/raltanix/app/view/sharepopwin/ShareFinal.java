/*
 * Static checks on share content type strings and platform codes. Type comparisons ignore case; a
 * null type is neither a thread nor a topic, and isNotWebUrl returns true for it.
 */
package cc.raltanix.app.view.sharepopwin;

public class ShareFinal {
	
	/**
	 * 分享的内容类型
	 *
	 */
	public static final class ShareType{
		public static boolean isThreadType(String type){
			return "thread_old".equalsIgnoreCase(type) || "thread".equalsIgnoreCase(type);
		}
		
		public static boolean isTopicType(String type){
			return "topic".equalsIgnoreCase(type);
		}

        public static boolean isNotWebUrl(String type){
            return !"weburl".equalsIgnoreCase(type);
        }
	}
	
	public static final class Platform{
		// 10：新浪微博；11：微信朋友圈；12：微信好友
		public static boolean isSinaOrWeChat(int platform){
			return platform == 10 || platform == 12 || platform == 11;
		}
		
		public static boolean isValidPlatform(int platform){
			// Zero means no platform; any other code counts as valid, not only 10 to 12.
			return platform != 0;
		}
	}
}
