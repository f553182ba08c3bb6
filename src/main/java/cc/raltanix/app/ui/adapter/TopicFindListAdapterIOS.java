/*
 * Backs a list that mixes thread rows and topic rows. getItemViewType maps each item's type string
 * to one of two layouts. getView either reuses the holder stored in a recycled view's tag or
 * inflates a new row, then binds it with bindThread or bindTopic. Thread rows put their row
 * position into view tags, so two shared listeners can find the row: the caller's
 * itemClickListener and the internal actionListener, which checks login and then forwards to
 * ITopicThreadCallBack. checkedPositions and currentUserId are adapter-wide state read on every
 * thread bind; currentUserId must be set through setCurrentUserId before own posts can hide the
 * follow controls.
 */
package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicAndThreadFindListData;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicFindDataInfo;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.ui.widget.PostBottomTextView;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.imageview.PostImageView;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.widget.ExpandableTextView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import java.util.List;

import login.utils.UserUtils;

public class TopicFindListAdapterIOS extends BaseAdapter {
	private Context context;
    private LayoutInflater inflater;
    
    private List<TopicAndThreadFindListData> dataList;
    private  ITopicThreadCallBack callBack;
    private View.OnClickListener itemClickListener;
    private String logTag = "TopicAndThreadFindListAdapterIOS";

    private ExpandableTextView.IListViewSelectionCallBack selectionCallBack;
    private boolean selectionEnabled = false;
    private int displayMode;
    /**
     * Boolean flags keyed by adapter position, handed to every row's ExpandableTextView.setText
     * together with the position, so they outlive view recycling. Only clearChecked empties them.
     */
    private final SparseBooleanArray checkedPositions;
    /**
     * Stays null until setCurrentUserId is called; while it is empty, isCurrentUser returns false
     * for every author, so follow controls show on all rows.
     */
    private String currentUserId;
    
    public TopicFindListAdapterIOS(Context context,List<TopicAndThreadFindListData> dataList,
    		View.OnClickListener itemClickListener,ITopicThreadCallBack callBack,ExpandableTextView.IListViewSelectionCallBack selectionCallBack) {
        this.context = context;
        // Rows are inflated through the inflater NightModeUtils returns, not one taken straight
        // from the plain context.
        inflater = NightModeUtils.getInstance().getThemedInflater(context);
        // Kept by reference, not copied: any change the caller makes to the list must be followed
        // by notifyDataSetChanged.
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
        this.callBack = callBack;
        this.selectionCallBack = selectionCallBack;
        this.displayMode = SharePreferenceUtil.getReadMode(context);
        checkedPositions = new SparseBooleanArray();
    }
    
    /**
     * Nothing is refreshed here; the new id takes effect only when rows are next bound.
     */
    public void setCurrentUserId ( String currentUserId)
    {
    	this.currentUserId = currentUserId ;
    }
    
    /**
     * Resets the per-position flags for all rows and rebinds the visible ones so their content
     * views pick up the empty state.
     */
    public void clearChecked(){
    	checkedPositions.clear();
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow an item when the list is reordered.
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Precondition: every item's type is non-null, because equals is called on it.
    	TopicAndThreadFindListData data = dataList.get(position);
    	// "thread" and "Creamthread" map to 0 and "topic" maps to 1. Any other string falls
    	// through to 0 and is shown as a thread row.
    	if(data.getType().equals("thread")||data.getType().equals("Creamthread"))
    	{
    		return 0;
    	}else if(data.getType().equals("topic"))
    	{
    		return 1;
    	}
    	return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, 0 and 1, so ListView
        // keeps a separate recycle pool for each layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	
    	int viewType = getItemViewType(position);
    	
    	// ListView only hands back a convertView from the same view-type pool, so the tag can be
    	// cast to the holder that matches viewType.
    	if (convertView != null && convertView.getTag() != null) {
    		switch (viewType) {
			case 0:
				ViewHolderThread viewholder = (ViewHolderThread) convertView.getTag();
				 bindThread(position, viewholder);
				break;
			case 1:
				ViewHolderTopic topicViewholder = (ViewHolderTopic) convertView.getTag();
				 bindTopic(position, topicViewholder);
				break;
			default:
				break;
			}
        } else {
        	
        	switch (viewType) {
			case 0:
				ViewHolderThread viewholder = new ViewHolderThread();
				convertView = inflater.inflate(R.layout.person_friend_comment_list_item_ios, null);
	            initThreadViews(viewholder, convertView);
	            bindThread(position, viewholder);
	            // The reuse branch relies on this tag being the holder; a view with no tag is
	            // inflated again.
	            convertView.setTag(viewholder);
				break;
			case 1:
				ViewHolderTopic topicViewholder = new ViewHolderTopic();
				convertView = inflater.inflate(R.layout.listitem_topic, null);
				initTopicViews(topicViewholder, convertView);
				bindTopic(position, topicViewholder);
				convertView.setTag(topicViewholder);
				break;
			default:
				break;
			}
        }
        return convertView;
    }
    
    /**
     * Caches the views of one thread row. Its bindData sets the essence and follow indicators and
     * the three counters from the item.
     */
    public class ViewHolderThread {
        private ImageView arrowIcon;
        private PostImageView thumbView;
        private AvatarView avatarView;
        private TextView topicNameView, authorView, timeView,
                followText;

        private ExpandableTextView contentView;

        public PostBottomTextView forwardView, commentView, likeView;

        public ImageView essenceIcon, followIcon,heartIcon;

        public void bindData(TopicAndThreadFindListData data) {
        	TopicFindDataInfo model = data.getInfos();
            if (model != null) {
            	 
            	// Cream threads show the essence icon and never the follow controls. Other rows
            	// hide the essence icon and choose between the follow icon and follow text.
            	if(data.getType().equals("Creamthread"))
            	{
            		essenceIcon.setImageResource(NightModeUtils.getInstance().getEssenceIconRes());
            		essenceIcon.setPadding(0,0,0,0);
            		essenceIcon.setVisibility(View.VISIBLE);
            		followIcon.setVisibility(View.GONE);
            		followText.setVisibility(View.GONE);
            	}else
            	{
            		// 关注
                    if (!isCurrentUser(model.getAuthor_id())) {
                        // A user_follow of "0" (case ignored) shows the follow icon; any other
                        // value shows the follow text. The value must be non-null. Example:
                        // author_id "42" with currentUserId "42" hides both controls before this
                        // check is reached.
                        if (model.getUser_follow().equalsIgnoreCase("0")) {
                        	followIcon.setVisibility(View.VISIBLE);
                            followText.setVisibility(View.GONE);
                        } else {
                        	followText.setVisibility(View.VISIBLE);
                        	followIcon.setVisibility(View.GONE);
                        }
                    } else {
                    	followText.setVisibility(View.GONE);
                    	followIcon.setVisibility(View.GONE);
                    }
                    essenceIcon.setVisibility(View.GONE);
            	}
                
                // The forward counter gets two flags: isself passed through Util.isOne, and
                // whether ViewUtil.isCurrentUser matches the author. The comment counter always
                // gets true.
                forwardView.setCount(model.getRepost(),
                        Util.isOne(model.getIsself()),
                        ViewUtil.isCurrentUser(model.getAuthor_id()));
                commentView.setCount(model.getComment(), true);
                likeView.setCount(model.getHeart(),
                        Util.isOne(model.getIs_zan()));
            }
        }
    }
    
    /**
     * Writes the time first, which also drops any delete label left from an earlier bind of a
     * recycled view. The label is appended only when the global user id equals authorId, ignoring
     * case; tapping it calls onDeleteClick with this row's position and commentId.
     */
    private void appendDeleteAction(TextView textView, Context context,
            String time, String authorId, final String commentId, final int position) {
        textView.setText(time);
        if (GlobalVariable.getInstance().getUserId()!=null&&GlobalVariable.getInstance().getUserId().equalsIgnoreCase(authorId)) {
        	 /*设置“删除”*/  
        	String deleteText = "  删除";
        	// The two leading spaces in the label keep it apart from the time text.
        	SpannableString ss = new SpannableString(deleteText);  
        	 ss.setSpan(new ClickableSpan() {  
                 @Override  
                 public void onClick(View widget) {  
                 if (callBack != null) {
                      callBack.onDeleteClick(position, commentId);
                  }
                 }  
                 
                 @Override
                 public void updateDrawState(TextPaint ds) {
                     ds.setColor(context.getResources().getColor(
                             NightModeUtils.getInstance().pickByMode(R.color.gray_day,
                                     R.color.gray_night)));
                 }
             }, 0, deleteText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
        	textView.append(ss);  
        	// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        	textView.setMovementMethod(LinkMovementMethod.getInstance());  
        }
    }

    /**
     * Returns false when either id is empty. Otherwise the ids are compared ignoring case, so "Ab"
     * and "aB" count as the same user.
     */
    private boolean isCurrentUser(String userId) {
        if (!TextUtils.isEmpty(currentUserId)
                && !TextUtils.isEmpty(userId)) {
            return currentUserId.equalsIgnoreCase(userId);
        } else {
            return false;
        }
    }
    
    /**
     * Runs once per inflated thread row. The selection callback is attached here rather than on
     * every bind, because it is the same for all rows.
     */
    private void initThreadViews(final ViewHolderThread holder, View convertView) {
    	holder.topicNameView = (TextView) convertView.findViewById(R.id.person_friend_comments_list_tv_topicname);
        holder.avatarView = (AvatarView) convertView.findViewById(R.id.person_friend_comments_list_img_avatar);
        holder.arrowIcon = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_arrow);
        holder.essenceIcon = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_essence);
        holder.followIcon = (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_follow);
        holder.followText = (TextView) convertView.findViewById(R.id.person_friend_comments_list_tv_follow);
        holder.topicNameView = (TextView) convertView.findViewById(R.id.person_friend_comments_list_tv_topicname);
        holder.authorView = (TextView) convertView.findViewById(R.id.person_friend_comments_list_tv_author);
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        holder.thumbView = (PostImageView) convertView.findViewById(R.id.person_friend_comments_list_img_thumb);
       
        holder.contentView = (ExpandableTextView) convertView.findViewById(R.id.person_friend_comments_list_tv_content);
        holder.contentView.setListViewSelectionCallBack(selectionCallBack);

        holder.forwardView = (PostBottomTextView) convertView.findViewById(R.id.tv_foward);
        holder.commentView = (PostBottomTextView) convertView.findViewById(R.id.tv_comment);
        holder.likeView = (PostBottomTextView) convertView.findViewById(R.id.tv_like);
        holder.heartIcon= (ImageView) convertView.findViewById(R.id.person_friend_comments_list_img_heart);
    }
    
    /**
     * A row whose infos is present is filled in and gets its listeners. The other branch blanks
     * the row and removes its click listeners.
     */
    private void bindThread(final int position, ViewHolderThread holder) {
    	TopicAndThreadFindListData data = dataList.get(position);
    	final TopicFindDataInfo model = data.getInfos();
        if (model != null) {
        	
        	TopicUtils.setTopicText(holder.topicNameView, model.getTopic_name(),model.getTopic_type());
        	holder.authorView.setText(model.getAuthor());
        	
        	// The model's id is passed as the comment id that onDeleteClick reports.
        	appendDeleteAction(holder.timeView, context,
        			model.getCreated_interval(), model.getAuthor_id(), model.getId(), position);
	
        	if (!StringUtil.isEmpty(model.getContent())) {
        		// The content is parsed as HTML. The shared flags and the row position let the
        		// ExpandableTextView keep its state for this position.
        		holder.contentView.setText(Html.fromHtml(model.getContent()),
        				checkedPositions, position);
        		holder.contentView.setVisibility(View.VISIBLE);
        	} else {
        		holder.contentView.setVisibility(View.GONE);
        	}

        	if (!StringUtil.isEmpty(model.getThumb())) {
        		holder.thumbView
        		.setVisibility(View.VISIBLE);
        		// A new listener is made on every bind, so it captures the current position even
        		// after the view is recycled.
        		holder.thumbView.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				if(callBack!=null)
        				{
        					callBack.onThumbClick(position);
        				}
        			}
        		});
        		ViewUtil.loadSizedImage(context,
        				holder.thumbView, model.getThumb(),
        				model.getWidth(), model.getHeight());
        	} else {
        		holder.thumbView.setVisibility(View.GONE);
        	}

            // The profile opens only when JmpUtils.requireLogin returns true, using the author id,
            // name and avatar captured from this row's model.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (JmpUtils.requireLogin(context)) {
                        PersonMainActivity.startNewTask(context, model.getAuthor_id(), model.getAuthor(), model.getAvatar());
                    }
                }
            });
            ImageLoaderUtils.displayDefaultAvatar(context.getApplicationContext(),
            		holder.avatarView, model.getAvatar());
            UserUtils.applyGenderColor(holder.avatarView, model.getAuthor());

            
            // Runs after the text fields are set and applies the essence, follow and counter state
            // through the holder.
            holder.bindData(data);

            // Positions are stored in tags on every bind because the shared listeners read the row
            // from the clicked view's tag.
            holder.arrowIcon.setTag(position);
            holder.topicNameView.setTag(position);
            holder.likeView.setTag(position);
            holder.commentView.setTag(position);
            holder.forwardView.setTag(position);
            holder.essenceIcon.setTag(position);
            holder.followIcon.setTag(position);
            holder.followText.setTag(position);

            // Arrow, topic name, essence icon and follow controls go to the caller's listener. The
            // three counters go to actionListener.
            holder.arrowIcon.setOnClickListener(itemClickListener);
            holder.topicNameView.setOnClickListener(itemClickListener);
            holder.likeView.setOnClickListener(actionListener);
            holder.commentView.setOnClickListener(actionListener);
            holder.forwardView.setOnClickListener(actionListener);
            holder.essenceIcon.setOnClickListener(itemClickListener);
            holder.followIcon.setOnClickListener(itemClickListener);
            holder.followText.setOnClickListener(itemClickListener);
        } else {
            // A row without infos is cleared, so a recycled view shows nothing of the previous item.
            holder.topicNameView.setText("");
            holder.authorView.setText("");
            holder.timeView.setText("");
            holder.contentView.setVisibility(View.GONE);
            holder.thumbView.setVisibility(View.GONE);
            holder.essenceIcon.setVisibility(View.GONE);
            holder.followIcon.setVisibility(View.GONE);
            holder.followText.setVisibility(View.GONE);
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setOnClickListener(null);
            holder.arrowIcon.setOnClickListener(null);
            holder.topicNameView.setOnClickListener(null);
            holder.likeView.setOnClickListener(null);
            holder.commentView.setOnClickListener(null);
            holder.forwardView.setOnClickListener(null);
        }
    }
    
    /**
     * One listener is shared by the counter views of every row. It reads the row from the view's
     * tag, which bindThread sets before any click can arrive. Nothing is called back when
     * JmpUtils.requireLogin(context) returns false.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
        	// The tag must be an Integer; bindThread stores one before it attaches this listener.
        	int position = (Integer) v.getTag();
        	// The model is read before the login check, and only the forward case tests it for
        	// null.
        	TopicFindDataInfo model = dataList.get(position).getInfos();
        	 if (!JmpUtils.requireLogin(context)) {
                 return;
             }
    	
            // Forward opens the action menu, comment opens the thread details, and like toggles
            // the like. Each is called only when callBack is set.
            switch (v.getId()) {
                case R.id.tv_foward:
                 if (callBack != null && model != null) {
                     callBack.onShowActionMenu(position);
                 } 
                    break;
                case R.id.tv_comment:
                    if (callBack != null) {
                        callBack.onOpenThreadDetails(position);
                    }
                    break;
                //点赞
                case R.id.tv_like:
                	 if (callBack != null) {
                         callBack.onToggleLike(position);
                     } 
                     break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Static because it uses no adapter state. It holds the topic title, the view-count text and
     * the row layout.
     */
    private static class ViewHolderTopic {
		private TextView titleView;
		private TextView sumView;
		private LinearLayout layout;
	}
    
    private void initTopicViews(final ViewHolderTopic holder, View convertView) {
    	holder.layout = (LinearLayout) convertView.findViewById(R.id.ly_layout);
		holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
		holder.sumView = (TextView) convertView.findViewById(R.id.tv_sum);
    }
    
    /**
     * Sets the title and the view-count text; both depend on the topic type. Unlike bindThread it
     * has no branch for missing infos, so topic items are expected to carry them.
     */
    private void bindTopic(final int position, ViewHolderTopic holder) {
    	TopicAndThreadFindListData data = dataList.get(position);
    	TopicFindDataInfo model = data.getInfos();
    	TopicUtils.setTopicText(holder.titleView, model.getTopic_name(),model.getTopic_type());
    	
    	TopicUtils.setViewCountText(holder.sumView,model.getView(),model.getTopic_type());
    	
    }
    
    

}
