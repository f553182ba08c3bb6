/*
 * Binds the optional content layout and the required thumbnail and expandable text of a
 * PostImageTextView. Debounced clicks go to openDetailFromLayout, openImage and openDetail, and
 * reset clears all three fields.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.PostImageView;
import cc.raltanix.app.view.widget.ExpandableTextView;

public class PostImageTextView$$ViewInjector<T extends PostImageTextView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findOptionalView returns null when the layout lacks this id, so contentLayout may be
        // null and the listener is attached only when the view exists; PostImageTextView checks
        // for that null.
        View view2 = (View)finder.findOptionalView(source, R.id.re_layout_imagetext, null);
        target. contentLayout = (RelativeLayout)finder.castView(view2, R.id.re_layout_imagetext, "field \'re_layout\'");
        if (view2 != null) {
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                   target.openDetailFromLayout();
                }
            });
        }
        // The thumbnail and text are required, so a missing id fails inject with the quoted
        // description.
        View view3 = (View)finder.findRequiredView(source, R.id.img_thumb, "field \'img_thumb\' and method \'clickThumb\'");
        target. thumbView = (PostImageView)finder.castView(view3, R.id.img_thumb, "field \'img_thumb\'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openImage();
            }
        });
        View view4 = (View)finder.findRequiredView(source, R.id.expand_content, "field \'expand_content\' and method \'clickContent\'");
        target. contentView = (ExpandableTextView)finder.castView(view4, R.id.expand_content, "field \'expand_content\'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openDetail();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.contentLayout = null;
          target.     thumbView = null;
          target.    contentView = null;
    }
}
