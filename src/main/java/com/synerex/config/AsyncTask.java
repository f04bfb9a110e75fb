/*
 * Extends the shared task runner with a pre-start listener and an optional ProgressDialog. start
 * records the parameter so onPreExecute can pass it on, onProgressUpdate moves the dialog's bar,
 * and onPostExecute may dismiss the dialog before the completion listener runs.
 * configProcessDialog has to be called before showProgressDialog, which reads its settings.
 */
package com.synerex.config;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The engine's AsyncTask with what the config's download adds: a listener before the task starts
 * and a progress dialog that updateProgress moves.
 */
public class AsyncTask extends com.bridalio.util.AsyncTask {

    public interface setOnPreExecute {
        void onPreExucute(Object data);
    }

    private setOnPreExecute preExecuteListener;
    private Object param;
    private ProgressDialog dialog;
    private int dialogStyle;
    private boolean cancelable, dismissOnComplete, indeterminate;
    private String dialogMessage;

    public AsyncTask() {
        // With no context, the inherited onPostExecute passes a null activity to the completion
        // listener.
        super(null);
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
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(dialogStyle);
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(indeterminate);
        dialog.setMax(100);
        dialog.setMessage(dialogMessage);
        dialog.show();
    }

    @Override
    public void start(Object param, ITask task) {
        // Stored before super.start because execute calls onPreExecute at once on the calling
        // thread.
        this.param = param;
        super.start(param, task);
    }

    @Override
    protected void onPreExecute() {
        if (preExecuteListener != null) {
            preExecuteListener.onPreExucute(param);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (dialog != null) {
            // Expects an Integer as the first value, read against a max of 100, e.g.
            // updateProgress(40) shows 40%.
            dialog.setProgress((Integer) values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // With dismissOnComplete false the dialog stays up after the task ends.
        if (dialog != null && dismissOnComplete && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPostExecute(result);
    }
}
