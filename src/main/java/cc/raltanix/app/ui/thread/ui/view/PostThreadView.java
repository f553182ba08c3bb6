/*
 * Shows one recommended post as a single cell. Audio posts get a thumbnail with a voice icon,
 * posts with an image get a thumbnail, other posts show their HTML content as text, and
 * unsupported topic types show a tip. setData picks the case and sets the visibility of all three
 * children every time, so a reused view carries none from the last post. A click opens the post's
 * details once both the post and the callback are set.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.core.MBView.topictextview.TopicTypeUtil;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.ui.recommend.view.ReadTextView;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.ImageLoaderUtils;

/**
 * 帖子视图
 *
 */
public class PostThreadView extends RelativeLayout {
	
	ImageView thumbImage;

	ReadTextView threadText;
	
	ImageView iconImage;
	
	RelativeLayout contentLayout;

	private BaseItemCallBack itemCallBack;

	private PostBean postBean;
	
	public PostThreadView(Context context) {
		super(context);
		initView();
	}

	public PostThreadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PostThreadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the width spec for both dimensions, so the height gets the same constraint
		// as the width; for example, the cell is square when the width is exact.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	private void initView() {
		inflate(getContext(), R.layout.view_post_thread, this);
		ButterKnife.inject(this);
		iconImage.setImageResource(R.drawable.icon_recommendpost_voice);
		// Colors follow the night mode at construction; later mode changes do not recolor this
		// view.
		threadText.setBackgroundColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.color_202020 : R.color.color_f0f0f0));
		threadText.setTextColor(getResources().getColor(NightModeUtils.getInstance().isNightMode() ? R.color.color_c7c7c7 : R.color.color_435356));
	}

	public void setItemCallBack(BaseItemCallBack callBack) {
		this.itemCallBack = callBack;
	}

	public void setDataEmpty() {
		setData(null);
	}

	public void setData(PostBean postBean) {
		this.postBean = postBean;
		if (postBean != null) {
			if (TopicTypeUtil.isSupportedType(postBean.getTopic_type())) {
				if (TopicTypeUtil.isAudioType(postBean.getTopic_type())) { // 声音帖子
					iconImage.setVisibility(View.VISIBLE);
					thumbImage.setVisibility(View.VISIBLE);
					threadText.setVisibility(View.GONE);
					// An audio post without a cover shows the mode's default voice drawable,
					// fitted whole. With a cover, the image is loaded cropped, with the cassette
					// drawable as the default.
					if (TextUtils.isEmpty(postBean.getVoice_thumb())) {
						thumbImage.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.icon_default_voice, R.drawable.icon_default_voice_ng));
						thumbImage.setScaleType(ScaleType.FIT_CENTER);
					} else {
						ImageLoaderUtils.displayImageWithDefault(getContext(), thumbImage, resolveUrl(postBean.getVoice_thumb()), R.drawable.icon_cassette);
						thumbImage.setScaleType(ScaleType.CENTER_CROP);
					}
				} else { // 图文/文字
					iconImage.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(postBean.getThumb())) {
						thumbImage.setVisibility(View.VISIBLE);
						threadText.setVisibility(View.GONE);
						ImageLoaderUtils.displayImageWithDefault(getContext(), thumbImage, resolveUrl(postBean.getThumb()), 0);
						thumbImage.setScaleType(ScaleType.CENTER_CROP);
					} else {
						thumbImage.setVisibility(View.GONE);
						threadText.setVisibility(View.VISIBLE);
						// The content goes through ViewUtil.setHtmlText, unlike the tip below,
						// which is set as plain text.
						ViewUtil.setHtmlText(threadText, postBean.getContent());
					}
				}
			} else { // 不支持的类型，显示提示文本
				thumbImage.setVisibility(View.GONE);
				iconImage.setVisibility(View.GONE);
				threadText.setVisibility(View.VISIBLE);
				threadText.setText(TopicTypeUtil.getUnsupportedTip(getContext()));
			}
		} else {
			// A null post hides all three children and leaves an empty cell;
			// PostRecommendThreadView passes null for unused slots.
			thumbImage.setVisibility(View.GONE);
			iconImage.setVisibility(View.GONE);
			threadText.setVisibility(View.GONE);
		}
	}

	private String resolveUrl(String url) {
		// Returns the URL unchanged; both image branches call it.
		return url;
	}
	
	void onContentClick() {
		// Ignored until both setData and setItemCallBack have supplied values, so an empty slot
		// with a null post never opens anything.
		if (postBean != null && itemCallBack != null) {
			ThreadDetailsActivity.startWithPost(itemCallBack.getContext(), postBean, null, true);
		}
	}

}
