package com.igaworks.interfaces;

/**
 * Stand-in for the vendor's deferred deep link callback (see IgawPromotion).
 */
public interface DeferredLinkListener {

	void onReceiveDeeplink(String deeplink);
}
