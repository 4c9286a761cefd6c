/*
 * Exposes the tracking, reward, coupon, video, promotion and push features of the bundled SDK
 * classes to Unity scripts as static methods. Almost every method wraps its SDK call in a Runnable
 * posted with runOnUiThread on UnityPlayer.currentActivity. Such a method returns at once and the
 * work runs later on the Android UI thread. The four offerwall color setters are the exception:
 * they write their field on the caller's thread. Results come back through SDK listeners that call
 * UnityPlayer.UnitySendMessage, each time addressed to the GameObject named
 * IgaworksUnityPluginAOS, with a method name and one string payload, often a key=value list.
 * Shared state is limited to the static couponDialog and isLogging fields, and
 * listener-registering methods must run before the calls whose results they forward.
 */
package com.igaworks.unity.plugin;

import android.app.Dialog;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.adbrix.interfaces.PromotionActionListener;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.cores.common.APError;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOfferwallEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.core.RequestParameter;
import com.igaworks.coupon.IgawCoupon;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.igaworks.interfaces.DeferredLinkListener;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.IgawLiveOpsDialogStyle;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.igaworks.liveops.livepopup.PopUpHandler;
import com.igaworks.liveops.pushservice.LiveOpsGCMPushEnableEventListener;
import com.igaworks.liveops.pushservice.LiveOpsReceiver;
import com.igaworks.liveops.pushservice.RegistrationIdEventListener;
import com.igaworks.liveops.utils.LiveOpsLogger;
import com.igaworks.promotion.IgawPromotion;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static and no activity lifecycle method is overridden, so all behavior here is
 * reached through static calls rather than through an instance of this activity.
 */
public class IgaworksUnityPluginAos extends UnityPlayerActivity{

	/**
	 * Holds the dialog made by the most recent showCouponDialog call. That method is the only
	 * writer in this class; it overwrites any earlier reference and shows the new dialog, all on
	 * the UI thread.
	 */
	public static Dialog couponDialog = null;
	/**
	 * Set to true only by startLogging and never reset in this class. It gates the extra debug
	 * lines in the reward listener callbacks, and nothing else.
	 */
	public static boolean isLogging = false;
	/**
	 * Common
	 */
	
	public static class AdbrixTrackingParameter {
		/**
		 * Value holder used only by getTrackingParameter. ck comes from the referral conversion
		 * key, and sub_ck stays null unless that key is positive.
		 */
		private int ck;
		private String sub_ck;
		public int getCk() {
			return ck;
		}
		public void setCk(int ck) {
			this.ck = ck;
		}
		public String getSub_ck() {
			return sub_ck;
		}
		public void setSub_ck(String sub_ck) {
			this.sub_ck = sub_ck;
		}
	}

	/**
	 * Reads the referral conversion key and, when it is positive, the sub-referral key, then sends
	 * both to Unity's OnGetTrackingParameterForUnity as a URL-encoded query string. The Java
	 * method returns before any of this runs, so callers must wait for the Unity message rather
	 * than a return value.
	 */
	public static void getTrackingParameter()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				
				AdbrixTrackingParameter trackingParameter = new AdbrixTrackingParameter();

				// The request parameter is looked up inside the runnable, so it uses whichever
				// activity is current when the UI thread runs this, not when the method was
				// called.
				RequestParameter requestParameter = RequestParameter.getATRequestParameter(UnityPlayer.currentActivity);
				
				int referralInfo_conversionKey =  requestParameter.getReferralInfo_conversionKey();
				String adbrixUserInfo_SubReferralKey = null;
				
				// For a key of 0 or a negative value the sub-referral lookup is skipped and sub_ck
				// remains null, which drops it from the message built below.
				if (referralInfo_conversionKey > 0) adbrixUserInfo_SubReferralKey = requestParameter.getADBrixUserInfo_SubReferralKey();
				
				trackingParameter.setCk(referralInfo_conversionKey);
				
				trackingParameter.setSub_ck(adbrixUserInfo_SubReferralKey);
				
					
				// ck is always sent, turned into text by concatenation, and sub_ck is added only
				// when present. For example, ck 12 and sub_ck "a b" give ck=12&sub_ck=a+b, while
				// ck 0 gives just ck=0.
				List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
				valuePairList.add(new BasicNameValuePair("ck", trackingParameter.getCk() + ""));
				if (trackingParameter.getSub_ck() != null){
					valuePairList.add(new BasicNameValuePair("sub_ck", trackingParameter.getSub_ck()));
				}
				
				UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnGetTrackingParameterForUnity",  URLEncodedUtils.format(valuePairList, "utf-8")); 
            }
		});
	}
	
	public static void setReferralUrl(final String deeplinkStr)
	{
		// The deep link string is handed unchanged to IgawCommon's referral URL setter together
		// with the current activity.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawCommon.setReferralUrlForFacebook(UnityPlayer.currentActivity, deeplinkStr);
            }
        });
	}

	public static void startApplication(final String appKey){
		// The two startApplication overloads differ only in whether an app key string is forwarded
		// to IgawCommon.startApplication along with the activity.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawCommon.startApplication(UnityPlayer.currentActivity, appKey);
            }
        });
	}
	
	public static void startApplication()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawCommon.startApplication(UnityPlayer.currentActivity);
            }
        });
	}
	
	public static void startSession()
	{
		// The activity passed is read when the runnable runs, not when this method is called.
		// endSession below passes no activity at all.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawCommon.startSession(UnityPlayer.currentActivity);
            }
        });
	}
    
    public static void endSession()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawCommon.endSession();
            }
        });
    }
    
    /**
     * Adbrix
     */
	public static void setUnityPlatform()
	{
		// Flags the offerwall extension as running under Unity by passing true to isUnityPlatfrom.
		// Nothing in this class sets it back to false.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdpopcornExtension.isUnityPlatfrom(true);
            }
        });
	}
	
	public static void retention(final String actionName)
	{
		// This overload and the one taking a category forward their strings to
		// IgawAdbrix.retention unchanged. The firstTimeExperience and buy pairs below follow the
		// same pattern.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.retention(actionName);
            }
        });
	}
	
	public static void retention(final String actionName, final String category)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.retention(actionName, category);
            }
        });
	}
	
	public static void firstTimeExperience(final String actionName)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.firstTimeExperience(actionName);
            }
        });
	}
	
	public static void firstTimeExperience(final String actionName, final String category)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.firstTimeExperience(actionName, category);
            }
        });
	}
	
	public static void buy(final String str)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.buy(str);
            }
        });
	}
	
	public static void buy(final String Title, final String para)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.buy(Title, para);
            }
        });
	}
	
	/**
	 * cohort
	 */
	
	public static void setGender(final int gender)
	{
		// The gender int is passed through as-is; any meaning of particular values is left to
		// IgawAdbrix.setGender.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.setGender(gender);
            }
        });
	}
	
	public static void setAge(final int age)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.setAge(age);
            }
        });
	}
	
	public static void setCustomCohort(final String key, final String cohort)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enum.valueOf needs key to match a CohortVariable constant name exactly, case
                // included. Any other string, or null, throws inside the runnable, so the
                // exception is raised on the UI thread instead of reaching the Unity caller.
                IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.valueOf(key), cohort);
            }
        });
	}
	
	public static void setUserId(final String userID)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawCommon.setUserId(userID);
            }
        });
	}
	
    
    /**
     * @param params Json 형태의 구매 정보
     */
    public static void purchase(final String params)
    {
    	// The log line runs on the calling thread before the post, so params is logged even if the
    	// SDK call later fails.
    	Log.d("IGAW_QA_3RD", "purchase: " + params);
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdbrix.purchase(UnityPlayer.currentActivity, params);
            }
        });
    }
    
    public static void hideAD()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawPromotion.hideAD();
            }
        });
    }
    
    public static void showAD(final String unityObjectName)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// A new PromotionActionListener is registered on every call, before showing. This
            	// lets the open, hide, no-ad and play-button events of this showing reach Unity,
            	// each with an empty payload.
            	IgawPromotion.setPromotionActionListener(new PromotionActionListener(){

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
            		
            	});
                // unityObjectName goes only to IgawPromotion.showAD. The listener above still
                // sends to the fixed IgaworksUnityPluginAOS object.
                IgawPromotion.showAD(UnityPlayer.currentActivity, unityObjectName);
            }
        });
    }
	
	public static void startLogging() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d("IGAW_QA_3RD" , "start Logging");
				// The flag changes only once the posted runnable runs, not when startLogging
				// returns.
				isLogging = true;
			}
		});
	}
	
    //adpopcorn
	public static void setAdpopcornOfferwallEventListener()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The listener forwards the offerwall return event with an empty payload and the
            	// app-installed event with its four values.
            	IgawAdpopcornExtension.setOfferwallEventListener(UnityPlayer.currentActivity, new IAPOfferwallEventListener(){

					@Override
					public void OfferwallReturnEventListener() {
						Log.d("Unity", "call onBackCallEventCallback");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnBackCallEventCallback", ""); 
					}

					@Override
					public void OnAppInstalled(String info1, String info2,
							int value1, int value2) {
						Log.d("Unity", "call onAppInstalled");
						// The four values are joined with & in order, with no keys and no
						// encoding. For example, "a", "b", 1 and 2 become a&b&1&2, so Unity must
						// split the payload by position.
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnAppInstalled", info1 + "&" + info2 + "&" + value1 + "&" + value2); 
					}
            		
            	});
            }
        });
	}
    public static void getClientPendingRewardItems()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ApUnityPlugin" , "request reward info");
                // This request returns nothing here. In this class, only the listener registered
                // by setIgawRewardServerReceiver forwards reward info to Unity.
                IgawAdpopcornExtension.getClientPendingRewardItems(UnityPlayer.currentActivity);
            }
        });
    }
    
    public static void didGiveRewardItem(final String cv, final String reward_key)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// cv and reward_key pass through unchanged. The result reaches Unity only through
            	// onDidGiveRewardItemResult in the listener set by setIgawRewardServerReceiver.
            	IgawAdpopcornExtension.didGiveRewardItemForUnityPlugin(UnityPlayer.currentActivity, cv, reward_key);
            }
        });
    }

	public static void setIgawRewardServerReceiver() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable () {
			public void run(){
				// One listener handles both reward lookups and give-reward confirmations. If it is
				// not registered, neither outcome is forwarded by this class.
				IgawAdpopcornExtension.setIgawRewardItemEventListener(new IgawRewardItemEventListener() {
					@Override
					public void onGetRewardInfo(boolean isSuccess, String callingPoint, final IgawRewardItem[] IgawRewardItemList) {
						// On failure only an error line is logged, and an empty list only logs
						// too. In both cases Unity receives no message.
						if (isSuccess) {
							if(IgawRewardItemList.length == 0){
								Log.d("IGAW_QA_3RD","There is no Reward Info for user.");
							}else {
								Log.d("IGAW_QA_3RD","Detected Igaworks Reward Info.");

								// Each item becomes its own message. index counts from 1 and
								// length repeats the list size, so with 3 items Unity sees
								// index=3&length=3 on the last one.
								int index = 1;
								for (IgawRewardItem rewardItem : IgawRewardItemList) {
									// Values are joined raw here rather than URL-encoded as in the
									// coupon payloads.
									String s = "campaignkey="+rewardItem.getCampaignKey()
											+ "&campaignname=" + rewardItem.getCampaignTitle()
											+ "&quantity=" + rewardItem.getRewardQuantity()
											+ "&cv=" + rewardItem.getCV()
											+ "&rewardkey=" + rewardItem.getRTID()
											+ "&index=" + index++
											+ "&length=" +IgawRewardItemList.length; // 보상리스트 총개수 전달

									if(IgaworksUnityPluginAos.isLogging){
										Log.d("IGAW_QA_3RD","rewardItem info : "+s);
									}

									UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", 
											"OnGetRewardInfoForUnity",s);
								}
							}
						} else {
							Log.e("IGAW_QA_3RD","Fail to get the Igaworks Reward Info.");
						}
					}

					@Override
					public void onDidGiveRewardItemResult(boolean issuccess, String errorMsg, int errorCode, String completedRewardKey) {
						if(isLogging)
							Log.d("IGAW_QA_3RD","didGiveRewardItemResult" + " && isUnityPlatform : ");

						// errorMsg and errorCode are not forwarded. Unity receives only the flag
						// and the key, for example isSuccess=false&completedRewardKey=k1.
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS",
								"OnDidGiveRewardItemRequestResultForUnity",
								"isSuccess="
										+ String.valueOf(issuccess) 
										+ "&completedRewardKey=" + completedRewardKey);
					}
				});
			}
		});
	}
	
	public static void openOfferwall()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawAdpopcorn.openOfferWall(UnityPlayer.currentActivity);
            }
        });
	}

	public static void loadVideoAd()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Load outcomes arrive only through this call's listener: success sends an empty
				// payload, and failure sends the APError message text.
				IgawAdpopcorn.loadVideoAd(UnityPlayer.currentActivity, new IAPLoadVideoAdEventListener() {
					@Override
					public void OnLoadVideoAdFailure(APError error) {
						Log.d("IGAW_QA_3RD", "OnLoadVideoAdFailure");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnLoadVideoAdFailureForUnity", error.getErrorMessage());
					}

					@Override
					public void OnLoadVideoAdSuccess() {
						Log.d("IGAW_QA_3RD", "OnLoadVideoAdSuccess");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "OnLoadVideoAdSuccessForUnity", "");
					}
				});
			}
		});
	}

	public static void showVideoAd()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Three outcomes map to three Unity methods. Closing the ad is reported separately
				// from a successful show.
				IgawAdpopcorn.showVideoAd(UnityPlayer.currentActivity, new IAPShowVideoAdEventListener() {
					@Override
					public void OnShowVideoAdFailure(APError error) {
						Log.d("IGAW_QA_3RD", "OnShowVideoAdFailure");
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
				});
			}
		});
	}
	
	public static void showCouponDialog(final boolean showAlert){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK receives the negation of showAlert. The returned dialog is stored in
				// couponDialog before show() is called on it.
				couponDialog = IgawCoupon.getInstance(UnityPlayer.currentActivity, !showAlert, new CouponCallbackListener() {
					@Override
					public void run(Dialog dialog, ValidationResultModel vrModel) {
						// ItemKey and Quantity are turned into text by concatenation, so a null
						// becomes "null". format URL-encodes every pair, giving for example
						// Message=OK&ItemKey=7&ItemName=Gold&Quantity=100.
						List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
						valuePairList.add(new BasicNameValuePair("Message", vrModel.getMessage()));
						valuePairList.add(new BasicNameValuePair("ItemKey", vrModel.getItemKey() + ""));
						valuePairList.add(new BasicNameValuePair("ItemName", vrModel.getItemName()));
						valuePairList.add(new BasicNameValuePair("Quantity", vrModel.getQuantity() + ""));

						String results = URLEncodedUtils.format(valuePairList, "utf-8");
						// Only a successful result dismisses the dialog. On failure the dialog
						// stays open, and Unity gets the plain message rather than the encoded
						// pairs.
						if(vrModel.getResult()){
							Log.d("Unity", "call onSendCouponSucceedForUnity");
							dialog.dismiss();
							UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponSucceedForUnity", results);
						}else{
							Log.d("Unity", "call onSendCouponFailedForUnity");
							UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponFailedForUnity", vrModel.getMessage());
						}
					}
				});
				couponDialog.show();
			}
		});
	}

	public static void checkCoupon(final String coupon_key){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Validates a coupon key without this class creating a dialog. The callback's
				// dialog argument is not used, and the payload rules match showCouponDialog.
				IgawCoupon.send(UnityPlayer.currentActivity, coupon_key, new CouponCallbackListener() {
					@Override
					public void run(Dialog dialog, ValidationResultModel vrModel) {
						List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
						valuePairList.add(new BasicNameValuePair("Message", vrModel.getMessage()));
						valuePairList.add(new BasicNameValuePair("ItemKey", vrModel.getItemKey() + ""));
						valuePairList.add(new BasicNameValuePair("ItemName", vrModel.getItemName()));
						valuePairList.add(new BasicNameValuePair("Quantity", vrModel.getQuantity() + ""));

						String results = URLEncodedUtils.format(valuePairList, "utf-8");

						if(vrModel.getResult()){
							Log.d("Unity", "call onSendCouponSucceedForUnity");
							UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponSucceedForUnity", results);
						}else{
							Log.d("Unity", "call onSendCouponFailedForUnity");
							UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onSendCouponFailedForUnity", vrModel.getMessage());
						}
					}
				});
			}
		});
	}
	
	public static void setSensorLandscapeEnable(final boolean isEnable){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				IgawAdpopcorn.setSensorLandscapeEnable(UnityPlayer.currentActivity, isEnable);
            }
        });
	}
	
	public static void setDeferredLinkListener(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The deep link string is forwarded unchanged. Unlike the live-ops deep link
				// listener, a null value is not replaced by an empty string.
				IgawPromotion.setDeferredLinkListener(new DeferredLinkListener(){

					@Override
					public void onReceiveDeeplink(String deeplink) {
						Log.d("IGAW_QA_3RD", "DeferredLinkListenerForUnity call");
						
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "DeferredLinkListenerForUnity", deeplink); 
						
					}
					
				});
				
			}
		});
	}
    
    public static void openPromotion()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawAdpopcornExtension.openPromotionEvent(UnityPlayer.currentActivity);
            }
        });
    	
    }
    
    public static void openBanner(final String cKey)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// cKey is forwarded to IgawAdpopcornExtension.openBanner unchanged.
            	IgawAdpopcornExtension.openBanner(UnityPlayer.currentActivity, cKey);
            }
        });
    }
    
    public static void setExceptionPermissionList(final int iAction)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// iAction is passed to the SDK as a raw int, with no range check here.
            	IgawAdpopcornExtension.setExceptionPermissionList(UnityPlayer.currentActivity, iAction);
            }
        });
    }
    
    public static void requestPopupResource(){
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener is set before the request so this request's outcome is reported.
				// Unity receives "true" or "false" from String.valueOf.
				IgawLiveOps.setPopupResourceEventListener(new LiveOpsPopupResourceEventListener() {

					@Override
					public void onReceiveResource(boolean succeed) {
						Log.d("Unity", "call onRequestPopupResourceForUnity");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onRequestPopupResourceForUnity", String.valueOf(succeed)); 
					}
				});
				IgawLiveOps.requestPopupResource(UnityPlayer.currentActivity);
			}
		});
    }
    
    public static void showPopUp(final String key){
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every call re-registers the deep link listener and resets the dialog style to
				// CENTER_ROUND before showing the popup for key. A null deep link is sent as an
				// empty string so Unity always gets text.
				IgawLiveOps.setDeeplinkDataEventListener(new LiveOpsDeepLinkEventListener() {

					@Override
					public void onReceiveDeeplinkData(String data) {
						Log.d("Unity", "call onReceiveDeeplinkDataForUnity");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onReceiveDeeplinkDataForUnity", data == null ? "" : data); 
					}
				});
				IgawLiveOps.setDialogStyle(IgawLiveOpsDialogStyle.CENTER_ROUND);
				IgawLiveOps.showPopUp(UnityPlayer.currentActivity, key);
			}
		});
    }

	public static void initializeLiveOps(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				IgawLiveOps.initialize(UnityPlayer.currentActivity);
			}
		});
	}

	public static void initializeLiveOps(final String senderIds){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// senderIds is forwarded unchanged. The no-argument overload above initializes
				// with the activity alone.
				IgawLiveOps.initialize(UnityPlayer.currentActivity, senderIds);
			}
		});
	}

	public static void pauseLiveOps(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// Pausing takes three steps here, while resumeLiveOps is a single SDK call. These
				// steps log, back up the current popup through PopUpHandler, and clear
				// LiveOpsReceiver.isAppForeground.
				LiveOpsLogger.logging(UnityPlayer.currentActivity, "LiveOps","Unity: OnPauseLiveOps", LiveOpsLogger.LOG_D, true);
				PopUpHandler.backupPopupForUnity();
				LiveOpsReceiver.isAppForeground = false;
			}
		});
	}

	public static void resumeLiveOps(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				IgawLiveOps.resume(UnityPlayer.currentActivity);
			}
		});
	}

	public static void setOfferwallTextThemeColor(final String colorCode)
	{
		// These four setters write AdPOPcornStyler.themeStyle directly on the calling thread,
		// without runOnUiThread. Each parses hex digits with HexToInt, so "ff0000" stores
		// 0xFF0000.
		AdPOPcornStyler.themeStyle.textThemeColor = HexToInt(colorCode);
	}
	
	public static void setOfferwallRewardThemeColor(final String colorCode)
	{
		AdPOPcornStyler.themeStyle.rewardThemeColor = HexToInt(colorCode);
	}
	
	public static void setOfferwallThemeColor(final String colorCode)
	{
		AdPOPcornStyler.themeStyle.themeColor = HexToInt(colorCode);
	}
	
	public static void setOfferwallRewardCheckThemeColor(final String colorCode)
	{
		AdPOPcornStyler.themeStyle.rewardCheckThemeColor = HexToInt(colorCode);
	}
	
	public static void setNotificationIconName(final String iconName){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IgawLiveOps.setNotificationIconName(UnityPlayer.currentActivity, iconName);
				
			}
		});
	}
	
	public static void setNotificationIconStyle(final String smallIconName, final String largeIconName, final String iconColorHex){
		// The color is parsed on the calling thread before the post. A null iconColorHex therefore
		// throws here in the caller rather than later on the UI thread.
		final int iconColorInt = HexToInt(iconColorHex);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IgawLiveOps.setNotificationIconStyle(UnityPlayer.currentActivity, smallIconName, largeIconName, iconColorInt);
			}
		});
	}
	
	public static void setNotificationOption(final int lightningColor, final int publicVersionImage){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Both ints are forwarded unchanged. The stacking option method below likewise
				// passes its flags and strings through as given.
				IgawLiveOps.setNotificationOption(UnityPlayer.currentActivity, lightningColor, publicVersionImage);
			}
		});
	}
	
	public static void setStackingNotificationOption(final boolean allowStacking, final boolean userDefTitle, final String title, final String content, final String bigTitle, final String summary){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IgawLiveOps.setStackingNotificationOption(UnityPlayer.currentActivity, allowStacking, userDefTitle, title, content, bigTitle, summary);
			}
		});
	}
	
	public static void setRegistrationIdEventListener(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The listener is registered first and getRegistrationId is called after it. This
				// ensures the id produced by this request is forwarded to
				// onReceiveRegistrationIdForUnity.
				IgawLiveOps.setRegistrationIdEventListener(new RegistrationIdEventListener() {
					@Override
					public void onReceiveRegistrationId(String registrationId) {
						Log.d("Unity", "call onReceiveRegistrationIdForUnity");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onReceiveRegistrationIdForUnity", registrationId);
					}
				});
				IgawLiveOps.getRegistrationId(UnityPlayer.currentActivity);
			}
		});
	}

	public static void flush(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.flush(UnityPlayer.currentActivity);
			}
		});
	}

	public static void setTargetingData(final String key, final int value){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The five setTargetingData overloads differ only in value type. Java picks one
				// from the static argument type, and each passes key and value to
				// IgawLiveOps.setTargetingData unchanged.
				IgawLiveOps.setTargetingData(UnityPlayer.currentActivity, key, value);
			}
		});
	}

	public static void setTargetingData(final String key, final long value){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.setTargetingData(UnityPlayer.currentActivity, key, value);
			}
		});
	}

	public static void setTargetingData(final String key, final float value){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.setTargetingData(UnityPlayer.currentActivity, key, value);
			}
		});
	}

	public static void setTargetingData(final String key, final boolean value){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.setTargetingData(UnityPlayer.currentActivity, key, value);
			}
		});
	}

	public static void setTargetingData(final String key, final String value){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.setTargetingData(UnityPlayer.currentActivity, key, value);
			}
		});
	}

	public static void setNormalClientPushEvent(final long delayTime, final String msg, final int rangeFrom, final boolean doesRepeat) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// delayTime, msg, rangeFrom and doesRepeat are forwarded as given. The big-text
				// variant adds summary, title and ticker strings, and cancelClientPushEvent takes
				// only a rangeFrom int.
				IgawLiveOps.setNormalClientPushEvent(UnityPlayer.currentActivity, delayTime, msg, rangeFrom, doesRepeat);
			}
		});
	}

	public static void setBigTextClientPushEvent(final long delayTime, final String msg, final String contentSummary,
												 final String contentTitle, final String tickerText, final int rangeFrom, final boolean doesRepeat) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.setBigTextClientPushEvent(UnityPlayer.currentActivity, delayTime, msg, contentSummary, contentTitle, tickerText, rangeFrom, doesRepeat);
			}
		});
	}

	public static void cancelClientPushEvent(final int rangeFrom) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.cancelClientPushEvent(UnityPlayer.currentActivity, rangeFrom);
			}
		});
	}

	public static void enableServiceWithDelegate(final boolean enable){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same as enableService below, except that a listener reports the resulting state
				// to Unity as "true" or "false".
				IgawLiveOps.enableService(UnityPlayer.currentActivity, enable, new LiveOpsGCMPushEnableEventListener() {
					@Override
					public void onEnableService(boolean isEnabled) {
						Log.d("Unity", "call onEnableServiceForUnity");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onEnableServiceForUnity", String.valueOf(isEnabled));
					}
				});
			}
		});
	}

	public static void enableService(final boolean enable){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.enableService(UnityPlayer.currentActivity, enable);
			}
		});
	}

	public static void destroyPopup(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// destroyPopup and destroyAllPopups are plain forwards with no listener, so Unity
				// gets no confirmation.
				IgawLiveOps.destroyPopup();
			}
		});
	}

	public static void destroyAllPopups(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.destroyAllPopups();
			}
		});
	}

	public static void openNanooFanPage(final boolean flag){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null callback string is sent as an empty string.
				IgawAdpopcorn.openNanooFanPage(UnityPlayer.currentActivity, flag, new HttpCallbackListener() {
					@Override
					public void callback(String s){
						Log.d("Unity", "call onOpenNanooFanPageForUnity");
						UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "onOpenNanooFanPageForUnity", s == null ? "" : s);
					}
				});
			}
		});
	}


	/**
	 * Util
	 */
	
	private static byte toByte(char c) {
		// Maps one uppercase hex digit to 0 through 15. Lowercase letters and any other character
		// match no case and yield 0, which is why HexToInt uppercases the string first.
		byte b = 0;
		switch (c) {
    	case '0': b = 0; break;
	    case '1': b = 1; break; 
	    case '2': b = 2; break; 
	    case '3': b = 3; break; 
	    case '4': b = 4; break; 
	    case '5': b = 5; break; 
	    case '6': b = 6; break; 
	    case '7': b = 7; break; 
	    case '8': b = 8; break; 
	    case '9': b = 9; break;
	    case 'A': b = 10;break;
	    case 'B': b = 11;break;
	    case 'C': b = 12;break;
	    case 'D': b = 13;break;
	    case 'E': b = 14;break;
	    case 'F': b = 15;break;
	    }
	    return b;
	}
	
	/**
	 * Builds an int with the rightmost digit in the low four bits. For "1a3" the string becomes
	 * "1A3", and 1<<8 | 10<<4 | 3 gives 256+160+3 = 419. An empty string returns 0, and null
	 * throws NullPointerException from toUpperCase. A non-hex character such as a leading #
	 * contributes 0 at its position, so "#FF0000" yields 0xFF0000.
	 */
	private static int HexToInt(String hexStr) {
		int intVal = 0;
	    String newStr = hexStr.toUpperCase();	     
	    for (int i = 0; i < newStr.length(); ++i)	     
	    	intVal |= ((toByte(newStr.charAt(i)) & 0xF) << ((newStr.length() - i - 1)*4));

	    return intVal;
	}
}
