/*
 * Static helpers that fill thread views: follow buttons, a creator label, simple post markup, a
 * screen-width image and a playback time label. The two follow-button binders keep the last shown
 * state in the view's R.id.tag_state tag, so repeat calls on the same view restyle it only when
 * that state changes. isCurrentUser compares an id with the signed-in user id and is used both to
 * hide a follow button on the user's own entries and to word the creator label differently.
 */
package cc.raltanix.app.ui.thread.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.thread.util.textcolor.TextColorCallBack;
import cc.raltanix.app.ui.thread.util.textcolor.TextColorUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtil {

    /**
     * Hides the button when userId is empty or is the signed-in user. Otherwise the text, drawable
     * and clickability are reset only when the follow state differs from the Boolean kept in the
     * tag, and the two flags choose whether a followed or an unfollowed button is visible.
     */
    public static void bindFriendFollowButton(Context context, TextView friendFollowBtn, String userId, String friendState, boolean followedVisible, boolean notFollowedVisible) {
        if (TextUtils.isEmpty(userId) || isCurrentUser(userId)) {
            friendFollowBtn.setVisibility(View.GONE);
        } else {
            boolean isFollowing = Util.isFollowState(friendState);
            //状态未变时不重复设置
            Object shownState = friendFollowBtn.getTag(R.id.tag_state);
            // A view never bound before has no tag, so it is always styled on its first call.
            if (shownState == null || (((Boolean) shownState).booleanValue() != isFollowing)) {

                if (isFollowing) {
                    friendFollowBtn.setText("已关注");
                    friendFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    friendFollowBtn.setVisibility(followedVisible ? View.VISIBLE : View.GONE);
                    friendFollowBtn.setClickable(false);
                    friendFollowBtn.setTag(R.id.tag_state, isFollowing);
                } else {
                    friendFollowBtn.setText("");
                    Drawable drawable = context.getResources().getDrawable(R.drawable.topic_thread_follow_friend);
                    drawable.setBounds(0, 0, 0, 0);
                    friendFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    friendFollowBtn.setVisibility(notFollowedVisible ? View.VISIBLE : View.GONE);
                    friendFollowBtn.setClickable(true);
                    friendFollowBtn.setTag(R.id.tag_state, isFollowing);
                }
            }
            // Visibility is set again outside the cached branch because the flags can differ
            // between calls even when the follow state does not; without this a reused view would
            // keep the visibility of its previous binding.
            friendFollowBtn.setVisibility((isFollowing ? followedVisible : notFollowedVisible) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same caching as bindFriendFollowButton, but the tag holds the raw flag string, compared
     * ignoring case, and visibility is never touched. A flag that Util.isOne accepts shows the
     * followed text; anything else shows the follow icon and stays clickable.
     */
    public static void bindFollowButton(Context context, TextView followButton, String followFlag) {
        Object tagState = followButton.getTag(R.id.tag_state);
        if (tagState == null || !((String) tagState).equalsIgnoreCase(followFlag)) {
            if (Util.isOne(followFlag)) {
                followButton.setText("已关注");
                followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                followButton.setClickable(false);
                followButton.setTag(R.id.tag_state, followFlag);
            } else {
                followButton.setText("");
                Drawable drawable = context.getResources().getDrawable(R.drawable.person_follow);
                drawable.setBounds(0, 0, 0, 0);
                followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                followButton.setClickable(true);
                followButton.setTag(R.id.tag_state, followFlag);
            }
        }
    }

    /**
     * An anonymous creator gets a fixed, non-clickable notice. With a name, the signed-in user's
     * own topics get a coloured self-label, while anyone else's name is appended as clickable text
     * that opens the creator's profile. No name and not anonymous hides the label.
     */
    public static void bindCreatorLabel(final Context context, TextView creatorLabel, final String creatorId, final String authorName, final String author_avatar, String isAnonymous) {
        if (Util.isOne(isAnonymous)) {
            creatorLabel.setText("话题主已匿名");
            creatorLabel.setVisibility(View.VISIBLE);
            creatorLabel.setClickable(false);
        } else if (!TextUtils.isEmpty(authorName)) {
            if (isCurrentUser(creatorId)) {
                TextColorUtil.applyColorRanges(creatorLabel, "你 创建", new int[]{0, 2});
            } else {
                TextColorCallBack callback = new TextColorCallBack() {

                    @Override
                    public void onClick() {
                        // Clicks do nothing when no user is signed in or the creator id is empty.
                        if (TextUtils.isEmpty(GlobalVariable.getInstance().getUserId()) || TextUtils.isEmpty(creatorId)) {
                            return;
                        }
                        JmpUtils.openPersonProfile(context, creatorId, authorName, author_avatar);
                    }
                };
                // Cleared first because appendClickableText and append both add to whatever text a
                // reused view still shows.
                creatorLabel.setText("");
                TextColorUtil.appendClickableText(creatorLabel, callback, authorName);
                creatorLabel.append(" 创建");
            }
            creatorLabel.setVisibility(View.VISIBLE);
            creatorLabel.setClickable(false);
        } else {
            creatorLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Turns simple markup into text: each <br> or <br /> becomes a newline and each <p> or </p>
     * two spaces, so <p>a<br>b</p> becomes two spaces, a, a newline, b and two spaces. Only these
     * exact lowercase forms are replaced, and other tags stay as written. The collapsed-state
     * array and position are passed through to the view's setText with the text.
     */
    public static void setExpandableHtml(ExpandableTextView contentTextView, String htmlStr, SparseBooleanArray mCollapsedStatus, int position) {
        if (!StringUtil.isEmpty(htmlStr)) {
            String lineBreakRegEx = "<br>|<br />";
            String paragraphRegEx = "<p>|</p>";

            Pattern pattern = Pattern.compile(lineBreakRegEx);
            Matcher matcher = pattern.matcher(htmlStr);
            String tempStr = matcher.replaceAll("\n");

            pattern = Pattern.compile(paragraphRegEx);
            matcher = pattern.matcher(tempStr);
            tempStr = matcher.replaceAll("  ");

            contentTextView.setText(tempStr, mCollapsedStatus, position);
            contentTextView.setVisibility(View.VISIBLE);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same replacements as setExpandableHtml, but for an ordinary TextView; the result is set as
     * plain text, so any remaining tags show literally.
     */
    public static void setHtmlText(TextView contentTextView, String htmlStr) {
        if (!StringUtil.isEmpty(htmlStr)) {
            String lineBreakRegEx = "<br>|<br />";
            String paragraphRegEx = "<p>|</p>";

            Pattern pattern = Pattern.compile(lineBreakRegEx);
            Matcher matcher = pattern.matcher(htmlStr);
            String tempStr = matcher.replaceAll("\n");
            pattern = Pattern.compile(paragraphRegEx);
            matcher = pattern.matcher(tempStr);
            tempStr = matcher.replaceAll("  ");
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(tempStr);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Parses the width and height strings with StringUtil.toInteger and delegates to
     * loadImageScaled.
     */
    public static void loadSizedImage(Context context, ImageView img, String imageUrl, String originalWidth, String originalHeight) {
        loadImageScaled(context, img, imageUrl, StringUtil.toInteger(originalWidth), StringUtil.toInteger(originalHeight));
    }

    /**
     * 按屏幕宽度和原图宽高比调整图片大小后加载
     */
    public static void loadImageScaled(Context context, ImageView imgImageView, String imageUrl, int originalWidth, int originalHeight) {
        if (!StringUtil.isEmpty(imageUrl)) {
            int screenWidth = MatchBoxInfos.DeviceInfomation.getScreenWidth(context);
            imgImageView.setVisibility(View.VISIBLE);
            float multiple;
            // A zero dimension leaves no ratio, so the height falls back to WRAP_CONTENT while the
            // width still takes the full screen.
            if (originalWidth == 0 || originalHeight == 0) {
                multiple = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                //宽*图片的宽高比例(高/宽)
                multiple = screenWidth * originalHeight / originalWidth;
            }
            ViewGroup.LayoutParams params = imgImageView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) multiple;
            imgImageView.setLayoutParams(params);
            ImageLoaderUtils.displayFitImageWithThumbnail(context, imgImageView, imageUrl, null);
        } else {
            imgImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty ids are never the current user; otherwise the comparison with the signed-in id ignores
     * case.
     */
    public static boolean isCurrentUser(String creatorId) {
        return TextUtils.isEmpty(creatorId) ? false : creatorId.equalsIgnoreCase(GlobalVariable.getInstance().getUserId());
    }

    /**
     * Writes mm:ss/mm:ss from the elapsed seconds and a total given as a string of seconds; for
     * example, 125 and "185.7" give 02:05/03:05, since the fraction of the total is truncated.
     * Minutes are padded to two digits but not capped, so 100 minutes or more print three digits.
     */
    public static void setDurationText(TextView current, int currentTime, String total) {
        StringBuilder builder = new StringBuilder();
        if (currentTime == 0) {
            builder.append("00:00");
        } else {
            int minute = currentTime / 60;
            int second = currentTime % 60;
            if (minute < 10) {
                builder.append("0");
            }
            builder.append(minute).append(":");
            if (second < 10) {
                builder.append("0").append(second);
            } else {
                builder.append(second);
            }
        }
        builder.append("/");
        try {
            int totalTime = (int) Double.parseDouble(total);
            int minute = totalTime / 60;
            int second = totalTime % 60;
            if (minute < 10) {
                builder.append("0");
            }
            builder.append(minute).append(":");
            if (second < 10) {
                builder.append("0").append(second);
            } else {
                builder.append(second);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            builder.append(total);
        }
        current.setText(builder.toString());
    }
}
