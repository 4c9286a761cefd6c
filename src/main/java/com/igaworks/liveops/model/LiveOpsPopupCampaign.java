/*
 * Mutable holder for one campaign, filled through setters and read by the popup code. The order
 * field drives sorting through CampaignComparator. The view type, together with img or webPageUrl,
 * picks the content. deepLink or linkUrl decide where a landing tap goes, and ck with sub_ck
 * identify the campaign in conversion reports.
 */
package com.igaworks.liveops.model;

/**
 * One popup campaign of a space, as PopUpHandler reads it from the stored popup spaces.
 * noticeViewType 0 shows the image at img, 1 the web page at webPageUrl.
 */
public class LiveOpsPopupCampaign {

	public static final int NOTICE_VIEW_TYPE_IMAGE = 0;
	public static final int NOTICE_VIEW_TYPE_WEB_PAGE = 1;

	private String campaignId;
	private String popupSpaceId;
	private String campaignName;
	/**
	 * The sort key only: a lower value shows earlier in a space's chain.
	 */
	private int order;
	private int noticeViewType;
	private String img;
	private String webPageUrl;
	private int noticeLinkType;
	private String buttonText;
	/**
	 * Opened with ACTION_VIEW on a landing tap, but only when deepLink is empty.
	 */
	private String linkUrl;
	/**
	 * When non-empty, LiveOpsPopup's landing tap passes this string unchanged to the app's
	 * deep-link listener and ignores linkUrl.
	 */
	private String deepLink;
	private String deepLinkUrl;
	private boolean stopTodayOption;
	/**
	 * ck and sub_ck are posted as given in the popup conversion body; a null value leaves its key
	 * out, since JSONObject.put with null removes the mapping.
	 */
	private String ck;
	private String sub_ck;

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setPopupSpaceId(String popupSpaceId) {
		this.popupSpaceId = popupSpaceId;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getNoticeViewType() {
		return noticeViewType;
	}

	public void setNoticeViewType(int noticeViewType) {
		this.noticeViewType = noticeViewType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getWebPageUrl() {
		return webPageUrl;
	}

	public void setWebPageUrl(String webPageUrl) {
		this.webPageUrl = webPageUrl;
	}

	public void setNoticeLinkType(int noticeLinkType) {
		this.noticeLinkType = noticeLinkType;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	public void setDeepLinkUrl(String deepLinkUrl) {
		this.deepLinkUrl = deepLinkUrl;
	}

	public boolean getStopTodayOption() {
		return stopTodayOption;
	}

	public void setStopTodayOption(boolean stopTodayOption) {
		this.stopTodayOption = stopTodayOption;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getSub_ck() {
		return sub_ck;
	}

	public void setSub_ck(String sub_ck) {
		this.sub_ck = sub_ck;
	}
}
