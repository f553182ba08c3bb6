/*
 * Base for person screens. It keeps a first-load flag that is read and written under the instance
 * lock, and its loadData begins by resolving the user id.
 */
package cc.raltanix.app.fragment.person;

import android.os.Bundle;

import cc.raltanix.app.fragment.base.BaseFragment;

public class PersonBaseFragment extends BaseFragment {
	
	//是否需要第一次加载数据
	private boolean isFirstLoad = true;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	
	//是否需要加载数据
	protected synchronized  void setFirstLoad(boolean firstLoad){
		this.isFirstLoad=firstLoad;
	}
	
	protected synchronized boolean isShouldLoadData(){
		return  isFirstLoad;
	}
	
	/**
	 * Makes the next isShouldLoadData call return true, so the data is loaded again.
	 */
	public  void resetFirstLoad(){
		setFirstLoad(true);
	}
	
	
	
	/**
	 * 初始化加载数据
	 */
	public void loadData(){
		 
		initUserId();
	}
	
	
}
