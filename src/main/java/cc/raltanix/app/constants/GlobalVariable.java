/*
 * Process-wide singleton holding the signed-in session: user id, token, login info, profile, VIP
 * code, network and audio flags, message counts, and ad and shop config from app init. Several
 * getters fill lazily from stored preferences or settings, and the token and private-code setters
 * write through to storage. loadLoginInfo resets session fields and rebuilds loginInfo from
 * preferences when logged in. setLoginInfo copies a server reply into the existing object. clear
 * wipes state and drops the instance, so the next getInstance builds a fresh one.
 */
package cc.raltanix.app.constants;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.receiver.push.PushPlatform;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.bugly.BuglyUtils;

import im.utils.bubble.BubbleManage;
import im.utils.preference.Settings;

import login.utils.LoginUtils;
import login.utils.UserUtils;

public class GlobalVariable {
    
    
    /**
     * Created on the first getInstance and set back to null by clear.
     */
    private static GlobalVariable instance;
    
    private String userId;
    private String token;
    private LoginInfoReturn.LoginInfo loginInfo = null;
    private UserInfoReturn.UserInfo userInfo = null; //当前用户的资料
    
    /**
     * Stays -1 until setNetworkStatus is first called.
     */
    private int networkStatus=-1;
    
    private boolean mobileAudioAllowed=false;
    private MessageRefreshBean messageRefresh;
    
    private ApplicationInitReturn.AdConfig adConfig;  //配置接口返回的开屏广告信息
    private ApplicationInitReturn.GoodsInfo goodsInfo; //配置接口返回的商城信息（店铺信息）
    

    /**
     * Loaded from Settings by loadLoginInfo and written back through setImMessageCount.
     */
    private int imMessageCount;
    
    private String deviceId = "";

    /**
     * VIP type; read lazily from settings keyed by userId, and written only through
     * setPrivateCode.
     */
    private String privateCode;
	
    
	/**获取设备号 */
	public String getDeviceId(){
		// An empty lookup result is retried on the next call.
		if(TextUtils.isEmpty(deviceId)){
			deviceId= StringUtil.getDeviceId(MatchBoxActivityManager.getContext());

		}
		return deviceId;
	}
	
	
	private String pushPlatform="";
	
	/**获取推送平台*/
	public String getPushPlatform(){
		// Resolved lazily like deviceId and cached once non-empty.
		if(TextUtils.isEmpty(pushPlatform)){
			pushPlatform = PushPlatform.getPushPlatform(MatchBoxActivityManager.getContext());
		}
		return pushPlatform;
	}
	
	/**是否是极光推送*/
	public boolean isJPush(){
		return PushPlatform.isJPush(getPushPlatform());
	}
	
	/**获取推送的注册id*/
	public String getPushRegisterId(){
		if(isJPush()){
			return SharePreferenceUtil.getMipushRegisterId(MatchBoxActivityManager.getContext());
		}else{
			return SharePreferenceUtil.getMipushRegisterId(MatchBoxActivityManager.getContext());
		}
	}
	
	/**判断vip*/
	public boolean isPrivateCodeValid(){
		// Reads the field directly, so no lazy load from settings happens here.
		return UserUtils.isVip(privateCode);
	}
    
    
    private GlobalVariable() {
    }

    public static GlobalVariable getInstance() {
        if (null == instance) {
            instance = new GlobalVariable();
        }
        return instance;
    }
    
    public void loadLoginInfo() {
        LoginInfoReturn.LoginInfo info = null;
        imMessageCount = Settings.getMessageCount();
        // The token is reloaded from preferences even when nobody is logged in.
        token = new SharePreferencePersonUtil(MatchBoxActivityManager.getContext()).getToken();
        mobileAudioAllowed = false;
        // Nulling userId makes the next getUserId reload it from preferences.
        userId = null;
        privateCode=null;
        loginInfo = null;
        adConfig=null;
        goodsInfo=null;
        // Only a logged-in session rebuilds loginInfo; otherwise it stays null.
        if (LoginUtils.isLoggedIn()) {
            SharePreferencePersonUtil util = new SharePreferencePersonUtil(MatchBoxActivityManager.getContext());
                info = new LoginInfoReturn.LoginInfo();
                info.setUser_id(util.getUserId());
                info.setUsername(util.getNickname());
                info.setAvatar(util.getAvatar());
                info.setAvatar_org(util.getAvatarOrg());
                info.setPrivate_code(util.getPrivateCode());
                info.setToken_key(util.getToken());
            loginInfo = info;
            BuglyUtils.updateUserInfo();
        }
    }
    
    public String getToken() {
        return token;
    }
    
    public void setToken(String token) {
        // Empty tokens are ignored, leaving both preferences and the field unchanged.
        if(!TextUtils.isEmpty(token)){
            new SharePreferencePersonUtil(MatchBoxActivityManager.getContext()).setToken(token);
            this.token = token;
        }
    }
    
    public void setLoginInfo(LoginInfoReturn.LoginInfo info) {
        if (info != null) {
            // Reuses the existing object, so holders of an earlier reference see the new values.
            if (loginInfo == null) {
                loginInfo = new LoginInfoReturn.LoginInfo();
            }
            loginInfo.setUser_id(info.getUser_id());
            loginInfo.setUsername(info.getUsername());
            loginInfo.setAvatar(info.getAvatar());
            loginInfo.setAvatar_org(info.getAvatar_org());
            loginInfo.setPrivate_code(info.getPrivate_code());
            // userId is set before setPrivateCode, which returns early without a user id.
            userId=info.getUser_id();
            if(!TextUtils.isEmpty(info.getToken_key())){
                setToken(info.getToken_key());
            }
            if(!TextUtils.isEmpty(info.getVip_type())){
            	setPrivateCode(info.getVip_type());
            }
            
            BuglyUtils.updateUserInfo();
        }
    }
    
    public LoginInfoReturn.LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * The signed-in user; null while nobody is logged in.
     */
    public LoginInfoReturn.LoginInfo getCurrentUser() {
        return loginInfo;
    }

    public UserInfoReturn.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoReturn.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    
    public String getUserId() {
        // Falls back to the stored id and returns an empty string rather than null.
        if(TextUtils.isEmpty(userId)){
            SharePreferencePersonUtil util = new SharePreferencePersonUtil(MatchBoxActivityManager.getContext());
            if(!StringUtil.isEmpty(util.getUserId())){
                userId=util.getUserId();
            }
        }
        return TextUtils.isEmpty(userId)?"":userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public int getNetworkStatus() {
        return networkStatus;
    }
    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }
    public boolean isMobileAudioAllowed() {
        return mobileAudioAllowed;
    }
    public void setMobileAudioAllowed(boolean mobileAudioAllowed) {
        this.mobileAudioAllowed = mobileAudioAllowed;
    }
   
    
    public MessageRefreshBean getMessageRefresh() {
        // Lazily created, so callers such as setFriendCount always receive a bean.
        if(messageRefresh==null){
            messageRefresh=new MessageRefreshBean();
        }
        return messageRefresh;
    }
    public void setMessageRefresh(MessageRefreshBean messageRefresh) {
        this.messageRefresh = messageRefresh;
    }
    
    
    public void setFriendCount(int friendCount){
        getMessageRefresh().getData().setFriendCount(friendCount);
    }

    public int getImMessageCount() {
        return imMessageCount;
    }

    public void setImMessageCount(int imMessageCount) {
        this.imMessageCount = imMessageCount;
        // Persisted to the same setting loadLoginInfo reads the count from.
        Settings.setMessageCount(imMessageCount);
    }

    public void clear() {
        userId = null;
        token = null;
        // Goes through the setter so that 0 is also persisted.
        setImMessageCount(0);
        loginInfo = null;
        // Later getInstance calls return a new object with default fields; references to this one
        // keep any fields not reset here.
        instance = null;
        adConfig=null;
        goodsInfo=null;
    }

    public String getPrivateCode() {
	    if(TextUtils.isEmpty(privateCode)){
	    	// Keyed by the userId field as it stands, not by getUserId.
	    	privateCode=Settings.getUserVipType(userId);
	    }
        return privateCode;
    }

    public void setPrivateCode(String privateCode) {
	    // Does nothing unless both the user id and the code are non-empty.
	    if(TextUtils.isEmpty(userId)||TextUtils.isEmpty(privateCode))return;
	    Settings.setUserVipType(userId,privateCode);
        this.privateCode = privateCode;
        // A non-VIP code clears the chat bubble and the chat background.
        if(!UserUtils.isVip(privateCode)){
            // Not VIP: clear chat bubble and chat background
            BubbleManage.clear();
            Settings.setChatBackground("");
        }
        
    }
  
    public ApplicationInitReturn.AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(ApplicationInitReturn.AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public ApplicationInitReturn.GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setShopInfo(ApplicationInitReturn.GoodsInfo shopInfo,String shopName,String shopUrl,String shopVisible) {
        // A null argument is replaced with a new object; otherwise the passed object is modified
        // and stored.
        if(shopInfo==null)shopInfo=new ApplicationInitReturn.GoodsInfo();
        shopInfo.setShop_name(shopName);
        shopInfo.setShop_url(shopUrl);
        shopInfo.setShop_visible(shopVisible);
        
        this.goodsInfo = shopInfo;
    }
}
