/*
 * Holds one image request: the URL, the target and loading views, the context, the cache flags and
 * the load state. Click listeners on imageView act on imageLoadState. A failed image is reloaded
 * through CommonUtils.getImage, and with the callback variant a successfully loaded image reports
 * the click instead.
 */
package cc.raltanix.app.utils.syncimage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.CommonUtils;

import java.io.Serializable;

public class ImageHolder implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public boolean isReadFromCache = true;
	/** 是否仅加载缓存的图片 */
	public boolean isLoadOnlyCache = false;
	public String url;
	public ImageView imageView;
	
	public int dipWitdh;
	public Context context;
	/**
	 * Starts at IMAGE_STATE_NULL. Within this class, only the retry path changes it, from FAILED
	 * to LOADING.
	 */
	public int imageLoadState=IMAGE_STATE_NULL;
	public ImageView imgLoading;
	
	/** 等待加载 ，无状态*/
	public static final int IMAGE_STATE_NULL = 1;
	/** 加载中 */
	public static final int IMAGE_STATE_LOADING = 2;
	/** 加载成功 */
	public static final int IMAGE_STATE_SUCCESS = 3;
	/** 加载失败 */
	public static final int IMAGE_STATE_FAILED = 4;
	
	
	/**
	 * 设置监听事件，如果加载失败，则重新加载
	 */
	public void setImageListener(){
		// Does nothing when imageView is null. Setting a listener replaces any click listener set
		// on the view before.
		if(imageView!=null){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(imageLoadState==IMAGE_STATE_FAILED){
						reLoadImage();
					}
				}
			});
		}
	}
	
	public interface ImageHolderClickCallBack{
		public void onImageClick();
	}
	/**
	 * 设置监听事件，如果加载失败，则重新加载，如果加载成功，则执行加载成功后的事件
	 * 
	 * @param callBack
	 */
	public void setImageListener(final ImageHolderClickCallBack callBack){
		if(imageView!=null){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(imageLoadState==IMAGE_STATE_FAILED){
						reLoadImage();
					}else if(imageLoadState==IMAGE_STATE_SUCCESS){
						if(callBack!=null){
							callBack.onImageClick();
						}
					}
				}
			});
		}
	}
	
	/**
	 * 如果已加载失败，重新加载
	 */
	private void reLoadImage(){
		if(imageLoadState==IMAGE_STATE_FAILED){
			// The state is marked LOADING before the reload, so further clicks do nothing until it
			// becomes FAILED again. imgLoading must be non-null.
			imageLoadState=IMAGE_STATE_LOADING;
			imgLoading.setImageResource(R.drawable.loading);
			imgLoading.setVisibility(View.VISIBLE);
			CommonUtils.getImage(this, context);
		}
	}
}
