package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.interfaces.HttpCallbackListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the fan page response, with null sent as an empty string.
 */
class IgaworksUnityPluginAos$59$1 implements HttpCallbackListener {
    final IgaworksUnityPluginAos$59 outer;
    
    IgaworksUnityPluginAos$59$1(IgaworksUnityPluginAos$59 outer)
    {
      this.outer = outer;
    }
	
	@Override
	public void callback(String s) {
		Log.d("Unity", "call onOpenNanooFanPageForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onOpenNanooFanPageForUnity", s == null ? "" : s); 
	}
}
