/*
 * Shows three topic-type choices (image, image-text and voice) and forwards the pick to the
 * hosting CreateMainActivity. Each choice sets a type string on the activity and asks it to show
 * the name screen; under any other host activity a click does nothing. The view is inflated once
 * and cached. It is bound with ButterKnife on every onCreateView and unbound in onDestroyView, and
 * each row label gets an icon matching the current night-mode setting.
 */
package cc.raltanix.app.ui.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;

public class CreateTopicMultiFragment extends BaseFragment {


    private View contentView;
    RelativeLayout imageTopicLayout;

    RelativeLayout normalTopicLayout;

    RelativeLayout voiceTopicLayout;

    TextView imageTopicText;

    TextView voiceTopicText;

    TextView normalTopicText;

    public static CreateTopicMultiFragment newInstance() {
        CreateTopicMultiFragment fragment = new CreateTopicMultiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view is reused across view recreations and detached from any earlier parent
        // below, because Android won't add a view that still has one.
        if (contentView == null) {
            contentView = NightModeUtils.getInstance().getThemedInflater(getContext()).inflate(R.layout.activity_postmulti, container, false);

        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Injection runs on every call, not only the first, because onDestroyView resets the bound
        // fields to null.
        ButterKnife.inject(this, contentView);
        bindTopicTypes();
        return contentView;
    }

    /**
     * 图文发帖
     */
    public void openImageTextTopic() {
        // The type string and showNameFragment call are used only when the host is
        // CreateMainActivity, so the name step always knows which kind of topic is being created.
        if (getActivity() instanceof CreateMainActivity) {
            ((CreateMainActivity) getActivity()).setTopicType("imagetext");
            ((CreateMainActivity) getActivity()).showNameFragment();
        }

    }

    private void bindTopicTypes() {
        // pickByMode picks one of the two drawables according to the night-mode setting, so each
        // label's icon matches the current theme.
        TextUtils.setTextWithIcon(normalTopicText, getString(R.string.postmulti_type_topic_normal),
                NightModeUtils.getInstance().pickByMode(R.drawable.icon_topiccreate_normal,R.drawable.icon_topiccreate_normal_ng));
        TextUtils.setTextWithIcon(imageTopicText, getString(R.string.postmulti_type_topic_image),
                NightModeUtils.getInstance().pickByMode(R.drawable.icon_topiccreate_imagetext,R.drawable.icon_topiccreate_imagetext_ng));
        TextUtils.setTextWithIcon(voiceTopicText, getString(R.string.postmulti_type_topic_voice),
                NightModeUtils.getInstance().pickByMode(R.drawable.icon_topiccreate_voice,R.drawable.icon_topiccreate_voice_ng));
    }

    /**
     * 图片发帖
     */
    public void openImageTopic() {
        if (getActivity() instanceof CreateMainActivity) {
            ((CreateMainActivity) getActivity()).setTopicType("image");
            ((CreateMainActivity) getActivity()).showNameFragment();
        }
    }

    /**
     * 语音发帖
     */
    public void openVoiceTopic() {
        if (getActivity() instanceof CreateMainActivity) {
            ((CreateMainActivity) getActivity()).setTopicType("voice");
            ((CreateMainActivity) getActivity()).showNameFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
