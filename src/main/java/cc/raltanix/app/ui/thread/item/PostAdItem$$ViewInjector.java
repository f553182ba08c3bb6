/*
 * Looks up eight views in a PostAdItem layout by resource id and assigns them to that item's
 * package-private fields. reset sets the same eight fields back to null. findRequiredView fails if
 * an id is absent, and the quoted field names appear only in its error messages.
 */
package cc.raltanix.app.ui.thread.item;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PostAdItem$$ViewInjector<T extends PostAdItem> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.adview, "field 'adview'");
        // castView converts the found view to the target field's type, here PostAdView.
        target.adView = finder.castView(view, R.id.adview, "field 'adview'");
        view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
        target.avatarView = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
        view = finder.findRequiredView(source, R.id.img_cancel, "field 'imgCancel'");
        target.cancelView = finder.castView(view, R.id.img_cancel, "field 'imgCancel'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.nameView = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.img_thumb, "field 'imgThumb'");
        target.thumbView = finder.castView(view, R.id.img_thumb, "field 'imgThumb'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.contentView = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.rl_userinfo, "field 'rlUserinfo'");
        target.userInfoLayout = finder.castView(view, R.id.rl_userinfo, "field 'rlUserinfo'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.titleView = finder.castView(view, R.id.title, "field 'title'");
    }

    /**
     * Each field set in inject is cleared here, so the order of assignment and clearing does not
     * matter.
     */
    @Override public void reset(T target) {
        target.adView = null;
        target.avatarView = null;
        target.cancelView = null;
        target.nameView = null;
        target.thumbView = null;
        target.contentView = null;
        target.userInfoLayout = null;
        target.titleView = null;
    }
}
