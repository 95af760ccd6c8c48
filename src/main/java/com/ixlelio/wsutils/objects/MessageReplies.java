/*
 * Pairs one message with its list of replies; both getters substitute a new empty object when the
 * field is unset, so callers never receive null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class MessageReplies {
	private static final String TAG = MessageReplies.class.getName();

	private Message message;
	private ArrayList<Reply> replies;

	public MessageReplies() {
	}

	/**
	 * The message
	 */
	public Message getMessage() {
		// While the field is unset, each call builds a new Message, so edits made to it are not
		// kept.
		return message == null ? new Message() : message;
	}

	/**
	 * the replies
	 */
	public ArrayList<Reply> getReplies() {
		return replies == null ? new ArrayList<Reply>() : replies;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * @param replies the replies to set
	 */
	public void setReplies(ArrayList<Reply> replies) {
		this.replies = replies;
	}

	@Override
	public String toString() {
		return "MessageReplies{" +
				"message='" + message + '\'' +
				"replies='" + replies + '\'' +
				'}';
	}

}
