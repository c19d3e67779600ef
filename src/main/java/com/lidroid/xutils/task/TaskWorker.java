package com.lidroid.xutils.task;

import android.os.Process;

/**
 * 在后台线程中执行任务并发送结果
 */
class TaskWorker extends PriorityAsyncTask.WorkerRunnable {
    final PriorityAsyncTask a;

    TaskWorker(PriorityAsyncTask owner) {
        this.a = owner;
    }

    @Override
    public Object call() throws Exception {
        // Marks the start, so done() won't post the result again.
        a.h.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return a.d(a.c(b));
    }
}
