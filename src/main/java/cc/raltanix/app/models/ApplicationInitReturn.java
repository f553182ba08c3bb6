/*
 * Holds the reply to an application start-up request: under the BaseReturn error fields sits a
 * data block with version info, a start-screen ad, display options and optional goods and shop
 * details. The nested ad type also decides whether two start-screen ads count as the same one.
 */
package cc.raltanix.app.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApplicationInitReturn extends BaseReturn implements Serializable {

	@Expose
	private ApplicationInitData data;

	public ApplicationInitData getData() {
		return data;
	}

	public void setData(ApplicationInitData data) {
		this.data = data;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing ApplicationInitReturn.
	 */
	public class ApplicationInitData implements Serializable {

		@Expose
		private CheckVersionReturn.VersionData version_list;
		@Expose
		private ApplicationInitStartAd start_list;
		/**
		 * Kept as Integer so an absent value stays null rather than 0; callers must check before
		 * unboxing.
		 */
		@Expose
		private Integer con_merge;
		@Expose
		private String bubble_name;
		@Expose
		private String vip_type;
		private AdConfig ad_config;
		
		private GoodsInfo goods_info;
		
		private String shop_name;
		
		private String shop_url;
		
		private String shop_visible; //是否显示购物车
		

		public CheckVersionReturn.VersionData getVersion_list() {
			return version_list;
		}

		public void setVersion_list(CheckVersionReturn.VersionData version_list) {
			this.version_list = version_list;
		}

		public ApplicationInitStartAd getStart_list() {
			return start_list;
		}

		public void setStart_list(ApplicationInitStartAd start_list) {
			this.start_list = start_list;
		}

		public Integer getCon_merge() {
			return con_merge;
		}

		public void setCon_merge(Integer con_merge) {
			this.con_merge = con_merge;
		}

		public String getBubble_name() {
			return bubble_name;
		}

		public String getVip_type() {
			return vip_type;
		}

		public AdConfig getAd_config() {
			return ad_config;
		}

		public void setAd_config(AdConfig ad_config) {
			this.ad_config = ad_config;
		}

		public void setVip_type(String vip_type) {
			this.vip_type = vip_type;
		}

		public void setBubble_name(String bubble_name) {
			this.bubble_name = bubble_name;
		}

		public GoodsInfo getGoods_info() {
			return goods_info;
		}

		public void setGoods_info(GoodsInfo goods_info) {
			this.goods_info = goods_info;
		}

		public String getShop_name() {
			return shop_name;
		}

		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}

		public String getShop_url() {
			return shop_url;
		}

		public void setShop_url(String shop_url) {
			this.shop_url = shop_url;
		}

		public String getShop_visible() {
			return shop_visible;
		}

		public void setShop_visible(String shop_visible) {
			this.shop_visible = shop_visible;
		}


	}
	
	/**
	 * Static nested class, so it needs no enclosing reply; every field is kept as the raw string
	 * that was sent.
	 */
	public static class GoodsInfo {
		private String goods_id;//商品id
		
		private String goods_name;//商品名字
		
		private String goods_icon;//图片
		
		private String jump_url;//跳转地址
		
		/**
		 * Stored as text rather than a boolean, so callers compare the string themselves.
		 */
		private String is_clicked;//是否曾经点击过
		
		private String shop_url;//商品购买地址
		
		private String shop_visible; //是否显示购物车
		
		private String shop_name;//购物车名字

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getGoods_icon() {
			return goods_icon;
		}

		public void setGoods_icon(String goods_icon) {
			this.goods_icon = goods_icon;
		}

		public String getJump_url() {
			return jump_url;
		}

		public void setJump_url(String jump_url) {
			this.jump_url = jump_url;
		}

		public String getIs_clicked() {
			return is_clicked;
		}

		public void setIs_clicked(String is_clicked) {
			this.is_clicked = is_clicked;
		}

		public String getShop_url() {
			return shop_url;
		}

		public void setShop_url(String shop_url) {
			this.shop_url = shop_url;
		}

		public String getShop_visible() {
			return shop_visible;
		}

		public void setShop_visible(String shop_visible) {
			this.shop_visible = shop_visible;
		}

		public String getShop_name() {
			return shop_name;
		}

		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}

	}
	
	/**
	 * Static and Serializable, so it can be built and kept without an enclosing reply; all its
	 * text fields, millisecond included, stay strings.
	 */
	public static class ApplicationInitStartAd implements Serializable {

		@Expose
		private String type;
		@Expose
		private String title;
		@Expose
		private String millisecond;
		@Expose
		private String thumb;
		@Expose
		private String end_time;
		/**
		 * A primitive boolean, so it is false when the reply omits it.
		 */
		@Expose
		private boolean isThridAd;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getMillisecond() {
			return millisecond;
		}

		public void setMillisecond(String millisecond) {
			this.millisecond = millisecond;
		}

		public boolean isThridAd() {
			return isThridAd;
		}

		public void setThridAd(boolean isThridAd) {
			this.isThridAd = isThridAd;
		}
		
		/**
		 * Overloads rather than overrides Object.equals, so it runs only when the argument's
		 * static type is ApplicationInitStartAd, while equals(Object) and collections still
		 * compare identity. This ad's type, thumb, end_time and millisecond must all be non-empty,
		 * else the answer is false. Only type (case-sensitive), thumb and end_time (both
		 * case-insensitive) are compared; title and millisecond may differ. For example, type "1",
		 * thumb "A.jpg" and end_time "100" match type "1", thumb "a.JPG" and end_time "100", even
		 * when millisecond is "3000" on one side and "5000" on the other.
		 */
		public boolean equals(ApplicationInitStartAd startAd){
			if(startAd!=null&&!TextUtils.isEmpty(getType())&&!TextUtils.isEmpty(getThumb())&&!TextUtils.isEmpty(getEnd_time())&&!TextUtils.isEmpty(getMillisecond())){
				boolean typeb=getType().equals(startAd.getType());
				boolean tb=getThumb().equalsIgnoreCase(startAd.getThumb());
				boolean endb=getEnd_time().equalsIgnoreCase(startAd.getEnd_time());
				if(typeb&&tb&&endb){
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Non-static inner class whose Integer fields stay null when a value is absent, so unboxing
	 * one without a check throws NullPointerException.
	 */
	public class AdConfig{
		public Integer getApp_launch() {
			return app_launch;
		}

		public void setApp_launch(Integer app_launch) {
			this.app_launch = app_launch;
		}

		public Integer getFeed_friend() {
			return feed_friend;
		}

		public void setFeed_friend(Integer feed_friend) {
			this.feed_friend = feed_friend;
		}

		public Integer getFeed_smiling() {
			return feed_smiling;
		}

		public void setFeed_smiling(Integer feed_smiling) {
			this.feed_smiling = feed_smiling;
		}

		public Integer getTopic_banner() {
			return topic_banner;
		}

		public void setTopic_banner(Integer topic_banner) {
			this.topic_banner = topic_banner;
		}

		public Integer getPost_list() {
			return post_list;
		}

		public void setPost_list(Integer post_list) {
			this.post_list = post_list;
		}

		private Integer app_launch;
		private Integer feed_friend;
		private Integer feed_smiling;
		private Integer topic_banner;
		private Integer post_list;
	}
}
