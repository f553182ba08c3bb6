/*
 * Final step of topic creation: takes the topic name from the arguments and lets the user type a
 * description. The commit button's selected state tracks whether any text is present, and an empty
 * commit shows a hint instead of submitting. A submission sends "addTopics" with name, intro and
 * user id under a cancellable loading dialog. On success the form is hidden, a completion view is
 * inflated from a ViewStub, and the host is told through ITopicCreatedDescListener.
 */
package cc.raltanix.app.fragment.create;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.GlobalVariable;
import cc.raltanix.app.R;
import cc.raltanix.app.entitys.TopicCreateReturn;
import cc.raltanix.app.fragment.base.BaseFragment;
import cc.raltanix.app.http.RequestManager;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.NumberEditText;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CreateTopicEditDescFragment extends BaseFragment {
    private View rootView;
    private LinearLayout rootLayout;
    private String topicName;
    private TextView commitButton;
    private NumberEditText editText;

    /**
     * Set in onAttach and set back to null in c(), so after c() creation is no longer reported to
     * the host.
     */
    private ITopicCreatedDescListener listener;

    /**
     * The name travels under "topic_name" and is read back into topicName from the arguments; it
     * may be null if those arguments are missing.
     */
    public static CreateTopicEditDescFragment newInstance(String topicName) {
        CreateTopicEditDescFragment fragment = new CreateTopicEditDescFragment();
        Bundle args = new Bundle();
        args.putString("topic_name", topicName);
        fragment.g(args);

        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {
            topicName = h().getString("topic_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per instance; listeners and typed text survive later view requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_create_topic_edit_desc, container, false);
            rootLayout = (LinearLayout)rootView.findViewById(R.id.create_topic_eidt_desc_rootlayout);
            commitButton = (TextView) rootView.findViewById(R.id.create_topic_edit_desc_commit);
            editText = (NumberEditText) rootView.findViewById(R.id.create_topic_edit_desc_numberedittext);

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TextUtils.isEmpty treats null and "" alike; text made only of spaces is not
                    // empty and is submitted.
                    if(TextUtils.isEmpty(editText.getText())){
                        editText.showEmptyHint();
                    } else {
                        submitTopic(topicName, editText.getText());
                    }
                }
            });

            editText.setTextLengthChangeListener(new NumberEditText.ITextLengthChangeListener() {
                @Override
                public void onTextLengthChanged(int textLength) {
                    // The button is only switched when the text changes between empty and
                    // non-empty, so a length of 0 deselects it and any positive length selects it.
                    if (textLength > 0) {
                        if (!commitButton.isSelected()) {
                            commitButton.setSelected(true);
                        }
                    } else {
                        if (commitButton.isSelected()) {
                            commitButton.setSelected(false);
                        }
                    }
                }
            });

        }

        // Detaches the cached view so it can be returned to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void s() {
        super.s();
        Utils.hideSoftKeyboard(editText.getmEditText());
    }

    private void submitTopic(String topicName, String topicDesc) {
        // Cancelling the dialog cancels every request tagged with this fragment through
        // RequestManager. The returned dismiss handle is used on each of the three outcomes.
        final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialog(k(), new DialogUtil.DialogCancelListener() {
            @Override
            public void onCancel() {
                RequestManager.getInstance().cancelAll(CreateTopicEditDescFragment.this);
            }
        });
        CommonUtils.hideSoftInput(j(), editText.getmEditText());

        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "addTopics");
        params.put("name", topicName);
        params.put("intro", topicDesc);
        params.put("user_id", GlobalVariable.getInstance().getUserId());
        submitRequest(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MJsonUtil.parse(response, TopicCreateReturn.class, new MJsonUtil.MJsonCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // Any reply that parses as TopicCreateReturn counts as success; its fields
                        // are not inspected.
                        dismissListener.dismiss();
                        showCompleteView();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dismissListener.dismiss();
                        // The form stays visible, so the user can edit and submit again.
                        showToast(errorMsg);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissListener.dismiss();
                showToastRes(R.string.http_error);
            }
        });
    }

    /**
     * The host is notified first, so back then simply finishes. The stub is replaced by its
     * layout, so this view can only be shown once per fragment view.
     */
    private void showCompleteView() {
        if (listener != null) {
            listener.onTopicCreated();
        }

        rootLayout.setVisibility(View.GONE);
        ViewStub stub = (ViewStub)rootView.findViewById(R.id.create_topic_edit_desc_viewstub);
        View layout = stub.inflate();
        TextView view = (TextView)layout.findViewById(R.id.create_topic_complete_button_back);
        view.setSelected(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The completion button ends the flow by calling finish() on k().
                CreateTopicEditDescFragment.this.k().finish();
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ITopicCreatedDescListener; otherwise attaching fails with a
            // ClassCastException.
            listener = (ITopicCreatedDescListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void c() {
        super.c();
        listener = null;
    }


    public interface ITopicCreatedDescListener{
        void onTopicCreated();
    }

}
