/*
 * Collects the entries and the bundle for a share panel. The Builder reads the saved night mode
 * and initializes ShareSDK with the activity. addModel turns ids into ShareModel entries with
 * icons for that mode, and build checks that models and attrs were set before copying them into
 * the config. The holder is not part of the Builder and is attached afterwards with setHolder.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.os.Bundle;

import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.shareimage.BaseShareHolder;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

/**
 *  添加分享面板中的分享方式
 * 
 *
 */
public class ShareModelConfig {

	private boolean nightMode = false;
	
	private Bundle attrs = null;
	
	private BaseShareHolder holder = null;
	
	private ArrayList<ShareModel> models = null;
	private Activity activity;
	
	public ShareModelConfig (Builder builder){
		this.nightMode = builder.nightMode;
		this.attrs = builder.attrs;
		this.models = builder.models;
		activity = builder.activity;
	}
	
	public Bundle getAttrs() {
		return attrs;
	}
	
	public ArrayList<ShareModel> getModels() {
		return models;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public BaseShareHolder getHolder() {
		return holder;
	}
	
	public void setHolder(BaseShareHolder holder) {
		this.holder = holder;
	}

	public static class Builder{
		
		private boolean nightMode = false;//是否为夜间模式
		
		private Bundle attrs = null;
		
		private ArrayList<ShareModel> models = null;
		private Activity activity;
		
		public Builder(Activity activity) {
			this.activity = activity;
			nightMode = NightModeUtils.getInstance().isNightModeSaved(activity);
			ShareSDK.initSDK(activity);
		}
		
		public ShareModelConfig build(){
			// The list is created by the first addModel call, even addModel(0), which adds no
			// entry, so a config with zero entries still passes this check.
			if (models == null) {
				throwError("models cannot be null");
			}
			
			if (attrs == null) {
				throwError("attrs cannot be null");
			}
			
			return new ShareModelConfig(this);
		}
		
		public Builder addModel(int itemId){
			
			if (models == null) {
				models = new ArrayList<ShareModel>();
			}
			
			if (itemId != 0) {
				models.add(ShareModelHelper.getInstance().createModel(itemId, nightMode));
			}
			
			return this;
		}
		
		public Builder setAttrs(Bundle attrs) {
			this.attrs = attrs;
			return this;
		}
		
		private void throwError(String msg){
			// The message starts with the Builder's class, for example "class
			// cc.raltanix.app.view.sharepopwin.ShareModelConfig$Builder--attrs cannot be null".
			throw new RuntimeException(this.getClass()+"--"+msg);
		}
		
	}
}
