/*
 * Empty interface with no methods, implemented by ChatManagerImpl.
 */
package im.im.utils;

public interface ChatManagerHelper {
}
