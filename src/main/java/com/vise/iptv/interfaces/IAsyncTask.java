/*
 * Groups callback interfaces for an asynchronous task: the work itself, completion with a task id
 * and result, a pre-execute hook, cancellation, and progress updates that return a boolean to the
 * caller.
 */
package com.vise.iptv.interfaces;

public interface IAsyncTask {
    interface ITask{
        Object executeTask(Object param);
    }
    interface setOnCompeteTask{
        void onComplete(int taskId,Object data);
    }
    interface setOnPreExecute{
        void onPreExucute(Object param);
    }
    interface setOnCancelListener{
        void onCancelListener(Object param);
    }
    interface setOnUpdateProcess{
        boolean onUpdateProcess(Object data);
    }
}
