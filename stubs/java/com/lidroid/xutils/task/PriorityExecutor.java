// Stands in for xUtils 2's PriorityExecutor (com.lidroid.xutils.task.PriorityExecutor), under its real
// name, as the first commit's task code (task/PriorityAsyncTask.java) uses it: a pool of background
// threads that takes waiting tasks by priority, then in the order they came.
package com.lidroid.xutils.task;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {

	private static final int POOL_SIZE = 5;

	private final AtomicLong sequence = new AtomicLong();
	private final ThreadPoolExecutor pool;

	public PriorityExecutor() {
		pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 1L, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(16, new Comparator<Runnable>() {
					@Override
					public int compare(Runnable x, Runnable y) {
						int byPriority = ((Entry) x).priority.compareTo(((Entry) y).priority);
						return byPriority != 0 ? byPriority : Long.compare(((Entry) x).order, ((Entry) y).order);
					}
				}), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "PriorityExecutor");
						thread.setDaemon(true);
						return thread;
					}
				});
		pool.allowCoreThreadTimeOut(true);
	}

	@Override
	public void execute(Runnable command) {
		pool.execute(new Entry(command instanceof PriorityRunnable ? ((PriorityRunnable) command).priority : Priority.DEFAULT, command));
	}

	private class Entry implements Runnable {
		final Priority priority;
		final long order = sequence.getAndIncrement();
		final Runnable command;

		Entry(Priority priority, Runnable command) {
			this.priority = priority;
			this.command = command;
		}

		@Override
		public void run() {
			command.run();
		}
	}
}
