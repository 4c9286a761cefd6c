package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.liveops.pushservice.RegistrationIdEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the registration id unchanged, with no null substitution.
 */
class IgaworksUnityPluginAos$55$1 implements RegistrationIdEventListener {
    final IgaworksUnityPluginAos$55 outer;
    
    IgaworksUnityPluginAos$55$1(IgaworksUnityPluginAos$55 outer)
    {
      this.outer = outer;
    }
  
	@Override
	public void onReceiveRegistrationId(String registrationId) {
		Log.d("Unity", "call onReceiveRegistrationIdForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onReceiveRegistrationIdForUnity", registrationId);
	}
    
   
}
