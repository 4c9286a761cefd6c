/*
 * Sort key that puts a space's campaigns in ascending order value before they are shown one after
 * another.
 */
package com.igaworks.liveops.model;

import java.util.Comparator;

/**
 * Orders popup campaigns by their order, lowest first.
 */
public class CampaignComparator implements Comparator<LiveOpsPopupCampaign> {

	@Override
	public int compare(LiveOpsPopupCampaign lhs, LiveOpsPopupCampaign rhs) {
		// Integer.compare rather than subtraction, so extreme order values cannot overflow into
		// the wrong sign.
		return Integer.compare(lhs.getOrder(), rhs.getOrder());
	}
}
