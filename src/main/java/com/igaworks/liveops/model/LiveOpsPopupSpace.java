/*
 * Pairs a space's placement type with its campaign list. The list reference is stored as given,
 * not copied, so later changes to that list show through getCampaigns.
 */
package com.igaworks.liveops.model;

import java.util.List;

/**
 * A popup space and the campaigns of it that PopUpHandler let through.
 */
public class LiveOpsPopupSpace {

	private String spaceKey;
	private int placementType;
	private List<LiveOpsPopupCampaign> campaigns;

	public LiveOpsPopupSpace(String spaceKey, int placementType, List<LiveOpsPopupCampaign> campaigns) {
		this.spaceKey = spaceKey;
		this.placementType = placementType;
		this.campaigns = campaigns;
	}

	public int getPlacementType() {
		return placementType;
	}

	public List<LiveOpsPopupCampaign> getCampaigns() {
		return campaigns;
	}
}
