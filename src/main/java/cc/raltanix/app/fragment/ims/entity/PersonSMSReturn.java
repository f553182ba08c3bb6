package cc.raltanix.app.fragment.ims.entity;

/**
 * 私信返回值的对象
 */
public class PersonSMSReturn {
}
