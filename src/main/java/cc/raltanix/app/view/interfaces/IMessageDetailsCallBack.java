package cc.raltanix.app.view.interfaces;

/**
 * Marker interface with no methods; implementers need define nothing.
 */
public interface IMessageDetailsCallBack {
}
