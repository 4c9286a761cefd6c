/*
 * Sort key for stored pushes. The swapped arguments to Long.compare put the larger receive time
 * first.
 */
package com.igaworks.liveops.model;

import java.util.Comparator;

/**
 * Orders stored pushes newest first.
 */
public class PushEventComparator implements Comparator<PushMsgModel> {

	@Override
	public int compare(PushMsgModel lhs, PushMsgModel rhs) {
		return Long.compare(rhs.getReceiveTime(), lhs.getReceiveTime());
	}
}
