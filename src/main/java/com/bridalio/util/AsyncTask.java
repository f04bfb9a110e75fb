package com.bridalio.util;

import android.app.Activity;
import android.content.Context;

/**
 * Runs the ITask given to start, or an overriding doInBackground when none is given, off the UI
 * thread, and hands its result to the completion listener on the UI thread.
 */
public class AsyncTask extends android.os.AsyncTask<Object, Object, Object> {
    public interface ITask {
        Object executeTask(Object param);
    }

    public interface setOnCompeteTask {
        void onComplete(int code, Activity activity, Object result);
    }

    Context context;
    ITask task;
    setOnCompeteTask onCompeteTask;
    boolean runImmediately = false;

    public AsyncTask(Context context) {
        this.context = context;
    }

    /**
     * True runs the task at once on the thread pool; false queues it behind the other serial tasks.
     */
    public void setRunImmediately(boolean runImmediately) {
        this.runImmediately = runImmediately;
    }

    public void setOnCompleteTaskListener(setOnCompeteTask onCompeteTask) {
        this.onCompeteTask = onCompeteTask;
    }

    public void start(Object param, ITask task) {
        this.task = task;
        if (runImmediately)
            executeOnExecutor(THREAD_POOL_EXECUTOR, param);
        else
            execute(param);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return task != null ? task.executeTask(params[0]) : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (onCompeteTask != null)
            onCompeteTask.onComplete(0, context instanceof Activity ? (Activity) context : null, result);
    }

    /**
     * Called from the task's thread; onProgressUpdate receives the values on the UI thread.
     */
    public void updateProgress(Object... values) {
        publishProgress(values);
    }

    public boolean isComplete() {
        return getStatus() == Status.FINISHED;
    }
}
