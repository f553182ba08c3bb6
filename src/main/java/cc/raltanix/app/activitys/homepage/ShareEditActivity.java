/*
 * Lets the user add text to a share of an item and posts it to Sina Weibo with the access token
 * passed in. The result is reported through a main-thread handler. On success, the share is
 * announced by local broadcast and recorded on the server. The right title-bar button shares and
 * the left one closes the page.
 */
package cc.raltanix.app.activitys.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;

import cc.raltanix.app.BaseTitleBarActivity;
import cc.raltanix.app.R;
import cc.raltanix.app.logic.Logics;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.syncimage.ImageHolder;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.util.HashMap;
import java.util.Map;

public class ShareEditActivity extends BaseTitleBarActivity {
	private String title,imageUrl,token,id,type;
	private int position;
	private ImageView image;
	private EditText shareEdit;
	
	public static final int WEIBO_SHARE_REQUESTCODE=1001;
	public static final int WEIBO_SHARE_RESULTCODE=1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.share_edit_layout);
		Intent intent=getIntent();
		title=intent.getStringExtra("text");
		imageUrl=intent.getStringExtra("imageUrl");
		token=intent.getStringExtra("token");
		id=intent.getStringExtra("id");
		type=intent.getStringExtra("type");
		// -1 is used when no list position was passed; it is forwarded unchanged in the update
		// broadcast.
		position=intent.getIntExtra("position", -1);
		// Keeps the text after the first "《" and drops the last character, so "分享《Song》" gives
		// "Song"; the title extra must be non-null.
		setTitleText(title.substring(title.indexOf("《")+1, title.length()-1).trim());
		addRightTextView(getResources().getString(R.string.shareBtn));
		addLeftImageView(R.drawable.community_back);
		initView();
	}
	
	void initView(){
		image=(ImageView) findViewById(R.id.shareEditImage);
		shareEdit=(EditText) findViewById(R.id.shareEt);
		getImg();
	}

	void getImg(){
		ImageHolder imageHolder=new ImageHolder();
		imageHolder.imageView=image;
		imageHolder.url=imageUrl;
		imageHolder.context=this;
		CommonUtils.getImage(imageHolder, this);
	}
	
	private String getShareUrl(String type) {
		// The type is appended only for topic or thread; with id 7, "thread" gives
		// "...share.php?id=7&type=thread", while "video" gives "...share.php?id=7".
		return "http://api.shiguang.example/share.php?id="+id+
				(type!=null&&(type.equals("topic")||type.equals("thread"))?("&type="+type):"");
	}
	
	/**
	 * The Weibo callbacks may run off the main thread; this handler, created on the main thread,
	 * shows the toasts there. 0 means success and 2 means failure.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 0:{
				showToast("分享成功");
				updateCollection();
				break;
			}
			case 2:{
				showToast("分享失败");
				break;
			}
			default:break;
			}
			return false;
		}
	});
	protected void updateCollection() {
		// Listeners for a thread get "update_share" and all other types get "update_collection";
		// type must be non-null here.
		Intent intent=new Intent(type.equals("thread")?"update_share":"update_collection");
		intent.putExtra("position", position);
		intent.putExtra("id", id);
		intent.putExtra("add", 1);
		sendBroadcast(intent);
		Map<String,String> param=new HashMap<String, String>();
		param.put("id", id);
		param.put("type", type);
		// The reply goes to a bare Handler with no callback, so the server response is ignored.
		Logics.getInstance().addCollectionToServer(param, new Handler());
	}
	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	
	@Override
	protected void onRightClick() {
		share();
		super.onRightClick();
	}
	
	void share(){
        WeiboParameters params = new WeiboParameters();
        params.put("access_token", token);
        params.put("status", "拾光：" + title+"\n"+shareEdit.getText().toString().trim()+getShareUrl(type)+"  @拾光App");
        // With an image address, the url parameter is added and getPostUrl picks the
        // upload_url_text endpoint; otherwise the plain update endpoint is used.
        if(!StringUtil.isNullOrEmpty(imageUrl)){
            params.put("url", imageUrl == null ? "" : imageUrl);
        }
        AsyncWeiboRunner.requestAsync(getPostUrl(imageUrl), params, "POST",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                    	mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                    	mHandler.sendEmptyMessage(2);
                    }

                });
        showToast("正在分享");
        // The page closes without waiting; the result toast arrives later through mHandler.
        finish();
	}
	
    private String getPostUrl(String imageUrl) {
        return StringUtil.isNullOrEmpty(imageUrl) ? "https://api.weibo.com/2/statuses/update.json": "https://api.weibo.com/2/statuses/upload_url_text.json";
    }
}
