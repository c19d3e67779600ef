// Stands in for xUtils 2's PriorityRunnable (com.lidroid.xutils.task.PriorityRunnable), under its real
// name, as the first commit's task code (task/PriorityAsyncTask.java) uses it.
package com.lidroid.xutils.task;

public class PriorityRunnable implements Runnable {

	final Priority priority;
	private final Runnable runnable;

	/** A null priority (a task whose priority was never set) runs as DEFAULT. */
	public PriorityRunnable(Priority priority, Runnable runnable) {
		this.priority = priority == null ? Priority.DEFAULT : priority;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.run();
	}
}
