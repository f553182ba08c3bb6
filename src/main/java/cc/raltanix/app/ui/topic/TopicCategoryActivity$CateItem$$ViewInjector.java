/*
 * Binds one category grid cell's title, intro, icon and root views from the item layout into
 * TopicCategoryActivity.CateItem. It runs when CateItem.initViews calls ButterKnife.inject(this,
 * root), so the fields are set once per inflated cell. reset nulls all four.
 */
package cc.raltanix.app.ui.topic;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicCategoryActivity$CateItem$$ViewInjector<T extends TopicCategoryActivity.CateItem>
      implements ButterKnife.Injector<T> {

   @Override
   public void inject(ButterKnife.Finder finder, final T target, Object source) {
      // castView casts to each field's declared type, so tv_intro must be an AutofitTextView and
      // itemView a LinearLayout in the item layout.
      target.titleView = finder.castView(finder.findRequiredView(source, R.id.tv_title,
            "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
      target.introView = finder.castView(finder.findRequiredView(source, R.id.tv_intro,
            "field 'tv_intro'"), R.id.tv_intro, "field 'tv_intro'");
      target.iconView = finder.castView(finder.findRequiredView(source, R.id.iv_icon,
            "field 'iv_icon'"), R.id.iv_icon, "field 'iv_icon'");
      target.itemView = finder.castView(finder.findRequiredView(source, R.id.itemView,
            "field 'itemView'"), R.id.itemView, "field 'itemView'");
   }

   @Override
   public void reset(T target) {
      target.titleView = null;
      target.introView = null;
      target.iconView = null;
      target.itemView = null;
   }
}
