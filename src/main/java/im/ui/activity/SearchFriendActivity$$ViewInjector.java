/*
 * Binds the search screen's views to fields of a SearchFriendActivity and wires up its two
 * buttons. inject looks up each view by resource id in source, casts it to the field's type and
 * assigns it to the target. The back and search views also get debouncing click listeners that
 * forward to onBackClick and onSearchClick. reset sets the same ten fields back to null. inject
 * must therefore run after the layout is set and before any of these fields are used.
 */
package im.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

/**
 * The type parameter lets subclasses of the activity share this binder, and every field written
 * here must be non-private in the target.
 */
public class SearchFriendActivity$$ViewInjector<T extends SearchFriendActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {

		// findRequiredView throws when the id is absent from source, so every id used here must
		// exist in the layout the activity has set.
		target.searchEdit = (ClearEditText) finder.castView((View) finder.findRequiredView(source,  R.id.cet_search,"field 'cet_search'"), R.id.cet_search, "field 'cet_search'");
		View view1;
		// One lookup serves both the field assignment and the listener, so the view is found only
		// once.
		view1 = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'iv_backOnClick'");
		target.backIcon =  (ImageView) finder.castView(view1, R.id.iv_back, "field 'iv_back'");
		// A debouncing listener drops clicks that follow too quickly, so a double tap calls
		// onBackClick once.
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onBackClick();
			}
		});
		
		view1 = (View) finder.findRequiredView(source, R.id.btn_search, "field 'btn_search' and method 'btn_searchOnClick'");
		target.searchButton =  (Button) finder.castView(view1, R.id.btn_search, "field 'btn_search'");
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onSearchClick();
			}
		});
		target.followsTitle = (TextView) finder.castView((View) finder.findRequiredView(source,  R.id.tv_title_follows,"field 'tv_title_follows'"), R.id.tv_title_follows, "field 'tv_title_follows'");
		target.fansTitle = (TextView) finder.castView((View) finder.findRequiredView(source,  R.id.tv_title_fans,"field 'tv_title_fans'"), R.id.tv_title_fans, "field 'tv_title_fans'");
		target.spitText = (TextView) finder.castView((View) finder.findRequiredView(source,  R.id.tv_spit,"field 'tv_spit'"), R.id.tv_spit, "field 'tv_spit'");
		target.emptyView = (TextView) finder.castView((View) finder.findRequiredView(source,  R.id.tv_empty,"field 'tv_empty'"), R.id.tv_empty, "field 'tv_empty'");
		target.followsLayout =  (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ly_follows,"field 'ly_follows'"), R.id.ly_follows,"field 'ly_follows'");
		target.fansLayout =  (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ly_fans,"field 'ly_fans'"), R.id.ly_fans,"field 'ly_fans'");
		target.contentScroll = (ScrollView) finder.castView((View) finder.findRequiredView(source,  R.id.sv_search_content,"field 'sv_search_content'"), R.id.sv_search_content, "field 'sv_search_content'");
	}
	
	@Override
	public void reset(T target) {
		target.searchEdit = null;
		target.backIcon = null;
		target.searchButton = null;
		target.followsTitle = null;
		target.fansTitle = null;
		target.spitText = null;
		target.emptyView = null;
		target.followsLayout = null;
		target.fansLayout = null;
		target.contentScroll = null;
	}
}
