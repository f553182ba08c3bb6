/*
 * A placeholder for users who are not logged in: an optional icon, a message, and register and
 * login texts that open RegisterActivity and LoginActivity with the saved account. The constructor
 * inflates the layout into itself and binds the fields. When an AttributeSet is given, it then
 * applies the showIcon, showCommonButtons and unloginText attributes; the colours and click
 * handlers are set either way.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import login.ui.activity.LoginActivity;
import login.ui.activity.RegisterActivity;

public class UnLoginViewStub extends LinearLayout {

	private LayoutInflater inflater;
	private boolean showCommonButtons = false;

	ImageView ivIcon;
	TextView tvContent;
	TextView tvRegister;
	TextView tvLogin;
	private boolean showIcon = true;
	private Context context;

	private String text;

	public ImageView getIvIcon() {
		return ivIcon;
	}

	public TextView getTvContent() {
		return tvContent;
	}

	public UnLoginViewStub(Context context) {
		this(context, null);
	}

	public UnLoginViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_unlogin, this);
		// inject(this) binds from this view's own hierarchy, which already holds the layout
		// inflated just above.
		ButterKnife.inject(this);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.UnLoginViewStub);
			showCommonButtons = ta.getBoolean(R.styleable.UnLoginViewStub_showCommonButtons, false);
			showIcon = ta.getBoolean(R.styleable.UnLoginViewStub_showIcon, true);
			// An absent or empty unloginText keeps the layout's default message; without
			// attributes, the icon visibility also stays as the layout defines it.
			text = ta.getString(R.styleable.UnLoginViewStub_unloginText);
			ta.recycle();

			if (showIcon) {
				ivIcon.setVisibility(VISIBLE);
			} else {
				ivIcon.setVisibility(GONE);
			}

			if (showCommonButtons) {
				setCommonRegisterOrLoginBtn();
			}
			if (!TextUtils.isEmpty(text)) {
				tvContent.setText(text);
			}
		}

		// The register text colour follows night mode through selectColor, while the login colour
		// is fixed.
		tvRegister.setTextColor(NightModeUtils.getInstance().selectColor(
				Color.argb(255, 246, 129, 51), Color.argb(255, 141, 191, 208)));

		tvLogin.setTextColor(Color.parseColor("#888688"));

		tvRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.launch(UnLoginViewStub.this.context);
			}
		});

		tvLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.launchWithSavedAccount(UnLoginViewStub.this.context);
			}
		});
	}

	public void setCommonRegisterOrLoginBtn() {

	}

	public void setUnloginText(String text) {
		tvContent.setText(text);
	}

}
