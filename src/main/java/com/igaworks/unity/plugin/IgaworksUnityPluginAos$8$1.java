package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the deferred deep link unchanged, with no null substitution.
 */
class IgaworksUnityPluginAos$8$1  implements DeferredLinkListener {
    final IgaworksUnityPluginAos$8 outer;
    
    IgaworksUnityPluginAos$8$1(IgaworksUnityPluginAos$8 outer)
    {
      this.outer = outer;
    }
  
	@Override
	public void onReceiveDeeplink(String deeplink) {
		Log.d("IGAW_QA_3RD", "DeferredLinkListenerForUnity call");
		
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "DeferredLinkListenerForUnity", deeplink); 
		
	}
    
   
}
