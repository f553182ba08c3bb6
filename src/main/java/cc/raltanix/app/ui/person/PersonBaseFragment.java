package cc.raltanix.app.ui.person;

import android.os.Bundle;

import cc.raltanix.app.ui.common.fragment.BaseTitleBarFragment;

public class PersonBaseFragment extends BaseTitleBarFragment {

	// 是否自动加载数据
	private boolean autoLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Access is synchronized so that a value set on one thread is seen on others. The default is
	 * true.
	 */
	protected synchronized void setAutoLoad(boolean autoLoad){
		this.autoLoad = autoLoad;
	}

	protected synchronized boolean getAutoLoad(){
		return autoLoad;
	}

	/**
	 * Called when the page is shown (selected in its pager, or created for an immediate load).
	 * Subclasses load their data here once, guarded by the auto-load flag.
	 */
	public void autoLoadOnce(){

	}
}
