package com.synerex.iptv.utils;

import android.content.Context;

import com.synerex.iptv.interfaces.IAsyncTask;

/**
 * Runs an IAsyncTask.ITask off the UI thread and hands its result to the completion listener on
 * the UI thread.
 */
public class AsyncTask extends android.os.AsyncTask<Object, Object, Object> {
    private IAsyncTask.setOnCompeteTask onCompleteTaskListener;
    private IAsyncTask.ITask task;

    /** context: the caller's, for its convenience; the task does not keep it. */
    public AsyncTask(Context context) {
    }

    public void setOnCompleteTaskListener(IAsyncTask.setOnCompeteTask onCompleteTaskListener) {
        this.onCompleteTaskListener = onCompleteTaskListener;
    }

    /** Starts task with data as its argument. */
    public void start(Object data, IAsyncTask.ITask task) {
        this.task = task;
        executeOnExecutor(THREAD_POOL_EXECUTOR, data);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return task != null ? task.executeTask(params[0]) : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (onCompleteTaskListener != null) {
            onCompleteTaskListener.onComplete(0, result);
        }
    }
}
