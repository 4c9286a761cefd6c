package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APError;

/**
 * Stand-in for the vendor's video ad show callbacks (see IgawAdpopcorn).
 */
public interface IAPShowVideoAdEventListener {

	void OnShowVideoAdSuccess();

	void OnShowVideoAdFailure(APError error);

	void OnVideoAdClose();
}
