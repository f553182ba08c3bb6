/*
 * A prompt panel that inflates a tip and a button, then sets both texts and the button's action
 * from a type string passed to setType. A type of "friend", in any letter case, selects the friend
 * texts and opens the recommended-follow screen. Any other type gets the topic texts. Only
 * "smiling" makes the button open tag selection, so for other types the button does nothing when
 * clicked.
 */
package cc.raltanix.app.view.viewstub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.launch.TagSelectActivity;
import cc.raltanix.app.ui.recommend.RecommendFollowActivity;

public class RecommendViewStub extends LinearLayout {

    TextView tipsView;

    TextView buttonView;

    /**
     * Kept so the click handler can start activities.
     */
    private Context context;

    public RecommendViewStub(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public RecommendViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public RecommendViewStub(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.viewstub_recommend, this);
        ButterKnife.inject(this);
    }

    /**
     * Must be called after construction, because the views it writes are bound in setup; calling
     * it again replaces the earlier click listener.
     */
    public void setType(final String type){
        buttonView.setText(getResources().getString("friend".equalsIgnoreCase(type) ?R.string.recommend_friend_btn:R.string.recommend_topic_btn));
        tipsView.setText(getResources().getString("friend".equalsIgnoreCase(type) ?R.string.recommend_friend_tips:R.string.recommend_topic_tips));

        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if("friend".equalsIgnoreCase(type)){
                    RecommendFollowActivity.start(context);
                }else if("smiling".equalsIgnoreCase(type)){
                    TagSelectActivity.start(context);
                }
            }
        });
    }
}
