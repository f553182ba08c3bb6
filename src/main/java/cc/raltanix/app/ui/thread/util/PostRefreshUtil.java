/*
 * Buffers PostEvents in a FIFO queue, marks each one handled when it is buffered, and replays them
 * in insertion order to a single callback. The ready flag only gates hasPendingEvents;
 * dispatchPendingEvents neither checks nor clears it, so the caller decides when to dispatch.
 */
package cc.raltanix.app.ui.thread.util;

import cc.raltanix.app.ui.thread.event.PostEvent;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 这个类用于保存一系列待处理的PostEvent, 在 ready 后通过回调依次分发.
 */
public class PostRefreshUtil {

	private Queue<PostEvent> pendingEvents;            //用这个队列保存PostEvent.
	private boolean ready;                             //ready 为 true 时才认为有待处理的PostEvent.
	private PostUpdateCallBack callBack;                      //回调接口.

	public boolean getReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setCallBack(PostUpdateCallBack callBack) {
		// Only the first non-null callback is kept and later calls are ignored; passing null first
		// leaves it unset.
		if (this.callBack == null) {
			this.callBack = callBack;
		}
	}

	public boolean hasPendingEvents() {
		if (ready && pendingEvents != null && pendingEvents.size() > 0) {
			return true;
		}
		return false;
	}

	public void addPendingEvent(PostEvent postEvent) {
		// The queue is created lazily, so hasPendingEvents gives false both before any add and
		// after a full dispatch. Null events are dropped.
		if (pendingEvents == null) {
			pendingEvents = new ArrayDeque<>();
		}
		if (postEvent != null) {
			postEvent.setHandled(true);
			pendingEvents.add(postEvent);
		}
	}

	public void dispatchPendingEvents() {
		if (callBack != null && pendingEvents != null) {
			// Drains until the queue is empty, so events added from inside the callback are
			// delivered in this same loop. With no callback set, events stay queued.
			while (pendingEvents.peek() != null) {
				callBack.onPostUpdated(pendingEvents.poll());
			}
		}
	}

	public interface PostUpdateCallBack {
		void onPostUpdated(PostEvent event);
	}
}
