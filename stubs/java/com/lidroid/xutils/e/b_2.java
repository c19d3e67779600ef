// Stands in for xUtils 2's Priority (com.lidroid.xutils.task.Priority), under the name the first
// commit's task code (e/c.java) gives it.
package com.lidroid.xutils.e;

public enum b_2 {
	DEFAULT
}
