/*
 * Receives the outcome of a not-interested mark, echoing the given reason.
 */
package cc.raltanix.app.fragment.topic.utils;

public interface IPostNotInterestedCallBack {

    void onNotInterestedResult(boolean isSuccess, int reason, String msg);

}
