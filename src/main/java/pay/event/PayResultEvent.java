/*
 * An immutable payment result, read through its public final fields.
 */
package pay.event;

/**
 * 支付结果：是否成功和支付方返回的错误码
 */
public class PayResultEvent {

    public final boolean success;

    public final int errCode;

    public PayResultEvent(boolean success, int errCode) {
        this.success = success;
        this.errCode = errCode;
    }
}
