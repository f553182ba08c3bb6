/*
 * Builds share parameters for the ShareSDK platforms (Sina Weibo, WeChat, WeChat Moments, QQ,
 * QZone) from a Bundle holding fields such as title, text, url, id, type and imageUrl. It then
 * hands each set to the platform together with the caller's listener, and results arrive through
 * that listener. Every share method runs the same steps: fill a ShareParams, look up the platform
 * for the activity, attach the listener, then call share. A holder with both a bitmap and an image
 * path switches to a local image; otherwise a remote image URL is used, falling back to a default
 * icon. QQ and the logo variant of WeChat first write the app icon to a fixed file, then share
 * that path.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.view.shareimage.BaseShareHolder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

	/**
	 * Created lazily by getInstance on its first call and kept for the life of the process.
	 */
	private static ShareUtil instance = null;

	public static ShareUtil getInstance() {
		if (instance == null)
			instance = new ShareUtil();
		return instance;
	}

	/**
	 * The link is folded into the text by buildShareText. If neither the holder nor imageUrl
	 * yields an image, only text is sent, because this method never applies withDefaultImage.
	 */
	public void shareWeibo(Bundle data, BaseShareHolder holder, Activity activity,
			PlatformActionListener listener) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = buildShareText(data);
		if (null != holder && null != holder.bitmap
				&& !TextUtils.isEmpty(holder.imagePath)) {
			sp.imagePath = holder.imagePath;
		} else if (!TextUtils.isEmpty(data.getString("imageUrl"))) {
			sp.imageUrl = data.getString("imageUrl");
		}
		Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		// The listener is attached before share so that the platform's callbacks reach it.
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
	
	public void shareWeibo(Bundle data, Activity activity, PlatformActionListener listener) {
		shareWeibo(data, null, activity, listener);
	}

	/**
	 * Returns true only when authorization was started, which needs the platform to exist and its
	 * auth to be invalid. On false the listener is not attached.
	 */
	public boolean authorizePlatform(Activity activity, String name, PlatformActionListener listener) {
		boolean authorizing = false;
		
		Platform platform = ShareSDK.getPlatform(activity, name);
		if (platform != null && !platform.isAuthValid()) {
			platform.setPlatformActionListener(listener);
			platform.authorize();
			authorizing = true;
		}
		
		return authorizing;
	}

	// holder is nullable
	public void shareWechatMoments(Bundle data, BaseShareHolder holder,
			Activity activity, PlatformActionListener listener) {
		// Both the bitmap and a non-empty path are needed for an image share. A null holder always
		// gives a webpage share.
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = data.getString("title");
		sp.text = data.getString("text");
		if (null != holder && null != holder.bitmap
				&& !TextUtils.isEmpty(holder.imagePath)) {
			sp.shareType = Platform.SHARE_IMAGE;
			sp.imagePath = holder.imagePath;
		} else {
			// The webpage card gets its link from buildShareUrl and its thumbnail from imageUrl,
			// or the default icon when imageUrl is empty or null.
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = buildShareUrl(data);
			sp.imageUrl = withDefaultImage(data.getString("imageUrl"));
		}

		Platform weChatMoments = ShareSDK.getPlatform(activity,
				WechatMoments.NAME);
		weChatMoments.setPlatformActionListener(listener);
		weChatMoments.share(sp);
	}
	
	public void shareWechatMoments(Bundle data,
			Activity activity, PlatformActionListener listener) {
		shareWechatMoments(data, null, activity,listener);
	}

	// holder is nullable
	public void shareWechat(Bundle data, BaseShareHolder holder, Activity activity,
			PlatformActionListener listener) {
		// Uses the same image-or-webpage choice as shareWechatMoments, but sends to WeChat chats.
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = data.getString("title");
		sp.text = data.getString("text");
		if (null != holder && null != holder.bitmap && !TextUtils.isEmpty(holder.imagePath)) {
			sp.shareType = Platform.SHARE_IMAGE;
			sp.imagePath = holder.imagePath;
		} else {
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = buildShareUrl(data);
			sp.imageUrl = withDefaultImage(data.getString("imageUrl"));
		}
		Platform weChat = ShareSDK.getPlatform(activity, Wechat.NAME);
		weChat.setPlatformActionListener(listener);
		weChat.share(sp);
	}
	
	public void shareWechat(Bundle data, Activity activity, PlatformActionListener listener){
		shareWechat(data, null, activity, listener);
	}

	public void shareWechatWithLogo(Bundle data, Activity activity,
			PlatformActionListener listener) {
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),R.drawable.icon);
		// Writes the icon before share so the fixed path below already exists when the platform
		// reads it.
		saveLogoBitmap(bm);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = data.getString("title");
		sp.text = data.getString("text");
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = buildShareUrl(data);
		// This must match the directory and file name that saveLogoBitmap writes.
		sp.imagePath = "/sdcard/app_logo.jpg";

		Platform weChat = ShareSDK.getPlatform(activity,
				Wechat.NAME);
		weChat.setPlatformActionListener(listener);
		weChat.share(sp);
	}

	public void shareQQ(Bundle data, Activity activity, PlatformActionListener listener) {
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),R.drawable.icon);
		saveLogoBitmap(bm);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.title = data.getString("title");
		sp.text = data.getString("text");
		// QQ takes titleUrl straight from the bundle rather than from buildShareUrl, and always
		// attaches the logo file.
		sp.titleUrl = data.getString("titleUrl");
		sp.imagePath = "/sdcard/app_logo.jpg";

		Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
		qq.setPlatformActionListener(listener);
		qq.share(sp);
	}
	
	public void shareTextWeibo(Activity activity, String text, PlatformActionListener listener){
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = text;
		// An empty argument always resolves to the default icon URL.
		sp.imageUrl = withDefaultImage("");
		Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
	
	public void shareWechatMomentsLink(Activity activity, String title, String text, String url, PlatformActionListener listener){
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = title;
		sp.text = text;
		sp.url = url;
		sp.imageUrl = withDefaultImage("");
		sp.shareType = Platform.SHARE_WEBPAGE;

		Platform weChatMoments = ShareSDK.getPlatform(activity,
				WechatMoments.NAME);
		weChatMoments.setPlatformActionListener(listener);
		weChatMoments.share(sp);
	}
	
	public void shareQZone(Activity activity, String title, String text, String titleUrl,PlatformActionListener listener){
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = title;
		sp.text = text;
		sp.titleUrl = titleUrl;
		// All three fields get the default icon URL because each call passes an empty string.
		sp.site = withDefaultImage("");
		sp.siteUrl = withDefaultImage("");
		sp.imageUrl = withDefaultImage("");
		Platform qz = ShareSDK.getPlatform(activity, QZone.NAME);
		qz.setPlatformActionListener(listener);
		qz.share(sp);
	}
	

	/**
	 * Writes the bitmap as a JPEG at quality 100, but only when the file is absent, so an existing
	 * file is reused as it is. Errors are printed and not rethrown, so the caller goes on to share
	 * whatever file is there.
	 */
	protected void saveLogoBitmap(Bitmap bm){
		
		File sdCardDir = new File("/sdcard/");//获取SDCard目录
		if(!sdCardDir.exists()){
			 sdCardDir.mkdir();
		}
		
		File file = new File(sdCardDir,"app_logo.jpg");
		if(!file.exists()){
			try {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void shareQZoneDefault(Bundle data, Activity activity, PlatformActionListener listener) {
		QZone.ShareParams sp = new QZone.ShareParams();
		// The title is fixed; the text comes from buildShareContent and the link from
		// buildShareUrl.
		sp.title = "来自示例";
		sp.text = buildShareContent(data);
		sp.titleUrl = buildShareUrl(data);
		sp.site = withDefaultImage(data.getString("imageUrl"));
		sp.siteUrl = withDefaultImage(data.getString("imageUrl"));
		sp.imageUrl = withDefaultImage(data.getString("imageUrl"));
		Platform qz = ShareSDK.getPlatform(activity, QZone.NAME);
		qz.setPlatformActionListener(listener);
		qz.share(sp);
		
	}
	
	public void openPersonalCollection(Activity activity) {
		Intent intent = new Intent(activity, PersonalCollectionActivity.class);
		activity.startActivity(intent);
	}
	
	public void copyShareUrl(Bundle data, Activity activity) {
		// Copies the same link that the WeChat webpage shares use.
		CommonUtils.copyUrl(buildShareUrl(data), activity);
	}
	

	/**
	 * A non-empty url wins. Otherwise the link is built from id, and type is appended only for
	 * "topic" or "thread"; for example id "42" with type "thread" ends in id=42&type=thread, while
	 * any other or null type adds nothing.
	 */
	private String buildShareUrl(Bundle data) {
		String type = data.getString("type");
		String url = data.getString("url");
		String id = data.getString("id");
		
		if (!TextUtils.isEmpty(url)){
			return url;
		} else {
			return "http://www.sharehost.example/share.php?id=" + id + 
					(type != null && (type.equals("topic") || type.equals("thread")) ? ("&type=" + type) : "");
		}
    }
	
	/**
	 * With a url, the title is followed directly by the url, then a space and the app tag. Without
	 * one, the title is followed by a space and the tag.
	 */
	private String buildShareText(Bundle data) {
        String openUrl = data.getString("url");
        String title = data.getString("title");
        return TextUtils.isEmpty(openUrl) ? 
        		title + " @示例App" : 
        		title + openUrl + " " + "@示例App";
    }
	
	/**
	 * Returns the default icon URL for null or empty input, and otherwise the input unchanged.
	 */
	private String withDefaultImage(String img) {
		return TextUtils.isEmpty(img) ? "http://download.sharehost.example/image/icon.png" : img;
	}

	private String buildShareContent(Bundle data) {
		String type = data.getString("type");
		String user_name = data.getString("user_name");
		String title = data.getString("title");
		String content = title;
		// For thread types the content becomes title + "/" + user_name, for example "Hello/amy";
		// every other type keeps the title alone.
		if (ShareFinal.ShareType.isThreadType(type)) {
			content = title + "/" + user_name;
		} else if (ShareFinal.ShareType.isTopicType(type)) {
			;
		}
		return content;
	}
}
