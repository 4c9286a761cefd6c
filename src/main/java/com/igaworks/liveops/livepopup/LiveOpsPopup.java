/*
 * Shows one campaign as a dialog whose contents LiveDialogContentsCreator builds: the landing
 * button leads to conversion tracking, then to the deep link or link URL, and the close button and
 * Back go to PopUpHandler.closePopup. The constructor sets the window layout and creates the
 * creator before any showing, and onCreate inflates the contents and records the showing. dismiss
 * is where one popup hands over to the next: when the creator's closed flag is set, it takes the
 * head of PopUpHandler.currentPopupCpList and shows it with the same activity, placement type,
 * space key and listener.
 */
package com.igaworks.liveops.livepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.dao.PopupHistoryDAO;
import com.igaworks.liveops.model.LiveOpsPopupCampaign;
import com.igaworks.liveops.net.PopupTrackingHttpManager;
import com.igaworks.liveops.utils.LiveOpsLogger;
import com.igaworks.liveops.utils.LiveOpsUtils;

/**
 * The popup of one campaign. Its first showing is recorded in PopupHistoryDAO. Once it is closed
 * (its buttons or PopUpHandler.closePopup), the next campaign left in
 * PopUpHandler.currentPopupCpList is shown; a dismiss alone (PopUpHandler.backupPopupForUnity)
 * only hides it.
 */
public class LiveOpsPopup extends Dialog {

	public LiveDialogContentsCreator contentsProvider;

	private Activity activity;
	private int placementType;
	private String spaceKey;
	private LiveOpsPopupCampaign campaign;
	private LiveOpsDeepLinkEventListener listener;

	public LiveOpsPopup(Activity activity, int placementType, String spaceKey, LiveOpsPopupCampaign campaign, LiveOpsDeepLinkEventListener listener) {
		super(activity, LiveOpsUtils.getDialogStyle(activity));
		this.activity = activity;
		this.placementType = placementType;
		this.spaceKey = spaceKey;
		this.campaign = campaign;
		this.listener = listener;

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		// Only CENTER_ROUND gets layout values: centred, with the activity behind dimmed to 0.4.
		// Any other style keeps default LayoutParams.
		switch (IgawLiveOps.getDialogStyle()) {
		case CENTER_ROUND:
			wmlp.gravity = Gravity.CENTER;
			wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			wmlp.dimAmount = 0.4f;
			break;
		}
		getWindow().setAttributes(wmlp);

		// Created in the constructor, not in onCreate, so dismiss can read its closed flag even on
		// a dialog that was never shown.
		contentsProvider = new LiveDialogContentsCreator(activity, spaceKey, campaign, IgawLiveOps.getDialogStyle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(contentsProvider.createContents(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLandingClick();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopUpHandler.closePopup();
			}
		}));

		PopupHistoryDAO.getDAO(activity).addPopupShown(spaceKey, campaign.getCampaignId());
		LiveOpsLogger.logging(activity, "LiveOps", "Popup shown: " + spaceKey + " / " + campaign.getCampaignId(), LiveOpsLogger.LOG_D, true);
	}

	private void onLandingClick() {
		// The conversion is sent before the link is followed. Repeats for the same space and
		// campaign are dropped inside sendPopupConversion, so several taps report once.
		PopupTrackingHttpManager.sendPopupConversion(activity, spaceKey, campaign);

		// A deep link wins over a link URL: with both set only the listener hears. With neither
		// set, the tap only tracks and closes.
		if (!TextUtils.isEmpty(campaign.getDeepLink())) {
			listener.onReceiveDeeplinkData(campaign.getDeepLink());
		} else if (!TextUtils.isEmpty(campaign.getLinkUrl())) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getLinkUrl())));
		}

		// The landing tap ends like the close button and Back, through PopUpHandler.closePopup,
		// the path that moves on to the next campaign.
		PopUpHandler.closePopup();
	}

	@Override
	public void onBackPressed() {
		// Replaces Dialog's default cancel, so Back behaves exactly like the close button.
		PopUpHandler.closePopup();
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// The dialog is dismissed first, then the list is checked. A null or empty list ends the
		// chain. Each close removes one entry, so a list of three campaigns yields at most three
		// further popups.
		if (contentsProvider.closed && PopUpHandler.currentPopupCpList != null && PopUpHandler.currentPopupCpList.size() > 0) {
			PopUpHandler.currentPopupCp = PopUpHandler.currentPopupCpList.remove(0);
			// The next popup inherits this one's activity, space and listener, so every popup in
			// the chain reports deep links to the same place.
			PopUpHandler.showPopup(activity, placementType, spaceKey, PopUpHandler.currentPopupCp, listener);
		}
	}
}
