/*
 * Binds post and topic views: follow buttons, the creator label, expandable HTML text and a
 * screen-wide image with a night-mode overlay. The two follow binders cache the last applied state
 * in the view's R.id.tag_state tag and return early when it matches. isCurrentUser compares an id
 * with the global user id; its result decides whether the topic follow button is hidden and
 * whether the creator label reads "你 创建".
 */
package cc.raltanix.app.fragment.post.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.fragment.post.util.Util;
import cc.raltanix.app.fragment.post.util.textcolor.TextColorCallBack;
import cc.raltanix.app.fragment.post.util.textcolor.TextColorUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

public class ViewUtil {

    // 是否已关注
    public static void updateTopicFollowButton(Context context, TextView textView, String creatorUserId, String is_followed,
            boolean isShowFollowed, boolean isShowNotFollowed) {
        // Hidden when the creator is unknown or is the current user. The cached state tag is
        // cleared.
        if (TextUtils.isEmpty(creatorUserId) || isCurrentUser(creatorUserId)) {
            // 自己创建的不显示按钮
            textView.setVisibility(View.GONE);
            // Clearing the cache makes the next call for a creator who is not the current user
            // rebind instead of returning early.
            textView.setTag(R.id.tag_state, null);
        } else {

            boolean isFollowed = Util.isFollowing(is_followed);

            // The tag holds the Boolean last applied. When it equals the new state the method
            // returns early, so a call that only changes isShowFollowed or isShowNotFollowed
            // leaves the visibility as it was.
            Object tag = textView.getTag(R.id.tag_state);
            if (tag != null && ((Boolean) tag).booleanValue() == isFollowed) {
                return;
            }

            // Followed gives static "已关注" text with no drawable and no click. Not followed gives
            // empty text with the follow icon on the right, and the view is clickable.
            if (isFollowed) {
                textView.setText("已关注");
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                int visibility = (isShowFollowed) ? View.VISIBLE : View.GONE;
                textView.setVisibility(visibility);
                textView.setClickable(false);
                textView.setTag(R.id.tag_state, Boolean.valueOf(isFollowed));
            } else {
                textView.setText("");
                Drawable rightDrawable = context.getResources().getDrawable(R.drawable.topic_thread_follow_friend);
                rightDrawable.setBounds(0, 0, 0, 0);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                int visibility = (isShowNotFollowed) ? View.VISIBLE : View.GONE;
                textView.setVisibility(visibility);
                textView.setClickable(true);
                textView.setTag(R.id.tag_state, Boolean.valueOf(isFollowed));
            }
        }



    }

    // 用户是否已关注
    public static void updateFollowState(Context context, TextView textView, String isFollowed) {
        // This tag holds the raw String last applied, not a Boolean as in updateTopicFollowButton,
        // so one TextView must not be shared by both methods or the cast throws
        // ClassCastException. A null isFollowed never matches, so the view is always rebound.
        Object tag = textView.getTag(R.id.tag_state);
        if (tag != null && ((String) tag).equalsIgnoreCase(isFollowed)) {
            return;
        }

        if (Util.isTrue(isFollowed)) {
            textView.setText("已关注");
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setClickable(false);
            textView.setTag(R.id.tag_state, isFollowed);
        } else {
            textView.setText("");
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.person_follow);
            rightDrawable.setBounds(0, 0, 0, 0);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            textView.setClickable(true);
            textView.setTag(R.id.tag_state, isFollowed);
        }
    }

    // 显示创建者; is_anonymous为真则显示为"话题主已匿名"
    public static void bindCreatorLabel(final Context context, TextView textView, final String creator_user_id,
            final String nicknameBack, final String imageBack, final String is_anonymous) {
        // Anonymity wins over the nickname, and the label is shown.
        if (Util.isTrue(is_anonymous)) {
            textView.setText("话题主已匿名");
            textView.setVisibility(View.VISIBLE);
            textView.setClickable(false);
        } else if (!TextUtils.isEmpty(nicknameBack)) {
            // The current user's own topic shows a highlighted "你 创建" instead of a link to their
            // own page.
            if (isCurrentUser(creator_user_id)) {
                TextColorUtil.setHighlightText(textView, "你 创建", new int[] { 0, 2 });
            } else {
                TextColorCallBack textColorCallBack = new TextColorCallBack() {

                    @Override
                    public void onClick() {
                        // Navigation happens only when both the current user id and the creator id
                        // are non-empty at click time.
                        if (!TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())
                                && !TextUtils.isEmpty(creator_user_id)) {
                            JmpUtils.toUserHomePage(context, creator_user_id, nicknameBack, imageBack);
                        }
                    }
                };
                // append adds to the existing text, so the view is emptied first; otherwise an
                // earlier label would stay in front of the nickname.
                textView.setText("");
                TextColorUtil.appendClickableText(textView, textColorCallBack, nicknameBack);
                textView.append(" 创建");
            }

            textView.setVisibility(View.VISIBLE);
            textView.setClickable(false);
        } else {
            // When the creator is not anonymous and there is no nickname, the label is hidden.
            textView.setVisibility(View.GONE);
        }
    }
    
    public static void setExpandableHtml(ExpandableTextView expandTextView, String html, SparseBooleanArray rawTextExpandedArray, int rawTextExpandedPosition) {
        
        if (!StringUtil.isEmpty(html)) {
            // The expanded-state array and item position are handed on with the styled text that
            // Html.fromHtml builds from the markup.
            expandTextView.setText(Html.fromHtml(html), rawTextExpandedArray, rawTextExpandedPosition);
            expandTextView.setVisibility(View.VISIBLE);
        } else {
            expandTextView.setVisibility(View.GONE);
        }
    }
    
    public static void showRatioImage(Context content, ImageView imageView, ImageView imageViewGif, String url, int column, String width, String height) {
        
        if (!StringUtil.isEmpty(url)) {
            int screenWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(content);
            
            int w = StringUtil.toInt(width);
            int h = StringUtil.toInt(height);
            
            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the height wraps the content when
            // either dimension parses to 0. Otherwise the height keeps the aspect ratio at full
            // screen width. For a 1080 px screen, width "600" and height "400", imageHeight is
            // 1080 × 400 = 432000 and ratio is 720.
            float ratio = -2;
            if (w != 0 && h != 0) {
                float imageHeight = screenWidth * h;
                ratio = imageHeight / w;
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int)ratio));
            
            // 夜间模式下显示叠加的图片视图
            if (NightModeUtils.getInstance().isNightMode(content)) {
                // The overlay gets the same size as the image, so it covers it exactly.
                imageViewGif.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int)ratio));
                imageViewGif.setVisibility(View.VISIBLE);
            } else {
                imageViewGif.setVisibility(View.GONE);
            }
            
            ImageLoaderUtils.displayImageWithThumbnail(content, imageView, url, null);
        } else {
            // With no URL, both the image and its overlay are hidden.
            imageView.setVisibility(View.GONE);
            imageViewGif.setVisibility(View.GONE);
        }
        
        
    }
    
    /**
     * True only for a non-empty id that equals the global user id, ignoring case. A null or empty
     * id gives false.
     */
    public static boolean isCurrentUser(String imgurUserId) {
        boolean isMe = false;

        if (!TextUtils.isEmpty(imgurUserId)) {
            isMe = imgurUserId.equalsIgnoreCase(GlobalVariable.getInstance().getUserId());
        }

        return isMe;
    }
}
