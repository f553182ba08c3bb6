/*
 * Subclasses put blocking work in doWork and handle the outcome in onFinished. The base class can
 * show a loading dialog, created in onPreExecute and dismissed in onPostExecute before onFinished
 * runs.
 */
package im.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * doWork runs off the UI thread, and any Exception it throws is kept. onFinished is always called on
 * the UI thread, with null on success.
 */
public abstract class NetAsyncTask extends AsyncTask<Void, Void, Void> {
    protected Context context;
    private boolean showProgress = true;
    private ProgressDialog progressDialog;
    private Exception error;

    protected NetAsyncTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            // The cast means showProgress=true requires the context to be an Activity.
            progressDialog = Utils.createLoadingDialog((Activity) this.context);
        }
    }

    @Override
    protected Void doInBackground(Void... nones) {

        try {
            doWork();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is kept instead of rethrown, so the task completes normally and
            // onPostExecute still runs.
            this.error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        if (showProgress && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Receives the stored exception, or null when doWork returned normally.
        onFinished(error);
    }


    protected abstract void doWork() throws Exception;

    protected abstract void onFinished(Exception e);
}
