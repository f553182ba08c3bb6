/*
 * Holds the day/night read mode in one static field shared by every caller, and maps it to themes,
 * colors, drawables and themed inflaters. loadNightMode copies the saved preference into that
 * field, setNightMode and setMode change it only in memory, and the isDayModeSaved and
 * isNightModeSaved checks read the preference directly. Most pickers return the night resource
 * only when the mode equals SETTING_READMODE_NIGHT and the day resource for every other value.
 * Many public methods are aliases that delegate to pickByMode, getThemeRes, getBackgroundRes or
 * getThemedInflater.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.Constants.SettingControl;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

public class NightModeUtils {
    private static NightModeUtils instance;
    /**
     * Starts at 200. The theme, dialog, background, logo and text pickers all treat it as day
     * until loadNightMode or setNightMode replaces it.
     */
    private static int nightMode = 200;

    /**
     * Call this at startup; until then the in-memory mode does not reflect the saved setting.
     */
    public static void loadNightMode(Context context){
        nightMode = SharePreferenceUtil.getReadMode(context);
    }

    public static NightModeUtils getInstance(){
        if (instance == null){
            instance = new NightModeUtils();
        }
        return instance;
    }

    /**
     * Clones the inflater into a ContextThemeWrapper that uses the current theme, so theme
     * attributes in inflated layouts resolve to day or night values. The mode is read at call
     * time, so an inflater made before a mode switch keeps the old theme.
     */
    public LayoutInflater getThemedInflater(Context context){
        final ContextThemeWrapper themedContext =
                new ContextThemeWrapper(context, getThemeRes());
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.cloneInContext(themedContext);
    }

    public void setNightMode(int nightMode){
        NightModeUtils.nightMode = nightMode;
    }

    /**
     * Reads the stored preference, not the in-memory mode, so after setNightMode without saving,
     * the two can disagree.
     */
    public boolean isDayModeSaved(Context context) {
        int nightMode = SharePreferenceUtil.getReadMode(context);
        return nightMode == SettingControl.SETTING_READMODE_DAY;
    }

    public boolean isNightModeSaved(Context context) {
        int nightMode = SharePreferenceUtil.getReadMode(context);
        return nightMode == SettingControl.SETTING_READMODE_NIGHT;
    }

    public boolean isNightMode() {
        return nightMode == SettingControl.SETTING_READMODE_NIGHT;
    }

    /**
     * The context is ignored; the answer comes from the in-memory mode.
     */
    public boolean isNightMode(Context context) {
        return isNightMode();
    }

    /**
     * Uses the app-wide context from MatchBoxActivityManager, so it must be available when this is
     * called.
     */
    public int getTextColor() {
        return getTextColor(cc.raltanix.app.MatchBoxActivityManager.getContext());
    }

    public int getThemeRes(){
        int themeRes;

        // The explicit 200 and day checks give the same result as the final else; only the night
        // value picks the night style.
        if (nightMode == SettingControl.SETTING_READMODE_DAY || nightMode == 200) {
            themeRes = R.style.DayMode;
        } else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            themeRes = R.style.NightMode;
        }else{
            themeRes = R.style.DayMode;
        }

        return themeRes;
    }

    public int getDialogThemeRes(){
        int themeRes;
        if (nightMode == SettingControl.SETTING_READMODE_DAY || nightMode == 200) {
            themeRes = R.style.DialogActivity;
        }  else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            themeRes = R.style.DialogNightModeActivity;
        }else{
            themeRes = R.style.DialogActivity;
        }
        return themeRes;
    }

    public int getPopDialogThemeRes(){
        int themeRes;

        if (nightMode == SettingControl.SETTING_READMODE_DAY || nightMode == 200) {
            themeRes = R.style.PopDialogActivity;
        } else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            themeRes = R.style.PopDialogNightModeActivity;
        }else{
            themeRes = R.style.PopDialogActivity;
        }

        return themeRes;
    }

    public int pickByMode(int day, int night) {
        return isNightMode() ? night : day;
    }

    /**
     * Night mode appends "_night" to the name, so "title" becomes "title_night". An empty or
     * unmatched name gives id 0, getColor then throws NotFoundException, and 0 is returned, which
     * is a transparent color.
     */
    public int getColorByName(Context context, String colorName) {
        int colorValue = 0;
        try {
            int colorId = getResourceId(context, withNightSuffix(colorName), "color");
            colorValue = context.getResources().getColor(colorId);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return colorValue;
    }

    private String withNightSuffix(String tag) {
        if (isNightMode()) {
            tag += "_night";
        }

        return tag;
    }

    /**
     * Looks a resource up by name in this app's package. Only "color" and "drawable" are handled;
     * any other type or an empty name returns 0.
     */
    private int getResourceId(Context context, String name, String defType) {
        int resourceId = 0;
        if (!android.text.TextUtils.isEmpty(name)) {
            switch (defType) {
                case "color":
                    //R.color.xxxx
                    resourceId = context.getResources().getIdentifier(name, "color", context.getPackageName());
                    break;

                case "drawable":
                    //R.drawable.xxxx
                    resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                    break;

                default:
                    //do nothing
                    break;
            }
        }

        return resourceId;
    }

    public int getBackgroundRes(){
        int backgroundRes;
        if (nightMode == SettingControl.SETTING_READMODE_DAY || nightMode == 200) {
            backgroundRes = R.drawable.community_back;
        }  else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            backgroundRes = R.drawable.community_back_night;
        }else{
            backgroundRes = R.drawable.community_back;
        }
        return backgroundRes;
    }

    public int getLogoRes(){
        int logoRes;
        // The day constant is not checked here, but it falls into the else branch and still gets
        // the day logo.
        if (nightMode == 200) {
            logoRes = R.drawable.title_logo;
        }else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            logoRes = R.drawable.title_logo_night;
        }else{
            logoRes = R.drawable.title_logo;
        }
        return logoRes;
    }

    /** The mark a featured (essence) thread shows in a list row. */
    public int getEssenceIconRes() {
        return pickByMode(R.drawable.topic_essence_icon, R.drawable.topic_essence_icon_night);
    }

    public int getTextColor(Context context){
        int color;
        if (nightMode == SettingControl.SETTING_READMODE_DAY || nightMode == 200) {
            color = context.getResources().getColor(R.color.gray_day);
        } else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            color = context.getResources().getColor(R.color.app_color_text_bluegrey);
        }else{
            color = context.getResources().getColor(R.color.gray_day);
        }
        return color;
    }

    public int getBackgroundColor(Context context){
        int color;
        if (nightMode == SettingControl.SETTING_READMODE_DAY || nightMode == 200) {
            color = context.getResources().getColor(R.color.color_white);
        } else if(nightMode == SettingControl.SETTING_READMODE_NIGHT){
            color = context.getResources().getColor(R.color.app_color_bg_oxfordgrey);
        }else{
            color = context.getResources().getColor(R.color.color_white);
        }
        return color;
    }

    public void setMode(int mode) {
        setNightMode(mode);
    }

    public boolean isDayMode() {
        return !isNightMode();
    }

    public boolean isDayMode(Context context) {
        return !isNightMode();
    }

    /**
     * These aliases all return the same thing as pickByMode.
     */
    public int getResId(int day, int night) {
        return pickByMode(day, night);
    }

    public int chooseResource(int day, int night) {
        return pickByMode(day, night);
    }

    public int getModeResource(int day, int night) {
        return pickByMode(day, night);
    }

    public int pickResource(int day, int night) {
        return pickByMode(day, night);
    }

    public int selectColor(int day, int night) {
        return pickByMode(day, night);
    }

    /**
     * These aliases all return the same theme as getThemeRes.
     */
    public int getThemeId() {
        return getThemeRes();
    }

    public int getThemeResId() {
        return getThemeRes();
    }

    public int getTitleBarTheme() {
        return getThemeRes();
    }

    public int getHeaderStyle() {
        return getThemeRes();
    }

    /**
     * The title bar follows the current read mode (200, 201 day, 202 night).
     */
    public int getTitleBarMode() {
        return nightMode;
    }

    /**
     * These methods all return the same background drawable as getBackgroundRes, which is the day
     * or night community background.
     */
    public int getTitleBarBackground() {
        return getBackgroundRes();
    }

    public int getBackIconRes() {
        return getBackgroundRes();
    }

    public int getBackIconResId() {
        return getBackgroundRes();
    }

    public int getLeftBackgroundRes() {
        return getBackgroundRes();
    }

    public int getLeftBackgroundResId() {
        return getBackgroundRes();
    }

    /**
     * Both aliases return a themed inflater from getThemedInflater.
     */
    public LayoutInflater getInflater(Context context) {
        return getThemedInflater(context);
    }

    public LayoutInflater getLayoutInflater(Context context) {
        return getThemedInflater(context);
    }
}
