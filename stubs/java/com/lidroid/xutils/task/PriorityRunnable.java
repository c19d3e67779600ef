// Stands in for xUtils 2's PriorityRunnable (com.lidroid.xutils.task.PriorityRunnable), under its real
// name, as the first commit's task code (task/PriorityAsyncTask.java) uses it.
package com.lidroid.xutils.task;

public class PriorityRunnable implements Runnable {

	final Priority a;
	private final Runnable b;

	/** A null priority (a task whose priority was never set) runs as DEFAULT. */
	public PriorityRunnable(Priority priority, Runnable runnable) {
		this.a = priority == null ? Priority.DEFAULT : priority;
		this.b = runnable;
	}

	@Override
	public void run() {
		b.run();
	}
}
