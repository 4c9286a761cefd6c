/*
 * Picks which live popup campaign to show for a popup space, and shows it as a full-screen dialog.
 * storePopUpSpaces2SP saves the server's space list and revision. checkAvailableCampaign later
 * reads that list through getSpaceInfo. getSpaceInfo filters each campaign of the space by
 * stop-for-today history, status, test-device puids, GMT+9 schedule, impression caps, weekday and
 * a where-condition. isUserMatch and singleJSONObjectCheck test that where-condition against
 * LiveOpsUser. The accepted campaigns are sorted, the first is shown in a LiveOpsPopup and the
 * rest stay in currentPopupCpList. The static fields hold this shared state, including the single
 * dialog that closePopup, backupPopupForUnity and restorePopupForUnity act on.
 */
package com.igaworks.liveops.livepopup;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.igaworks.core.AESGetPuid;
import com.igaworks.dao.CoreIDDAO;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.dao.PopupHistoryDAO;
import com.igaworks.liveops.model.CampaignComparator;
import com.igaworks.liveops.model.LiveOpsPopupCampaign;
import com.igaworks.liveops.model.LiveOpsPopupSpace;
import com.igaworks.liveops.model.PopupHistoryModel;
import com.igaworks.liveops.net.PopupTrackingHttpManager;
import com.igaworks.liveops.pushservice.PushServiceImpl;
import com.igaworks.liveops.utils.LiveOpsLogger;
import com.igaworks.liveops.utils.LiveOpsUtils;
import com.igaworks.util.image.ImageDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopUpHandler{

	/**
	 * JSON field names read from each stored popup space entry and from each of its campaign
	 * objects in getSpaceInfo.
	 */
	public static final String SUB_CK_KEY = "sub_ck";
	public static final String CK_KEY = "ck";
	public static final String DEEPLINK_URL_KEY = "deepLinkUrl";
	public static final String DEEPLINK_TYPE_KEY = "deepLink";
	public static final String LINK_URL_KEY = "linkUrl";
	public static final String BUTTON_TEXT_KEY = "buttonText";
	public static final String NOTICE_LINK_TYPE_KEY = "noticeLinkType";
	public static final String POPUP_SPACE_KEY = "popupSpaceKey";
	public static final String WEB_URL_KEY = "webPageUrl";
	public static final String WHERE_KEY = "where";
	public static final String NAME_KEY = "name";
	public static final String NOTICE_VIEW_TYPE = "noticeViewType";
	public static final String IMAGE_URL_KEY = "img";
	public static final String POPUP_SPACE_ID = "popupSpaceId";
	public static final String PLACEMENT_TYPE_KEY = "placementType";
	public static final String NOTICE_MAX_KEY = "noticeMax";
	public static final String NOTICE_LIMIT_MAX_KEY = "noticeLimitMax";
	public static final String NOTICE_DAY_KEY = "noticeDay";
	public static final String NOTICE_PERIOD_START_KEY = "noticePeriodStart";
	public static final String NOTICE_PERIOD_END_KEY = "noticePeriodEnd";
	public static final String NOTICE_TIME_START_KEY = "noticeTimeStart";
	public static final String NOTICE_TIME_END_KEY = "noticeTimeEnd";
	/**
	 * The campaign id is used both as the key for the popup history lookup and as the id copied
	 * into the campaign model.
	 */
	public static final String CAMPAIGN_ID_KEY = "_id";
	public static final String NOTICE_LIMIT_TIME_KEY = "noticeLimitTime";
	public static final String CAMPAIGNS_KEY = "campaigns";
	public static final String NOTICE_SESSION_MAX_KEY = "noticeSessionMax";
	public static final String ORDER_KEY = "order";
	public static final String STOP_TODAY_OPTION_KEY = "stopTodayOption";
	/**
	 * Only kst_now uses this zone, and only to pick the weekday index matched against noticeDay.
	 */
	public static final String TIME_ZONE_GMT_PLUS_9 = "GMT+9";
	
	/**
	 * Whether the campaign being checked lists this device in its puids. Cleared before each
	 * campaign's puid check.
	 */
	private static boolean isTestDevice = false;
	
	/**
	 * Set by checkAvailableCampaign. It is the Activity that owns the dialog, and it is also the
	 * context used for most logging and for the where-condition checks. restorePopupForUnity does
	 * nothing while it is null.
	 */
	public static Activity dialogOpenner;
	
	public static LiveOpsDeepLinkEventListener callback;
	
	/**
	 * Holds the campaigns of the current space that were not yet shown, in CampaignComparator
	 * order. It is null before a space is found, and also when the space had no campaigns.
	 */
	public static List<LiveOpsPopupCampaign> currentPopupCpList;
	/**
	 * The campaign taken from the head of the sorted list and passed to showPopup. The three
	 * fields below record the space it came from.
	 */
	public static LiveOpsPopupCampaign currentPopupCp;
	public static int currentPlacementType;
	public static String currentSpaceId;
	
	private static ImageDownloader imageDownloader;
	
	/**
	 * Shared formatters for full date-times and for time of day. Because they are created without
	 * a time zone, they parse and format in the device default zone.
	 */
	public static final SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Parsing only HH:mm:ss leaves the date part at the epoch day. Two values parsed this way
	 * therefore compare by time of day alone.
	 */
	public static final SimpleDateFormat LIVEOPS_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	
	
	public static LiveOpsPopupEventListener mLiveOpsPopupEventListener;
	/**
	 * The one dialog instance that every show, close, backup and restore call in this class works
	 * on. showPopup replaces it.
	 */
	public static LiveOpsPopup popupDialog;
	/**
	 * Set when backupPopupForUnity hides popupDialog, so restorePopupForUnity shows it again;
	 * cleared when it is shown again or closed.
	 */
	private static boolean isPopupBackedUp = false;
	
    /**
     * Builds the downloader on the first call only, with the context given then and the cache name
     * "imagecache". Later calls return the same instance whatever context they pass.
     */
    public static ImageDownloader getImageDownloader(Context context) {
        if (imageDownloader == null) {
            imageDownloader = new ImageDownloader(context,
                    "imagecache");
        }

        return imageDownloader;
    }
	
	/**
	 * Returns true when the space list was saved, or when it was left as is because the revision
	 * is unchanged or not positive. Returns false for a null response, a missing popupSpaces
	 * field, a nonzero code or any parse error.
	 */
	public static boolean storePopUpSpaces2SP(Context ctx, String resp_str){
		
		try {

			if(resp_str == null){
				return false;
				
			}else{
				
				JSONObject popUpSpacesObj = new JSONObject(resp_str);
				// code and revision are read before the popupSpaces check. If either is missing,
				// getInt throws, and the catch below returns false.
				int code = popUpSpacesObj.getInt("code");			
				int revision = popUpSpacesObj.getInt("revision");
				
				if(popUpSpacesObj.has("popupSpaces") == false)
					return false;
				
				// The spaces are kept as a raw JSON string, and getSpaceInfo parses them as an
				// array when a popup is requested.
				String popupSpaces = popUpSpacesObj.getString("popupSpaces");
				
				if(code != 0)
					return false;
				
				// Example: the stored revision is 3. A response with revision 3, or with revision
				// 0, returns true and writes nothing. A response with revision 4 and code 0 stores
				// its popupSpaces string and then revision 4.
				if(revision == LiveOpsCommonDAO.getInstance().getPopupInfoRevision(ctx) || revision <= 0){
					return true;
					
				}else{
					
					if(revision > 0){			
					
						// The spaces are written before the revision. If the revision write never
						// happens, the next response with the same revision still overwrites the
						// spaces.
						LiveOpsCommonDAO.getInstance().setPopUpSpaces(ctx, popupSpaces);
						
						LiveOpsCommonDAO.getInstance().setPopupInfoRevision(ctx, revision);
					}
				}					
			}
		
		} catch (Exception e) {
			e.printStackTrace();			
			Log.e("LiveOps", "storePopUpSpaces2SP >> JSONObject Parser Error: " + e.getMessage().toString());
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Entry point for showing a popup for spaceKey. It resets per-request state, filters the
	 * space's campaigns through getSpaceInfo and shows the one that sorts first. Nothing is shown
	 * when the space is unknown, has no campaigns, or none of them pass.
	 */
	public static void checkAvailableCampaign(Activity dialogOpenner, String spaceKey, LiveOpsDeepLinkEventListener callback){
		
		// Any dialog left open from an earlier request is dismissed before the shared fields are
		// overwritten.
		if(popupDialog != null && popupDialog.isShowing())
			popupDialog.dismiss();
		
		PopUpHandler.dialogOpenner = dialogOpenner;
		PopUpHandler.callback = callback;
		
		// The remaining list is cleared first, so an unknown space leaves no stale campaigns from
		// the previous request. The previous popup's webview reference held by
		// LiveDialogContentsCreator is dropped as well.
		currentPopupCpList = null;
		LiveDialogContentsCreator.popup_webview = null;
		
		// Clears the conversions PopupTrackingHttpManager collected while the previous popup was
		// up.
		if(PopupTrackingHttpManager.TempProcessedConversionList != null && PopupTrackingHttpManager.TempProcessedConversionList.size() > 0){
			PopupTrackingHttpManager.TempProcessedConversionList.clear();
		}	
		
		LiveOpsPopupSpace space = getSpaceInfo(PopUpHandler.dialogOpenner, spaceKey);

		if(space == null){
			Log.i("LiveOps", "No available popup campaign found");
			return;
		}
		
		// getCampaigns can return null when the space's campaign array was empty. The space id and
		// placement type are still recorded in that case.
		currentPopupCpList = space.getCampaigns();
		currentSpaceId = spaceKey;
		currentPlacementType = space.getPlacementType();
		
		if(currentPopupCpList != null && currentPopupCpList.size() > 0){

			// The list is sorted, its head is taken as the campaign to show and then removed, so
			// currentPopupCpList keeps only the campaigns after it. Example: accepted campaigns A,
			// B, C sorted to B, A, C show B and leave A, C.
			Collections.sort(currentPopupCpList, new CampaignComparator());
			currentPopupCp = currentPopupCpList.get(0);
			currentPopupCpList.remove(0);

			showPopup(PopUpHandler.dialogOpenner, currentPlacementType, currentSpaceId, currentPopupCp, PopUpHandler.callback);
		}
		
	}
	
	/**
	 * Clears the backup flag, so a later restorePopupForUnity call cannot reopen a popup the user
	 * closed. It also lets the contents provider check its state before the dialog is dismissed.
	 */
	public static void closePopup(){
		if(popupDialog != null){
			isPopupBackedUp = false;
			LiveDialogContentsCreator.popup_webview = null;
			if(popupDialog.contentsProvider != null){
				popupDialog.contentsProvider.checkPopupState();
			}
			
			popupDialog.dismiss();
		}
	}
	
	/**
	 * Only a dialog that is actually showing is hidden and marked as backed up. If nothing is
	 * showing, the flag stays as it was.
	 */
	public static void backupPopupForUnity(){
		if(popupDialog != null && popupDialog.isShowing()){
			popupDialog.dismiss();
			isPopupBackedUp = true;
		}
	}
	
	public static void restorePopupForUnity(){
		
		// Only a popup that backupPopupForUnity hid is shown again, whether or not campaigns
		// remain after it; a closed popup stays closed.
		if(popupDialog == null || dialogOpenner == null){
			return;
		}
		
		// A dialog that is still showing means the pause-time backup did not run. The error is
		// logged, and the flag and the dialog are left untouched.
		if(popupDialog.isShowing()){
			Log.e("LiveOps", "LiveOps Unity >> Please call IgaworksUnityPluginAOS.LiveOps.pause() on OnApplicationPause()");
			return;
		}else if(isPopupBackedUp){
			LiveOpsLogger.logging(dialogOpenner.getApplicationContext(), "LiveOps", "Unity >> restore popup", LiveOpsLogger.LOG_D, true);
			isPopupBackedUp = false;
			popupDialog.show();
		}
	
	}
	
	/**
	 * Always builds a new LiveOpsPopup for campaign cp and replaces popupDialog with it, after
	 * dismissing the old one if it is showing.
	 */
	public static void showPopup(Activity dialogOpenner, int placementType, String currentSpaceId, LiveOpsPopupCampaign cp, LiveOpsDeepLinkEventListener callback){
		
		if(popupDialog != null && popupDialog.isShowing()){
			popupDialog.dismiss();
		}
		
		popupDialog = new LiveOpsPopup(dialogOpenner, placementType, currentSpaceId, cp, callback);
		// The current window attributes are copied first, so only width and height change to
		// MATCH_PARENT and every other attribute stays as the dialog set it. The attributes must
		// be applied before show().
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		wlp.copyFrom(popupDialog.getWindow().getAttributes());
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		popupDialog.getWindow().setAttributes(wlp);
			
		popupDialog.show();
	}
	
	/**
	 * Finds the stored space whose popupSpaceKey equals spaceKey and returns it with the campaigns
	 * that pass every check for this device and user. Returns null when nothing is stored, the key
	 * is not found, or any JSON error occurs. Campaigns are checked in stored order, and each
	 * failing check skips to the next campaign.
	 */
	public static LiveOpsPopupSpace getSpaceInfo(final Context ctx, String spaceKey)
	{
		String adid = LiveOpsCommonDAO.getInstance().getAdid(ctx);
		String gaid = CoreIDDAO.getInstance().getGoogleAdId(ctx);
		
		String aes_adid = "";
		// When no adid is stored yet, the Google ad id is used and saved as the adid for later
		// calls.
		if(adid.equals(""))
		{
			if(!gaid.equals(""))
			{
				adid = gaid;
				LiveOpsCommonDAO.getInstance().setAdid(ctx, gaid);
			}			
		}
		
		if(adid.equals(""))
			Log.i("LiveOps", "@getSpaceInfo: google_ad_id is null");

		try {
			// The encrypted id is what the campaign puids lists are compared with. If encryption
			// throws, aes_adid keeps its initial value.
			aes_adid = AESGetPuid.encrypt(adid);
		} catch (Exception e) {
			Log.e("LiveOps", "get AES puid ERROR : " + e.getMessage().toString());
			e.printStackTrace();
		}
		
		// kst_now is used only for the weekday check. local_now, in the device zone, decides
		// same-day and same-hour comparisons against popup history and the stop-for-today check.
		Calendar kst_now = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE_GMT_PLUS_9));
		Calendar local_now = Calendar.getInstance();
		
		List<LiveOpsPopupCampaign> campaignList = null;
		LiveOpsPopupSpace cpsInfo = null;
		
		/* Get KST time */
		String kst_time = LiveOpsUtils.GetKSTdatetimeAsString();
		// With the yyyy-MM-dd HH:mm:ss layout that DB_DATE_FORMAT parses below, the characters
		// from index 11 onward are the HH:mm:ss part.
		String kst_time_of_day_str = kst_time.substring(11);
		// today_kst_time holds only the current GMT+9 time of day, on the epoch date, for the
		// daily time window. kst_date holds the full date-time for the notice period. If parsing
		// fails, either one keeps the device's current time.
		Calendar today_kst_time = Calendar.getInstance();
		Calendar kst_date = Calendar.getInstance();
		
		try {
			today_kst_time.setTime(LIVEOPS_TIME_FORMAT.parse(kst_time_of_day_str));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		try {
			kst_date.setTime(DB_DATE_FORMAT.parse(kst_time));
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		
		LiveOpsLogger.logging(ctx, "LiveOps", "Now KST time: " +kst_time + " Date: " + kst_now.get(Calendar.DAY_OF_WEEK), LiveOpsLogger.LOG_I,true);
		LiveOpsLogger.logging(ctx, "LiveOps", "Now local time: " +DB_DATE_FORMAT.format(local_now.getTime()) + " Date: " + local_now.get(Calendar.DAY_OF_WEEK), LiveOpsLogger.LOG_I,true);

		
		try {
			String PopUpSpaces = LiveOpsCommonDAO.getInstance().getPopUpSpaces(ctx);

            // An empty stored string means no spaces were ever saved, so there is nothing to show.
            if(PopUpSpaces.isEmpty())
            	return null;

            JSONArray PopUpSpacesArray = new JSONArray(PopUpSpaces);

            if(PopUpSpacesArray.length() <= 0){
            	return null;
            }
            
            boolean findSpace = false;
            
            // Only the first entry whose popupSpaceKey matches is evaluated. The break at the end
            // of its body ends the search.
            for(int i = 0 ; i < PopUpSpacesArray.length() ; i++){
            	
            	JSONObject space = null;
            	JSONObject entry =  PopUpSpacesArray.getJSONObject(i);
            			
            	if(!entry.getString(POPUP_SPACE_KEY).equals(spaceKey))
            		continue;
            	
            	findSpace = true;
            	
            	space = entry;
            	
        		int placement_type = space.getInt(PLACEMENT_TYPE_KEY);
        		JSONArray campaignsArray = space.getJSONArray(CAMPAIGNS_KEY);
        		
        		
        		// A fresh list is built for the matched space. It may end empty when every
        		// campaign is filtered out, which differs from the null used for a space with no
        		// campaigns at all.
        		campaignList = new ArrayList<LiveOpsPopupCampaign>();
        		
        		if(campaignsArray.length() > 0)
        		{
        			LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Checking campaign list...", LiveOpsLogger.LOG_D, true);
        			
        			for(int j = 0 ; j < campaignsArray.length() ; j++)
        			{
        				LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Checking campaign: " + (j + 1), LiveOpsLogger.LOG_D, true);
        				
        				boolean isMatchTimeSchedule = true;
        				
        				JSONObject cp = campaignsArray.getJSONObject(j);
	   	        		
	   	        		LiveOpsLogger.logging(dialogOpenner, "LiveOps", "CP: " + cp.toString(), LiveOpsLogger.LOG_D, true);
	   	        		LiveOpsPopupCampaign model = new LiveOpsPopupCampaign();
	   	        		
	   	        		String campaign_id = cp.getString(CAMPAIGN_ID_KEY);
        				
        				// popupHistory is null for a campaign never recorded as shown in this
        				// space. In that case the stop-for-today check and every impression cap
        				// below are skipped.
        				PopupHistoryDAO popupHistoryDAO = PopupHistoryDAO.getDAO(ctx);
        				
        				PopupHistoryModel popupHistory = popupHistoryDAO.getSingleCampaignHistory(spaceKey, campaign_id);
	        			
        				String last_time_shown_str = "";
        				
        				// Defaults to now, and is replaced by the stored last-shown time only
        				// where history exists.
        				Calendar last_time_shown = Calendar.getInstance();
        				
        				if(popupHistory != null)
        				{
    	        			last_time_shown_str = popupHistory.getLast_time_shown();
    	        			
    	        			//If user press 오늘하루 그만보기
    	        			
    	        			if(popupHistory.getIsShowTodayOption() == 0)
    	        			{
    	        				// last time shown
    	        				last_time_shown.setTime(LiveOpsUtils.StringDateToDate(last_time_shown_str));
	        					
	        					// A show-today flag of 0 blocks the campaign for the rest of the
	        					// local calendar day it was last shown. Example: last shown at
	        					// 23:50 and checked at 00:10 the next day, the years match but the
	        					// days of year differ, so the block ends.
	        					boolean isSameDay = local_now.get(Calendar.YEAR) == last_time_shown.get(Calendar.YEAR)
	        							&& local_now.get(Calendar.DAY_OF_YEAR) == last_time_shown.get(Calendar.DAY_OF_YEAR);
	        					   						
	        					if(isSameDay)
	        					{
		        					LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : 오늘 하루 그만보기 option is set and still valid", LiveOpsLogger.LOG_I, true);
		        					continue;
	        					}
	        					
	        					// Once that day is over, the flag is written back as 1 and the
	        					// campaign goes on to the remaining checks.
	        					PopupHistoryDAO.getDAO(dialogOpenner).updateShowTodayOption(spaceKey, campaign_id, 1);
	        					LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : 오늘 하루 그만보기 Expire. Reset flag.", LiveOpsLogger.LOG_I, true);
	        					
	        				}
        				}
	        			
	        			/****************/
	        			/// 팝업 상태 체크
	        			if(!cp.isNull("status"))
	        			{
	        				// A status of 0 passes. A missing or JSON-null status also passes,
	        				// because isNull is true for absent keys.
	        				if(cp.getInt("status") != 0)
	        				{
	        					LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : Expire or pause. Status code: " + cp.getInt("status"), LiveOpsLogger.LOG_I, true);
	        					continue;
	        				}
	        			}
	        			/**************/
        			
	        			
	        			// Check puid 
	        			isTestDevice = false;
	        			// A missing or empty puids array leaves isTestDevice false, so the
	        			// campaign takes the normal path. A non-empty array that lacks this
	        			// device's encrypted id drops the campaign altogether.
	        			if(!cp.isNull("puids")){
	        				
	        				JSONArray puids = cp.getJSONArray("puids");
	        				
	        				if(puids.length() > 0){
	        					
	   	        				for(int u = 0 ; u < puids.length() ; u++)
	   	        				{
	   		        				if(aes_adid.equals(puids.getString(u)))
	   		        				{
	   		        					isTestDevice = true;
	   		        					LiveOpsLogger.logging(ctx, "LiveOps", "This is test device", LiveOpsLogger.LOG_I, true);
	   		        					break;
	   		        				}
	   		        			}
	   	        				
	   	        				if(!isTestDevice){
	   	        					LiveOpsLogger.logging(ctx, "LiveOps", "This is a test campaign but this device is not a test device", LiveOpsLogger.LOG_I, true);
	   	        					continue;
	   	        				}
	        				}	   	        			
	   	        		}
	   	        		
	   	        		
						// On a test device, the schedule, impression caps, weekday and
						// where-condition checks are all bypassed, and the campaign is copied into
						// the model straight away.
						if(isTestDevice)
						{
							if(!cp.isNull(CAMPAIGN_ID_KEY)){
								model.setCampaignId(cp.getString(CAMPAIGN_ID_KEY));
							}

							if(!cp.isNull(POPUP_SPACE_ID)){
								model.setPopupSpaceId(cp.getString(POPUP_SPACE_ID));
							}

							if(!cp.isNull(NAME_KEY)){
								model.setCampaignName(cp.getString(NAME_KEY));
							}
							if(!cp.isNull(ORDER_KEY)){
								model.setOrder(cp.getInt(ORDER_KEY));
							}	

							if(!cp.isNull(NOTICE_VIEW_TYPE)){
								model.setNoticeViewType(cp.getInt(NOTICE_VIEW_TYPE));
							}
							if(!cp.isNull(IMAGE_URL_KEY)){
								model.setImg(cp.getString(IMAGE_URL_KEY));
							}
							if(!cp.isNull(WEB_URL_KEY)){
								model.setWebPageUrl(cp.getString(WEB_URL_KEY));
							}

							if(!cp.isNull(NOTICE_LINK_TYPE_KEY)){
								model.setNoticeLinkType(cp.getInt(NOTICE_LINK_TYPE_KEY));
							}
							if(!cp.isNull(BUTTON_TEXT_KEY)){
								model.setButtonText(cp.getString(BUTTON_TEXT_KEY));
							}

							if(!cp.isNull(LINK_URL_KEY)){
								model.setLinkUrl(cp.getString(LINK_URL_KEY));
							}
							if(!cp.isNull(DEEPLINK_TYPE_KEY)){
								model.setDeepLink(cp.getString(DEEPLINK_TYPE_KEY));
							}
							if(!cp.isNull(DEEPLINK_URL_KEY)){
								model.setDeepLinkUrl(cp.getString(DEEPLINK_URL_KEY));
							}

							if(!cp.isNull(STOP_TODAY_OPTION_KEY)){
								model.setStopTodayOption(cp.getBoolean(STOP_TODAY_OPTION_KEY));
							}
							if(!cp.isNull(CK_KEY)){
								model.setCk(cp.getString(CK_KEY));
							}
							if(!cp.isNull(SUB_CK_KEY)){
								model.setSub_ck(cp.getString(SUB_CK_KEY));
							}

							// Every optional field absent from the JSON keeps the model's default
							// value.
							campaignList.add(model);
						}
						else
						{						

		        			Calendar noticePeriodStart_date = Calendar.getInstance();
		        			Calendar noticePeriodEnd_date = Calendar.getInstance();
		        			Calendar noticeTimeStart = Calendar.getInstance();
		        			Calendar noticeTimeEnd = Calendar.getInstance();

		        			String noticePeriodStart_str = "";
		        			String noticePeriodEnd_str ="";
		        			String noticeTimeStart_str = "";
		        			String noticeTimeEnd_str = "";

		        			// Each bound defaults to true, so a missing or empty period or time
		        			// field places no limit on its side.
		        			boolean isMatchNoticePeriodStart = true;
		        			boolean isMatchNoticePeriodEnd = true;
		        			boolean isMatchNoticeTimeStart = true;
		        			boolean isMatchNoticeTimeEnd = true;

		        			// Am I in Notice Time/Notice Period range?
		        			try {
		        				if(!cp.isNull(NOTICE_PERIOD_START_KEY)){
		        					noticePeriodStart_str = cp.getString(NOTICE_PERIOD_START_KEY);}
		        				if(!cp.isNull(NOTICE_PERIOD_END_KEY)){
		        					noticePeriodEnd_str = cp.getString(NOTICE_PERIOD_END_KEY);}
		        				if(!cp.isNull(NOTICE_TIME_START_KEY)){
		        					noticeTimeStart_str = cp.getString(NOTICE_TIME_START_KEY);}
		        				if(!cp.isNull(NOTICE_TIME_END_KEY)){
		        					noticeTimeEnd_str = cp.getString(NOTICE_TIME_END_KEY);}
		        				
		        				LiveOpsLogger.logging(ctx, "LiveOps", "noticePeriodStart_str: " +noticePeriodStart_str + " noticePeriodEnd_str: " + noticePeriodEnd_str + " noticeTimeStart: " + noticeTimeStart_str + " noticeTimeEnd: " + noticeTimeEnd_str, LiveOpsLogger.LOG_D, true);

		        				
		        				// The period bounds are exclusive. kst_date must be strictly after
		        				// the start and strictly before the end, so a time exactly equal
		        				// to a bound fails.
		        				if(noticePeriodStart_str != null && !noticePeriodStart_str.isEmpty()) {

					        		noticePeriodStart_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(noticePeriodStart_str)));

					        		isMatchNoticePeriodStart = kst_date.after(noticePeriodStart_date);
					        		LiveOpsLogger.logging(dialogOpenner, "LiveOps", "noticePeriodStart_isMatch: " +String.valueOf(isMatchNoticePeriodStart), LiveOpsLogger.LOG_I, true);

					        	}

					        	if(noticePeriodEnd_str != null && !noticePeriodEnd_str.isEmpty()){				        		
					        		
					        		noticePeriodEnd_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(noticePeriodEnd_str)));

					        		isMatchNoticePeriodEnd = kst_date.before(noticePeriodEnd_date);
					        		LiveOpsLogger.logging(dialogOpenner, "LiveOps", "noticePeriodEnd_isMatch: " +isMatchNoticePeriodEnd, LiveOpsLogger.LOG_I, true);
					        	}


					        	if(noticeTimeStart_str != null && !noticeTimeStart_str.isEmpty()){					        	
					        		// Both sides of this comparison are times of day on the epoch
					        		// date. Example: a window of 09:00:00 to 18:00:00 with a
					        		// current GMT+9 time of 12:00:00 passes both the start and the
					        		// end test.
					        		noticeTimeStart.setTime(LIVEOPS_TIME_FORMAT.parse(noticeTimeStart_str));

					        		isMatchNoticeTimeStart = today_kst_time.after(noticeTimeStart);
					        		LiveOpsLogger.logging(dialogOpenner, "LiveOps", "noticeTimeStart_isMatch: " +isMatchNoticeTimeStart, LiveOpsLogger.LOG_I, true);
					        	}				   		        


					        	if(noticeTimeEnd_str != null && !noticeTimeEnd_str.isEmpty()){


					        		noticeTimeEnd.setTime(LIVEOPS_TIME_FORMAT.parse(noticeTimeEnd_str));					   		        


					        		isMatchNoticeTimeEnd = today_kst_time.before(noticeTimeEnd);
					        		LiveOpsLogger.logging(dialogOpenner, "LiveOps", "noticePeriodEnd_isMatch: " +isMatchNoticeTimeEnd, LiveOpsLogger.LOG_I, true);
					        	}

		        			} catch (ParseException e) {
		        				e.printStackTrace();
		        				Log.e("LiveOps", "Notice Time Parser error:" + e.getMessage().toString());
		        			}

		        			if(isMatchNoticePeriodStart && isMatchNoticePeriodEnd && isMatchNoticeTimeStart && isMatchNoticeTimeEnd)
		        			{
		        				LiveOpsLogger.logging(ctx, "LiveOps", " This device matches schedule, isMatchTimeSchedule = true", LiveOpsLogger.LOG_I, true);
		        				isMatchTimeSchedule = true;

		        			}
		        			else
		        			{
		        				LiveOpsLogger.logging(ctx, "LiveOps","Not match schedule, isMatchTimeSchedule = false", LiveOpsLogger.LOG_I, true);
		        				isMatchTimeSchedule = false;
		        			}

		        			// Impression caps apply only to campaigns with recorded history. A
		        			// campaign never shown passes straight to the weekday and
		        			// where-condition checks.
		        			if(isMatchTimeSchedule)
		        			{
		        				/** Check remaining NOTICE_MAX TIME*/

		        				if(popupHistory != null)
		        				{
			        				if(!cp.isNull(NOTICE_MAX_KEY)){
			        					int maxNotice = cp.getInt(NOTICE_MAX_KEY);
			        					
			        					LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("NoticeMax = %s,  notice count per campaign = %s", maxNotice, popupHistory.getNotice_count()), LiveOpsLogger.LOG_D, true);


			        					// noticeMax caps total shows for the campaign. Example:
			        					// noticeMax 3 with a stored notice count of 3 skips it,
			        					// and a count of 2 lets it through.
			        					if(popupHistory.getNotice_count() >= maxNotice)
			        					{
			        						
				        					LiveOpsLogger.logging(dialogOpenner, "LiveOps", "This device reached NOTICE_MAX TIME", LiveOpsLogger.LOG_I, true);
				        					continue;
				        				}
		        					}


			        				// Get noticeLimitMax and noticeLimitTime

			        				int noticeLimitMax = -1;        				        				

			        				// The per-day and per-hour quotas are checked only when
			        				// noticeLimitTime is present.
			        				if(!cp.isNull(NOTICE_LIMIT_TIME_KEY))
			        				{
			        					int noticeLimitTime = cp.getInt(NOTICE_LIMIT_TIME_KEY);

			        				
				        				if(!cp.isNull(NOTICE_LIMIT_MAX_KEY)){
				        					noticeLimitMax = cp.getInt(NOTICE_LIMIT_MAX_KEY);}

			        					/** Check NOTICE_LIMIT TIME*/

			        					String history = popupHistory.get_notice_history();

			        					// last time shown
			        					last_time_shown.setTime(LiveOpsUtils.StringDateToDate(last_time_shown_str));

			        					boolean isTheSameDay = local_now.get(Calendar.YEAR) == last_time_shown.get(Calendar.YEAR)
			        							&& local_now.get(Calendar.DAY_OF_YEAR) == last_time_shown.get(Calendar.DAY_OF_YEAR);

			        					// if the same day, obtain the shown history
			        					if(isTheSameDay && history != null && !history.isEmpty())
			        					{
			        						JSONObject historyNew = new JSONObject(history);

			        						// noticeLimitTime 0: quota per day, 1: quota per hour
			        						if(noticeLimitTime == 0)
			        						{
			        							if(!historyNew.isNull("popup_shown_date_history")){
				        							JSONArray date_history = historyNew.getJSONArray("popup_shown_date_history");
				        							
				        							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("NoticeLimitMax = %s,  notice count per day = %s", noticeLimitMax, date_history.length()), LiveOpsLogger.LOG_D, true);


				        							// Example: noticeLimitMax 2 with two entries in
				        							// popup_shown_date_history skips the campaign for
				        							// the rest of the day. A history without that array
				        							// passes.
				        							if(date_history.length() >= noticeLimitMax)
				        							{
				        								LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : isNoticeLimitMaxOk = false >> Reach max quota per day", LiveOpsLogger.LOG_I, true);
				        								continue;	        							
				        							}
			        							}else{
			        								
			        								LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : isNoticeLimitMaxOk = true >> Less than max quota today", LiveOpsLogger.LOG_I, true);
			        								
			        							}
			        						}
			        						else if(noticeLimitTime == 1)
			        						{
				        						// get current hour
				        						int currentHour = local_now.get(Calendar.HOUR_OF_DAY);
				        						int lastHour = last_time_shown.get(Calendar.HOUR_OF_DAY);

				        						// The match is by hour of day only, and this code
				        						// runs only after the same-day check passed.
				        						// Example: last shown at 14:05 and checked at 14:50
				        						// counts as the same hour, while a check at 15:01
				        						// does not.
				        						boolean isTheSameHour = currentHour == lastHour;

				        						if(isTheSameHour)
				        						{
				        							if(!historyNew.isNull("popup_shown_hour_history")){

				        								JSONArray hour_history = historyNew.getJSONArray("popup_shown_hour_history");
				        								
				        								LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("NoticeLimitMax = %s,  notice count per hour = %s", noticeLimitMax, hour_history.length()), LiveOpsLogger.LOG_D, true);


				        								// A noticeLimitTime value other than 0 or 1 applies
				        								// no quota.
				        								if(hour_history.length() >= noticeLimitMax)
				        								{
				        									LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : isNoticeLimitMaxOk = false >> Reached max quota this hour", LiveOpsLogger.LOG_D, true);

				        									continue;
				        								}
				        							}else{
				        		
				        								LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : isNoticeLimitMaxOk = true >> Less than max quota this hour", LiveOpsLogger.LOG_D, true);
				        							}
				        						}
			        						}
			        					}//end if isTheSameDay
			        				}

			        				/**
			        				 * Check Session Notice Max - noticeSessionMax
			        				 * */
			        				if(!cp.isNull(NOTICE_SESSION_MAX_KEY)){

			        					int noticeSessionMax = cp.getInt(NOTICE_SESSION_MAX_KEY);

			        					int _previous_session_index = popupHistory.getPrevious_sessionIndex();
			        					long _previous_start_session_time = popupHistory.getPrevious_start_session_time();

			        					// The session count is trusted only if the stored session
			        					// index and start time both equal the current ones in
			        					// PushServiceImpl. Example: noticeSessionMax 1 with one
			        					// show in this session skips the campaign.
			        					if(_previous_session_index == PushServiceImpl.sessionIndex && _previous_start_session_time == PushServiceImpl.startSessionTime){
			        						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("noticeSessionMax = %s,  notice count in this session = %s", noticeSessionMax, popupHistory.get_notice_session_count()), LiveOpsLogger.LOG_D, true);

			        						if(popupHistory.get_notice_session_count() >= noticeSessionMax){
			        							LiveOpsLogger.logging(dialogOpenner, "LiveOps", "This device reached noticeSessionMax in this session", LiveOpsLogger.LOG_I, true);
			        							continue;
			        						}
			        					}else{
			        						// On a new session, the stored per-session count for
			        						// this campaign is cleared and the campaign passes
			        						// this check.
			        						PopupHistoryDAO.getDAO(ctx).clearPopupImpressionPerSession(spaceKey, campaign_id);
			        					}
			        				}
		        				}

		        				/**
		        				 * Check KST date
		        				 * */
		        				boolean isPass_NoticeDay = false;

		        				// Without a noticeDay array, every weekday passes.
		        				if(!cp.isNull(NOTICE_DAY_KEY)){
		        					JSONArray noticeDay = cp.getJSONArray(NOTICE_DAY_KEY);

		        					// today date index:
		        					int length = noticeDay.length();
		        					// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the
		        					// index runs from 0 for Sunday to 6 for Saturday. Example: a
		        					// GMT+9 Wednesday gives 4 - 1 = 3, which must appear in
		        					// noticeDay.
		        					int today_date_index = kst_now.get(Calendar.DAY_OF_WEEK) - 1;

		        					LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Today date index:"+ today_date_index + "NoticeList: " + noticeDay.toString(), LiveOpsLogger.LOG_D, true);

		        					for(int k = 0 ; k < length ; k++)
		        					{
		        						int date_in_noticeDay = noticeDay.getInt(k);

		        						if(today_date_index == date_in_noticeDay)
		        						{
		        							LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : isPass_NoticeDay = true >> Pass", LiveOpsLogger.LOG_I, true);
		        							isPass_NoticeDay = true;
		        							break;
		        						}
		        					}
		        					if(!isPass_NoticeDay){
		        						LiveOpsLogger.logging(ctx, "LiveOps", "At spaceKey: " + spaceKey + ". Campaign: " + (j + 1) + " : isPass_NoticeDay = false >> Fail", LiveOpsLogger.LOG_I, true);
		        						continue;
		        					}
		        				}

		        				boolean isWhereConditionOk = false;
		        				String whereString = "";		        			

		        				if(!cp.isNull(WHERE_KEY)){
		        					whereString = cp.getString(WHERE_KEY);

		        					// An empty object, like a missing where field, becomes the
		        					// empty string, which isUserMatch treats as matching every
		        					// user.
		        					if(whereString.equals("{}"))
		        						whereString = "";
		        				}

		        				// The shared dialogOpenner is used as the context here, not ctx.
		        				isWhereConditionOk = isUserMatch(dialogOpenner, whereString);

		        				LiveOpsLogger.logging(dialogOpenner, "LiveOps", "WhereString = " + whereString +".isWhereConditionOk = " + String.valueOf(isWhereConditionOk), LiveOpsLogger.LOG_I, true);

		        				if(isWhereConditionOk)
		        				{		        					

		        					if(!cp.isNull(CAMPAIGN_ID_KEY)){
		        						model.setCampaignId(cp.getString(CAMPAIGN_ID_KEY));
		        					}

		        					if(!cp.isNull(POPUP_SPACE_ID)){
		        						model.setPopupSpaceId(cp.getString(POPUP_SPACE_ID));
		        					}

		        					if(!cp.isNull(NAME_KEY)){
		        						model.setCampaignName(cp.getString(NAME_KEY));
		        					}
		        					if(!cp.isNull(ORDER_KEY)){
		        						model.setOrder(cp.getInt(ORDER_KEY));
		        					}	

		        					if(!cp.isNull(NOTICE_VIEW_TYPE)){
		        						model.setNoticeViewType(cp.getInt(NOTICE_VIEW_TYPE));
		        					}
		        					if(!cp.isNull(IMAGE_URL_KEY)){
		        						model.setImg(cp.getString(IMAGE_URL_KEY));
		        					}
		        					if(!cp.isNull(WEB_URL_KEY)){
		        						model.setWebPageUrl(cp.getString(WEB_URL_KEY));
		        					}

		        					if(!cp.isNull(NOTICE_LINK_TYPE_KEY)){
		        						model.setNoticeLinkType(cp.getInt(NOTICE_LINK_TYPE_KEY));
		        					}
		        					if(!cp.isNull(BUTTON_TEXT_KEY)){
		        						model.setButtonText(cp.getString(BUTTON_TEXT_KEY));
		        					}

		        					if(!cp.isNull(LINK_URL_KEY)){
		        						model.setLinkUrl(cp.getString(LINK_URL_KEY));
		        					}
		        					if(!cp.isNull(DEEPLINK_TYPE_KEY)){
		        						model.setDeepLink(cp.getString(DEEPLINK_TYPE_KEY));
		        					}
		        					if(!cp.isNull(DEEPLINK_URL_KEY)){
		        						model.setDeepLinkUrl(cp.getString(DEEPLINK_URL_KEY));
		        					}

		        					if(!cp.isNull(STOP_TODAY_OPTION_KEY)){
		        						model.setStopTodayOption(cp.getBoolean(STOP_TODAY_OPTION_KEY));
		        					}
		        					if(!cp.isNull(CK_KEY)){
		        						model.setCk(cp.getString(CK_KEY));
		        					}
		        					if(!cp.isNull(SUB_CK_KEY)){
		        						model.setSub_ck(cp.getString(SUB_CK_KEY));
		        					}

		        					campaignList.add(model);
		        				}
		        			}
						} // end else isTestDevice 
        			}
        		}
        		else
        		{
        			// A space with an empty campaign array gets a null list.
        			// checkAvailableCampaign then shows nothing, but still records the space id
        			// and placement type.
        			campaignList = null;
        		}

        		cpsInfo = new LiveOpsPopupSpace(spaceKey, placement_type, campaignList);

        		if(campaignList == null)
        		{
        			LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Null campaign >> No campaign matches condition or found", LiveOpsLogger.LOG_I, false);
        		}else{
        			LiveOpsLogger.logging(dialogOpenner, "LiveOps", "spaceKey: " + spaceKey + " . Campagin size: " + campaignList.size(), LiveOpsLogger.LOG_I, false);
        		}

            	break;
            }
            
            // The return value is null when no entry had the requested key.
            if(!findSpace){
            	cpsInfo = null;
            }
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("LiveOps", "JSON Parser Error: " + e.getMessage().toString());
		}
		
		return cpsInfo;
	}

	
	/**
	 * Returns true only if every top-level key of the where object passes. Keys other than $or and
	 * $and are checked directly as single conditions. Returns false when no LiveOpsUser exists,
	 * even for an empty condition.
	 */
	private static boolean isUserMatch(Context ctx, String whereString){
		
		if(LiveOpsUser.getLiveOpsUser() == null){
			Log.e("LiveOps", "LiveOpsUser is null. Make sure to call IgawCommon.setUserId()");
			return false;
		}
		
		try {
			if(whereString.isEmpty())
				return true;
			
			// Keeps the text from the first '{' through the last '}', dropping anything around it.
			// Example: x{"a":1}y becomes {"a":1}.
			whereString = whereString.substring(whereString.indexOf("{"), (whereString.lastIndexOf("}")+1));
			
			JSONObject where_keys;

			where_keys = new JSONObject(whereString);		
			

			Iterator<String> myjsonkeys = where_keys.keys();
			
		    while (myjsonkeys.hasNext()) {

		        String myjsonkey = myjsonkeys.next();

		        Object myjsonvalue = where_keys.get(myjsonkey);
		        
		        LiveOpsLogger.logging(ctx, "LiveOps", String.format("Where Condition Check Start: key =%s; value=%s;", myjsonkey, myjsonvalue.toString()), LiveOpsLogger.LOG_D, true);
		        
		        // $or passes when any key of any element object passes. Example:
		        // [{"level":{"$gte":10}},{"vip":true}] matches a user whose vip is true at any
		        // level. An element that is not an object fails the whole where-condition at once,
		        // and an empty array passes.
		        if(myjsonkey.equals("$or")){
		        	// check condition:
		        	
		        	boolean isMatch = false;
		        	
		        	// 일단은 key/value 배열
		        	JSONArray myjsonvalue_arr = where_keys.getJSONArray("$or");
		        	
		        	int length = myjsonvalue_arr.length();
		        	
		        	if(length > 0)
		        	{
		        		
		        		for(int i = 0 ; i < length ; i++)
		        		{
		        			
		        			Object condition_elem_value = myjsonvalue_arr.get(i);

		        			
		        			
		        			// The elements are checked in order, so a non-object element that
		        			// comes after a matching element still returns false.
		        			if(condition_elem_value instanceof JSONObject){
		        				
		        				JSONObject condition_elem = (JSONObject) condition_elem_value;
		        				
		        				Iterator<String> jsonkeys = condition_elem.keys();
		        				
		        				
		        				while (jsonkeys.hasNext()) {
		        			        String jsonkey = jsonkeys.next();
		        			        Object jsonvalue =  condition_elem.get(jsonkey);
		        			        
		        			        
		        			        LiveOpsLogger.logging(ctx, "LiveOps", "Where >> $OR: Checking <key;value> :" + condition_elem.toString(), LiveOpsLogger.LOG_D, true);

		        			        if(singleJSONObjectCheck(dialogOpenner, jsonkey, jsonvalue)){
		        			        	isMatch = true;
		        			        	break;
		        			        }
		        			          
		        				}
		        				
		        			}else{
		        				Log.e("LiveOps", "Error >> OR condition type unknown:" +condition_elem_value.toString());
		        				return false;
		        			}
		        			

		        		}
		        		
		        		
		        		
		        		// Check bool after Looping
		        		if(!isMatch){
		        			LiveOpsLogger.logging(ctx, "LiveOps", "Where >> $OR: False. This device not match this user group.", LiveOpsLogger.LOG_I, true);

		        			return false;
		        		}else{
		        			LiveOpsLogger.logging(ctx, "LiveOps", "Where >> $OR: True. Pass!", LiveOpsLogger.LOG_I, true);
		        		}
		        		
		        	}
		        	
		        }else if(myjsonkey.equals("$and")){
		        	
		        	
		        	// $and needs every key of every element object to pass, and the first failure
		        	// returns false. A non-object element also fails, and an empty array passes.
		        	JSONArray myjsonvalue_arr = where_keys.getJSONArray("$and");
		        	
		        	int length = myjsonvalue_arr.length();
		        	
		        	if(length > 0)
		        	{
		        		
		        		
		        		for(int i = 0 ; i < length ; i++)
		        		{
		        			
		        			Object condition_elem_value = myjsonvalue_arr.get(i);
		        			
		        			
		        			
		        			if(condition_elem_value instanceof JSONObject){
		        				JSONObject condition_elem = (JSONObject) condition_elem_value;
		        				
		        				Iterator<String> jsonkeys = condition_elem.keys();
		        				
		        				while (jsonkeys.hasNext()) {
		        			        String jsonkey = jsonkeys.next();
		        			        Object jsonvalue =  condition_elem.get(jsonkey);
		        			        
		        			        LiveOpsLogger.logging(ctx, "LiveOps","Where >> $AND: Checking <key;value> :" + condition_elem.toString(), LiveOpsLogger.LOG_D, true);

		        			        if(!singleJSONObjectCheck(dialogOpenner, jsonkey, jsonvalue)){
		        			        	LiveOpsLogger.logging(ctx, "LiveOps",String.format("Where >> $AND: False >> Not match >> At key =%s; value=%s;", jsonkey, jsonvalue.toString()),LiveOpsLogger.LOG_I, true);

		        			        	return false;
		        			        }
		        			        LiveOpsLogger.logging(ctx, "LiveOps",String.format("Where >> $AND: True >>  At key =%s; value=%s; >> Next ", jsonkey, jsonvalue.toString()),LiveOpsLogger.LOG_I, true);
		        			          
		        				}
		        				
		        				
		        			}else{
		        				Log.e("LiveOps", "Error: AND condition type unknown:" +condition_elem_value.toString());
		        				return false;
		        			}
		        			

		        		}
		        		
		        		
		        		
		        	}
	        	
		        }else{

		        	// A plain key, such as "vip", is compared with the user's attribute of the
		        	// same name.
		        	if(!singleJSONObjectCheck(dialogOpenner, myjsonkey, myjsonvalue)){
        		
		        		LiveOpsLogger.logging(ctx, "LiveOps", "Where >> GENERIC: False. This device not match",LiveOpsLogger.LOG_I, true);
		        		return false;
		        	}
	        	
		        	LiveOpsLogger.logging(ctx, "LiveOps", "Where >> GENERIC: True >> Next",LiveOpsLogger.LOG_I, true);
		        }//end outer if
		        
		    }
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Interate where_keys error:" + e.getMessage().toString(), LiveOpsLogger.LOG_E, true);
			return false;
		}
			
			
		
		return true;
	}
	
	
	/**
	 * Tests one user attribute, key, against one where-condition value. An object value is a set
	 * of operators that must all pass. A string, boolean or number value means equality, and any
	 * other value type fails. Any exception along the way returns false.
	 */
	private static boolean singleJSONObjectCheck(Context ctx, String key, Object value){
		boolean isMatch = true;
		
		try{
			
			if(value instanceof JSONObject){
				
				JSONObject value_obj = (JSONObject) value;
				
				Iterator<String> operations = value_obj.keys();
				
				while(operations.hasNext()){
					String operation = operations.next();
					
					if(operation.equals("$ne")){
						
						try {
							
							// 문자열이 아니고. date 형식.
							Calendar opr_date = Calendar.getInstance();
							Calendar key_date = Calendar.getInstance();
								
							// Each comparison operator first treats its operand as a date, turning
							// '/' into '-' so that yyyy/MM/dd HH:mm:ss parses too. If the operand
							// or the user's value cannot be parsed, the ParseException sends the
							// check to LiveOpsConditionChecker with the named comparison.
							opr_date.setTime((DB_DATE_FORMAT.parse(value_obj.getString("$ne").replaceAll("\\/", "\\-"))));
							
							// In the date path, a missing or null user attribute fails the
							// operator.
							if(LiveOpsUser.getLiveOpsUser().isNull(key)){
								
								LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("NOT EQUAL OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()), LiveOpsLogger.LOG_D, true);
								return false;
								
							}
							
							key_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(LiveOpsUser.getLiveOpsUser().getString(key))));
							
							isMatch = !key_date.equals(opr_date);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("NOT EQUAL OP >> Type Date: key = %s; value=%s >> isMatch =%s >> UserValue: %s", key, value.toString(), String.valueOf(isMatch), LiveOpsUser.getLiveOpsUser().getString(key)), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						} catch (ParseException e1) {
							
							Object operand = value_obj.get("$ne");
							
							// In the generic path, a missing attribute makes get throw a
							// JSONException. The outer catch turns that into false.
							isMatch = LiveOpsConditionChecker.isMatch(ctx, "not_equal", LiveOpsUser.getLiveOpsUser().get(key), operand);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("NOT EQUAL OP >> Type Object: key = %s; value=%s >> isMatch =%s", key, value.toString(), String.valueOf(isMatch)), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
						}
						
					}else if(operation.equals("$gte")){
						
						try {
							
							// 문자열이 아니고. date 형식.
							Calendar opr_date = Calendar.getInstance();
							Calendar key_date = Calendar.getInstance();
								
							opr_date.setTime((DB_DATE_FORMAT.parse(value_obj.getString("$gte").replaceAll("\\/", "\\-"))));
							
							if(LiveOpsUser.getLiveOpsUser().isNull(key)){
								
								LiveOpsLogger.logging(dialogOpenner, "LiveOps",  String.format("GTE OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()), LiveOpsLogger.LOG_D, true);
								return false;
								
							}
							
							key_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(LiveOpsUser.getLiveOpsUser().getString(key))));
							
							// $gte counts an equal instant as a match, while $gt and $lt below are
							// strict.
							isMatch = key_date.after(opr_date) || key_date.equals(opr_date);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("GTE OP >>Type Date: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						} catch (ParseException e1) {
							
							// Example: {"$gte":10} reads "10" as a string, fails the date parse,
							// and is compared by the greater_or_equal rule with the user's value.
							Object operand = value_obj.get("$gte");
							
							isMatch = LiveOpsConditionChecker.isMatch(ctx, "greater_or_equal", LiveOpsUser.getLiveOpsUser().get(key), operand);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("GTE OP >>Type Generic: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
						}
						
					}else if(operation.equals("$lte")){
						
						try {
							
							// 문자열이 아니고. date 형식.
							Calendar opr_date = Calendar.getInstance();
							Calendar key_date = Calendar.getInstance();
								
							opr_date.setTime((DB_DATE_FORMAT.parse(value_obj.getString("$lte").replaceAll("\\/", "\\-"))));
							
							if(LiveOpsUser.getLiveOpsUser().isNull(key)){
								
								LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("LTE OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()), LiveOpsLogger.LOG_D, true);
								return false;
								
							}
							key_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(LiveOpsUser.getLiveOpsUser().getString(key))));
							
							isMatch = key_date.before(opr_date) || key_date.equals(opr_date);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("LTE OP >>Type Date: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						} catch (ParseException e1) {
							
							Object operand = value_obj.get("$lte");
							
							isMatch = LiveOpsConditionChecker.isMatch(ctx, "less_or_equal", LiveOpsUser.getLiveOpsUser().get(key), operand);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("LTE OP >>Type Generic: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						}
						
					}else if(operation.equals("$gt")){
						
						try {
							
							// 문자열이 아니고. date 형식.
							Calendar opr_date = Calendar.getInstance();
							Calendar key_date = Calendar.getInstance();
								
							opr_date.setTime((DB_DATE_FORMAT.parse(value_obj.getString("$gt").replaceAll("\\/", "\\-"))));
							
							if(LiveOpsUser.getLiveOpsUser().isNull(key)){
								
								LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("GT OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()), LiveOpsLogger.LOG_D, true);
								return false;
								
							}
							
							key_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(LiveOpsUser.getLiveOpsUser().getString(key))));
							
							isMatch = key_date.after(opr_date);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("GT OP >>Type Date: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						} catch (ParseException e1) {
							
							Object operand = value_obj.get("$gt");
							
							Object l = LiveOpsUser.getLiveOpsUser().get(key);
							
							isMatch = LiveOpsConditionChecker.isMatch(ctx, "greater", l, operand);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("GT OP >>Type Object: key = %s; value=%s >> isMatch =%s >> UserValue: %s >> RHS: %s",key, value.toString(), String.valueOf(isMatch), String.valueOf(l), String.valueOf(operand)), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
						}
						
					}else if(operation.equals("$lt")){
						
						try {
							
							// 문자열이 아니고. date 형식.
							Calendar opr_date = Calendar.getInstance();
							Calendar key_date = Calendar.getInstance();
								
							opr_date.setTime((DB_DATE_FORMAT.parse(value_obj.getString("$lt").replaceAll("\\/", "\\-"))));
							
							if(LiveOpsUser.getLiveOpsUser().isNull(key)){
								
								LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("LT OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()), LiveOpsLogger.LOG_D, true);

								return false;
								
							}
							key_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(LiveOpsUser.getLiveOpsUser().getString(key))));
							
							isMatch = key_date.before(opr_date);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("LT OP >>Type Date: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						} catch (ParseException e1) {
							
							Object operand = value_obj.get("$lt");
							
							isMatch = LiveOpsConditionChecker.isMatch(ctx, "less", LiveOpsUser.getLiveOpsUser().get(key), operand);
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("LT OP >>Type Generic: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);

							if(!isMatch){
								return false;
							}
							
						}
						
					}else if(operation.equals("$regex")){
						
						// A pattern that does not compile throws here, and the outer catch returns
						// false.
						String pattern = value_obj.getString("$regex");
						
						if(LiveOpsUser.getLiveOpsUser().isNull(key)){
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("REGEX OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()), LiveOpsLogger.LOG_D, true);

							return false;
							
						}
						
						Object lhs = LiveOpsUser.getLiveOpsUser().get(key);
						
						if(!(lhs instanceof String)){
							LiveOpsLogger.logging(dialogOpenner, "LiveOps","REGEX OP: >> Not String type", LiveOpsLogger.LOG_D, true);

							return false;
						}else{
							String source_value = (String) lhs;
							
							
							Pattern p = Pattern.compile(pattern);
	
							isMatch = false;
							
						    // find() matches anywhere in the value. Example: the pattern b matches
						    // "abc", and ^ab is needed to anchor the match at the start.
						    if(p.matcher(source_value).find())
						    	isMatch = true;
							
							LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Regex: Source_value and regex: " + source_value + " >> " + pattern, LiveOpsLogger.LOG_D, true);

							LiveOpsLogger.logging(dialogOpenner, "LiveOps",String.format("REGEX OP >>Type String: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
							
							if(!isMatch){
								return false;
							}
							
						}
						
					}else if(operation.equals("$exists")){
						
						boolean operand = value_obj.getBoolean("$exists");
						
						// {"$exists":false} passes exactly when the user has no such key, and
						// {"$exists":true} passes when it does.
						isMatch = operand == LiveOpsUser.getLiveOpsUser().has(key);
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EXIST OP >>Type All: key = %s; value=%s >> isMatch =%s",key, value.toString(), String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
						
						if(!isMatch){
							return false;
						}
						
					}else{
						// An operator that none of the branches above recognises fails the whole
						// condition.
						Log.e("LiveOps", "Where Condition >> JSONObject >> operation type not check: " + operation);
						return false;
					}
					
				}
				
			}else if(value instanceof String){
				
				try {
					
					// 문자열이 아니고. date 형식.
					Calendar opr_date = Calendar.getInstance();
					Calendar key_date = Calendar.getInstance();
						
					// Unlike the operators, the plain-string form is parsed as a date without
					// replacing '/'. Example: "gold" fails the parse and is then compared with the
					// user's value as a string.
					opr_date.setTime((DB_DATE_FORMAT.parse((String)value)));
					
					if(LiveOpsUser.getLiveOpsUser().isNull(key)){
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >> Type Date: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value),LiveOpsLogger.LOG_D, true);
						return false;
						
					}
					
					try {
						
						key_date.setTime(DB_DATE_FORMAT.parse(LiveOpsUtils.Convert2DBFormat(LiveOpsUser.getLiveOpsUser().getString(key))));
						
						// Equality means the same instant to the second, because both values go
						// through DB_DATE_FORMAT.
						isMatch = key_date.equals(opr_date);
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >>Type Date: key = %s; value=%s >> isMatch =%s",key, value, String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
					
				} catch (ParseException e1) {
					
					try {
						
						String operand = (String)value;
						
						// A missing attribute makes getString throw, which is logged and returns
						// false.
						isMatch = LiveOpsUser.getLiveOpsUser().getString(key).equals(operand);
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >>Type String: key = %s; value=%s >> isMatch =%s",key, value, String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);

					} catch (Exception e) {
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Error when getting user data: " + e.getMessage(), LiveOpsLogger.LOG_D, true);
						return false;
					}
					
					if(!isMatch){
						return false;
					}
				}
				
			}else if(value instanceof Boolean){
				try {
					
					boolean operand = (boolean) value;
					
					if(LiveOpsUser.getLiveOpsUser().isNull(key)){
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >> Type Boolean: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, value.toString()),LiveOpsLogger.LOG_D, true);
						return false;
						
					}
					
					// A JSON-null attribute is rejected before getBoolean is called.
					isMatch = LiveOpsUser.getLiveOpsUser().getBoolean(key) == operand;
					
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >>Type Boolean: key = %s; value=%s >> isMatch =%s",key, value, String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);

				} catch (Exception e) {
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Error when getting user data: " + e.getMessage(), LiveOpsLogger.LOG_D, true);

					return false;
				}
				
				if(!isMatch){
					return false;
				}
			}else if(value instanceof Integer){
				
				try {
					
					int operand = (int) value;
					
					if(LiveOpsUser.getLiveOpsUser().isNull(key)){
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >> Type Integer: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, String.valueOf(value)),LiveOpsLogger.LOG_D, true);
						return false;
						
					}
					
					// Read as a double, so a fractional user value (3.5) does not match 3.
					isMatch = LiveOpsUser.getLiveOpsUser().getDouble(key) == operand;
					
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >>Type Integer: key = %s; value=%s >> isMatch =%s",key, value, String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);

				} catch (Exception e) {
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Error when getting user data: " + e.getMessage(), LiveOpsLogger.LOG_D, true);

					return false;
				}
				
				if(!isMatch){
					return false;
				}
				
			}else if(value instanceof Long){
				
				try {
					
					long operand = (long) value;
					
					if(LiveOpsUser.getLiveOpsUser().isNull(key)){
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >> Type Long: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, String.valueOf(value)),LiveOpsLogger.LOG_D, true);
						return false;
						
					}
					
					// Equality needs the user's value read as a long to equal the operand.
					isMatch = LiveOpsUser.getLiveOpsUser().getLong(key) == operand;
					
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >>Type Long: key = %s; value=%s >> isMatch =%s",key, value, String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);

				} catch (Exception e) {
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Error when getting user data: " + e.getMessage(), LiveOpsLogger.LOG_D, true);

					return false;
				}
				
				if(!isMatch){
					return false;
				}
				
			}else if(value instanceof Double){
				
				try {
					
					double operand = (double) value;
					
					if(LiveOpsUser.getLiveOpsUser().isNull(key)){
						
						LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >> Type Double: key = %s; value=%s >> isMatch = false >> LiveOpsUser lhs = null", key, String.valueOf(value)),LiveOpsLogger.LOG_D, true);
						return false;
						
					}
					
					// Doubles are compared exactly, so only an identical value matches.
					isMatch = LiveOpsUser.getLiveOpsUser().getDouble(key) == operand;
					
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", String.format("EQUAL OP >>Type Double: key = %s; value=%s >> isMatch =%s",key, value, String.valueOf(isMatch) ), LiveOpsLogger.LOG_D, true);

				} catch (Exception e) {
					LiveOpsLogger.logging(dialogOpenner, "LiveOps", "Error when getting user data: " + e.getMessage(), LiveOpsLogger.LOG_D, true);

					return false;
				}
				
				if(!isMatch){
					return false;
				}
				
			}else{
				
				try {
					Log.e("LiveOps", "Uncheck where condition: Key = " + key + " value = "+value.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			
		}
		catch(Exception e)
		{
			Log.e("LiveOps", "Where Condition >> JSONOjbject >> Parser Error:" + e.getMessage().toString());
			
			return false;
		}
		
		
		// The result is true here only when no check failed. An operator object with no keys also
		// ends here and passes.
		return isMatch;
	}
	
	
}
