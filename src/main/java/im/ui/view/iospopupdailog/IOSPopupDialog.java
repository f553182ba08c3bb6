/*
 * A bottom-anchored action-sheet dialog that adds one full-width button per IOSPopupDialogBean,
 * plus a fixed cancel button, and can return the chosen action synchronously. showBlocking shows
 * the dialog and runs a nested Looper.loop on the calling thread. Action buttons, cancel, back and
 * outside touches all end in dismissWithResult, which stores the result and sends a message whose
 * handler throws. That breaks out of the loop, and showBlocking returns selectedIndex. Action
 * buttons yield their bean's actionId and every cancel path yields 0, so actionIds need to be
 * nonzero to be told apart.
 */
package im.ui.view.iospopupdailog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class IOSPopupDialog extends Dialog {
	Context context = null;
	List<IOSPopupDialogBean> items = new ArrayList<IOSPopupDialogBean>();

	/**
	 * This handler is created only in showBlocking, and dismissWithResult uses it, so showBlocking
	 * must be the way the dialog is shown.
	 */
	Handler resultHandler;
	int selectedIndex;

	public IOSPopupDialog(Context context, List<IOSPopupDialogBean> items) {
		super(context, R.style.iospopupdialog);
		this.context = context;
		this.items = items;
		initView();
	}

	public void initView() {
		setContentView(R.layout.dialog_iospopup);
		addButtons();

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Back or a touch outside ends showBlocking as the cancel button does, with 0.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissWithResult(0);
			}
		});

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the window to the full display width; this cast requires context to be an Activity.
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth()
				*1;
		window.setAttributes(lp);

		window.setWindowAnimations(R.style.dialog_animation_frombottom);
	}

	private void addButtons() {

		LinearLayout ly_content = (LinearLayout) findViewById(R.id.ly_content);
		if (ly_content != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A separator is added before every item except the first, so separators sit between
			// buttons: 3 items give button, line, button, line, button.
			for (int i = 0; i < items.size(); i++) {
				View view;
				if (i == 0) {
					view = inflater.inflate(R.layout.ic_spit_horizontal, null);
				} else {
					view = inflater.inflate(R.layout.ic_spit_horizontal, null);
					ly_content.addView(view);
				}
				final IOSPopupDialogBean item = items.get(i);
				Button btnAction = new Button(context);
				btnAction.setText(item.text);
				btnAction.setTextSize(item.textSize);
				btnAction.setTextColor(context.getResources().getColor(
						item.textColorRes));
				btnAction.setBackgroundResource(item.backgroundRes);
				btnAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissWithResult(item.actionId);
					}
				});
				// A button's layout params exist only once it has been added to the LinearLayout,
				// so they are read and adjusted after addView.
				ly_content.addView(btnAction);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnAction
						.getLayoutParams();
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				// Adds 15 dp of top and bottom padding, converted to pixels for the screen
				// density.
				btnAction.setPadding(0, DisplayUtil.dpToPx(context, 15), 0,
						DisplayUtil.dpToPx(context, 15));

				btnAction.setLayoutParams(layoutParams);
			}
		}

		// btn_cancel comes from the dialog layout and is wired even when ly_content is missing.
		Button btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithResult(0);
			}
		});
	}

	public void setResult(int result) {
		this.selectedIndex = result;
	}

	public void dismissWithResult(int resultIndex) {
		// The result is stored before the message is sent; the handler runs on a later pass of the
		// loop, reads nothing itself and only ends the loop.
		this.dismiss();
		this.setResult(resultIndex);
		Message message = resultHandler.obtainMessage();
		resultHandler.sendMessage(message);
	}

	// 显示对话框并阻塞，直到选择后返回结果
	@SuppressLint("HandlerLeak")
	public int showBlocking() {
		// The handler belongs to the calling thread, which must have a Looper. Its exception
		// propagates out of Looper.loop to the catch below.
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
		super.show();
		try {
			Looper.getMainLooper();

			// This blocks here, still dispatching the thread's other messages, until the result
			// message's handler throws.
			Looper.loop();

		} catch (RuntimeException e) {
		}

		return selectedIndex;

	}
}
