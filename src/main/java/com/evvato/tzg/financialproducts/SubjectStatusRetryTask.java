/*
 * Re-requests the subject status through SubjectDetailActivity when run, and is posted with a
 * delay by SubjectStatusCallback.
 */
package com.evvato.tzg.financialproducts;

class SubjectStatusRetryTask implements Runnable{

	final SubjectStatusCallback callback;
	
	SubjectStatusRetryTask(SubjectStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		SubjectDetailActivity.requestSubjectStatus();
	}
	
}
