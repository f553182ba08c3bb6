/*
 * A single shared instance keeps, for each slot key, the time of the last recordShowTime call.
 * isExpired reports whether AD_INTERVAL has passed since then. Both methods lock the instance, so
 * all threads work on the same map.
 */
package cc.raltanix.app.ui.ads;

import android.util.SparseArray;

/**
 * 记录每个广告位（按列表里的起始位置区分）上次展示、关闭的时间：
 * 记录后 {@link #AD_INTERVAL} 毫秒内该广告位不再显示广告。
 */
public class ADTimer {

    /** 两次广告之间至少间隔的时间：30分钟 */
    public static final long AD_INTERVAL = 30 * 60 * 1000L;

    private static ADTimer instance;

    private final SparseArray<Long> showTimes = new SparseArray<Long>();

    private ADTimer() {
    }

    public static synchronized ADTimer getInstance() {
        if (instance == null) {
            instance = new ADTimer();
        }
        return instance;
    }

    /**
     * 记录广告位的时间
     */
    public synchronized void recordShowTime(int position) {
        showTimes.put(position, System.currentTimeMillis());
    }

    /**
     * 广告位没有记录过，或者距上次记录已超过间隔
     */
    public synchronized boolean isExpired(int position) {
        Long time = showTimes.get(position);
        // Example: recorded at t, checking at t + 29 min gives false and at t + 30 min gives true,
        // because the test is >=.
        return time == null || System.currentTimeMillis() - time >= AD_INTERVAL;
    }
}
