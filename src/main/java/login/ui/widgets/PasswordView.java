/*
 * Compound password field that inflates view_password into itself and lets an eye icon switch the
 * text between masked and plain. passwordVisible starts false, so the text begins masked. Each
 * click flips the flag and the icon, then applies the matching transformation.
 */
package login.ui.widgets;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

public class PasswordView extends RelativeLayout {
    ImageView ivVisibility;

    private boolean passwordVisible;

    ClearEditText cetPsw;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_password, this);
        // This fills ivVisibility and cetPsw, which must both be set before the listener below is
        // attached.
        ButterKnife.inject(this, view);

        ivVisibility.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling first means the branch below sees the new state. From masked, a click
                // sets passwordVisible to true and switches to HideReturnsTransformationMethod,
                // which shows the characters.
                togglePasswordVisibility();
                int selectionEnd = cetPsw.getSelectionStart();
                if (passwordVisible) {
                    cetPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    cetPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Replacing the transformation method can move the cursor, so the position read
                // before the change is put back.
                cetPsw.setSelection(selectionEnd);
            }
        });
    }

    /**
     * The icon shows the state being switched to: icon_visible_passwords when the text becomes
     * visible, icon_invisible when it becomes masked.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            ivVisibility.setImageResource(R.drawable.icon_invisible);
        } else {
            ivVisibility.setImageResource(R.drawable.icon_visible_passwords);
        }
        passwordVisible = !passwordVisible;
    }
}
