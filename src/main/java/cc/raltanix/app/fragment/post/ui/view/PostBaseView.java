/*
 * Builds PostActionBean objects from the shared callback, pairing its getId2() value with either
 * the current or the next type and an optional result code; callback must be set before any call,
 * since each method dereferences it.
 */
package cc.raltanix.app.fragment.post.ui.view;

import cc.raltanix.app.fragment.post.event.action.PostActionBean;
import cc.raltanix.app.fragment.post.item.BaseItemCallBack;

public abstract class PostBaseView {
	public BaseItemCallBack callback;
	
	public PostActionBean createAction() {
		return new PostActionBean(callback.getId2(), callback.getType());
	}
	
	public PostActionBean createActionWithCode(int resultCode) {
		return new PostActionBean(callback.getId2(), callback.getType(), resultCode);
	}

	/**
	 * With forward false this gives the same result as createAction(); true swaps getType() for
	 * getNextType().
	 */
	public PostActionBean createActionForState(boolean forward) {
		if (forward) {
			return new PostActionBean(callback.getId2(), callback.getNextType());
		} else {
			return new PostActionBean(callback.getId2(), callback.getType());
		}
	}
	
	public PostActionBean createActionForStateWithCode(int resultCode, boolean forward) {
		if (forward) {
			return new PostActionBean(callback.getId2(), callback.getNextType(), resultCode);
		} else {
			return new PostActionBean(callback.getId2(), callback.getType(), resultCode);
		}
	}
}
