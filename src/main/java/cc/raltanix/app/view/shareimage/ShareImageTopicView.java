/*
 * Renders a topic share card from a TopicShareImageBean and drives image creation through a chain
 * of handler messages. setData stores the bean, fills the text views and posts MSG_START. Handling
 * MSG_START shows an uncancelable loading dialog and loads the avatar; every outcome of that load
 * posts MSG_AVATAR_READY, which calls createShareImage. The inherited share callbacks post
 * MSG_COMPLETE or MSG_FAILED, and each of these dismisses the dialog and shows a toast. The
 * handler, loadingDialog and context fields come from BaseShareImageView.
 */
package cc.raltanix.app.view.shareimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import im.utils.ImageLoaderUtils;

public class ShareImageTopicView extends BaseShareImageView<TopicShareImageBean> {
	
	final int IMAGE_WIDTH= 750;
	
	final int MSG_FAILED = -1;
	final int MSG_START = 1;
	final int MSG_AVATAR_READY = 3;
	final int MSG_COMPLETE = 4;
	
	protected TopicShareImageBean topicData;
	
	/**
	 * Each step runs as a queued message, so the stages follow one another in the order they were
	 * posted. MSG_FAILED and MSG_COMPLETE check the dialog for null because setData can post a
	 * failure before MSG_START has ever created it.
	 */
	@Override
	protected void handleMessage(Message msg) {
		
		switch (msg.what) {
		case MSG_START:
			loadingDialog = DialogUtil.showUncancelableMessageLoadingDialog(context, null, getResources().getString(R.string.create_image_start));
			loadAvatar(topicData.avatar);
			break;
		case MSG_FAILED:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.showToast(context, getResources().getString(R.string.create_image_failed));
			break;
			
		case MSG_AVATAR_READY:
			createShareImage();
			break;
			
		case MSG_COMPLETE:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.showToast(context, getResources().getString(R.string.create_image_complete));
			break;

		default:
			break;
		}
		
	}
	
    /**
     * ShareImageTopicView$$ViewInjector binds these fields when initViews calls
     * ButterKnife.inject, and they hold null until then.
     */
    TextView topicNameView;

    TextView expandableTextView;

    AvatarView avatarView;

    TextView nameView;

    TextView actionView;

    ImageView bottomImageView;

    LinearLayout rootLayout;
    
	public ShareImageTopicView(Context context) {
		this(context, null);
	}
	
	public ShareImageTopicView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ShareImageTopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initViews() {
		// The layout must be inflated into this view before inject runs, since the injector looks
		// the views up by id inside it.
		View.inflate(getContext(), R.layout.view_shareimage_topic, this);
        ButterKnife.inject( this);
	}
	
	
	/**
	 * 设置数据
	 * @param data
	 * @param callback
	 */
	@Override
	public void setData(TopicShareImageBean data, ShareCallBack callback) {
        // The base class receives the bean and callback first, even when data is null; only after
        // that does a null bean end the chain with MSG_FAILED.
        super.setData(data,callback);
        if (data == null) {
			handler.sendEmptyMessage(MSG_FAILED);
			return;
		}
		this.topicData = data;
		fillViews();
	}
	
	/**
	 * 填充视图
	 */
	private void fillViews(){
		
		topicNameView.setText(topicData.title);
		nameView.setText(topicData.name);
		
		// Null or empty content hides the text view. Otherwise the content is parsed as HTML, so
		// any tags in it render as formatting.
		if (TextUtils.isEmpty(topicData.content)) {
			expandableTextView.setVisibility(View.GONE);
		}else{
			expandableTextView.setVisibility(View.VISIBLE);
			expandableTextView.setText(Html.fromHtml(topicData.content));
		}
		
		handler.sendEmptyMessage(MSG_START);
	}
	
	/**
	 * 加载头像
	 * @param url
	 */
	private void loadAvatar(String url){
		
		// With no URL the default round avatar is used and the chain moves on at once.
		if (TextUtils.isEmpty(url)) {
			avatarView.setImageResource(R.drawable.person_avatar_default_round);
			handler.sendEmptyMessage((MSG_AVATAR_READY));
		}else{
			ImageLoaderUtils.displayAvatarIntoTarget(avatarView.getContext(), avatarView,
                    url, new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
                                      GlideAnimation<? super Bitmap> glideAnimation) {
							
							// The bitmap is wrapped in a circular drawable so the card shows a
							// round avatar; a null bitmap falls back to the default image and
							// still moves the chain on.
							if (resource != null) {
								RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								avatarView.
								setImageDrawable(circularBitmapDrawable);
								
								handler.sendEmptyMessage(MSG_AVATAR_READY);
							}else{
								avatarView.setImageResource(R.drawable.person_avatar_default_round);
								handler.sendEmptyMessage(MSG_AVATAR_READY);
							}
							
						}
						
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							// A failed load still posts MSG_AVATAR_READY, so the share image is
							// created with the default avatar rather than the chain stopping.
							super.onLoadFailed(e, errorDrawable);
							avatarView.setImageResource(R.drawable.person_avatar_default_round);
							ShareImageTopicView.this.handler.sendEmptyMessage(MSG_AVATAR_READY);
						}
					});
		}
		
	}

	@Override
	protected void onShareComplete() {
		super.onShareComplete();
		handler.sendEmptyMessage(MSG_COMPLETE);
	}
	
	@Override
	protected void onShareFailed() {
		super.onShareFailed();
		handler.sendEmptyMessage(MSG_FAILED);
	}

}
