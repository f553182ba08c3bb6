/*
 * Builds and shows the app's dialogs through static helpers: option lists through SelectDialog,
 * confirm/cancel prompts through CustomDialog, and progress spinners through CustomLoadingDialog.
 * Each prompt helper inflates a content layout and fills its title, tips and optional image. It
 * then hands that view and a DialogClickListener to a CustomDialog and shows it, and the dialog
 * wraps the content in a two-button frame when its window is first created. Loading helpers either
 * return the dialog unshown or show it and return a DialogDismissListener that closes it. The
 * recommend-topic prompt depends on a shared-preference flag that its own checkbox toggles.
 */
package cc.raltanix.app.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.dialog.selectdialog.SelectBean;
import cc.raltanix.app.view.dialog.selectdialog.SelectDialog;
import cc.raltanix.app.view.progressbar.CircleProgressBar;

import im.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class DialogUtil {
	/**
     *  关注|不感兴趣
     */
	public static void showFollowOrNotInterestedDialog(Context context,String title ,boolean isFollow,ISelectItemListener followListener,ISelectItemListener noInterestListener) {
		SelectDialog selectDialog = new SelectDialog(context);
		ArrayList<SelectBean> list = new ArrayList<SelectBean>();
		list.add(new SelectBean(isFollow ? "取消关注" : "关注", followListener));
		list.add(new SelectBean("不感兴趣", noInterestListener));
		// The title heads the list. The first item's label follows isFollow, so the
		// same listener handles both follow and unfollow.
		selectDialog.setTitleAndItems(title,list);
		selectDialog.showDialog();
	}
	
	/**关注|取消关注*/
	public static void showFollowDialog(Context context,String title ,boolean isFollow,ISelectItemListener followListener) {
		SelectDialog selectDialog = new SelectDialog(context);
		ArrayList<SelectBean> list = new ArrayList<SelectBean>();
		list.add(new SelectBean(isFollow ? "取消关注" : "关注", followListener));
		selectDialog.setTitleAndItems(title,list);
		selectDialog.showDialog();
	}
	
	/**删除*/
	public static void showDeleteDialog(Context context,ISelectItemListener deletListener) {
		SelectDialog selectDialog = new SelectDialog(context);
		ArrayList<SelectBean> list = new ArrayList<SelectBean>();
		list.add(new SelectBean(context.getString(R.string.common_del), deletListener));
		selectDialog.setTitleAndItems("选择操作",list);
		selectDialog.showDialog();
	}
	
	/**置顶|关注*/
	public static void showTopOrFollowDialog(Context context, String content
			,boolean isTop,boolean isFollow,ISelectItemListener topedListener,ISelectItemListener followListener) {
		SelectDialog selectDialog = new SelectDialog(context);
		ArrayList<SelectBean> list = new ArrayList<SelectBean>();
		list.add(new SelectBean(isTop ? "取消置顶" : "置顶", topedListener));
		list.add(new SelectBean(isFollow ? "取消关注" : "关注", followListener));
		selectDialog.setTitleAndItems(content,list);
		selectDialog.showDialog();
	}
	
	/**
	 * 提示对话框
	 */
	public static void showTipDialog(Context context,String tip){
		SelectDialog selectDialog = new SelectDialog(context);
		ArrayList<SelectBean> list = new ArrayList<SelectBean>();
		list.add(new SelectBean(tip, null));
		list.add(new SelectBean(context.getResources().getString(R.string.common_iknow), new ISelectItemListener() {
			@Override
			public void onSelected() {
				
			}
		}));
		selectDialog.setItems(list);
		selectDialog.showDialog();
	}
	
	/** 推荐话题 提示框 */
	public static void showRecommendTopicDialog(final Context context,final DialogClickListener clickListener){
		// When the preference flag is off, no dialog appears and onConfirmClick runs at once, as
		// if the user had confirmed; clickListener must be non-null on this path.
		if(SharePreferenceUtil.getRecommendTopic(context)){
			//显示对话框
			CustomDialog dialog = new CustomDialog(context);
			View customView = LayoutInflater.from(context).inflate(R.layout.dialog_topview_cancel_recommend_topic, null);
			final TextView cancelView = (TextView) customView.findViewById(R.id.dialog_topview_cancel_recomment_tv_cancel);
			cancelView.setVisibility(View.VISIBLE);
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preference is re-read on every tap, so each tap flips it and swaps the
					// icon. After one tap the flag is false, and the next call takes the branch
					// that confirms without showing the dialog.
					if(SharePreferenceUtil.getRecommendTopic(context)){
						cancelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialog_tips_selete, 0, 0, 0);
						SharePreferenceUtil.setRecommendTopic(context, false);
					}else{
						cancelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dialog_tips_unselete, 0, 0, 0);
						SharePreferenceUtil.setRecommendTopic(context, true);
					}
				}
			});
			dialog.setCustomView(customView);
			dialog.setClickListener(clickListener);
			dialog.show();
		}else{
			clickListener.onConfirmClick();
		}
	}
	
	/**
	 * 删除话题提示  对话框
	 */
	public static void showDeleteTopicDialog(final Context context,final DialogClickListener clickListener){
		CustomDialog dialog = new CustomDialog(context);
		View customView = LayoutInflater.from(context).inflate(R.layout.dialog_topview_delete_topic, null);
		dialog.setCustomView(customView);
		dialog.setClickListener(clickListener);
		dialog.show();
	}
	
	/**
	 * 删除评论   对话框
	 */
	public static void showDeleteCommentDialog(final Context context,final DialogClickListener clickListener){
		CustomDialog dialog = new CustomDialog(context);
		// Reuses the delete-topic layout and replaces only its title text.
		View customView = LayoutInflater.from(context).inflate(R.layout.dialog_topview_delete_topic, null);
		TextView title = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_title);
		title.setText(R.string.topview_delete_comment_title);
		dialog.setCustomView(customView);
		dialog.setClickListener(clickListener);
		dialog.show();
	}
	
	/**
	 * 打开外部链接
	 */
	public static void showOpenUrlDialog(Context context,final DialogClickListener clickListener){
		CustomDialog dialog = new CustomDialog(context);
		View customView = LayoutInflater.from(context).inflate(R.layout.dialog_topview_open_url, null);
		dialog.setCustomView(customView);
		dialog.setClickListener(clickListener);
		dialog.show();
	}
	
	/**
	 * 显示title和两个按钮的dialog
	 */
	public static void showTitleTipsButtonsDialog(Context context,final DialogClickListener clickListener,String title,String tips,String leftBtn,String rightBtn){
		// The constructor takes cancel text first, so leftBtn labels the cancel button and
		// rightBtn the confirm button; null or empty labels keep the layout's defaults.
		CustomDialog dialog = new CustomDialog(context,leftBtn,rightBtn);
		// Inflated with NightModeUtils' themed inflater, whereas the other prompt helpers use a
		// plain LayoutInflater.
		LayoutInflater themedInflater=NightModeUtils.getInstance().getThemedInflater(context);
		
		View customView = themedInflater.inflate(R.layout.dialog_topview_delete_topic, null);
		TextView titleTv = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_title);
		titleTv.setText(title);
		// Null or empty tips hide the tips view entirely instead of leaving a blank line.
		if(TextUtils.isEmpty(tips)){
			TextView tipsTv = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_tips);
			tipsTv.setVisibility(View.GONE);
		}else{
			TextView tipsTv = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_tips);
			tipsTv.setText(tips);
		}
		
		dialog.setCustomView(customView);
		dialog.setClickListener(clickListener);
		dialog.show();
	}
	
	/**
	 * 显示title提示语 和两个按钮 的dialog
	 */
	public static void showTitleTipsDialog(Context context,final DialogClickListener clickListener,String specialTips,String orginText){
		// Passes a null image URL, so the image view is hidden.
		showTitleTipsImageDialog(context, clickListener, specialTips, orginText, null);
	}
	
	/**
	 * 显示title提示语 和一张图片 的dialog
	 */
	public static void showTitleTipsImageDialog(Context context,final DialogClickListener clickListener,String specialTips,String orginText,String imgeUrl){
		// Passes null button labels, so both buttons keep the layout's default text.
		showImageTitleTipsButtonsDialog(context, clickListener, null, null, specialTips, orginText, imgeUrl);
	}
	
	/**
	 * 显示图片、title和两个按钮的dialog
	 */
	public static void showImageTitleTipsButtonsDialog(Context context,final DialogClickListener clickListener,String leftBtn,String rightBtn,String title,String tips,String imgeUrl){
		CustomDialog dialog = new CustomDialog(context,leftBtn,rightBtn);
		View customView = LayoutInflater.from(context).inflate(R.layout.dialog_topview_delete_topic, null);
		TextView titleTv = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_title);
		titleTv.setText(title);
		if(TextUtils.isEmpty(tips)){
			TextView tipsTv = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_tips);
			tipsTv.setVisibility(View.GONE);
		}else{
			TextView tipsTv = (TextView) customView.findViewById(R.id.dialog_topview_delete_topic_tips);
			tipsTv.setText(tips);
		}
		
		ImageView imageView=(ImageView) customView.findViewById(R.id.iv_sharephoto);
		// The image is loaded and shown only for a non-empty URL; otherwise it is removed from the
		// layout with GONE.
		if(!TextUtils.isEmpty(imgeUrl)){
			ImageLoaderUtils.displayCroppedImage(context, imageView, imgeUrl);
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
		dialog.setCustomView(customView);
		dialog.setClickListener(clickListener);
		dialog.show();
	}
	
	/**
	 * 显示带cancel监听的loading  dialog
	 */
	public static DialogDismissListener showLoadingDialogForDismiss(Context context,DialogCancelListener cancelListener){
		final CustomLoadingDialog dialog = new CustomLoadingDialog(context);
		dialog.setCancelListener(cancelListener);
		// CustomLoadingDialog does not override this method, so only outside taps are blocked; the
		// back key still cancels, which fires cancelListener through the OnCancelListener set in
		// onCreate.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return new DialogDismissListener() {
			
			@Override
			public void dismiss() {
				// Any exception thrown by dismiss is caught and printed, so the caller's dismiss
				// call never throws.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Returned without being shown; the caller must call show() and later dismiss it.
	 */
	public static CustomLoadingDialog createLoadingDialog(Context context,DialogCancelListener cancelListener){
		CustomLoadingDialog dialog = new CustomLoadingDialog(context);
		dialog.setCancelListener(cancelListener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static CustomLoadingDialog createMessageLoadingDialog(Context context,DialogCancelListener cancelListener,String messageTips){
		CustomLoadingDialog dialog = new CustomLoadingDialog(context,messageTips);
		dialog.setCancelListener(cancelListener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**显示带提示语的loading框*/
	public static DialogDismissListener showMessageLoadingDialogForDismiss(Context context,DialogCancelListener cancelListener,String messageTips){
		final CustomLoadingDialog dialog = new CustomLoadingDialog(context,messageTips);
		dialog.setCancelListener(cancelListener);
		dialog.setCanceledOnTouchOutside(false);
		// With setCancelable(false) neither back nor outside taps cancel it. The dialog itself is
		// not returned, so the returned dismiss is the caller's only way to close it.
		dialog.setCancelable(false);
		dialog.show();
		return new DialogDismissListener() {
			
			@Override
			public void dismiss() {
				// Unlike showLoadingDialogForDismiss, exceptions from dismiss reach the caller.
				dialog.dismiss();
			}
		};
	}

	/**显示不消除的带提示语的loading框*/
	public static DialogDismissListener showUncancelableMessageLoadingDialog(Context context,DialogCancelListener cancelListener,String messageTips){
		// Configured the same way as showMessageLoadingDialogForDismiss: no back-key or
		// outside-tap cancel, closed through the returned dismiss.
		final CustomLoadingDialog dialog = new CustomLoadingDialog(context,messageTips);
		dialog.setCancelListener(cancelListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return new DialogDismissListener() {

			@Override
			public void dismiss() {
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * CustomDialog calls these callbacks after it has already cancelled itself.
	 */
	public interface DialogClickListener{
		public void onConfirmClick();

        public void onCancelClick();
	}
	
	public interface DialogDismissListener{
		public void dismiss();
	}
	
	public interface DialogCancelListener{
		public void onCancel();
	}
	
	/**
	 * A two-button prompt whose body is a caller-supplied view; the body and listener must be set
	 * before show(), because onCreate reads them once when the window is built.
	 */
	public static class CustomDialog extends AlertDialog {
		private Context context;
		private View customView;
		/**
		 * These stay null until onCreate runs, so subclasses may use them only after the dialog
		 * has been shown.
		 */
		protected TextView confirmButton;
		protected TextView cancelButton;
		private DialogClickListener clickListener;
		private String cancelText;
		private String confirmText;
		
		protected CustomDialog(Context context) {
			// Without button texts the layout's own labels are used.
			super(context, R.style.TransparentDialogStyle);
			this.context = context;
		}
		protected CustomDialog(Context context,String cancelText,String confirmText) {
			super(context, R.style.TransparentDialogStyle);
			this.context = context;
			this.cancelText = cancelText;
			this.confirmText = confirmText;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The frame holding the body and the two buttons is inflated here, so setCustomView
			// after the first show has no visible effect.
			View parent = NightModeUtils.getInstance().getThemedInflater(context).inflate(R.layout.dialog_custom_layout, null);
			if(customView != null){
				FrameLayout container = (FrameLayout) parent.findViewById(R.id.dialog_custom_container);
				container.addView(customView);
			}
			confirmButton = (TextView) parent.findViewById(R.id.dialog_custom_confirm);
			cancelButton = (TextView) parent.findViewById(R.id.dialog_custom_cancel);
			if(!TextUtils.isEmpty(cancelText)){
				cancelButton.setText(cancelText);
			}
			if(!TextUtils.isEmpty(confirmText)){
				confirmButton.setText(confirmText);
			}
			confirmButton.setOnClickListener(buttonClickListener);
			cancelButton.setOnClickListener(buttonClickListener);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			// The width is 75% of the screen width, for example 1080 px gives 810 px; height and
			// position come from the window defaults with centred gravity.
			params.width = (int)((float) displayMetrics.widthPixels*0.75);
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			window.setContentView(parent);
		}
		
		@Override
		public void setCanceledOnTouchOutside(boolean cancel) {
			// This maps the outside-touch setting onto setCancelable, so passing false also stops
			// the back key from cancelling.
			setCancelable(cancel);
		}
		/**
		 * 设置自定义布局
		 * */
		private void setCustomView(View customView) {
			// A null view is ignored and the view set earlier is kept.
			if(customView != null){
				this.customView = customView;
			}
		}
		
		/**
		 * 设置点击监听
		 * */
		public void setClickListener(DialogClickListener clickListener) {
			this.clickListener = clickListener;
		}
		
		/**
		 * Both buttons share this listener and tell themselves apart by view id.
		 */
		private View.OnClickListener buttonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs first, so the dialog is closed and any OnCancelListener has been
				// triggered before the matching callback fires.
				cancel();
				switch (v.getId()) {
				case R.id.dialog_custom_cancel:
					// A missing listener simply makes the button close the dialog.
					if (clickListener != null) {
						clickListener.onCancelClick();
					}
					break;
				case R.id.dialog_custom_confirm:
					if (clickListener != null) {
						clickListener.onConfirmClick();
					}
					break;
				default:
					break;
				}
			}
		};
		
	}
	
	/**
	 * A spinner dialog with an optional message line, whose cancel event stops the animation and
	 * notifies a DialogCancelListener.
	 */
	public static class CustomLoadingDialog extends AlertDialog{

		private Context context;
		private DialogCancelListener cancelListener;
		private String message;
		
		public CustomLoadingDialog(Context context) {
			super(context, R.style.TransparentDialogStyle);
			this.context = context;
		}
		
		public CustomLoadingDialog(Context context,String message){
			super(context,R.style.TransparentDialogStyle);
			this.context = context;
			this.message = message;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View parent = LayoutInflater.from(context).inflate(R.layout.dialog_loading_custom_layout, null);
			final CircleProgressBar progressBar = (CircleProgressBar) parent.findViewById(R.id.dialog_loading_custom_progressbar);
			// The animation starts when the window is built and is stopped only on the cancel path
			// below, because dismiss() does not trigger an OnCancelListener.
			progressBar.onAnimationStart();
			// With no message the tips view keeps the layout's own visibility.
			if(!TextUtils.isEmpty(message)){
				TextView textView = (TextView) parent.findViewById(R.id.dialog_loading_custom_tv_tips);
				textView.setVisibility(View.VISIBLE);
				textView.setText(message);
			}
			Window window = getWindow();
			window.setContentView(parent);
			// Set inside onCreate, so this replaces any OnCancelListener set before the first
			// show; one set after showing replaces this one.
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressBar.onAnimationEnd();
					// cancelListener is read when the cancel happens, so it may be set or changed
					// either before or after show.
					if(cancelListener != null){
						cancelListener.onCancel();
					}
				}
			});
		}
		
		public void setCancelListener(DialogCancelListener cancelListener){
			this.cancelListener = cancelListener;
		}
	}
}
