/*
 * Binds SettingWatermarkSelectActivity's view fields for ButterKnife.inject and clears them again
 * in reset. inject looks up fifteen views by id in the source: the preview container, the image
 * container and the preview ImageView, then a tick image, a label and a row layout for each of
 * four options. Each lookup must succeed and each view must cast to its field's declared type, so
 * the layout and the activity's fields have to stay in step.
 */
package cc.raltanix.app.ui.setting;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

/**
 * Generic over T so any subclass of the activity can use it; the fields are assigned directly, so
 * they must not be private.
 */
public class SettingWatermarkSelectActivity$$ViewInjector<T extends SettingWatermarkSelectActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails when the id is missing from the source, naming the field through
        // the quoted description; castView then casts to the field type, so a layout view of
        // another class breaks injection.
        target.previewLayout = finder.castView(finder.findRequiredView(source, R.id.ll_preview, "field 'll_preview'"), R.id.ll_preview, "field 'll_preview'");
        target.imageLayout = finder.castView(finder.findRequiredView(source, R.id.ll_image, "field 'll_image'"), R.id.ll_image, "field 'll_image'");
        target.watermarkImage = finder.castView(finder.findRequiredView(source, R.id.iv_watermark, "field 'iv_watermark'"), R.id.iv_watermark, "field 'iv_watermark'");

        // Tick images for the four rows, in the order the activity numbers them 1 to 4.
        target.itemOneImage = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_one_img, "field 'setting_select_item_one_img'"), R.id.setting_select_item_one_img, "field 'setting_select_item_one_img'");
        target.itemTwoImage = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_two_img, "field 'setting_select_item_two_img'"), R.id.setting_select_item_two_img, "field 'setting_select_item_two_img'");
        target.itemThreeImage = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_three_img, "field 'setting_select_item_three_img'"), R.id.setting_select_item_three_img, "field 'setting_select_item_three_img'");
        target.itemFourImage = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_four_img, "field 'setting_select_item_four_img'"), R.id.setting_select_item_four_img, "field 'setting_select_item_four_img'");

        // Labels whose text initOptions sets for the watermark type.
        target.itemOneText = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_one_tv, "field 'setting_select_item_one_tv'"), R.id.setting_select_item_one_tv, "field 'setting_select_item_one_tv'");
        target.itemTwoText = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_two_tv, "field 'setting_select_item_two_tv'"), R.id.setting_select_item_two_tv, "field 'setting_select_item_two_tv'");
        target.itemThreeText = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_three_tv, "field 'setting_select_item_three_tv'"), R.id.setting_select_item_three_tv, "field 'setting_select_item_three_tv'");
        target.itemFourText = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_four_tv, "field 'setting_select_item_four_tv'"), R.id.setting_select_item_four_tv, "field 'setting_select_item_four_tv'");

        // Row containers; their ids are the ones OnItemSelect and selectItem compare against, and
        // initOptions hides all four for other types.
        target.itemOneLayout = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_one, "field 'setting_select_item_one'"), R.id.setting_select_item_one, "field 'setting_select_item_one'");
        target.itemTwoLayout = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_two, "field 'setting_select_item_two'"), R.id.setting_select_item_two, "field 'setting_select_item_two'");
        target.itemThreeLayout = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_three, "field 'setting_select_item_three'"), R.id.setting_select_item_three, "field 'setting_select_item_three'");
        target.itemFourLayout = finder.castView(finder.findRequiredView(source, R.id.setting_select_item_four, "field 'setting_select_item_four'"), R.id.setting_select_item_four, "field 'setting_select_item_four'");
    }

    /**
     * Nulls every field that inject assigned, in the same grouping, so the target no longer holds
     * references to the views.
     */
    @Override
    public void reset(T target) {
        target.previewLayout = null;
        target.imageLayout = null;
        target.watermarkImage = null;
        target.itemOneImage = null;
        target.itemTwoImage = null;
        target.itemThreeImage = null;
        target.itemFourImage = null;
        target.itemOneText = null;
        target.itemTwoText = null;
        target.itemThreeText = null;
        target.itemFourText = null;
        target.itemOneLayout = null;
        target.itemTwoLayout = null;
        target.itemThreeLayout = null;
        target.itemFourLayout = null;
    }
}
