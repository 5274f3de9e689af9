package com.soldaren.commons.taskengine;

/**
 * One background task: execute() runs onPreExecute on the caller's thread, then doInBackground on
 * a new worker thread. If doInBackground throws, the task counts as cancelled and
 * cancelInBackground runs on that worker thread.
 */
public abstract class AbstractAsyncWorker {

    public void execute() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    cancelInBackground();
                }
            }
        }, "AsyncWorker").start();
    }

    protected void onPreExecute() {
    }

    protected abstract void doInBackground();

    protected void cancelInBackground() {
    }
}
