package com.igaworks.adbrix.interfaces;

/**
 * Stand-in for the vendor's promotion callbacks (see IgawPromotion).
 */
public interface PromotionActionListener {

	void onOpenDialog();

	void onNoADAvailable();

	void onHideDialog();

	void onPlayButtonClick();
}
