// Stands in for xUtils 2's TaskHandler (com.lidroid.xutils.task.TaskHandler), under its real name, as
// the first commit's task code (task/PriorityAsyncTask.java) uses it.
package com.lidroid.xutils.task;

public interface TaskHandler {

	boolean f();

	boolean g();

	boolean h();

	void i();

	void j();

	void k();

	boolean l();

	boolean m();
}
