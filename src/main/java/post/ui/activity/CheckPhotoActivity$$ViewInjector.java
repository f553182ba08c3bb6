/*
 * Connects a CheckPhotoActivity to its inflated layout: inject looks up four views by id, stores
 * them in the activity's fields and attaches click handlers to the back and delete views. reset
 * nulls the same four fields. inject has to run before the activity reads any of these fields.
 */
package post.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import uk.co.senab.photoview.PhotoView;

public class CheckPhotoActivity$$ViewInjector<T extends CheckPhotoActivity> implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        target.photoView = (PhotoView)finder.castView((View)finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'"), R.id.vp_content, "field 'vpContent'");
        // The same view supplies both a field and a click handler, so it is found once and kept in
        // a local variable for the cast and the listener.
        View view = (View)finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'tv_leftOnClick'");
        target.tvLeft = (TextView)finder.castView(view, R.id.tv_left, "field 'tvLeft'");
        // DebouncingOnClickListener ignores a second tap arriving before the first is handled, so
        // back() and deleteImage() cannot fire twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.back();
            }
        });
        view = (View)finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'iv_delOnClick'");
        target.ivDel = (ImageView)finder.castView(view, R.id.iv_del, "field 'ivDel'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.deleteImage();
            }
        });
        target.rlHeader = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'"), R.id.rl_header, "field 'rlHeader'");
    }

    @Override
    public void reset(T target)
    {
        target.photoView = null;
        target.tvLeft = null;
        target.ivDel = null;
        target.rlHeader = null;
    }
}
