package com.igaworks.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's coupon module. No coupon server is here: an empty key fails as such,
 * any other key fails as unknown unless a test registered it with registerCoupon, and a
 * registered coupon succeeds once. Keys sent are logged under the tag "IgawCoupon".
 */
public class IgawCoupon {

	private static final Map<String, ValidationResultModel> coupons = new HashMap<String, ValidationResultModel>();

	/**
	 * For tests only: the one way to have a valid coupon, as if the coupon server had issued it.
	 */
	public static void registerCoupon(String couponKey, int itemKey, String itemName, int quantity) {
		coupons.put(couponKey, new ValidationResultModel(true, "Coupon " + couponKey + " redeemed", itemKey, itemName, quantity));
	}

	/**
	 * A dialog with a key field and a send button, which sends the typed key like send() and hands
	 * the result with this dialog to the listener; unless hideResultAlert, the result's message is
	 * also shown in an alert.
	 */
	public static Dialog getInstance(final Activity activity, final boolean hideResultAlert, final CouponCallbackListener listener) {
		final Dialog dialog = new Dialog(activity);
		final EditText keyText = new EditText(activity);
		keyText.setHint("Coupon key");
		Button sendButton = new Button(activity);
		sendButton.setText("Send");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ValidationResultModel result = validate(keyText.getText().toString());
				listener.run(dialog, result);
				if (!hideResultAlert)
					new AlertDialog.Builder(activity).setMessage(result.getMessage()).setPositiveButton(android.R.string.ok, null).show();
			}
		});
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(keyText);
		layout.addView(sendButton);
		dialog.setTitle("Coupon");
		dialog.setContentView(layout);
		return dialog;
	}

	/** Hands the result to the listener with no dialog. */
	public static void send(Activity activity, String couponKey, CouponCallbackListener listener) {
		listener.run(null, validate(couponKey));
	}

	private static ValidationResultModel validate(String couponKey) {
		Log.i("IgawCoupon", "send " + couponKey);
		if (TextUtils.isEmpty(couponKey))
			return new ValidationResultModel(false, "No coupon key was entered", null, null, null);
		ValidationResultModel result = coupons.remove(couponKey);
		return result != null ? result : new ValidationResultModel(false, "Unknown coupon key " + couponKey, null, null, null);
	}
}
