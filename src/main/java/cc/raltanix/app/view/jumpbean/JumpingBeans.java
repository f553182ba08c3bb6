/*
 * Animates the trailing dots of a TextView's text, raising one dot at a time by a quarter of the
 * font ascent. The constructor saves the text once and starts an endlessly repeating 1300 ms
 * animation. Each frame rebuilds the text from that saved copy, so stopJumping can cancel the
 * animator and restore it exactly.
 */
package cc.raltanix.app.view.jumpbean;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

/**
 * 文字末尾的省略号一个接一个跳动（如“连接中...”），stopJumping 停止并恢复原文字
 */
public class JumpingBeans {

    private static final long LOOP_DURATION = 1300L;

    private final TextView textView;

    private final CharSequence originalText;

    private final ValueAnimator animator;

    public JumpingBeans(TextView textView) {
        this.textView = textView;
        this.originalText = textView.getText();
        final int dots = countTrailingDots(originalText);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(LOOP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dots == 0) {
                    return;
                }
                // The animation fraction picks which dot is raised. With three dots, 0.5 gives dot
                // 1, and a fraction of 1.0 would give 3, so it is capped at dots minus 1 to stay
                // on the last dot.
                int jumping = (int) ((Float) animation.getAnimatedValue() * dots);
                SpannableStringBuilder text = new SpannableStringBuilder(originalText);
                int start = originalText.length() - dots + Math.min(jumping, dots - 1);
                text.setSpan(new JumpSpan(), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                JumpingBeans.this.textView.setText(text);
            }
        });
        animator.start();
    }

    private static int countTrailingDots(CharSequence text) {
        int count = 0;
        // Counts consecutive dots back from the end of the text; "Loading..." gives 3 and "a.b"
        // gives 0.
        for (int i = text.length() - 1; i >= 0 && text.charAt(i) == '.'; i--) {
            count++;
        }
        return count;
    }

    /**
     * 停止跳动，恢复原来的文字
     */
    public void stopJumping() {
        animator.cancel();
        textView.setText(originalText);
    }

    private static class JumpSpan extends SuperscriptSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            // Does not call super, so only this shift applies. Since ascent is negative, adding a
            // quarter of it moves the dot up.
            tp.baselineShift += (int) (tp.ascent() / 4);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += (int) (tp.ascent() / 4);
        }
    }
}
