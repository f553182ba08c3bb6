/*
 * Binds the chat settings screen's views to fields of ChattingSettingActivity and wires four
 * clickable rows to its handlers. inject finds each id in source, casts the view to its field's
 * type and assigns it. For the avatar, clear, report and history rows it also attaches a debounced
 * click listener that calls openProfile, showClearDialog, openReport or openHistory. reset nulls
 * the ten view fields so the activity stops holding the views. The history row has no field, so
 * reset leaves nothing behind for it.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChattingSettingActivity$$ViewInjector<T extends ChattingSettingActivity> implements ButterKnife.Injector<T>{
    /**
     * The description string passed with each id goes into the error ButterKnife raises when a
     * required view is missing or has the wrong type.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the click listener, so the same view object gets
        // both.
        view = finder.findRequiredView(source, R.id.person_main_layout_avatar, "field 'person_main_layout_avatar' and method 'person_main_layout_avatarOnClick'");
        target.avatarLayout = finder.castView(view, R.id.person_main_layout_avatar, "field 'person_main_layout_avatar'");
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens the profile
        // only once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View v
                    ) {
                target.openProfile();
            }
        });
        target.avatarImage = finder.castView(finder.findRequiredView(source, R.id.person_modify_img_avatar, "field 'person_modify_img_avatar'"), R.id.person_modify_img_avatar, "field 'person_modify_img_avatar'");
        target.nameText = finder.castView(finder.findRequiredView(source, R.id.person_main_tv_name, "field 'person_main_tv_name'"), R.id.person_main_tv_name, "field 'person_main_tv_name'");
        target.codeText = finder.castView(finder.findRequiredView(source, R.id.person_main_tv_code, "field 'person_main_tv_code'"), R.id.person_main_tv_code, "field 'person_main_tv_code'");
        target.chatToTopSwitch = finder.castView(finder.findRequiredView(source, R.id.sv_chattotop, "field 'sv_chattotop'"), R.id.sv_chattotop, "field 'sv_chattotop'");
        target.disturbSwitch = finder.castView(finder.findRequiredView(source, R.id.sv_disturbmode, "field 'sv_disturbmode'"), R.id.sv_disturbmode, "field 'sv_disturbmode'");
        target.blacklistSwitch = finder.castView(finder.findRequiredView(source, R.id.sv_blacklist, "field 'sv_blacklist'"), R.id.sv_blacklist, "field 'sv_blacklist'");
        view = finder.findRequiredView(source, R.id.rl_clear, "field 'rl_clear' and method 'rl_clearOnClick'");
        target.clearLayout = finder.castView(view, R.id.rl_clear, "field 'rl_clear'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View v
                    ) {
                target.showClearDialog();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_report, "field 'rl_report' and method 'rl_reportOnClick'");
        target.reportLayout = finder.castView(view, R.id.rl_report, "field 'rl_report'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View v
                    ) {
                target.openReport();
            }
        });
        // rootLayout is the anchor that both popups in the activity are shown on.
        target.rootLayout = finder.castView(finder.findRequiredView(source, R.id.ly_root, "field 'lyRoot'"), R.id.ly_root, "field 'lyRoot'");
        // Only a click handler is bound here, with no field, so reset has nothing to clear for
        // this row.
        view = finder.findRequiredView(source, R.id.rl_history, "method 'rl_historyOnClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View v
                    ) {
                target.openHistory();
            }
        });
    }
    /**
     * Clears only field references; the click listeners stay attached to the views.
     */
    @Override public void reset(T target) {
        target.avatarLayout = null;
        target.avatarImage = null;
        target.nameText = null;
        target.codeText = null;
        target.chatToTopSwitch = null;
        target.disturbSwitch = null;
        target.blacklistSwitch = null;
        target.clearLayout = null;
        target.reportLayout = null;
        target.rootLayout = null;
    }
}
