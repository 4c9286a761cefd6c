package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.adpopcorn.cores.common.APError;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards video ad load results to Unity.
 */
class IgaworksUnityPluginAos$18$1  implements IAPLoadVideoAdEventListener {
    final IgaworksUnityPluginAos$18 outer;
    
    IgaworksUnityPluginAos$18$1(IgaworksUnityPluginAos$18 outer)
    {
      this.outer = outer;
    }
  
	@Override
	public void OnLoadVideoAdFailure(APError error) {
		Log.d("IGAW_QA_3RD", "OnLoadVideoAdFailure");
		// Only the error message text is sent.
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnLoadVideoAdFailureForUnity", error.getErrorMessage());
	}
	@Override
	public void OnLoadVideoAdSuccess() {
		Log.d("IGAW_QA_3RD", "OnLoadVideoAdSuccess");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnLoadVideoAdSuccessForUnity", "");
	}
    
   
}
