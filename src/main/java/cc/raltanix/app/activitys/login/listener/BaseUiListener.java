/*
 * An empty class with no fields or methods, so it adds no behaviour.
 */
package cc.raltanix.app.activitys.login.listener;

public class BaseUiListener
{
}
