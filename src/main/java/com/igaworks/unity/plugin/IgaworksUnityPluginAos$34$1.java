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
 * Coupon callback for direct sends; the dialog argument is never touched.
 */
class IgaworksUnityPluginAos$34$1 implements CouponCallbackListener {
    final IgaworksUnityPluginAos$34 outer;
    
    IgaworksUnityPluginAos$34$1(IgaworksUnityPluginAos$34 outer)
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

        // Form-encoded like the dialog flow, so Unity parses both results the same way.
        String results = URLEncodedUtils.format(valuePairList, "utf-8");

        if(vrModel.getResult()){
        	Log.d("Unity", "call onSendCouponSucceedForUnity");
        	UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponSucceedForUnity", results);
        	
        }else{
        	Log.d("Unity", "call onSendCouponFailedForUnity");
        	// Failure sends only the raw message.
        	UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponFailedForUnity", vrModel.getMessage());
        }
    }
}
