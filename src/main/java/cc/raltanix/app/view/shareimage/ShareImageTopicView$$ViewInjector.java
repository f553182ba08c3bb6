/*
 * Binds the seven view fields of a ShareImageTopicView to views found by id, and clears them
 * again. ButterKnife calls inject with the inflated view tree as source, and calls reset when the
 * bindings are released. The fields set in inject and cleared in reset must match the fields
 * declared on ShareImageTopicView.
 */
package cc.raltanix.app.view.shareimage;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

/**
 * Butterknife generated views binding class
 * 
 * 
 */
public class ShareImageTopicView$$ViewInjector<T extends ShareImageTopicView>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        // Each lookup goes through findRequiredView, so a layout without this id fails here
        // instead of leaving a null field. The quoted field name only labels that failure and any
        // cast error.
        target.topicNameView = finder.castView(finder.findRequiredView(
                source, R.id.tv_topicname, "field 'tvTopicname'"),
                R.id.tv_topicname, "field 'tvTopicname'");
        target.expandableTextView = finder.castView(finder.findRequiredView(
                source, R.id.expandable_text, "field 'expandableText'"),
                R.id.expandable_text, "field 'expandableText'");
        target.avatarView = finder.castView(finder.findRequiredView(
                source, R.id.img_avatar, "field 'imgAvatar'"), R.id.img_avatar,
                "field 'imgAvatar'");
        target.nameView = finder.castView(finder.findRequiredView(
                source, R.id.tv_name, "field 'tvName'"), R.id.tv_name,
                "field 'tvName'");
        target.actionView = finder.castView(finder.findRequiredView(
                source, R.id.tv_action, "field 'tvAction'"), R.id.tv_action,
                "field 'tvAction'");
        target.bottomImageView = finder.castView(finder.findRequiredView(
                source, R.id.iv_bottom, "field 'ivBottom'"), R.id.iv_bottom,
                "field 'ivBottom'");
        target.rootLayout = finder.castView(finder.findRequiredView(
                source, R.id.lt_root, "field 'ltRoot'"), R.id.lt_root,
                "field 'ltRoot'");

    }

    /**
     * Sets each field that inject bound back to null, so the target no longer references the
     * inflated views.
     */
    @Override
    public void reset(T target) {
        target.topicNameView = null;
        target.expandableTextView = null;
        target.avatarView = null;
        target.nameView = null;
        target.actionView = null;
        target.bottomImageView = null;
        target.rootLayout = null;
    }

}
