/*
 * Runs one DataServer.getData call as an asynchronous worker and reports to a Handler: START
 * before the work, DONE with the response in Message.obj after it, CANCEL when cancelled. With a
 * null handler every message is dropped.
 */
package com.soldaren.commons.data;

import android.os.Handler;
import android.os.Message;

import com.soldaren.commons.taskengine.AbstractAsyncWorker;

public class AsyncDataServer<T extends BasicResponse> extends
        AbstractAsyncWorker {
    private Handler mHandler;
    private BasicRequest mBasicRequest;
    private Class<T> mClass;

    public AsyncDataServer(BasicRequest req, Class<T> response, Handler h) {
        mHandler = h;
        this.mBasicRequest = req;
        this.mClass = response;
    }

    private void sendMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    private void sendMessage(int what, Object data) {
        sendMessage(what, 0, 0, data);
    }

    /**
     * Messages come from the handler's pool; every caller here passes 0 for arg1 and arg2.
     */
    private void sendMessage(int what, int arg1, int arg2, Object data) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(what, arg1, arg2);
            message.obj = data;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void doInBackground() {
        BasicResponse res = DataServer.getData(mBasicRequest, mClass);
        sendMessage(DataServer.MSG_WHAT_DATA_DONE, res);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sendMessage(DataServer.MSG_WHAT_DATA_START);
    }

    @Override
    protected void cancelInBackground() {
        super.cancelInBackground();
        sendMessage(DataServer.MSG_WHAT_DATA_CANCEL);
    }

}
