/*
 * Feeds a chat-style list of private messages. Each row is inflated from a left layout for
 * messages from others, or a right layout for the user's own, then filled with an optional send
 * time, the text and an avatar. A recycled row view is reused only when its stored side flag
 * matches the new row. Tapping an avatar passes that row's sender id, name and avatar to the
 * callback given at construction.
 */
package cc.raltanix.app.fragment.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.PersonMsgEntity;
import cc.raltanix.app.view.interfaces.IMessageDetailsCallBack;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonMsgViewAdapter extends BaseAdapter
{
    // 列表是否处于快速滑动状态
    private boolean onFling = false;

    public static interface IMsgViewType
    {
        public static final int IMVT_COM_MSG = 0;
        public static final int IMVT_TO_MSG = 1;
    }

    private Context ctx;

    private LayoutInflater mInflater;

    private List<PersonMsgEntity.PersonMessageData> messages;

    /**
     * Read from shared preferences once in the constructor, so a later change there is not seen by
     * this adapter instance.
     */
    private int readmode;
    
    private IMessageDetailsCallBack callBack;
    
    public PersonMsgViewAdapter(Context context,
    		List<PersonMsgEntity.PersonMessageData> personMessageDatas,IMessageDetailsCallBack callBack)
    {
        ctx = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so getCount and getView always read its current contents.
        messages = personMessageDatas;
        readmode = SharePreferenceUtil.getReadMode(context);
    	this.callBack=callBack;
    }

    public int getCount()
    {
        return messages.size();
    }

    public Object getItem(int position)
    {
        return messages.get(position);
    }

    public long getItemId(int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        PersonMsgEntity.PersonMessageData entity = messages.get(position);
        // Any message not sent by the user counts as incoming and gets the left layout.
        boolean isComMsg = entity.isUserSelf()?false:true;

        ViewHolder viewHolder = null;
        // A recycled view is reused only if it carries a tag_second flag equal to this row's side.
        // An untagged view, or a right-side view offered for a left-side row, is replaced by a
        // fresh inflation, so a bubble cannot appear on the wrong side.
        if (convertView == null || convertView.getTag(R.id.tag_second) == null || ((Boolean) convertView.getTag(R.id.tag_second)).booleanValue() != isComMsg)
        {
            if (isComMsg)
            {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            }
            else
            {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
                
            }

            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.person_msg_avatar=(ImageView)convertView.findViewById(R.id.person_message_avatar);
            viewHolder.isComMsg = isComMsg;
            // The default tag holds the holder, while tag_second holds the side flag, so the two
            // values never overwrite each other.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        
        // Setting GONE when the entity does not ask for a time also hides a header left over from
        // the row this view showed before.
        if(entity.isShowCreateTime()){
        	 viewHolder.tvSendTime.setVisibility(View.VISIBLE);
             viewHolder.tvSendTime.setText(DateTimeUtil.getSimpleDataTime(entity.getCreated()));
        }else{
        	viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        viewHolder.tvContent.setText(entity.getContent());
        // A non-empty avatar URL is loaded by ImageLoader with the default options; otherwise the
        // placeholder drawable replaces any image left over from a recycled row.
        if(!StringUtil.isNullOrEmpty(entity.getAvatar())){
        	viewHolder.person_msg_avatar.setTag(position);
    		ImageLoader.getInstance().displayImage(entity.getAvatar(), viewHolder.person_msg_avatar, MatchBoxInfos.ImageLoaderOptions.getDefaultOptions());
        }else{
        	viewHolder.person_msg_avatar.setImageResource(R.drawable.person_avatar_default);
        }
        
    	// The listener reads this tag at click time, so it resolves the row currently shown. For
    	// example, a view first bound at position 3 and later rebound at position 10 reports 10.
    	viewHolder.person_msg_avatar.setTag(position);
    	viewHolder.person_msg_avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				PersonMsgEntity.PersonMessageData  entity=messages.get(position);
				// The click does nothing when no callback was supplied.
				if(entity!=null&&callBack!=null){
					callBack.startUserInfoActivity(entity.getUser_id(),entity.getUsername(),entity.getAvatar());
				}
			}
		});

        // This flag is stored after binding so that the next getView call can test whether this
        // view fits the row's side.
        convertView.setTag(R.id.tag_second, isComMsg);

        
        
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled view skips the findViewById lookups.
     */
    static class ViewHolder
    {
        public TextView tvSendTime;

        public TextView tvContent;
        
        public ImageView person_msg_avatar;
        public boolean isComMsg = true;
    }


    public void setOnFling(boolean fling)
    {
        this.onFling = fling;
    }

    public boolean getOnFling()
    {
        return this.onFling;
    }
}
