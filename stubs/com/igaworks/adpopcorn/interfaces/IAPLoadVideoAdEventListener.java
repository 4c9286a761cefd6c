package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APError;

/**
 * Stand-in for the vendor's video ad load callbacks (see IgawAdpopcorn).
 */
public interface IAPLoadVideoAdEventListener {

	void OnLoadVideoAdSuccess();

	void OnLoadVideoAdFailure(APError error);
}
