/*
 * Callback that receives the SharePopwin.Functions value of the tapped panel item.
 */
package cc.raltanix.app.view.sharepopwin;

public interface ISharePopwinItemClick
{

    void onShareItemPosition(SharePopwin.Functions function);

}
