package com.igaworks.unity.plugin;

import android.util.Log;

import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.unity3d.player.UnityPlayer;

/**
 * Reward listener with the same message formats as the one registered in
 * setIgawRewardServerReceiver.
 */
class IgaworksUnityPluginAos$10$1  implements IgawRewardItemEventListener  {
    final IgaworksUnityPluginAos$10 outer;
    
    IgaworksUnityPluginAos$10$1(IgaworksUnityPluginAos$10 outer)
    {
      this.outer = outer;
    }
  
    @Override
    public void onDidGiveRewardItemResult(final boolean issuccess, String errorMsg, int errorCode, String completedRewardKey)
    {
    	if(IgaworksUnityPluginAos.isLogging)
    		Log.d("IGAW_QA_3RD","didGiveRewardItemResult" + " && isUnityPlatform : ");

      // errorMsg and errorCode are dropped. A null completedRewardKey becomes the text "null".
      UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS",
    		  "OnDidGiveRewardItemRequestResultForUnity",
    		  "isSuccess="
    	        + String.valueOf(issuccess) 
    	        + "&completedRewardKey=" + completedRewardKey);
      
      
    }
    
    @Override
    public void onGetRewardInfo(boolean isSuccess, String callingPoint, final IgawRewardItem[] IgawRewardItemList)
    {
    	if (isSuccess) {
    		
    		// An empty list sends nothing to Unity.
    		if(IgawRewardItemList.length == 0){
    			Log.d("IGAW_QA_3RD","There is no Reward Info for user.");
    			
    		}else{
    			Log.d("IGAW_QA_3RD","Detected Igaworks Reward Info.");
    			
    			// index counts from 1 and length is the array size, so three items yield index
    			// 1..3, each with length=3.
    			int index = 1;
    			for (IgawRewardItem rewardItem : IgawRewardItemList) {
            	  
        	      // Fields are concatenated without URL encoding.
        	      String s = "campaignkey="+rewardItem.getCampaignKey()
        	        + "&campaignname=" + rewardItem.getCampaignTitle()
        	        + "&quantity=" + rewardItem.getRewardQuantity()
        	        + "&cv=" + rewardItem.getCV()
        	        + "&rewardkey=" + rewardItem.getRTID()
        	        + "&index=" + index++
        	        +"&length=" +IgawRewardItemList.length; // 보상리스트 총개수 전달
        	        if(IgaworksUnityPluginAos.isLogging)
        	        	Log.d("IGAW_QA_3RD","rewardItem info : "+s);
        	      
        	      UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", 
        	    		  "OnGetRewardInfoForUnity",s);
        	      
        	    }
    			
    		}

    	} else {
    		// Failure is only logged; Unity receives nothing.
    		Log.e("IGAW_QA_3RD","Fail to get the Igaworks Reward Info.");
    	} 
    }
}
