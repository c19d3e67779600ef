// Stands in for xUtils 2's Priority (com.lidroid.xutils.task.Priority), under its real name, as the
// first commit's task code (task/PriorityAsyncTask.java) uses it.
package com.lidroid.xutils.task;

public enum Priority {
	DEFAULT
}
