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
 * @param <Params>   在c(Params...)阶段所需要的参数
 * @param <Progress> 在异步处理中显示进度时的数据类型
 * @param <Result>   返回值的类型
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> implements TaskHandler {

    /**
     * Message code that hands a finished result to e(Result) on the main thread.
     */
    private static final int a = 0x1;
    /**
     * Message code that hands progress values to b(Progress...).
     */
    private static final int b = 0x2;

    /**
     * One handler on the main looper serves every task, so result, cancel and progress callbacks
     * always run on the UI thread.
     */
    private static final InternalHandler c_3 = new InternalHandler();

    public static final Executor l = new PriorityExecutor();

    private com.lidroid.xutils.task.Priority i;

    private volatile boolean f_3 = false;

    /**
     * Cancel flag. a(boolean) sets it before the future is cancelled, so m() is true even when
     * cancel() returns false.
     */
    private final AtomicBoolean g = new AtomicBoolean();

    /**
     * The background call sets this when it starts. Once it is set, c(Result) posts nothing,
     * because the call posts its own result.
     */
    final AtomicBoolean h = new AtomicBoolean();

    private final WorkerRunnable<Params, Result> d_3;
    private final FutureTask<Result> e;

    public com.lidroid.xutils.task.Priority c() {
        return i;
    }

    public void a(com.lidroid.xutils.task.Priority priority) {
        this.i = priority;
    }

    public PriorityAsyncTask() {
        d_3 = new TaskWorker(this);
        e = new TaskFuture(this, d_3);
    }

    /**
     * 异步处理中，运行在后台线程池中，主要的数据处理均在该方法中执行
     */
    protected abstract Result c(Params... params);

    /**
     * Called from the future's done(). Only a task cancelled before it started gets through here,
     * with null, so b(Result) still runs once.
     */
    void c(Result result) {
        if (!h.get()) {
            d(result);
        }
    }

    /**
     * 在c(Params...)之前执行的准备阶段。
     */
    protected void d() {
    }

    /**
     * 利用c(Params...)返回的结果来更新UI界面
     */
    protected void a(Result result) {
    }

    /**
     * 在后台线程中调用f(Progress...)后在UI线程回调，主要用来显示后台处理的进度
     */
    protected void b(Progress... values) {
    }

    /**
     * 在任务被取消后执行
     */
    protected void b(Result result) {
        e();
    }

    protected void e() {
    }

    /**
     * 任务是否被取消
     */
    @Override
    public final boolean m() {
        return g.get();
    }

    /**
     * 取消Task的运行
     *
     * @param mayInterruptIfRunning true：表示终断Task运行；false：表示等待Task结束
     */
    public final boolean a(boolean mayInterruptIfRunning) {
        g.set(true);

        // 取消一个正在运行的Future意味着此Future被取消，不论mayInterruptIfRunning设为什么值
        return e.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public void i() {
    }

    @Override
    public void j() {
    }

    @Override
    public void k() {
        a(true);
    }

    @Override
    public boolean l() {
        return false;
    }

    public final Result n() throws InterruptedException, ExecutionException {
        return e.get();
    }

    public final Result a(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return e.get(timeout, unit);
    }

    public final PriorityAsyncTask<Params, Progress, Result> e(Params... params) {
        return a(l, params);
    }

    /**
     * 在指定的Executor中执行任务
     */
    public final PriorityAsyncTask<Params, Progress, Result> a(Executor exec, Params... params) {
        // A task instance executes once; a second call throws.
        if (f_3) throw new IllegalStateException("Cannot execute task:" + " the task is already executed.");

        f_3 = true;

        // 提前执行准备工作
        d();

        // d() above has already run on the caller's thread. The params are stored before the
        // executor handoff, which makes them visible to the background thread.
        d_3.b = params;

        exec.execute(new PriorityRunnable(i, e));

        return this;
    }

    /**
     * 运行异步执行
     *
     * @param runnable 要运行的异步
     */
    public static void a(Runnable runnable) {
        a(runnable, com.lidroid.xutils.task.Priority.DEFAULT);
    }

    /**
     * 运行异步执行
     *
     * @param runnable 要运行的异步
     * @param priority 异步的优先级
     */
    public static void a(Runnable runnable, com.lidroid.xutils.task.Priority priority) {
        l.execute(new PriorityRunnable(priority, runnable));
    }

    /**
     * 开发人员可以在c(Params...)中实现进度状态的更新，接着引起UI线程调用b(Progress...)，来实现进度条的更新
     */
    protected final void f(Progress... values) {
        // Progress published after cancellation is dropped.
        if (!m())
            c_3.obtainMessage(b, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
    }

    /**
     * 将后台任务结果发送给UI线程
     */
    Result d(Result result) {
        c_3.obtainMessage(a, new AsyncTaskResult<Result>(this, result)).sendToTarget();
        // Returns its argument, so the future's result is the same value that was posted.
        return result;
    }

    /**
     * Runs on the main thread. A cancelled task gets b(Result), possibly with null; any other task
     * gets a(Result).
     */
    private void e(Result result) {
        if (m()) {
            b(result);
        } else {
            a(result);
        }
    }

    abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] b;
    }

    private static class AsyncTaskResult<Data> {
        final PriorityAsyncTask a;
        final Data[] b;

        AsyncTaskResult(PriorityAsyncTask task, Data... data) {
            this.a = task;
            this.b = data;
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
                case a:
                    // A result arrives wrapped in a one-element array.
                    result.a.e(result.b[0]);
                    break;
                case b:
                    result.a.b(result.b);
                    break;
            }
        }
    }
}
