/*
 * Callback contracts for a task helper: the work step that returns a result, completion with a
 * request code, a progress update that returns a boolean, a pre-execute hook and a cancel hook.
 */
package com.synerex.iptv.interfaces;

public interface IAsyncTask {

    interface ITask{
        Object executeTask(Object data);
    }

    interface setOnCompeteTask{
        void onComplete(int requestCode, Object data);
    }
    interface setOnUpdateProcess{
        boolean onUpdateProcess(Object data);
    }
    interface setOnPreExecute{
        void onPreExucute(Object data);
    }

    interface setOnCancelListener{
        void onCancelListener(Object data);
    }
}
