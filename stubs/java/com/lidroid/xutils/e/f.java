// Stands in for xUtils 2's PriorityExecutor (com.lidroid.xutils.task.PriorityExecutor), under the
// name the first commit's task code (e/c.java) gives it: a pool of background threads that takes
// waiting tasks by priority, then in the order they came.
package com.lidroid.xutils.e;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class f implements Executor {

	private static final int POOL_SIZE = 5;

	private final AtomicLong sequence = new AtomicLong();
	private final ThreadPoolExecutor pool;

	public f() {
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
		pool.execute(new Entry(command instanceof j ? ((j) command).a : b_2.DEFAULT, command));
	}

	private class Entry implements Runnable {
		final b_2 priority;
		final long order = sequence.getAndIncrement();
		final Runnable command;

		Entry(b_2 priority, Runnable command) {
			this.priority = priority;
			this.command = command;
		}

		@Override
		public void run() {
			command.run();
		}
	}
}
