/*
 * Immutable record of one received push: its title and message for display, and its receive time
 * as the key that PushEventComparator sorts on.
 */
package com.igaworks.liveops.model;

/**
 * One stored server push, as the stacked inbox notification lists it.
 */
public class PushMsgModel {

	private int ck;
	private String title;
	private String msg;
	private long receiveTime;

	public PushMsgModel(int ck, String title, String msg, long receiveTime) {
		this.ck = ck;
		this.title = title;
		this.msg = msg;
		this.receiveTime = receiveTime;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public long getReceiveTime() {
		return receiveTime;
	}
}
