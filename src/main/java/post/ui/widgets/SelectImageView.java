/*
 * Shows one picked image with a delete badge, or an add-photo placeholder. The constructor
 * inflates the layout into this view and binds its children through the generated injector, which
 * also sends badge taps to requestDelete. That method hands the bean last passed to setImage to
 * the registered listener.
 */
package post.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.image.crop.nocropper.CropImageBean;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.ImageLoaderUtils;

public class SelectImageView extends RelativeLayout{

    private Context context;
    private LayoutInflater inflater;
    ImageView ivImage;

    ImageView ivBadge;

    DelListener delListener;

    private CropImageBean imageBean;

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.view_seleteimage, this);
        ButterKnife.inject(this,view);
        // The badge starts hidden, so a fresh view offers no delete control until an image is set.
        hideBadge();
    }

    private void hideBadge() {
        ivBadge.setVisibility(View.GONE);
    }
    public void setImage(CropImageBean bean) {
        imageBean = bean;

        // bean must not be null because its path is read here; the badge becomes visible only once
        // an image is shown.
        ImageLoaderUtils.displayImageWithThumbnail(context, ivImage, bean.path, null);
        ivBadge.setVisibility(View.VISIBLE);
    }

    public void resetImage() {
        int res = (NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_post_addphoto_ng
                : R.drawable.icon_post_addphoto);
        ivImage.setImageResource(res);
        ivBadge.setVisibility(View.GONE);
    }

    public void requestDelete() {
        if (delListener != null) {
            // Passes whatever setImage stored last, which is null if no image has been set yet.
            delListener.onDelete(imageBean);
        }
    }

    public interface DelListener {
        public void onDelete(CropImageBean bean);
    }

    public void setDelListener(DelListener delListener) {
        this.delListener = delListener;
    }
}
