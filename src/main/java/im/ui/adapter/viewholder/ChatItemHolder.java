/*
 * Base for one chat message row, drawn either as a left-side or a right-side layout. The
 * constructor inflates the chosen layout and binds only the matching inner holder. bindData then
 * sets the row's parts: the bubble background (picked from a progress code), the avatar (loaded
 * asynchronously) or the send-status icons, the reject label, the timestamp and the bottom spacer.
 * bindActions turns an action-button JSON stored in the message's attributes into a row of
 * buttons, or a column of them, and hides the bar when nothing usable is found. Subclasses supply
 * the bubble view and the attribute map.
 */
package im.ui.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.UriUtils;
import cc.raltanix.app.view.imageview.AvatarView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import im.im.data.bean.ImMsgBean;
import im.im.data.bean.ImUserBean;
import im.im.manage.ChatManager;
import im.im.serveice.UserService;
import im.im.utils.IMTimeUtils;
import im.net.http.bean.ChatActionsBean;
import im.ui.adapter.ChattingAdapter;
import im.ui.view.ActionView;
import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;
import im.utils.bubble.BubbleManage;

import java.util.List;
import java.util.Map;

import login.utils.UserUtils;

public abstract class ChatItemHolder<T extends AVIMTypedMessage> extends CommonViewHolder {

	/**
	 * Fixed at construction. It selects the layout, the holder class that gets created, and every
	 * left/right branch in bindData.
	 */
	protected boolean isLeft;

	protected View baseView;

	/**
	 * Only used here to reach clickListener when a failed message is tapped for resending.
	 */
	protected ChattingAdapter adapter;

	/**
	 * Its fields are package-private so the injector can assign them directly, by resource id,
	 * inside ButterKnife.inject.
	 */
	class LeftHodler{
        TextView tvTime;
        AvatarView ivAvatar;
        FrameLayout rlContent;
        ImageView ivChatReadstatus;
        LinearLayout rlContentParent;
        TextView tvReject;
        View vBottomspit;

        public LeftHodler(View view) {
        	ButterKnife.inject(this, view);
		}
    }
    
    /**
     * Adds send-status views that left rows lack. The failure icon and the spinner are swapped
     * when the user retries.
     */
    class RightHodler{
    	TextView tvTime;
    	AvatarView ivAvatar;
    	ProgressBar pbSendIng;
    	TextView tvSendSuccess;
    	ImageView ivSendFail;
    	LinearLayout lyStatus;
    	FrameLayout rlContent;
    	LinearLayout rlContentParent;
	    TextView tvReject;
	    View vBottomspit;

		public RightHodler(View view) {
        	ButterKnife.inject(this, view);
		}
    }
    
    /**
     * Only the holder matching isLeft is created, so the other stays null. Code must check isLeft
     * before touching either one.
     */
    protected LeftHodler leftHolder;
    protected RightHodler rightHolder;

	/**
	 * Index into the bubbles array for the last case matched in bindData: even for left rows, odd
	 * for right rows.
	 */
	protected int bubbleIndex;
    
	public ChatItemHolder(Context context, ChattingAdapter adapter, ViewGroup root, boolean isLeft) {
		// The layout must be chosen inside the super call, which is why it comes from the isLeft
		// argument and not the field.
		super(context, root, isLeft ? R.layout.listitem_chatting_base_left : R.layout.listitem_chatting_base_right);
		this.adapter = adapter;
		this.isLeft = isLeft;
		// isLeft is assigned first. Otherwise initHolders would see the default false and always
		// build a right-side holder.
		initHolders();
	}
    
    public void initHolders() {
		if (isLeft) {
			leftHolder = new LeftHodler(itemView);
		} else {
			rightHolder = new RightHodler(itemView);
		}
	}
    
    @Override
    public void bindData(Object data, boolean showBottomSpit, int position) {
        ImMsgBean msg = (ImMsgBean) data;
        final AVIMTypedMessage message = msg.getMessage();

        // When the sender is empty, the row is treated as the current user's own message.
        String userId = TextUtils.isEmpty(message.getFrom()) ? ChatManager.getInstance().getSelfId() : message.getFrom();
        // bindData reads indexes up to 7, so the array must hold at least eight resources, as
        // left/right pairs.
        int[] bubbles = getBubbleInfo(message);
        int progress = msg.getProgress();
        int bubble = 0;
        boolean showAvatar = false;
        boolean showTime = true;
        // Bubble resources come in left/right pairs
        switch (progress){
            // Traced cases: 23 gives no time, an avatar and pair 0/1. 21 gives neither, with pair
            // 4/5. 22 gives a time, no avatar and pair 2/3. 20 gives both, with pair 6/7.
            case 23:
                showTime = false;
                showAvatar = true;
                bubble = isLeft?bubbles[0]:bubbles[1];
                bubbleIndex = isLeft ? 0:1;
                break;
            case 21:
                showTime = false;
                showAvatar = false;
                bubble = isLeft?bubbles[4]:bubbles[5];
                bubbleIndex = isLeft ? 4:5;
                break;
            case 22:
                showAvatar = false;
                bubble = isLeft?bubbles[2]:bubbles[3];
                bubbleIndex = isLeft ? 2:3;
                break;
            case 20:
                showAvatar = true;
                bubble = isLeft?bubbles[6]: bubbles[7];
                bubbleIndex = isLeft ? 6:7;
                break;
            // Any other code shows no time and no avatar. It leaves bubble at 0, which clears the
            // background.
            default:
                showTime = false;
                break;
        }
        if (isLeft) {
			if(showAvatar){
                leftHolder.ivAvatar.setVisibility(View.VISIBLE);
				// The tag, keyed by the view's id, records which user this avatar should show. The
				// callback compares it before binding, so a late result for an earlier use of the
				// reused row is dropped.
				leftHolder.ivAvatar.setTag(leftHolder.ivAvatar.getId(), userId);
				UserService.getInstance().getUser(userId, new UserService.GetUserCallback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onUserLoaded(AVUser u) {
						// Any exception while building the bean or checking the tag is printed,
						// and the avatar is left as it was.
						try {
							ImUserBean user = new ImUserBean(u);
							// Avoid data conflict
                            if (leftHolder.ivAvatar.getTag(leftHolder.ivAvatar.getId()).toString().equals(userId)) {
								bindAvatar(leftHolder.ivAvatar, user);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
                leftHolder.ivAvatar.setVisibility(View.GONE);
			}
		} else {
			// right
			rightHolder.pbSendIng.setVisibility(View.GONE);
			// All three status indicators start hidden, so a reused row shows only the one chosen
			// below. Statuses not listed leave all three hidden.
			rightHolder.tvSendSuccess.setVisibility(View.GONE);
			rightHolder.ivSendFail.setVisibility(View.GONE);
			// Send failed, allow to resend
			switch (message.getMessageStatus()) {
				case AVIMMessageStatusNone:
				case AVIMMessageStatusSent:
					rightHolder.tvSendSuccess.setVisibility(View.VISIBLE);
					break;
				case AVIMMessageStatusReceipt:
					rightHolder.tvSendSuccess.setVisibility(View.VISIBLE);
					break;
				case AVIMMessageStatusSending:
					rightHolder.pbSendIng.setVisibility(View.VISIBLE);
					break;
				case AVIMMessageStatusFailed:
					rightHolder.ivSendFail.setVisibility(View.VISIBLE);
					// Tapping the failure icon shows the spinner and passes the message to the
					// adapter's listener. With no listener set, the tap changes nothing.
					rightHolder.ivSendFail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (adapter.clickListener != null) {
                                rightHolder.pbSendIng.setVisibility(View.VISIBLE);
                                rightHolder.ivSendFail.setVisibility(View.GONE);
								adapter.clickListener.onMessageClicked(message);
							}
						}
					});
					break;
			}
			// Only status 101 shows the reject label. 102 and every other value hide it. Left rows
			// never touch their tvReject here.
			switch (msg.getStatus()) {
				case 101:
					rightHolder.tvReject.setVisibility(View.VISIBLE);
					break;
				case 102:
					rightHolder.tvReject.setVisibility(View.GONE);
					break;
				default:
					rightHolder.tvReject.setVisibility(View.GONE);
					break;
			}
		}

        setBubbleBackground((bubble ));
        // tvTime comes from whichever holder exists for this side.
        bindTime(showTime, msg, isLeft ? leftHolder.tvTime : rightHolder.tvTime);
        // The spacer is set on every bind in both directions, so a reused row never keeps the
        // previous visibility.
        if (showBottomSpit) {
            if (isLeft) {
                leftHolder.vBottomspit.setVisibility(View.VISIBLE);
            } else {
                rightHolder.vBottomspit.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLeft) {
                leftHolder.vBottomspit.setVisibility(View.GONE);
            } else {
                rightHolder.vBottomspit.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Shows the avatar image and the badge for the user's vip type. The click opens the profile
     * only when requireLoginWithReason returns true, with the login tips string passed as the
     * reason.
     */
    private void bindAvatar(AvatarView avatar, final ImUserBean user) {
        if(avatar!=null) {
        	ImageLoaderUtils.displayDefaultAvatar(getContext(), avatar, user != null ? user.getAvatar() : null);
        	UserUtils.updateAvatarBadge(avatar, null, user.getVip_type());
            if (user != null) {
                avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a user id the click does nothing.
						if (TextUtils.isEmpty(user.getUser_id())) return;
                        if (JmpUtils.requireLoginWithReason(getContext(), 
                        		getContext().getResources().getString(R.string.login_tips_others))) {
                            JmpUtils.openPersonProfile(getContext(), user.getUser_id(),user.getDisplayName(),user.getAvatar());
                        }
					}
                });
            }
        }
    }
   

	/**
	 *  Bind timestamp
	 */
    private void bindTime(boolean show, ImMsgBean msg, TextView tvtime) {
        // If formatting throws, the time view is hidden instead of keeping text from a previous
        // bind.
        if (show) {
            tvtime.setVisibility(View.VISIBLE);
            try {
                tvtime.setText(IMTimeUtils.formatChatTime(msg.getMessage().getTimestamp()));
            } catch (Exception e) {
                tvtime.setVisibility(View.GONE);
            }
        } else {
            tvtime.setVisibility(View.GONE);
        }
    }

    /**
     * Draws onto whatever view the subclass returns from getBubbleView. An id of 0 removes the
     * background.
     */
    protected void setBubbleBackground(int id) {
        View content = getBubbleView();
        content.setBackgroundResource(id);
    }

    protected int[] getBubbleInfo(AVIMTypedMessage message) {
        return BubbleManage.getInstance().getBubbles(message);
    }

    protected abstract View getBubbleView();

    /**
     * Returns the content frame of whichever side was built.
     */
    protected ViewGroup getContentContainer() {
        return isLeft ? leftHolder.rlContent : rightHolder.rlContent;
    }

	/**
	 * Bind action bar
	 */
    protected void bindActions(T message, LinearLayout supportActionLayout, LinearLayout actionLayout) {
		// A null supportActionLayout returns with nothing changed. A null actionLayout, null
		// attributes, a missing or empty iaim_attrs value, JSON that does not parse, or no buttons
		// all end in hideActions.
		if (supportActionLayout == null) return;
		if (actionLayout == null) {
			hideActions(message, supportActionLayout, actionLayout);
			return;
		}
		Map<String, Object> attrs = getAttrs(message);
		if (attrs == null) {
			hideActions(message, supportActionLayout, actionLayout);
			return;
		}

		String actionsJson = null;
		try {
			if (attrs.get("iaim_attrs") != null) {
				// The stored value is taken through toString, whatever type it is.
				actionsJson = attrs.get("iaim_attrs").toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (TextUtils.isEmpty(actionsJson)) {
			hideActions(message, supportActionLayout, actionLayout);
			return;
		}
		Gson gson = new Gson();
		ChatActionsBean actionBean = null;
		try {
			actionBean = gson.fromJson(actionsJson, ChatActionsBean.class);
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		} finally {
			// The check sits in finally and returns, so any failure while parsing leaves
			// actionBean null and ends in hideActions instead of propagating.
			if (actionBean == null || actionBean.getButtons() == null || actionBean.getButtons().size() == 0) {
				hideActions(message, supportActionLayout, actionLayout);
				return;
			}
		}

		// The bar is shown before filtering, and the count checked next is the filtered count. Old
		// buttons are removed so a reused row does not pile them up.
		supportActionLayout.setVisibility(View.VISIBLE);
		actionLayout.removeAllViews();
		final List<ChatActionsBean.ActionsEntity> actions = actionBean.getButtons();
		filterActions(supportActionLayout.getContext(), actions);
		// Exactly two remaining buttons sit side by side, each with weight 1 out of 2, and one
		// divider is added after the first. The result is button, divider, button.
		if (actions.size() == 2) {
			actionLayout.setOrientation(LinearLayout.HORIZONTAL);
			actionLayout.setWeightSum(2f);
			int actionIndex = 0;
			for (final ChatActionsBean.ActionsEntity action : actions) {
				ActionView actionView = new ActionView(getContext());
				actionView.setText(action.getTitle());
				LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				actionParams.weight = 1f;
				actionLayout.addView(actionView, actionParams);
				// Left-to-right buttons use onActionClick. Stacked buttons use openActionUrl. Both
				// hand the action's URL to UriUtils.handleUri.
				actionView.setOnClickListener(v -> onActionClick(action, v));

				if (actionIndex == 0) {
					//  Add vertical split line
					View vSpit = View.inflate(getContext(), R.layout.ic_spit_vertical, null);
					// The divider color follows night mode.
					vSpit.setBackgroundColor(NightModeUtils.getInstance().isNightMode()?
							getContext().getResources().getColor(R.color.app_color_bg_grayblack):
							getContext().getResources().getColor(R.color.app_bg_day));
					// 0.4dp is converted to pixels for the width. A height of -1 is MATCH_PARENT.
					LinearLayout.LayoutParams vSpitParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 0.4f), -1);
					actionLayout.addView(vSpit, vSpitParams);
				}
				actionIndex++;
			}
		} else {
			// Any count other than two, including one or zero, is stacked vertically. A divider
			// follows every button but the last, so three buttons get two dividers.
			actionLayout.setOrientation(LinearLayout.VERTICAL);
			int actionIndex = 0;
			for (final ChatActionsBean.ActionsEntity action : actions) {
				ActionView actionView = new ActionView(getContext());
				actionView.setText(action.getTitle());
				actionLayout.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				actionView.setOnClickListener(v -> openActionUrl(action, v));
				if (actionIndex != actions.size() - 1) {
					//  Add horizontal split lines
					View vSpit = View.inflate(getContext(), R.layout.ic_spit_vertical, null);
					vSpit.setBackgroundColor(NightModeUtils.getInstance().isNightMode()?
							getContext().getResources().getColor(R.color.app_color_bg_grayblack):
							getContext().getResources().getColor(R.color.app_bg_day));
					// The same divider layout is reused here, but rotated by its params: full
					// width and 0.4dp tall.
					LinearLayout.LayoutParams vSpitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getContext(), 0.4f));
					actionLayout.addView(vSpit, vSpitParams);
				}
				actionIndex++;
			}
		}
		// Only runs when buttons were actually bound, never after hideActions.
		onActionsBound();
	}

	/**
	 *  Action Bar Click Event
	 */
	final void onActionClick(ChatActionsBean.ActionsEntity actionsEntity, View view) {
		UriUtils.handleUri(getContext(), actionsEntity.getUrl());
	}

	/**
	 *  Open the action bar associated page
	 */
	private void openActionUrl(ChatActionsBean.ActionsEntity actionsEntity, View view) {
		UriUtils.handleUri(getContext(), actionsEntity.getUrl());
	}

	/**
	 *  Actionbar filtering, Note that if the version number is <= the local version number, do not display
	 */
	public void filterActions(Context context, List<ChatActionsBean.ActionsEntity> actions) {
		// Edits the list in place, and i advances only when an entry is kept. For example, with a
		// local version code of 5 and the list [null, update URL with versioncode_android=5, other
		// URL], the null goes first, then the update entry (5 <= 5), leaving only the other URL.
		if (actions == null) return;
		for (int i = 0; i < actions.size(); ) {
			ChatActionsBean.ActionsEntity current = actions.get(i);
			if (current == null || TextUtils.isEmpty(current.getUrl())) {
				actions.remove(i);
				continue;
			}
			String url = current.getUrl();
			// Only URLs beginning with the update prefix are version-checked. Other non-empty URLs
			// are always kept.
			if (url.indexOf("matchbox://update?") == 0) {
				try {
					Uri uri = Uri.parse(url);
					int versionCode = Integer.valueOf(uri.getQueryParameter("versioncode_android"));
					int local_versionCode = Integer.valueOf(StringUtil.getVersionCode(context.getApplicationContext()));
					if (versionCode <= local_versionCode) {
						actions.remove(i);
						continue;
					}
				} catch (Exception ex) {
					// A missing or non-numeric version parameter throws a NumberFormatException
					// here, and the action is kept.
					ex.printStackTrace();
				}
			}
			i++;
		}

	}

	/**
	 *  Called after the actions are bound; subclasses may override
	 */
	protected void onActionsBound() {

	}

	/**
	 * Hide the action bar
	 */
	protected void hideActions(T message, LinearLayout supportActionLayout, LinearLayout actionLayout) {
		// Only the outer layout is hidden. actionLayout keeps its children and may be null, so
		// overrides must not assume it exists.
		supportActionLayout.setVisibility(View.GONE);
	}

	/**
	 *  Extra attributes of the message
	 */
	protected abstract Map<String, Object> getAttrs(T message);

}
