/*
 * Re-runs checkExperienceSubjectFor on the static hostActivity; SubjectPollCallback posts it five
 * seconds after a status-10 reply.
 */
package com.evvato.tzg.financialproducts;

class PollRetryRunnable implements Runnable {
    final SubjectPollCallback owner;

    PollRetryRunnable(SubjectPollCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        SubjectDetailActivity.checkExperienceSubjectFor(SubjectDetailActivity.hostActivity);
    }
}
