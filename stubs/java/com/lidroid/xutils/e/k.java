// Stands in for xUtils 2's TaskHandler (com.lidroid.xutils.task.TaskHandler), under the name the
// first commit's task code (e/c.java) gives it.
package com.lidroid.xutils.e;

public interface k {

	boolean f();

	boolean g();

	boolean h();

	void i();

	void j();

	void k();

	boolean l();

	boolean m();
}
