package com.lidroid.xutils.e;

import android.os.Process;

/**
 * 在后台线程中执行任务并发送结果
 */
class d extends c.c_2 {
    final c a;

    d(c owner) {
        this.a = owner;
    }

    @Override
    public Object call() throws Exception {
        // Marks the start, so done() won't post the result again.
        a.h.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return a.d(a.c(b));
    }
}
