package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.adpopcorn.cores.common.APError;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards video ad show results and the close event to Unity.
 */
class IgaworksUnityPluginAos$19$1  implements IAPShowVideoAdEventListener {
    final IgaworksUnityPluginAos$19 outer;
    
    IgaworksUnityPluginAos$19$1(IgaworksUnityPluginAos$19 outer)
    {
      this.outer = outer;
    }
  
	@Override
	public void OnShowVideoAdFailure(APError error) {
		Log.d("IGAW_QA_3RD", "OnShowVideoAdFailure");
		// Only the error message text is sent.
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnShowVideoAdFailureForUnity", error.getErrorMessage());
	}

	
	@Override
	public void OnShowVideoAdSuccess() {
		Log.d("IGAW_QA_3RD", "OnShowVideoAdSuccess");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnShowVideoAdSuccessForUnity", "");
	}
	
	@Override
	public void OnVideoAdClose() {
		Log.d("IGAW_QA_3RD", "OnVideoAdClose");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnVideoAdCloseForUnity", "");
	}
    
   
}
