package com.lidroid.xutils.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用来在后台线程池中处理一个比较耗时的任务，然后又在UI线程中进行处理
 *
 * @param <Params>   在doInBackground(Params...)阶段所需要的参数
 * @param <Progress> 在异步处理中显示进度时的数据类型
 * @param <Result>   返回值的类型
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> implements TaskHandler {

    /**
     * Message code that hands a finished result to finish(Result) on the main thread.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    /**
     * Message code that hands progress values to onProgressUpdate(Progress...).
     */
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * One handler on the main looper serves every task, so result, cancel and progress callbacks
     * always run on the UI thread.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    public static final Executor sDefaultExecutor = new PriorityExecutor();

    private com.lidroid.xutils.task.Priority priority;

    private volatile boolean mExecuteInvoked = false;

    /**
     * Cancel flag. cancel(boolean) sets it before the future is cancelled, so isCancelled() is true even when
     * cancel() returns false.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    /**
     * The background call sets this when it starts. Once it is set, postResultIfNotInvoked(Result) posts nothing,
     * because the call posts its own result.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    public com.lidroid.xutils.task.Priority getPriority() {
        return priority;
    }

    public void setPriority(com.lidroid.xutils.task.Priority priority) {
        this.priority = priority;
    }

    public PriorityAsyncTask() {
        mWorker = new TaskWorker(this);
        mFuture = new TaskFuture(this, mWorker);
    }

    /**
     * 异步处理中，运行在后台线程池中，主要的数据处理均在该方法中执行
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Called from the future's done(). Only a task cancelled before it started gets through here,
     * with null, so onCancelled(Result) still runs once.
     */
    void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * 在doInBackground(Params...)之前执行的准备阶段。
     */
    protected void onPreExecute() {
    }

    /**
     * 利用doInBackground(Params...)返回的结果来更新UI界面
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * 在后台线程中调用publishProgress(Progress...)后在UI线程回调，主要用来显示后台处理的进度
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * 在任务被取消后执行
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    /**
     * 任务是否被取消
     */
    @Override
    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * 取消Task的运行
     *
     * @param mayInterruptIfRunning true：表示终断Task运行；false：表示等待Task结束
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);

        // 取消一个正在运行的Future意味着此Future被取消，不论mayInterruptIfRunning设为什么值
        return mFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean supportPause() {
        return false;
    }

    @Override
    public boolean supportResume() {
        return false;
    }

    @Override
    public boolean supportCancel() {
        return true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void cancel() {
        cancel(true);
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final PriorityAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * 在指定的Executor中执行任务
     */
    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task instance executes once; a second call throws.
        if (mExecuteInvoked) throw new IllegalStateException("Cannot execute task:" + " the task is already executed.");

        mExecuteInvoked = true;

        // 提前执行准备工作
        onPreExecute();

        // onPreExecute() above has already run on the caller's thread. The params are stored before the
        // executor handoff, which makes them visible to the background thread.
        mWorker.mParams = params;

        exec.execute(new PriorityRunnable(priority, mFuture));

        return this;
    }

    /**
     * 运行异步执行
     *
     * @param runnable 要运行的异步
     */
    public static void execute(Runnable runnable) {
        execute(runnable, com.lidroid.xutils.task.Priority.DEFAULT);
    }

    /**
     * 运行异步执行
     *
     * @param runnable 要运行的异步
     * @param priority 异步的优先级
     */
    public static void execute(Runnable runnable, com.lidroid.xutils.task.Priority priority) {
        sDefaultExecutor.execute(new PriorityRunnable(priority, runnable));
    }

    /**
     * 开发人员可以在doInBackground(Params...)中实现进度状态的更新，接着引起UI线程调用onProgressUpdate(Progress...)，来实现进度条的更新
     */
    protected final void publishProgress(Progress... values) {
        // Progress published after cancellation is dropped.
        if (!isCancelled())
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
    }

    /**
     * 将后台任务结果发送给UI线程
     */
    Result postResult(Result result) {
        sHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result)).sendToTarget();
        // Returns its argument, so the future's result is the same value that was posted.
        return result;
    }

    /**
     * Runs on the main thread. A cancelled task gets onCancelled(Result), possibly with null; any other task
     * gets onPostExecute(Result).
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    private static class AsyncTaskResult<Data> {
        final PriorityAsyncTask mTask;
        final Data[] mData;

        AsyncTaskResult(PriorityAsyncTask task, Data... data) {
            this.mTask = task;
            this.mData = data;
        }
    }

    private static class InternalHandler extends Handler {
        private InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        @SuppressWarnings({"unchecked"})
        public void handleMessage(Message apartmentMsg) {
            AsyncTaskResult result = (AsyncTaskResult) apartmentMsg.obj;
            switch (apartmentMsg.what) {
                case MESSAGE_POST_RESULT:
                    // A result arrives wrapped in a one-element array.
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
            }
        }
    }
}
