package com.synerex.config;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Runs an ITask off the UI thread and hands its result to the complete listener on the UI thread,
 * with an optional progress dialog that updateProgress moves.
 */
public class AsyncTask extends android.os.AsyncTask<Object, Integer, Object> {

    public interface ITask {
        Object executeTask(Object param);
    }

    public interface setOnCompeteTask {
        void onComplete(int requestCode, Activity activity, Object data);
    }

    public interface setOnPreExecute {
        void onPreExucute(Object data);
    }

    private boolean runImmediately;
    private setOnCompeteTask completeListener;
    private setOnPreExecute preExecuteListener;
    private ITask task;
    private Object param;
    private Activity activity;
    private ProgressDialog dialog;
    private int dialogStyle;
    private boolean cancelable, dismissOnComplete, indeterminate;
    private String dialogMessage;

    public AsyncTask() {
    }

    /**
     * True runs the task on the thread pool at once instead of queueing it behind other tasks.
     */
    public void setRunImmediately(boolean runImmediately) {
        this.runImmediately = runImmediately;
    }

    public void setOnCompleteTaskListener(setOnCompeteTask listener) {
        this.completeListener = listener;
    }

    public void setOnPreExcute(setOnPreExecute listener) {
        this.preExecuteListener = listener;
    }

    /**
     * Sets up the dialog that showProgressDialog shows; style is a ProgressDialog style
     * (1 = horizontal bar).
     */
    public void configProcessDialog(int style, boolean cancelable, boolean dismissOnComplete,
                                    boolean indeterminate, String message) {
        this.dialogStyle = style;
        this.cancelable = cancelable;
        this.dismissOnComplete = dismissOnComplete;
        this.indeterminate = indeterminate;
        this.dialogMessage = message;
    }

    public void showProgressDialog(Activity activity) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(dialogStyle);
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(indeterminate);
        dialog.setMax(100);
        dialog.setMessage(dialogMessage);
        dialog.show();
    }

    public void start(Object param, ITask task) {
        this.param = param;
        this.task = task;
        if (runImmediately) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, param);
        } else {
            execute(param);
        }
    }

    /**
     * Called from the task's thread; the dialog moves on the UI thread.
     */
    public void updateProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        if (preExecuteListener != null) {
            preExecuteListener.onPreExucute(param);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return task == null ? null : task.executeTask(params[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (dialog != null) {
            dialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (dialog != null && dismissOnComplete && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (completeListener != null) {
            completeListener.onComplete(0, activity, result);
        }
    }
}
