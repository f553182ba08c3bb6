/*
 * Keeps the push service's alias and tag for the current user in step with what was last
 * registered, using JPush when GlobalVariable.isJPush is true and MiPushClient otherwise. The last
 * registered alias, and a tag string made of "ll" plus the user id, are stored in the "push_sp"
 * SharedPreferences. Each is compared with the current value, so a registration is sent only when
 * they differ. On the JPush branch the stored values are written in the callback, and only after
 * status 0; on the MiPush branch they are written right after the calls. syncTags sets alias and
 * tag together, then calls updateAlias, which on the MiPush branch then finds the saved alias
 * already matching.
 */
package cc.raltanix.app.receiver.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Set;

import login.utils.LoginUtils;

public class PushTagUtil {

    /**
     * Returns "" when nothing is stored; since buildTag is never empty, the first needsTagUpdate
     * check after install finds a difference.
     */
    private String readSavedValue(Context context) {
        SharedPreferences save = context.getSharedPreferences("push_sp", Context.MODE_PRIVATE);
        return save.getString("push_sp_value", "");
    }

    /**
     * commit writes synchronously, so the next read in the same process sees the new value.
     */
    private void saveValue(Context context, String value) {
        SharedPreferences save = context.getSharedPreferences("push_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("push_sp_value", value);
        editor.commit();
    }

    /**
     * Defaults to "", so any non-empty user id counts as a new alias until one has been saved.
     */
    private String readSavedAlias(Context context) {
        SharedPreferences save = context.getSharedPreferences("push_sp", Context.MODE_PRIVATE);
        return save.getString("push_sp_user_alias", "");
    }

    private void saveAlias(Context context, String value) {
        SharedPreferences save = context.getSharedPreferences("push_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("push_sp_user_alias", value);
        editor.commit();
    }

    /**
     * 设置uid为别名
     */
    public void updateAlias(final Context context) {
        // Runs only when logged in with a push register id and the saved alias differs from the
        // current user id, ignoring case, so repeated calls do nothing.
        boolean result = LoginUtils.isLoggedIn() && !TextUtils.isEmpty(GlobalVariable.getInstance().getPushRegisterId())
                && !readSavedAlias(context).equalsIgnoreCase(GlobalVariable.getInstance().getUserId());// 已保存的别名与当前用户不同
        if (result) {
            if (GlobalVariable.getInstance().isJPush()) {
                // The alias is saved only on status 0, so a failed call leaves the old saved
                // alias, and the next updateAlias sends it again.
                JPushInterface.setAlias(context, GlobalVariable.getInstance().getUserId(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseStatus, String alias, Set<String> tags) {
                        if (responseStatus == 0) {
                            saveAlias(context, GlobalVariable.getInstance().getUserId());
                        }
                    }
                });
            } else {
                // No category is passed and no result is awaited; the alias is saved as soon as
                // the call returns.
                MiPushClient.setAlias(context, GlobalVariable.getInstance().getUserId(), null);
                saveAlias(context, GlobalVariable.getInstance().getUserId());
            }
        }
    }

    /**
     * 清空别名
     */
    public void clearAlias(final Context context) {
        // Needs only a push register id, not a login, so it can run after logout. Saving "" means
        // the next updateAlias sees any non-empty user id as different.
        boolean result = !TextUtils.isEmpty(GlobalVariable.getInstance().getPushRegisterId());
        if (result) {
            if (GlobalVariable.getInstance().isJPush()) {
                JPushInterface.setAlias(context, "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseStatus, String alias, Set<String> tags) {
                        if (responseStatus == 0) {
                            saveAlias(context, "");
                        }
                    }
                });
            } else {
                MiPushClient.setAlias(context, "", null);
                saveAlias(context, "");
            }
        }
    }

    /**
     * 同步别名和标签
     */
    public void syncTags(final Context context) {
        if (needsTagUpdate(context)) {
            // isJPush picks JPush when true and MiPushClient otherwise, as in the alias
            // methods.
            if (GlobalVariable.getInstance().isJPush()) {
                Set<String> tagSet = new HashSet<>();
                // The tag sent is always "ll", but the saved value includes the user id. For
                // example, user 42 gives "ll42", so switching users triggers a resync even though
                // the tag itself is unchanged.
                tagSet.add("ll");// 设置所有用户的tag
                JPushInterface.setAliasAndTags(context, GlobalVariable.getInstance().getUserId(), tagSet, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseStatus, String alias, Set<String> tags) {
                        if (responseStatus == 0) {// 返回0，成功
                            saveValue(context, buildTag(context));
                            saveAlias(context, GlobalVariable.getInstance().getUserId());
                        }
                    }
                });
            } else {
                MiPushClient.subscribe(context, "ll", null);
                MiPushClient.setAlias(context, GlobalVariable.getInstance().getUserId(), null);
                saveValue(context, buildTag(context));
                saveAlias(context, GlobalVariable.getInstance().getUserId());
            }
        }
        // Runs whether or not the tag needed updating, so the alias is still checked when only the
        // user changed.
        updateAlias(context);
    }

    private boolean needsTagUpdate(Context context) {
        // True only with a register id and a saved tag string that differs, ignoring case, from
        // "ll" plus the current user id.
        return !TextUtils.isEmpty(GlobalVariable.getInstance().getPushRegisterId()) && !readSavedValue(context).equalsIgnoreCase(buildTag(context));
    }

    private String buildTag(Context context) {
        return "ll" + GlobalVariable.getInstance().getUserId();
    }
}
