/*
 * Runnable that calls n() on its owner's feedbackAgent; MessageManager.syncFeedback starts it on a
 * new thread.
 */
package com.melribex.lego.guide.ui.proguard;

class FeedbackSyncTask implements Runnable {
	final MessageManager owner;
	
	FeedbackSyncTask(MessageManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.feedbackAgent.n();
	}
}
