package com.igaworks.unity.plugin;

import android.app.Dialog;
import android.util.Log;

import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Coupon callback for the dialog flow. It dismisses the dialog only when the coupon is accepted.
 */
class IgaworksUnityPluginAos$33$1 implements CouponCallbackListener {
    final IgaworksUnityPluginAos$33 outer;
    
    IgaworksUnityPluginAos$33$1(IgaworksUnityPluginAos$33 outer)
    {
      this.outer = outer;
    }
	
	@Override
    public void run(Dialog dialog, ValidationResultModel vrModel) {
        List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();

        valuePairList.add(new BasicNameValuePair("Message", vrModel.getMessage()));
        valuePairList.add(new BasicNameValuePair("ItemKey", vrModel.getItemKey() + ""));
        valuePairList.add(new BasicNameValuePair("ItemName", vrModel.getItemName()));
        valuePairList.add(new BasicNameValuePair("Quantity", vrModel.getQuantity() + ""));

        // Form-encoded, so values with '&' or '=' survive the split. Null getters become the text
        // "null".
        String results = URLEncodedUtils.format(valuePairList, "utf-8");
        
        
        if(vrModel.getResult()){
        	Log.d("Unity", "call onSendCouponSucceedForUnity");
        	// Dismissed before notifying Unity; on failure the dialog stays open.
        	dialog.dismiss();
        	UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponSucceedForUnity", results);
        	
        }else{
        	Log.d("Unity", "call onSendCouponFailedForUnity");
        	// Failure sends only the raw message.
        	UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponFailedForUnity", vrModel.getMessage());
        }
    }
}
