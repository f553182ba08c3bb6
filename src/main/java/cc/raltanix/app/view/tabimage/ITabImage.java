/*
 * Two ways to select a tab: by its view id or by its position.
 */
package cc.raltanix.app.view.tabimage;

public interface ITabImage
{
    public void onCheckById(int imageId);
    public void onCheckByIndex(int index);
}
