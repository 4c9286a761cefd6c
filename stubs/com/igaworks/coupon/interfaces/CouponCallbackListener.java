package com.igaworks.coupon.interfaces;

import android.app.Dialog;

import com.igaworks.coupon.model.ValidationResultModel;

/**
 * Stand-in for the vendor's coupon result callback: the coupon dialog (null from send) and the result.
 */
public interface CouponCallbackListener {

	void run(Dialog dialog, ValidationResultModel result);
}
