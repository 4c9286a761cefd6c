package com.igaworks.adpopcorn.interfaces;

/**
 * Stand-in for the vendor's offerwall callbacks (see IgawAdpopcornExtension).
 */
public interface IAPOfferwallEventListener {

	void OfferwallReturnEventListener();

	void OnAppInstalled(String info1, String info2, int value1, int value2);
}
