/*
 * Builder for one activity's status bar tint. with() creates the instance, the setters record
 * content view, enable flag, light mode and color resource, and apply() writes them to the window.
 * apply does nothing unless enableTint(true) was called first. From Lollipop the bar gets a solid
 * color, and from Marshmallow dark icons when light is set. Below Lollipop the bar only becomes
 * translucent. In both cases the content view, if set, is made to fit system windows so it does
 * not draw under the bar.
 */
package cc.raltanix.app.utils.systembartint;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：with(activity) 之后按需设置，apply() 生效。
 * 状态栏用给定的颜色，内容留出状态栏的位置，浅色状态栏时图标用深色。
 */
public class MatchBoxSystemBarTintManager {

    /**
     * 系统是否支持状态栏着色（4.4 以上）
     */
    public static class SupportBarTintUtils {
        /**
         * The context is not used; the check is only whether the SDK level is at least KitKat.
         */
        public static boolean isSupported(Context context) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        }
    }

    private final Activity activity;

    private View contentView;

    private boolean tintEnabled;

    private boolean lightStatusBar;

    /**
     * 0 means no color resource, and apply then leaves the status bar color unchanged.
     */
    private int tintColorRes;

    private MatchBoxSystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public static MatchBoxSystemBarTintManager with(Activity activity) {
        return new MatchBoxSystemBarTintManager(activity);
    }

    /**
     * 内容的根View，着色后为状态栏留出位置
     */
    public MatchBoxSystemBarTintManager contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * Defaults to false, so apply is a no-op until this is set to true.
     */
    public MatchBoxSystemBarTintManager enableTint(boolean enabled) {
        this.tintEnabled = enabled;
        return this;
    }

    /**
     * 浅色状态栏，图标和文字用深色
     */
    public MatchBoxSystemBarTintManager lightStatusBar(boolean light) {
        this.lightStatusBar = light;
        return this;
    }

    public MatchBoxSystemBarTintManager tintColorRes(int colorRes) {
        this.tintColorRes = colorRes;
        return this;
    }

    public void apply() {
        if (activity == null || !tintEnabled) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status must be cleared and system bar backgrounds drawn, otherwise
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (tintColorRes != 0) {
                window.setStatusBarColor(activity.getResources().getColor(tintColorRes));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                // Starts from the current visibility flags and toggles only the light status bar
                // bit, so other flags already set are kept.
                int flags = decor.getSystemUiVisibility();
                if (lightStatusBar) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
        } else {
            // Below Lollipop, tintColorRes and lightStatusBar are ignored and the bar is just made
            // translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // With a translucent or background-drawn bar, fitting system windows adds padding so the
        // content starts below the bar.
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
        }
    }
}
