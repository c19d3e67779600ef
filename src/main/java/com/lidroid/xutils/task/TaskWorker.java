/*
 * Background body of a task: it marks the task started, lowers the thread priority, runs
 * doInBackground with the params stored by executeOnExecutor, and posts the result to the main
 * thread.
 */
package com.lidroid.xutils.task;

import android.os.Process;

/**
 * 在后台线程中执行任务并发送结果
 */
class TaskWorker extends PriorityAsyncTask.WorkerRunnable {
    final PriorityAsyncTask mTask;

    TaskWorker(PriorityAsyncTask owner) {
        this.mTask = owner;
    }

    @Override
    public Object call() throws Exception {
        mTask.mTaskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return mTask.postResult(mTask.doInBackground(mParams));
    }
}
