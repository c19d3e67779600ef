/*
 * Future wrapped around a task's worker. done() runs once the worker returns, throws or is
 * cancelled, and hands the outcome to the owning task, which posts it only if the worker never
 * started.
 */
package com.lidroid.xutils.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 任务结束后将结果交给所属的任务处理
 */
class TaskFuture extends FutureTask {
    final PriorityAsyncTask mTask;

    TaskFuture(PriorityAsyncTask owner, Callable callable) {
        super(callable);
        this.mTask = owner;
    }

    @Override
    protected void done() {
        try {
            // get() does not block here because the future has already completed.
            mTask.postResultIfNotInvoked(get());
        } catch (InterruptedException e) {
            com.lidroid.xutils.util.LogUtils.d(e.getMessage());
        } catch (ExecutionException e) {
            // A failure in doInBackground(Params...) is rethrown unchecked on the executor thread.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // A task cancelled before it ran gets null, so onCancelled(Result) still runs on the
            // main thread.
            mTask.postResultIfNotInvoked(null);
        }
    }
}
