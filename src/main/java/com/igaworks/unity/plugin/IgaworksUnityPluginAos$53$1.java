package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Reports whether popup resources arrived, as "true" or "false".
 */
class IgaworksUnityPluginAos$53$1 implements LiveOpsPopupResourceEventListener {
    final IgaworksUnityPluginAos$53 outer;
    
    IgaworksUnityPluginAos$53$1(IgaworksUnityPluginAos$53 outer)
    {
      this.outer = outer;
    }
	
	@Override
	public void onReceiveResource(boolean succeed) {
		Log.d("Unity", "call onRequestPopupResourceForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onRequestPopupResourceForUnity", String.valueOf(succeed)); 
	}
}
