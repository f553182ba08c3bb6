/*
 * Lists comments on a thread, showing each commenter's avatar, name, relative time and text. Rows
 * are inflated once and then recycled, with their child views cached in a holder kept in the row's
 * tag. The avatar is loaded asynchronously through the shared ImageLoader with the app's avatar
 * options.
 */
package cc.raltanix.app.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.entitys.TopicThreadCommentListDataReturn;
import cc.raltanix.app.utils.SharePreferenceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicThreadCommentListAdapter extends BaseAdapter {

	private String TAG=toString();
	private LayoutInflater mInflater;
	private List<TopicThreadCommentListDataReturn.TopicThreadComment> threadComments;
	private int readmode;
	private Context context;
	
	public TopicThreadCommentListAdapter(Context context,
			List<TopicThreadCommentListDataReturn.TopicThreadComment> threadComments) {
		super();
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.threadComments = threadComments;
		readmode=SharePreferenceUtil.getSettingReadMode(context);
	}

	
	@Override
	public int getCount() {
		return threadComments.size();
	}

	@Override
	public Object getItem(int position) {
		return threadComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated with a null parent; child lookups happen only here, and later calls reuse the
		// holder from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.topic_thread_comment_list_item, null);
			holder.imgAvatar=(ImageView)convertView.findViewById(R.id.topic_thread_comment_list_img_avatar);
			holder.tvName=(TextView)convertView.findViewById(R.id.topic_thread_comment_list_tv_name);
			holder.tvTime=(TextView)convertView.findViewById(R.id.topic_thread_comment_list_tv_time);
			holder.tvMsg=(TextView)convertView.findViewById(R.id.topic_thread_comment_list_tv_msg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		TopicThreadCommentListDataReturn.TopicThreadComment messageData=threadComments.get(position);	
		// A null list entry is skipped, so the row keeps whatever it last showed or its inflated
		// defaults.
		if(messageData!=null){
			holder.tvName.setText(messageData.getUsername());
			holder.tvTime.setText(messageData.getCreated_interval());
			holder.tvMsg.setText(messageData.getContent());
			
			// The loader is handed the holder's ImageView, which is reused across rows as the list
			// scrolls.
			ImageLoader.getInstance().displayImage(messageData.getAvatar(), holder.imgAvatar, MatchBoxInfos.ImageLoaderOptions.getAvatarOptions());
		}
		return convertView;
	}
	
	/**
	 * Child views cached once per inflated row.
	 */
	private class ViewHolder{
		private ImageView imgAvatar;
		private TextView tvName,tvTime,tvMsg;
	}
	
}
