/*
 * Routes a PostActionBean to a module-specific PostEvent subclass chosen by the bean's module
 * code, and hands that event to the default EventBus through eventBus.d. Codes come in pairs, for
 * example 30 and 31 both yield a PersonPostEvent.
 */
package cc.raltanix.app.fragment.post.event.action;

import cc.raltanix.app.fragment.post.event.module.FriendPostEvent;
import cc.raltanix.app.fragment.post.event.module.HuoChaiPostEvent;
import cc.raltanix.app.fragment.post.event.module.OthersPostEvent;
import cc.raltanix.app.fragment.post.event.module.PersonPostEvent;
import cc.raltanix.app.fragment.post.event.module.SmilePostEvent;
import cc.raltanix.app.fragment.post.event.module.ThreadDetailsPostEvent;
import cc.raltanix.app.fragment.post.event.module.TopicDetailsHotPostEvent;
import cc.raltanix.app.fragment.post.event.module.TopicDetailsPostEvent;

import de.greenrobot.event.EventBus;

public class PostActionUtil {
	public static void postAction(boolean added, PostActionBean bean) {
		// A null bean produces no event at all.
		if(bean == null)
			return;
		EventBus eventBus = EventBus.getDefault();
		int module = bean.getModule();
		// 按模块把事件分发给对应的页面
		switch (module) {
		
		case 10:
		case 11:
			eventBus.d(new FriendPostEvent(added, bean));
			break;
			
		case 20:
		case 21:
			eventBus.d(new SmilePostEvent(added, bean));
			break;
			
		case 30:
		case 31:
			eventBus.d(new PersonPostEvent(added, bean));
			break;
			
			
		case 40:
		case 41:
			eventBus.d(new OthersPostEvent(added, bean));
			break;
			
		case 50:
		case 51:
			eventBus.d(new TopicDetailsPostEvent(added, bean));
			break;

		case 60:
		case 61:
			eventBus.d(new TopicDetailsHotPostEvent(added, bean));
			break;
			
		case 70:
		case 71:
			eventBus.d(new HuoChaiPostEvent(added, bean));
			break;
			
		case 80:
		case 81:
			eventBus.d(new ThreadDetailsPostEvent(added, bean));
			break;
		}
		
	}
	/**
	 * 模块 41 和 42 需要特殊处理
	 */
	public static boolean isSpecialModule(int module){
		// Only 41 and 42 return true; postAction dispatches 41 as an OthersPostEvent, while 42 has
		// no case there.
		if(module == 41 || module == 42){
			return true;
		}else
			return false;
	}
}
