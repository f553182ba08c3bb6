/*
 * Holds the profile of a user who signed in through a ShareSDK platform: the constructor chooses
 * the avatar and name keys by platform and takes the ids from the platform's stored account data.
 */
package cc.raltanix.app.models;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.Serializable;
import java.util.HashMap;

public class HcuserInfo implements Serializable{
	private String userIcon;
	private String userName;
	private String tokenId;
	private String userId;
	
	/**
	 * Leaves every field null for the setters to fill.
	 */
	public HcuserInfo(){
		
	}
	
	public HcuserInfo(Platform platform,HashMap<String, Object> res){
		// A null result map leaves all four fields null; a null platform with a non-null map
		// throws NullPointerException at getName.
		if(null!=res){
			if (platform.getName().equals(QZone.NAME)) { // 判断成功的平台是不是QZone
				// Each value is cast to String, so a non-string entry throws ClassCastException,
				// while a missing key just yields null.
				userIcon=(String) res.get("figureurl_qq_2");// 获取所需数据
				userName=(String) res.get("nickname");
				// tokenId and userId get the same platform user id, here and in every branch
				// below.
				tokenId=platform.getDb().getUserId();
				userId=platform.getDb().getUserId();
	        }else if (platform.getName().equals(SinaWeibo.NAME)) { // 判断成功的平台是不是新浪微博
        		userIcon=(String) res.get("avatar_hd");// 获取所需数据
				userName=(String) res.get("name");
				tokenId=platform.getDb().getUserId();
				userId=platform.getDb().getUserId();
			}else if (platform.getName().equals(Wechat.NAME)) { // 判断成功的平台是不是微信
        		userIcon=(String) res.get("headimgurl");// 获取所需数据
				userName=(String) res.get("nickname");
				tokenId=platform.getDb().getUserId();
				userId=platform.getDb().getUserId();
			}else { // 其他平台
				// Any platform not matched above is read with the QZone keys.
				userIcon=(String) res.get("figureurl_qq_2");// 获取所需数据
				userName=(String) res.get("nickname");
				tokenId=platform.getDb().getUserId();
				userId=platform.getDb().getUserId();
			}
		}
	}

	public enum Gender {
		BOY, GIRL
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String token) {
		this.tokenId = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
