/*
 * Collects a topic description and submits it with the topic name and type passed through
 * newInstance; on success the form is swapped for a completion view. The commit button's selected
 * state follows the text length. An empty description only shakes the field, while a non-empty one
 * goes through commitTopicDesc, which shows a cancelable loading dialog while the create request
 * runs. Success notifies the host through onDescCompleted and inflates the completion stub;
 * failures dismiss the dialog and show a toast.
 */
package cc.raltanix.app.ui.create;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicCreateReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.view.NumberEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class CreateTopicEditDescFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach, so callers check it for null.
     */
    private ITopicCreatedDescListener listener;

    /**
     * Read from the arguments in onCreate and sent with the description on commit.
     */
    private String topicName;

    private String topicType;

    private NumberEditText descEditText;

    private TextView commitButton;

    private View rootView;

    private LinearLayout rootLayout;

    /**
     * Stores name and type in the arguments bundle; onCreate reads them back from there.
     */
    public static CreateTopicEditDescFragment newInstance(String topicName, String topicType) {
        CreateTopicEditDescFragment fragment = new CreateTopicEditDescFragment();
        Bundle args = new Bundle();
        args.putString("topic_name", topicName);
        args.putString("topic_type", topicType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topicName = getArguments().getString("topic_name");
            topicType = getArguments().getString("topic_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views and listeners are set up only on first inflation. Later calls reuse rootView after
        // detaching it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_create_topic_edit_desc, container, false);
            rootLayout = (LinearLayout) rootView.findViewById(R.id.create_topic_eidt_desc_rootlayout);
            commitButton = (TextView) rootView.findViewById(R.id.create_topic_edit_desc_commit);
            descEditText = (NumberEditText) rootView.findViewById(R.id.create_topic_edit_desc_numberedittext);

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty description is rejected locally with a shake, and no request is
                    // sent.
                    if (TextUtils.isEmpty(descEditText.getText())) {
                        descEditText.playShakeAnimation();
                    } else {
                        commitTopicDesc(topicName, descEditText.getText());
                    }
                }
            });

            descEditText.setTextLengthChangeListener(new NumberEditText.ITextLengthChangeListener() {
                @Override
                public void onTextLengthChanged(int length) {
                    // Selection changes only when it differs: zero length deselects and any
                    // positive length selects.
                    if (length <= 0) {
                        if (commitButton.isSelected()) {
                            commitButton.setSelected(false);
                        }
                    } else if (!commitButton.isSelected()) {
                        commitButton.setSelected(true);
                    }
                }
            });

        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the inner edit text each time the fragment resumes.
        EmoticonsKeyboardUtils.openSoftKeyboard(descEditText.getmEditText());
    }

    /**
     * Inside this method 'listener' is the loading dialog's dismiss handle, which shadows the host
     * listener field, and every response path dismisses it. Cancelling the dialog cancels requests
     * registered in RequestManager under this fragment.
     */
    private void commitTopicDesc(String name, String desc) {

        final DialogUtil.DialogDismissListener listener = DialogUtil.showLoadingDialogForDismiss(getActivity(), new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(CreateTopicEditDescFragment.this);
            }
        });

        CommonUtils.hideKeyboard(getContext(), descEditText.getmEditText());

        TopicCom.createTopic(getActivity(), name, desc, topicType,
                new Response.Listener<TopicCreateReturn>() {

                    @Override
                    public void onResponse(TopicCreateReturn response) {
                        // A reply that arrives but reports failure shows the server's error_msg
                        // instead of the generic network error.
                        if (response.isSuccess()) {
                            listener.dismiss();

                            showCompleteView();
                        } else {
                            listener.dismiss();
                            showToast(response.error_msg);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onCommitError(listener, error);
                    }
                });
    }

    /**
     * Network failures close the loading dialog and show the generic http error; the error details
     * are not used.
     */
    private void onCommitError(DialogUtil.DialogDismissListener listener, VolleyError error) {
        listener.dismiss();
        showToastByResId(R.string.http_error);
    }

    /**
     * Notifies the host first, then hides the form and inflates the completion stub. Inflating
     * replaces the stub in the layout, so it can be found and inflated only once for this
     * rootView.
     */
    private void showCompleteView() {

        if (listener != null) {
            listener.onDescCompleted();
        }

        rootLayout.setVisibility(View.GONE);

        ViewStub vs = (ViewStub) rootView.findViewById(R.id.create_topic_edit_desc_viewstub);
        View v = vs.inflate();
        TextView finishBtn = (TextView) v.findViewById(R.id.create_topic_complete_button_back);
        finishBtn.setSelected(true);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button on the completion view closes the whole hosting activity.
                getActivity().finish();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ITopicCreatedDescListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Implemented by the host activity. onDescCompleted fires once the topic is created, before
     * the completion view appears.
     */
    public interface ITopicCreatedDescListener {

        void onDescCompleted();
    }

}
