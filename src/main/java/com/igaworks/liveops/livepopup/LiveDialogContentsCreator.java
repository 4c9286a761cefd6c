/*
 * Builds one campaign's popup view. createContents returns a full-screen FrameLayout holding a
 * white box with the image or web page, an optional check box, and a row of close and landing
 * buttons. The caller supplies both click listeners, so this class only wires them.
 * checkPopupState, called as the popup closes, writes the stop-today flag through PopupHistoryDAO,
 * which needs createContents to have run first. popup_webview is static, so each web-page popup
 * overwrites it.
 */
package com.igaworks.liveops.livepopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.igaworks.liveops.dao.PopupHistoryDAO;
import com.igaworks.liveops.model.LiveOpsPopupCampaign;
import com.igaworks.liveops.utils.ApDisplaySetterForXHigh;
import com.igaworks.liveops.utils.LanguageUtil;

/**
 * Builds the view of one LiveOpsPopup: the campaign's image (noticeViewType 0) or web page
 * (noticeViewType 1), the "don't show today" check when the campaign offers it, and the close and
 * landing buttons. Sizes are in 320 dpi pixels, scaled as in LiveOpsUtils.CommonProgressDialog.
 */
public class LiveDialogContentsCreator {

	/** The web page of the popup on screen; null when it shows an image or none is shown. */
	public static WebView popup_webview;

	private Activity activity;
	private String spaceKey;
	private LiveOpsPopupCampaign campaign;
	private IgawLiveOpsDialogStyle style;
	/**
	 * Null unless createContents ran for a campaign that offers stop-today; checkPopupState relies
	 * on that.
	 */
	private CheckBox stopTodayCheck;

	/** Set by checkPopupState: the popup is being closed, not only hidden. */
	boolean closed = false;

	/**
	 * Nothing is built here; createContents must run before checkPopupState can see the check box.
	 */
	public LiveDialogContentsCreator(Activity activity, String spaceKey, LiveOpsPopupCampaign campaign, IgawLiveOpsDialogStyle style) {
		this.activity = activity;
		this.spaceKey = spaceKey;
		this.campaign = campaign;
		this.style = style;
	}

	public View createContents(View.OnClickListener landingListener, View.OnClickListener closeListener) {

		// Every size below is multiplied by this factor. Example: with a factor of 0.5, the
		// 600-pixel box is 300 px wide with 10 px padding.
		double scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(activity);
		LanguageUtil language = LanguageUtil.getInstance(activity);

		FrameLayout root = new FrameLayout(activity);
		// The root fills the window so the box's gravity can center it.
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding((int) (20 * scaleFactor), (int) (20 * scaleFactor), (int) (20 * scaleFactor), (int) (20 * scaleFactor));
		// The width is fixed at 600 scaled pixels; the height follows the content.
		FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams((int) (600 * scaleFactor), FrameLayout.LayoutParams.WRAP_CONTENT);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);

		// style must not be null, since switching on a null enum throws NullPointerException.
		switch (style) {
		case CENTER_ROUND:
			boxParams.gravity = Gravity.CENTER;
			background.setCornerRadius((float) (20 * scaleFactor));
			break;
		}

		box.setBackground(background);
		root.addView(box, boxParams);

		// Any view type other than the web page, including unknown values, falls through to the
		// image.
		if (campaign.getNoticeViewType() == LiveOpsPopupCampaign.NOTICE_VIEW_TYPE_WEB_PAGE) {
			// Overwrites the static reference left by any earlier web popup.
			popup_webview = new WebView(activity);
			popup_webview.loadUrl(campaign.getWebPageUrl());
			// Full width, fixed at 800 scaled pixels high.
			box.addView(popup_webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (800 * scaleFactor)));
		} else {
			ImageView image = new ImageView(activity);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// PopUpHandler's shared downloader is handed the ImageView to fill from the campaign's
			// image.
			PopUpHandler.getImageDownloader(activity).download(campaign.getImg(), image);
			box.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		if (campaign.getStopTodayOption()) {
			stopTodayCheck = new CheckBox(activity);
			stopTodayCheck.setText(language.getMessageByLocale(LanguageUtil.STOP_SHOW_AGAIN_TODAY));
			box.addView(stopTodayCheck);
		}

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);

		Button closeButton = new Button(activity);
		closeButton.setText(language.getMessageByLocale(LanguageUtil.CLOSE_BTN_TEXT));
		closeButton.setOnClickListener(closeListener);
		// A zero width with weight 1 on both buttons splits the row into equal halves.
		buttons.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button landingButton = new Button(activity);
		// The campaign's text wins, even when empty; the localized default is used only when it is
		// null.
		landingButton.setText(campaign.getButtonText() != null ? campaign.getButtonText() : language.getMessageByLocale(LanguageUtil.LANDING_BTN));
		landingButton.setOnClickListener(landingListener);
		buttons.addView(landingButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		box.addView(buttons);

		return root;
	}

	/**
	 * Called as the popup closes: a ticked "don't show today" keeps the campaign away until the next
	 * local day (flag 0).
	 */
	public void checkPopupState() {
		// Set even when there is no check box.
		closed = true;
		// An unticked box writes nothing, so an earlier 0 is not turned back to 1.
		if (stopTodayCheck != null && stopTodayCheck.isChecked())
			PopupHistoryDAO.getDAO(activity).updateShowTodayOption(spaceKey, campaign.getCampaignId(), 0);
	}
}
