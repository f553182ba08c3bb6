/*
 * Buffers post events while the owner is suspended and replays them in arrival order through one
 * callback. Callers enqueue events, later check hasPendingEvents and then call
 * dispatchPendingEvents.
 */
package cc.raltanix.app.fragment.post.util;

import cc.raltanix.app.fragment.post.event.PostEvent;

import java.util.ArrayDeque;
import java.util.Queue;

public class PostRefreshUtil {
	
	private Queue<PostEvent> pendingEvents;
	
	private PostUpdateCallBack callBack;
	
	//是否挂起
	private boolean suspended;
	
	public interface PostUpdateCallBack {
		
		void onUpdate(PostEvent postEvent);
		
	}
	
	public boolean getSuspended() {
		return suspended;
	}
	
	public void setSuspended(boolean value) {
		
		suspended = value;
	}
	
	public void setCallBack(PostUpdateCallBack callBack) {
		
		// Only the first non-null callback sticks; later calls are ignored.
		if(this.callBack == null) {
			this.callBack = callBack;
		}
	}
	
	public boolean hasPendingEvents() {
		
		// Returns false whenever not suspended, even when events are queued.
		return suspended && pendingEvents != null && pendingEvents.size() > 0;
	}
	
	public void enqueueEvent(PostEvent event) {
		
		if(pendingEvents == null) {
			pendingEvents = new ArrayDeque<PostEvent>();
		}
		
		if(event != null) {
			pendingEvents.add(event);
		}
	}
	
	public void dispatchPendingEvents() {
		
		if(callBack != null && pendingEvents != null) {

			// Null events are never queued, so a null peek means the queue is empty. The loop
			// drains in FIFO order, including events the callback enqueues during dispatch, and
			// without a callback the queue is kept.
			while(pendingEvents.peek() != null) {
				
				callBack.onUpdate(pendingEvents.poll());
			}
		}
	}
	
}
