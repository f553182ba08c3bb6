// Replaces IDListener of AigeStudio's downloader (cn.aigestudio.downloader): the callbacks of one
// download task, called on the main thread.
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public interface IDListener {
    /** The task is queued and about to connect. */
    void onPrepare();

    /** The server answered; fileLength is the size in bytes, or -1 when unknown. */
    void onStart(String fileName, String realUrl, int fileLength);

    /** progress is the number of bytes written so far. */
    void onProgress(int progress);

    /** The task was stopped by DLManager.dlStop after progress bytes. */
    void onStop(int progress);

    void onFinish(File file);

    /** status is the HTTP status code, or -1 when the connection or the file failed. */
    void onError(int status, String error);
}
