/*
 * Classifies area type strings ignoring case: isLikeType matches only "topic_like", and
 * isOtherType matches null, empty or anything except "topic_recommend", "topic_hot" and
 * "topic_category".
 */
package cc.raltanix.app.ui.community.topic.ui;

import android.text.TextUtils;

public class TopicAreaType {
	  public static final boolean isLikeType(String aType) {
          if (!TextUtils.isEmpty(aType) && "topic_like".equalsIgnoreCase(aType)) {
          	return true;
          }
          return false;
	  }
	  public static final boolean isOtherType(String aType) {
          if (TextUtils.isEmpty(aType) || (!"topic_recommend".equalsIgnoreCase(aType)
          		&& !"topic_hot".equalsIgnoreCase(aType) && !"topic_category".equalsIgnoreCase(aType))) {
          	return true;
          }
          return false;
	  }
}
