// Replaces DLManager of AigeStudio's downloader (cn.aigestudio.downloader): downloads a URL into a
// file over HTTP (HttpURLConnection) on background threads, at most maxTask at once, and reports
// to the task's IDListener on the main thread.
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.aigestudio.downloader.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DLManager {
    private static final String TAG = "DLManager";
    private static final int DEFAULT_MAX_TASK = 2;

    private static volatile DLManager instance;

    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
    private volatile boolean debugEnable;

    /**
     * The context is ignored and tasks live only in memory, unlike the library, which keeps its
     * tasks in a database so they survive a restart.
     */
    private DLManager(Context context) {
        // Each task downloads over one connection on one thread, where the library splits a
        // download across several threads.
        executor = new ThreadPoolExecutor(DEFAULT_MAX_TASK, DEFAULT_MAX_TASK, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static DLManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DLManager.class) {
                if (instance == null) {
                    instance = new DLManager(context);
                }
            }
        }
        return instance;
    }

    public DLManager setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
        return this;
    }

    public DLManager setMaxTask(int maxTask) {
        if (maxTask > 0) {
            if (maxTask >= executor.getCorePoolSize()) {
                executor.setMaximumPoolSize(maxTask);
                executor.setCorePoolSize(maxTask);
            } else {
                executor.setCorePoolSize(maxTask);
                executor.setMaximumPoolSize(maxTask);
            }
        }
        return this;
    }

    /** Starts downloading url into dirPath/fileName; a task still running for url is kept, a stopped one is replaced. */
    public void dlStart(String url, String dirPath, String fileName, IDListener listener) {
        Task running = tasks.get(url);
        if (running != null && !running.stopped) {
            log("already downloading " + url);
            return;
        }
        Task task = new Task(url, dirPath, fileName, listener);
        tasks.put(url, task);
        if (listener != null) {
            listener.onPrepare();
        }
        executor.execute(task);
    }

    /** Stops the task of url; its listener gets onStop with the bytes written so far. */
    public void dlStop(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.stopped = true;
        }
    }

    private void log(String msg) {
        if (debugEnable) {
            Log.d(TAG, msg);
        }
    }

    private class Task implements Runnable {
        final String url;
        final String dirPath;
        final String fileName;
        final IDListener listener;
        volatile boolean stopped;

        Task(String url, String dirPath, String fileName, IDListener listener) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.listener = listener;
        }

        private void post(Runnable callback) {
            if (listener != null) {
                mainHandler.post(callback);
            }
        }

        private void notifyError(final int status, final String error) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(status, error);
                }
            });
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            int written = 0;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setInstanceFollowRedirects(true);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    log("http " + code + " for " + url);
                    notifyError(code, "HTTP " + code);
                    return;
                }
                int length = conn.getContentLength();
                String name = fileName != null ? fileName : new File(conn.getURL().getPath()).getName();
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, name);
                final String realUrl = conn.getURL().toString();
                final String startName = name;
                final int fileLength = length;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(startName, realUrl, fileLength);
                    }
                });
                InputStream in = conn.getInputStream();
                // The file is opened without append, so a task started again after dlStop writes
                // from byte zero; the library resumes from where it stopped.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (stopped) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        written += n;
                        final int progress = written;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (stopped) {
                    log("stopped " + url);
                    final int stoppedAt = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStop(stoppedAt);
                        }
                    });
                } else {
                    log("finished " + url + " -> " + file);
                    final File finished = file;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(finished);
                        }
                    });
                }
            } catch (IOException e) {
                log("failed " + url + ": " + e);
                notifyError(-1, String.valueOf(e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                tasks.remove(url, this);
            }
        }
    }
}
