package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.adbrix.interfaces.PromotionActionListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the four promotion dialog events to Unity, each with an empty message.
 */
class IgaworksUnityPluginAos$31$1  implements PromotionActionListener {
    final IgaworksUnityPluginAos$31 outer;
    
    IgaworksUnityPluginAos$31$1(IgaworksUnityPluginAos$31 outer)
    {
      this.outer = outer;
    }
  
	
	@Override
	public void onHideDialog() {
		Log.d("Unity", "call onHideDialogListenerForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnHideDialogListenerForUnity", ""); 
	}

	@Override
	public void onNoADAvailable() {
		Log.d("Unity", "call onNoADAvailableListenerForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnNoADAvailableListenerForUnity", ""); 
	}
	
	@Override
	public void onOpenDialog() {
		Log.d("Unity", "call onOpenDialogListenerForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnOpenDialogListenerForUnity", ""); 
	}
	
	@Override
	public void onPlayButtonClick() {
		Log.d("Unity", "call onPlayBtnClickListenerForUnity");
		UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnPlayBtnClickListenerForUnity", ""); 
	}
}
