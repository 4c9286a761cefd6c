package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards popup deep link data, with null sent as an empty string.
 */
class IgaworksUnityPluginAos$54$1 implements LiveOpsDeepLinkEventListener {
    final IgaworksUnityPluginAos$54 outer;
    
    IgaworksUnityPluginAos$54$1(IgaworksUnityPluginAos$54 outer)
    {
      this.outer = outer;
    }
	
	@Override
	public void onReceiveDeeplinkData(String data) {
		Log.d("Unity", "call onReceiveDeeplinkDataForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onReceiveDeeplinkDataForUnity", data == null ? "" : data); 
	}
}
