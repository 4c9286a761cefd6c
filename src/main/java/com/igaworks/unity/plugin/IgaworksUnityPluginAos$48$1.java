package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.liveops.pushservice.LiveOpsGCMPushEnableEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Reports the push enable outcome as "true" or "false".
 */
class IgaworksUnityPluginAos$48$1 implements LiveOpsGCMPushEnableEventListener {
    final IgaworksUnityPluginAos$48 outer;
    
    IgaworksUnityPluginAos$48$1(IgaworksUnityPluginAos$48 outer)
    {
      this.outer = outer;
    }
	
	@Override
	public void onEnableService(boolean isEnabled) {
		Log.d("Unity", "call onEnableServiceForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onEnableServiceForUnity", String.valueOf(isEnabled)); 
	}
}
