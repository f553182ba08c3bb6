/*
 * Holds the app's shared constant values in nested static classes grouped by use: result and error
 * codes, display defaults, settings choices, music and video playback commands, server and
 * third-party configuration, share platform names, load states, login types and broadcast action
 * names. Every value is a compile-time constant, including the derived ones such as
 * SAVE_IMAGE_EXIST (2002 + 1 = 2003). Java therefore copies each value into the classes that use
 * it, so a changed value only reaches code that is compiled again.
 */
package cc.raltanix.app.constants;

public class Constants {
	/**保存图片成功**/
	public static final int SAVE_IMAGE_SUCCESS = 2000;
	/**保存图片失败**/
	public static final int SAVE_IMAGE_FAIL = 2002;
	/**图片已保存**/
	public static final int SAVE_IMAGE_EXIST = SAVE_IMAGE_FAIL + 1;
	
	/**默认火柴盒官方默认的头像**/
	public static final String HUOCAIHE_LOGO_URL = "http://static.sample-site.example/upload/avatar/logo.jpg";
	
	/****网络异常*****/
	public static class NetWork{
		/**
		 * An int code that stays apart from the image-saving codes 2000, 2002 and 2003 above, so
		 * one result value can carry either kind without clashing.
		 */
		public static final int NET_WORK_EXCEPTION = 5555;
	}
	
	/**
	 * Line-tag values and limits for text that can be collapsed or expanded; the three tags must
	 * stay distinct because they are told apart only by equality.
	 */
	public static class DEFAULT_VALUE{
		/**
		 * The three tags are 0, 1 and 2; the maximum line count sits between them in the source
		 * but is a limit, not a tag.
		 */
		public static final int TEXT_LINE_TAG_DEFAULT = 0;
		public static final int DEFAULT_MAX_LINE_COUNT = 15;//字符最大显示行数
		public static final int TEXT_LINE_TAG_MAX = 1;
		public static final int TEXT_LINE_TAG_MIN = 2;
		
		/**每隔多长时间刷新一次页面**/
		public static final int DEFAULT_LIST_LAOD_DELAYMILLIS = 350;
		/**字符最大显示长度**/
		public static final int DEFAULT_MAX_TEXTLENGTH_COUNT = 120;
	}
	
	/**
	 * The hundreds digit names the setting group: 1xx is text size, 2xx is read mode and 3xx is
	 * music mode, while 0 is the shared default. For example, SETTING_READMODE_NIGHT is 202, and
	 * 202 / 100 = 2 puts it in the read-mode group.
	 */
	public static class SettingControl{
		public static final int SETTING_DEFAULT = 0;//默认状态
		public static final int SETTING_TEXTSIZE_SMALL = 101;//小号字体
		public static final int SETTING_TEXTSIZE_MIDDLE = 102;//中号字体
		public static final int SETTING_TEXTSIZE_BIG = 103;//大号字体
		public static final int SETTING_READMODE_DAY = 201;//阅读状态为白天
		public static final int SETTING_READMODE_NIGHT = 202;//阅读状态为夜间
		public static final int SETTING_MUSIC_SINGLE = 301;//单曲播放
		public static final int SETTING_MUSIC_CYCLE = 302;//重复播放
		public static final int SETTING_MUSIC_CYCLE_HEART = 303;//红心模式
	}
	
	/*******MP3播放控制********/
	public static class MP3Control
	{
		/**
		 * Source codes in the 1001 to 1004 range that say which screen started playback; they must
		 * differ from one another and from the other int groups.
		 */
		public static final int FROM_HOME = 1001;
		public static final int FROM_SOMEDATE = 1002;
		public static final int FROM_MYMUSICMENU = 1003;
		public static final int FROM_MYCOLLECTION = 1004;
		
		/**
		 * Each source has its own pause, play and toggle command string, so a receiver can tell
		 * which screen a command is for by the string alone.
		 */
		public static final String PAUSE_SOMEDATE = "pauseSomeDate";
		public static final String PLAY_SOMEDATE = "playSomeDate";
		public static final String PLAY_PAUSE_SOMEDATE = "playOrPauseSomeDate";
		
		public static final String PAUSE_HOMEPAGE = "pauseHomePage";
		public static final String PLAY_HOMEPAGE = "playHomePage";
		public static final String PLAY_PAUSE_HOMEPAGE = "playOrPauseHomePage";	
		/**
		 * These two strings mark playback already under way on a screen, unlike the one-shot
		 * commands next to them.
		 */
		public static final String START_PLAY_HOMEPAGE = "startPlayHomePage";//若首页正在播放音乐
		public static final String START_PLAY_SOMEDATE = "startPlaySomeDate";//若往期正在播放音乐
		
		public static final String PAUSE_MYMUSICMENU = "pauseMyMusicMenu";
		public static final String PLAY_MYMUSICMENU = "playMyMusicMenu";
		public static final String PLAY_PAUSE_MYMUSICMENU = "playOrPauseMyMusicMenu";	
		public static final String START_PLAY_MYMUSICMENU = "startPlayMyMusicMenu";//若我的歌单(减速机)正在播放音乐
		public static final String START_PLAY_COLLECTION = "startPlayCollection";//若我的收藏正在播放音乐
		
		/**
		 * Events that belong to no single source: skip, track finished and load failure.
		 */
		public static final String SKIP_MUSIC = "skipMusic";		
		public static final String PLAY_FINISH = "playFinish";
		public static final String LOAD_ERROR = "loadError";
	}
	
	/**
	 * Holds no members.
	 */
	public static class RequestUrl{
	}
	
	/**网络访问地址和密钥的配置信息,关键信息,不能有变换**/
	public static class ServerConfig
	{
		/*****服务器地址，含参数*********/
		public static final String SERVER_URL = "http://api.sample-api.example/api/server.php?";
		/**
		 * URL.PROTOCOL_URL reuses this value, so changing it also changes the agreement page
		 * opened inside the app.
		 */
		public static final String SERVICEURL = "http://api.sample-api.example/touch/service.php";
		public static final String ENC_KEY = "YOUR_ENC_KEY";
		public static final String APP_ID = "YOUR_APP_ID";
	}
	
	/**应用内打开的网页**/
	public static class URL {
		/** 服务协议 */
		public static final String PROTOCOL_URL = ServerConfig.SERVICEURL;
	}
	
	/**访问第三方时获取信息**/
	public static class ThirdParty{
		/**
		 * App key, callback address and permission scope used for Sina Weibo authorisation.
		 */
		public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
		public static final String SINA_WEIBO_REDIRECT_URL = "http://v2.sample-site.example/weibo/callback.php";
		/**
		 * The scope is one comma-separated string built at compile time. Every piece but the last
		 * ends with a comma, so the joined value has no empty entry and no leading or trailing
		 * comma.
		 */
		public static final String SINA_WEIBO_SCOPE = 
				 "email,direct_messages_read,direct_messages_write,"
		         + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		         + "follow_app_official_microblog,invitation_write";

		/**
		 * QQ app id, kept with the Weibo values as login settings for the third-party services.
		 */
		public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	}
	
	/**新浪微博API案例**/
	public static class sinaWeiBoApi{
		/**
		 * The two Weibo endpoints: a text-only post and a post that carries an image.
		 */
		public static final String SEND_TEXT = "https://api.weibo.com/2/statuses/update.json";//发微博
		public static final String SEND_TEXT_AND_IMG = "https://api.weibo.com/2/statuses/upload_url_text.json";//发图片微博
	}
	
	/**转发数据名称**/
	public static class ForwardPlatform{
		/**
		 * Platform names sent with a share or forward; all five strings differ, so one value picks
		 * exactly one target.
		 */
		public static final String PLATFORM_COPY = "copy";
		public static final String PLATFORM_WECHAT = "weixin";
		public static final String PLATFORM_WECHAT_FRIEND = "weiFriends";
		public static final String PLATFORM_SINA_WEIBO = "weibo";
		public static final String PLATFORM_QZone = "Qzone";
	}
	
	/*****对所返回数据的判断*****/
	public static class ResponseCode{	
		/**请求成功**/
		public static final String RESPONSE_SUCCESS = "0";
		/**请求失败**/
		public static final String RESPONSE_ERROR = "20000";
		/**已经存在**/
		public static final String RESPONSE_EXIST = "20001";
		
		/**定义系统级别：系统暂时不存在**/
		public static final String RESPONSE_SYSTEM_NOTEXIST = "10002";
		/**定义系统级别：系统暂时不可用**/
		public static final String RESPONSE_SYSTEM_NOTUSEFULL = "10001";
		/**定义系统级别：不支持此请求**/
		public static final String RESPONSE_SYSTEM_NOTSUPPORT = "10003";
	}
	
	/**
	 * Load-result states 0, 1 and 2 (error, no data, blacklist); they only need to be distinct.
	 */
	public static class LOADSTATE{
		/**加载错误**/
		public static final int LOAD_ERROR = 0;
		/**没有数据**/
		public static final int LOAD_NO_DATA = 1;
		/**黑名单**/
		public static final int LOAD_BLACKLIST = 2;
	}
	
	/**登陆方式**/
	public static class PersonLoginType{
		/**不登陆**/
		public static final int LOGIN_TYPE_NOLOGIN = 0;
		/**火柴盒登陆方式**/
		public static final int LOGIN_TYPE_RALTANIX = 1;
		/**腾讯QQ**/
		public static final int LOGIN_TYPE_QQ = 2;
		/**新浪微博**/
		public static final int LOGIN_TYPE_SINA = 3;
	}
	
	/****火柴盒名称**/
	public static final String HUOCAIHE_NICKANME = "火柴盒App";
	//火柴盒所在区域
	public static final String RALTANIX_FROM = "";
	public static final String HUOCAIHE_WEIBO = "user@mail.example";//火柴盒新浪微博
	
	/*****************视频播放***********/
	public static class VideoControl{
		/**
		 * Video commands that follow the home-page music names with a Video suffix, so their
		 * string values never match an MP3Control command.
		 */
		public static final String START_PLAY_HOMEPAGE_VIDEO = "startPlayHomePageVideo";//若首页正在播放视频
		public static final String PLAY_PAUSE_HOMEPAGE_VIDEO = "playOrPauseHomePageVideo";
		public static final String PAUSE_HOMEPAGE_VIDEO = "pauseHomePageVideo";
		public static final String PLAY_HOMEPAGE_VIDEO = "playHomePageVideo";
		public static final String VIDEO_IS_STARTED = "videoIsStarted";
	}
	
	//广播name
	public static class ActionS{
		/**当选择切换头像Fragment页面***/
		public static final String ACTION_CHANGE_SETTING = "change_style";
		/***用户登陆成功**/
		public static final String ACTION_LOGIN_SUCCEED = "login_succeed";
		/**
		 * Broadcast action names for refreshing likes, collections, shares and messages; each
		 * string must stay unique among the actions.
		 */
		public static final String ACTION_UPDATE_LIKE = "update_like";
		public static final String ACTION_UPDATE_COLLECTION = "update_collection";
		public static final String ACTION_UPDATE_SHARE = "update_share";
		public static final String ACTION_MESSAGE_REFRESH = "message_refresh";
	}
}
