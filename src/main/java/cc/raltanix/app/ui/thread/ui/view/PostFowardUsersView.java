/*
 * Header line above a post that names who recommended or followed it, built from an FwUsersBean.
 * setUsers needs a callback first, stores the thread id, forward type and users for the click
 * handler, and then either hides the view or picks a text builder by the callback's view type.
 * Each builder assembles a string and a flat array of start/end index pairs, which
 * TextColorUtil.applyColorRanges colours. Tapping the header opens the likers list only for view
 * type 10 with a recommend count.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.thread.util.textcolor.TextColorUtil;
import cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity;
import cc.raltanix.app.utils.StringUtil;

import im.utils.JmpUtils;

public class PostFowardUsersView extends RelativeLayout{

    TextView headerView;
    public BaseItemCallBack callBack;

    public PostFowardUsersView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_fowardusers, this);
        ButterKnife.inject(this);
    }

    public PostFowardUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostFowardUsersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setCallBack(BaseItemCallBack callBack) {
        this.callBack = callBack;
    }

    private String threadId;
    private String forwardType;
    private FwUsersBean users;
    public void setUsers(FwUsersBean users, String threadId, String forwardType) {
        if (callBack == null) {
            throw new NullPointerException("BaseItemCallBack is null");
        }
        this.threadId = threadId;
        this.forwardType = forwardType;
        this.users = users;
        // Without recommenders the whole view is hidden and the header keeps its earlier text.
        if (PostItemUtil.hasRecommenders(users)) {
            setVisibility(View.VISIBLE);
            bindText(headerView,users, forwardType,callBack.getViewType());
        } else {
            setVisibility(View.GONE);
        }
    }

    private void bindText(TextView textView, FwUsersBean users, String type, int viewType) {
        // View types 30 and 31 always read as the viewer, 40 and 41 name the personal user, and
        // every other type lists recommenders from the bean.
        switch (viewType){
            case 30:
            case 31:
                setTextMine(textView,getActionVerb(type));
                break;
            case 40:
            case 41:
                setTextOthers(textView, users, getActionVerb(type));
                break;
            default:
                bindUsersText(textView, users, getActionVerb(type));
                break;
        }
    }

    private void bindUsersText(TextView info, FwUsersBean users, String action) {
        // textRange holds start/end pairs into recommend, and each branch computes them from the
        // exact characters it appends, spaces included.
        int[] textRange = null;
        StringBuilder recommend = new StringBuilder();
        int cnt = StringUtil.toInt(users.getCount());
        if(Util.isOne(users.isself())) {
            recommend.append("你 ");
            if (users.getRlist() != null) {
                if (users.getRlist().size() == 0) {
                    recommend.append(action);
                    textRange = new int[]{0,1};
                } else if (users.getRlist().size() == 1) {
                    recommend.append("和 ")
                            .append(users.getRlist().get(0).getUser_name()).append(" ").append(action);
                    // Example: with one other recommender whose name has three letters, the text
                    // is 你, a space, 和, a space and the name, so the ranges are 0..1 and 4..7.
                    textRange = new int[]{0,1,4,4+users.getRlist().get(0).getUser_name().length()};

                } else if (users.getRlist().size() == 2 && cnt >= 2) {
                    recommend.append("和其它 ")
                            .append(cnt).append(" 位好友").append(action);
                    // After 你, a space, the three characters 和其它 and another space, the count
                    // starts at index 6.
                    textRange = new int[]{0, 1,6,6+users.getCount().length()};
                }else{
                    recommend.append(action);
                    // Any other list size, or a count below 2 with two entries, falls back to 你, a
                    // space and the verb, colouring indices 0..2.
                    textRange = new int[]{0,2};
                }
            }else{
                recommend.append(action);
                textRange = new int[]{0,2};
            }
        } else {
            if (users.getRlist() != null) {
                if (users.getRlist().size() == 1) {
                    recommend.append(users.getRlist().get(0).getUser_name()).append(" ").append(action);
                    textRange = new int[]{0, users.getRlist().get(0).getUser_name().length()};
                } else if (users.getRlist().size() == 2 && cnt == 2) {
                    recommend.append(users.getRlist().get(0).getUser_name()).append(" ").append("和 ")
                            .append(users.getRlist().get(1).getUser_name()).append(" ").append(action);
                    // With names of lengths a and b, the second name starts after a space, 和 and
                    // another space, at a+3; for a=2 and b=3 the ranges are 0..2 and 5..8.
                    textRange = new int[]{0,users.getRlist().get(0).getUser_name().length(),3+users.getRlist().get(0).getUser_name().length(),3+users.getRlist().get(0).getUser_name().length()+users.getRlist().get(1).getUser_name().length()};
                } else if (cnt > 2) {
                    recommend.append(users.getRlist().get(0).getUser_name())
                            .append(" ").append("和其它 ").append(cnt - 1).append(" 位好友").append(action);
                    // The number shown is cnt-1, the others besides the first name: for a
                    // four-letter name and cnt 12, the text puts 11 at index 9, so the second
                    // range is 9..11.
                    textRange = new int[]{0,users.getRlist().get(0).getUser_name().length(),users.getRlist().get(0).getUser_name().length()+5,users.getRlist().get(0).getUser_name().length()+5+String.valueOf(cnt - 1).length()};

                }
            }
        }
        // A non-self bean whose list and count fit none of the branches leaves the text empty and
        // hides the view; applyColorRanges still runs, with a null range.
        if(TextUtils.isEmpty(recommend)){
            setVisibility(GONE);
        }
       TextColorUtil.applyColorRanges(info, recommend.toString(), textRange);
    }

    public void setTextMine(TextView textView, String action) {
        StringBuilder recommend = new StringBuilder();
        recommend.append("你 ").append(action);
        TextColorUtil.applyColorRanges(textView, recommend.toString(), new int[]{0,1});
    }

    public void setTextOthers(TextView textView, FwUsersBean users, String action) {
        if (users != null) {
            StringBuilder recommend = new StringBuilder();
            if (TextUtils.isEmpty(users.getPersonal_username())) {
                // Without a personal username the subject is TA followed by two spaces and then
                // the verb, and only TA is coloured.
                recommend.append("TA ");
                recommend.append(" ").append(action);
                TextColorUtil.applyColorRanges(textView, recommend.toString(), new int[]{0,2});
            } else {
                recommend.append(users.getPersonal_username());
                recommend.append(" ").append(action);
                TextColorUtil.applyColorRanges(textView, recommend.toString(), new int[]{0,users.getPersonal_username().length()});
            }
        }
    }

    private String getActionVerb(String type) {
        // Any type other than follow in any letter case, null included, gets the second phrase.
        return "follow".equalsIgnoreCase(type) ? "关注了" : "推荐了";
    }

    void openLikers() {
        // The context must be an Activity for the cast below; the extra passed is followFriend or
        // recommendFriend, chosen by the stored forward type.
        if (JmpUtils.requireLogin(callBack.getContext()) && callBack.getViewType() == 10 && PostItemUtil.hasRecommendCount(users)) {
            TopicCommentLikersActivity.start((Activity) callBack.getContext(),
                    threadId,
                    "follow".equalsIgnoreCase(forwardType) ? "followFriend" : "recommendFriend");
        }
    }



}
