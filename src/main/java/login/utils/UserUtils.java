/*
 * Static helpers for the user profile. saveUserInfo keeps preferences and GlobalVariable in step,
 * and small checks compare emotion, role and VIP codes. The remaining methods decorate avatar,
 * gender and location views, and they do nothing when given a null view.
 */
package login.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.JmpUtils;

public class UserUtils {

    enum VIP_TYPE {
        NOVIP, BASIC;

        /**
         * Gives the lowercase codes that privateCode is compared with: NOVIP is "novip" and BASIC
         * is "basic".
         */
        public String toString() {
            return this == NOVIP ? "novip" : this == BASIC ? "basic" : super.toString();
        }
    }

    enum UserRole {
        official
    }

    /**
     * Writes both the stored copy and the in-memory copy so later reads from either agree.
     */
    public static void saveUserInfo(UserInfoReturn.UserInfo info) {
        new SharePreferencePersonUtil(MatchBoxActivityManager.getAppContext()).saveUserInfo(info);
        GlobalVariable.getInstance().setUserInfo(info);
    }

    /**
     * The emotion is compared with a string resource for the current configuration, so a value
     * held in another language does not match.
     */
    public static boolean isHomosexualEmotion(Context context, String emotion) {
        return !TextUtils.isEmpty(emotion) && emotion.equals(context.getResources().getString(R.string.user_emotion_homosexuality));
    }

    public static boolean isDoubleEmotion(Context context, String emotion) {
        return !TextUtils.isEmpty(emotion) && emotion.equals(context.getResources().getString(R.string.user_emotion_double));
    }

    public static boolean isOfficialRole(String role) {
        return !TextUtils.isEmpty(role) && role.equals(UserRole.official.toString());
    }

    /**
     * Returns true at once for a VIP. Otherwise it returns false without waiting for the dialog,
     * which is shown only when activity is non-null and offers to open the member page. An empty
     * tip falls back to the standard message.
     */
    public static boolean checkVipPermission(final Activity activity, String tip) {
        boolean ret = false;
        if (isCurrentUserVip()) ret = true;
        else if (activity != null) {
            DialogUtil.showTitleTipsButtonsDialog(activity, new DialogUtil.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    JmpUtils.openMemberReact(activity);
                }

                @Override
                public void onCancelClick() {

                }
            }, activity.getString(R.string.vip_func_title),
                    TextUtils.isEmpty(tip) ? activity.getString(R.string.vip_you_are_not_vip_post_common) : tip,
                    activity.getString(R.string.common_cancel), activity.getString(R.string.vip_gofuck));
        }
        return ret;
    }


    public static boolean isVip(String privateCode) {
        // Null, empty and "novip" mean not VIP. Any other code counts, so "basic" and unknown
        // codes are VIP, and the check is case-sensitive: "NOVIP" is VIP.
        return !TextUtils.isEmpty(privateCode) && !VIP_TYPE.NOVIP.toString().equals(privateCode);
    }

    public static boolean isCurrentUserVip() {
        return isVip(GlobalVariable.getInstance().getPrivateCode());
    }

    /**
     * Only the exact lowercase "female" and "male" get their own colours; empty and any other
     * value share the fallback.
     */
    private static int getGenderColor(String gender) {
        if (TextUtils.isEmpty(gender)) {
            return Color.rgb(181, 181, 181);
        } else if (gender.equals("female")) {
            return Color.rgb(255, 105, 109);
        } else if (gender.equals("male")) {
            return Color.rgb(17, 193, 243);
        } else {
            return Color.rgb(181, 181, 181);
        }
    }

    public static void applyGenderColor(AvatarView avatarView, String gender) {
        if (avatarView != null) {
            avatarView.showSex(getGenderColor(gender));
        }
    }

    /**
     * An official role takes priority: the badge is shown, using the night drawable when night
     * mode is on, and VIP visibility is left as it was. Otherwise the badge is cleared and the VIP
     * mark follows isVip.
     */
    public static void updateAvatarBadge(AvatarView avatarView, String role, String privateCode) {
        if (avatarView != null) {
            if (isOfficialRole(role)) {
                avatarView.showBadge(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_avatar_sign_office_night : R.drawable.icon_avatar_sign_office);
            } else {
                avatarView.clearBadge();
                avatarView.setVipVisibility(isVip(privateCode));
            }
            avatarView.invalidate();

        }
    }

    public static void setGenderIcon(ImageView ivAvatarGender, String gender) {
        if (ivAvatarGender != null) {
            // The icon is hidden for empty or unrecognised genders, so "Male" with a capital hides
            // it.
            if (TextUtils.isEmpty(gender)) {
                ivAvatarGender.setVisibility(View.GONE);
            } else {
                ivAvatarGender.setVisibility(View.VISIBLE);
                if (gender.equals("female")) {
                    ivAvatarGender.setImageResource(R.drawable.icon_gender_famale);
                } else if (gender.equals("male")) {
                    ivAvatarGender.setImageResource(R.drawable.icon_gender_male);
                } else {
                    ivAvatarGender.setVisibility(View.GONE);
                }
                ivAvatarGender.invalidate();
            }

        }

    }

    public static void setLocationText(TextView tvAddress, String province, String city) {
        if (tvAddress != null) {
            // The unknown-address string is used only when both parts are empty; otherwise the
            // text is built from city.
            if (StringUtil.isEmpty(province) && StringUtil.isEmpty(city)) {
                tvAddress.setText(tvAddress.getResources().getString(R.string.user_addr_unkown));
            } else {
                StringBuilder sbr = new StringBuilder();
                if (!StringUtil.isEmpty(city)) {
                    sbr.append(city);
                }

                tvAddress.setText(sbr.toString());
            }
        }
    }
}
