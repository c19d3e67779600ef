// Stands in for xUtils 2's TaskHandler (com.lidroid.xutils.task.TaskHandler), under its real name, as
// the first commit's task code (task/PriorityAsyncTask.java) uses it.
package com.lidroid.xutils.task;

public interface TaskHandler {

	boolean supportPause();

	boolean supportResume();

	boolean supportCancel();

	void pause();

	void resume();

	void cancel();

	boolean isPaused();

	boolean isCancelled();
}
