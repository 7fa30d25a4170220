package com.melribex.lego.guide.ui.base;

/**
 * Tab fragments that report their caption through a CommentEventListener.
 */
public class CommentEvents {

	public interface CommentListenerOwner {
		void setListener(CommentEventListener listener);
	}
}
