package cc.raltanix.app.network.com;

/**
 * This base is empty. Its subclasses inherit none of BaseCom's request helpers.
 */
public class OldBaseCom {

}
