// Stands in for xUtils 2's PriorityRunnable (com.lidroid.xutils.task.PriorityRunnable), under the
// name the first commit's task code (e/c.java) gives it.
package com.lidroid.xutils.e;

public class j implements Runnable {

	final b_2 a;
	private final Runnable b;

	/** A null priority (a task whose priority was never set) runs as DEFAULT. */
	public j(b_2 priority, Runnable runnable) {
		this.a = priority == null ? b_2.DEFAULT : priority;
		this.b = runnable;
	}

	@Override
	public void run() {
		b.run();
	}
}
