/*
 * Renders topic data into TextViews and checks whether a topic type can be shown. Names are set
 * first, then a space and a placeholder string carrying an EmoticonSpan are appended. The icon
 * resource is picked by TopicTypeUtil from the type and the current night-mode flag. The name and
 * count aliases only delegate, and checkSupportedTopic returns before the user answers its dialog.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.TopicListBean;
import cc.raltanix.app.view.dialog.DialogUtil;

import sj.keyboard.widget.EmoticonSpan;

public class TopicUtils {

	public static String SEND_TIME_SET_KEY="TOPIC_SENDTIME_SET";

	public static int DEFAULT_COUNT = 4;

	public static void setTopicText(TextView tv, String topicName, String type) {
		if (tv != null) {
			// A null or empty name clears the view and skips the icon, so an icon never appears
			// without a name.
			if (android.text.TextUtils.isEmpty(topicName)) {
				tv.setText("");
			} else {
				tv.setText(topicName);
				int imgId = TopicTypeUtil.getTypeIconRes(type, NightModeUtils
						.getInstance().isNightMode());
				// A zero resource id means this type has no icon in the current mode, so only the
				// name is shown.
				if (imgId != 0) {
					try {
						SpannableString text = new SpannableString("icon");
						// If building the span throws, nothing has been appended yet, so the view
						// keeps the bare name without a dangling space.
						EmoticonSpan span = new EmoticonSpan(tv.getContext(),
								imgId);

						text.setSpan(span, 0, text.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						tv.append(" ");
						tv.append(text);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void setTopicEntity(TextView tv, TopicListBean.DataEntity.ListEntity topic) {
		if (tv != null) {
			// Only a null bean clears the view; an empty name is still set and can still get both
			// icons.
			if (topic == null) {
				tv.setText("");
			} else {
				try {
					tv.setText(topic.getTopic_name());
					int imgId = TopicTypeUtil.getTypeIconRes(topic.getTopic_type(),
							NightModeUtils.getInstance().isNightMode());
					if (imgId != 0) {
						try {
							SpannableString text = new SpannableString("icon");
							EmoticonSpan span = new EmoticonSpan(tv
									.getContext(), imgId);

							text.setSpan(span, 0, text.length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							tv.append(" ");
							tv.append(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Creator badge for types add and followadd, appended with no space after the
					// type icon or the name, giving for example name, space, type icon, badge.
					if ("add".equals(topic.getType())
							|| "followadd".equals(topic.getType())) {
						try {
							SpannableString text = new SpannableString("icon");
							EmoticonSpan span = new EmoticonSpan(tv
									.getContext(),
									R.drawable.icon_topic_creator);

							text.setSpan(span, 0, text.length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							tv.append(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public static void setTopicContent(TextView tv, String content, String type) {
		if (tv != null) {
			// Only null clears; an empty string still takes a branch. Types that are not special,
			// imagetext included, get plain text.
			if (content == null) {
				tv.setText("");
			} else if (TopicTypeUtil.isSpecialType(type)) {
				TextUtils.setTextWithDrawable(tv,
						content,
						TopicTypeUtil.getTypeIconRes(type, NightModeUtils.getInstance()
								.isNightMode()));
			}else if ("imagetext".equals(type)) {
				TextUtils.setPlainText(tv,content);
			}else {
				TextUtils.setPlainText(tv,content);
			}
		}
	}

	public static boolean isImageType(String more_type) {
		return "image".equalsIgnoreCase(more_type);
	}

	public static boolean isVoiceType(String more_type) {
		return "voice".equalsIgnoreCase(more_type);
	}

	public static void setViewCountText(TextView tv, String view_count,
			String topic_type) {
		if (tv != null) {
			StringBuilder text = new StringBuilder();
			// A null count is appended as the word null. The type name follows a separator only
			// for special types, e.g. 120, the suffix, a dot and the type name.
			text.append(view_count);
			text.append(" 次浏览");
			if (TopicTypeUtil.isSpecialType(topic_type)) {
				text.append(" · ").append(
						TopicTypeUtil.getTypeName(tv.getContext(), topic_type));
			}
			tv.setText(text.toString());
		}
	}

	public static void setTopicName(TextView tv, String topicName, String type) {
		setTopicText(tv, topicName, type);
	}

	public static void setTopicTitle(TextView tv, String topicName, String type) {
		setTopicText(tv, topicName, type);
	}

	public static void showTopicName(TextView tv, String topicName, String type) {
		setTopicText(tv, topicName, type);
	}

	public static void showViewCount(TextView tv, String view_count, String topic_type) {
		setViewCountText(tv, view_count, topic_type);
	}

	public static boolean checkSupportedTopic(final Context context,
			String topicType) {
		boolean isSupported = true;
		// Null or empty types count as supported. For others the dialog is shown and false is
		// returned at once, so callers should stop on false rather than wait for the answer.
		if (!android.text.TextUtils.isEmpty(topicType)) {
			if (!TopicTypeUtil.isSupportedType(topicType)) {// 不支持的类型，提示升级
				isSupported = false;

				DialogUtil.DialogClickListener clickListener = new DialogUtil.DialogClickListener() {

					@Override
					public void onCancelClick() {

					}

					@Override
					public void onConfirmClick() {
						// Failure to open the upgrade page, such as no app handling the intent, is
						// caught and only logged.
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://www.app.example/app/go.php"));
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				DialogUtil.showTitleTipsButtonsDialog(
						context,
						clickListener,
						context.getResources().getString(
								R.string.unsupport_topic_title),
						context.getResources().getString(
								R.string.unsupport_topic_tips),
								context.getResources().getString(
										R.string.common_cancel),
								context.getResources().getString(
										R.string.unsupport_topic_update));

			}
		}

		return isSupported;
	}


}
