/*
 * Binds each view of the post screen to its PostActivity field by resource id, and attaches
 * debounced click listeners that forward taps on the image picker, the three share toggles, the
 * permission row and the two topic views to PostActivity methods. inject looks up every view as
 * required, casts it to the field's declared type and stores it on the target. One local view
 * variable is reused, so each setOnClickListener call applies to the view bound just before it.
 * reset nulls the same fields again, so any field added to inject needs a matching line in reset.
 */
package post.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import post.ui.widgets.SelectImageView;

public class PostActivity$$ViewInjector<T extends PostActivity> implements ButterKnife.Injector<T> {
	/**
	 * Every lookup goes through findRequiredView, so a layout that lacks any of these ids fails
	 * inside inject instead of leaving a null field for later code to trip over. The quoted text
	 * passed with each id names the field, and the method where there is one, for that failure's
	 * message. castView then converts the found view to the field's declared type.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.cet_content, "field 'cetContent'");
		target.cetContent = (EditText) finder.castView(view, R.id.cet_content, "field 'cetContent'");
		view = (View) finder.findRequiredView(source, R.id.slv_pick, "field 'slvPick' and method 'slvPickOnClick'");
		target.slvPick = (SelectImageView) finder.castView(view, R.id.slv_pick, "field 'slvPick'");
		// Taps on the picker view reach target.pickImage through DebouncingOnClickListener's
		// doClick. The target is captured as a final parameter, so the listener keeps calling the
		// same activity instance.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.pickImage();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_pick_hint, "field 'tvPickHint'");
		target.tvPickHint = (TextView) finder.castView(view, R.id.tv_pick_hint, "field 'tvPickHint'");
		view = (View) finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
		target.tvLocation = (TextView) finder.castView(view, R.id.tv_location, "field 'tvLocation'");
		view = (View) finder.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'ivWeiboOnClick'");
		target.ivWeibo = (ImageView) finder.castView(view, R.id.iv_weibo, "field 'ivWeibo'");
		// Each of the three share icons gets its own listener that calls the matching toggle
		// method. Those toggles keep their on or off state in the icon's tag.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.toggleWeiboShare();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_friendicon, "field 'ivFriendicon' and method 'ivFriendiconOnClick'");
		target.ivFriendicon = (ImageView) finder.castView(view, R.id.iv_friendicon, "field 'ivFriendicon'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.toggleWechatMomentsShare();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_qzone, "field 'ivQzone' and method 'ivQzoneOnClick'");
		target.ivQzone = (ImageView) finder.castView(view, R.id.iv_qzone, "field 'ivQzone'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.toggleQzoneShare();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_surpasses_lenght, "field 'tvSurpassesLenght'");
		target.tvSurpassesLength = (TextView) finder.castView(view, R.id.tv_surpasses_lenght, "field 'tvSurpassesLenght'");
		view = (View) finder.findRequiredView(source, R.id.ly_permission_icon, "field 'lyPermissionIcon' and method 'lyPermissionIconOnClick'");
		target.lyPermissionIcon = (LinearLayout) finder.castView(view, R.id.ly_permission_icon, "field 'lyPermissionIcon'");
		// The permission row's listener calls showPermissionPopup. The inner icon and state text
		// bound next get no listener, so taps anywhere in the row go through this one.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.showPermissionPopup();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.iv_permission_icon, "field 'ivPermissionIcon'");
		target.ivPermissionIcon = (ImageView) finder.castView(view, R.id.iv_permission_icon, "field 'ivPermissionIcon'");
		view = (View) finder.findRequiredView(source, R.id.tv_permission_state, "field 'tvPermissionState'");
		target.tvPermissionState = (TextView) finder.castView(view, R.id.tv_permission_state, "field 'tvPermissionState'");
		view = (View) finder.findRequiredView(source, R.id.ly_share_bottom, "field 'lyShareBottom'");
		target.lyShareBottom = (LinearLayout) finder.castView(view, R.id.ly_share_bottom, "field 'lyShareBottom'");
		view = (View) finder.findRequiredView(source, R.id.img_pick_topic, "field 'imgPickTopic' and method 'pickTopick'");
		target.imgPickTopic = (ImageView) finder.castView(view, R.id.img_pick_topic, "field 'imgPickTopic'");
		// The topic icon and the whole topic row, bound further down, both call pickTopick with
		// the tapped view. updateTopicView enables click handling on only one of them at a time.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.pickTopick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.tv_topic_name, "field 'tvTopicName'");
		target.tvTopicName = (TextView) finder.castView(view, R.id.tv_topic_name, "field 'tvTopicName'");
		view = (View) finder.findRequiredView(source, R.id.tv_pick_modify, "field 'tvPickModify'");
		target.tvPickModify = (TextView) finder.castView(view, R.id.tv_pick_modify, "field 'tvPickModify'");
		view = (View) finder.findRequiredView(source, R.id.ly_pick_topic, "field 'lyPickTopic' and method 'pickTopick'");
		target.lyPickTopic = (RelativeLayout) finder.castView(view, R.id.ly_pick_topic, "field 'lyPickTopic'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.pickTopick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.img_topic_icon, "field 'imgTopicIcon'");
		target.imgTopicIcon = (ImageView) finder.castView(view, R.id.img_topic_icon, "field 'imgTopicIcon'");
	}

	/**
	 * Nulls every field that inject assigned, in the same order, so the activity drops its
	 * references to the views. Click listeners already set on those views are not removed here.
	 */
	@Override public void reset(T target) {
		target.cetContent = null;
		target.slvPick = null;
		target.tvPickHint = null;
		target.tvLocation = null;
		target.ivWeibo = null;
		target.ivFriendicon = null;
		target.ivQzone = null;
		target.tvSurpassesLength = null;
		target.lyPermissionIcon = null;
		target.ivPermissionIcon = null;
		target.tvPermissionState = null;
		target.lyShareBottom = null;
		target.imgPickTopic = null;
		target.tvTopicName = null;
		target.tvPickModify = null;
		target.lyPickTopic = null;
		target.imgTopicIcon = null;
	}
}
