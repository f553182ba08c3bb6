/*
 * Callback told whether the user confirmed or cancelled an action.
 */
package cc.raltanix.app.view.interfaces;

public interface IPersonActionCallBack {

    public void onActionConfirmed();

    public void onActionCancelled();

}
