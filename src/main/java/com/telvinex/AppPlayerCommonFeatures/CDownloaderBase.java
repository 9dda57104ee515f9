/*
 * Wraps a streaming downloader SDK object for the app's UI and behavior layer. createDownloader
 * builds and initializes the SDK downloader, shares it with the asset helper through m_osmpAsset
 * and registers this object as its event listener. open reads download options from the behavior
 * manager and default shared preferences, builds a DRM license manager for that open and opens the
 * content; start, stop, pause, resume, close and destroy forward to the SDK, and most wrappers
 * return VO_OSMP_ERR_IMPLEMENT when no downloader exists. SDK events come back through
 * onVOStreamingDownloaderEvent, which forwards them to the behavior manager, records manifest URLs
 * and shows DRM or asset dialogs, while the behavior manager calls back through abManagerDelegate
 * to stop, close and show messages; call setBehavior before opening, since events are ignored and
 * options are skipped without it.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManager.APP_BEHAVIOR_EVENT_ID;
import com.telvinex.AppBehavior.AppBehaviorManagerDelegate;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl.OPTION_ID;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.AppUI.AssetDialog;
import com.telvinex.AppUI.FeatureManager;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DOWNLOADER_STATE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloader;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderInitParam;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener;
import com.telvinex.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderOpenParam;
import com.telvinex.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

import java.util.HashMap;

/**
 * Adapts the SDK downloader to the app: it acts as the SDK's event listener and forwards control
 * calls to the SDK downloader, which it creates in createDownloader and releases in destroy.
 */
public class CDownloaderBase extends APPCommonPlayerAssetHelper implements VOOSMPStreamingDownloaderListener{

	private static final String TAG = "@@@"+CDownloaderBase.class.getSimpleName();

    /** The downloader. */
    protected  VOOSMPStreamingDownloader m_downloader = null;

    /** The input url. */
    private String m_sInputUrl = "";

    /** The input url la url. */
    private String m_sInputLAUrl = "";

    /** The external subtitle url */
    private String m_sExtSubtitleUrl = "";

    /**
     * Used as the parent of every dialog and cast to Activity to check isFinishing, so it must be
     * an Activity; while null, no dialog is built or shown.
     */
    private Context m_cUIContext = null;

    /**
     * Notified only of DRM_FAIL and DRM_KEY_READY events, in addition to the behavior manager.
     */
    protected DRMEventListener m_drmListener = null;

    protected Context m_context;
    
    /**
     * Shared-preferences key whose value is every manifest URL reported so far, each followed by
     * URL_SPLIT.
     */
    public static final String DOWNLOADED_CONTENT = "DOWNLOADED_CONTENT";
    
    /**
     * Separator appended after each URL in the DOWNLOADED_CONTENT list, so the stored value ends
     * with a newline once any URL is recorded.
     */
    public static final String URL_SPLIT = "\n";
	
	/**
	 * Instance field initializers run before this body, so abManagerDelegate is already assigned
	 * when it is handed to the UI player's behavior manager.
	 */
	public CDownloaderBase(Context context){
		m_context = context;
		CommonFunc.getUIPlayer().getBehavior().setDownloaderDelegate(abManagerDelegate);
	}
	
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public VO_OSMP_DOWNLOADER_STATE getStatus() {
		// Before createDownloader or after destroy there is no SDK object, so the uninitialized
		// state is reported rather than asking the SDK.
		if (m_downloader == null)
			return VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_UNINITIALIZED;
		return m_downloader.getCurrentState();
	}

    /**
     * Sets the url.
     *
     * @param strUrl the new url
     */
    public void setInputUrl(String strUrl){
    	m_sInputUrl = strUrl;
    }

    /**
     * Sets the la url.
     *
     * @param strUrl the new la url
     */
    public void setInputLAUrl(String strUrl){
    	m_sInputLAUrl = strUrl;
    }

    /**
     * Sets the external subtitle url.
     *
     * @param strUrl the new subtitle url
     *
     */
    public void setExtStubtitleUrl(String strUrl)
    {
        m_sExtSubtitleUrl = strUrl;
    }
    
    /**
     * Gets the url.
     *
     * @return the url string
     */
    public String getInputUrl(){
    	return m_sInputUrl;
    }

    /**
     * Gets the la url.
     *
     * @return the la url string
     */
    public String getInputLAUrl(){
    	return m_sInputLAUrl;
    }

    /**
     * Gets the external subtitle url.
     *
     * @return the subtitle url string
     */
    public String getExtSubtitleUrl()
    {
        return m_sExtSubtitleUrl;
    }
    
    /**
     * Sets the context.
     *
     * @param context the new context
     */
    public void setUIContext(Context context){
    	m_cUIContext = context;
    }

    
    /**
     * Source of download options in open and target of every forwarded SDK event; while null, open
     * skips all option reading and events are rejected.
     */
    private AppBehaviorManager m_downloaderBehavior;
    /**
     * set behavior
     * */
    public void setBehavior(AppBehaviorManager behavior){
    	m_downloaderBehavior = behavior;
    }
        
    /**
     * Stored for the SYNC_AUTHENTICATION_DRM_SERVER_INFO event, where it is placed in the
     * verification info only if non-null.
     */
    public void setVerificationString(String str)
    {
    	m_verificationString = str;
    }

	/**
	 * Builds a new SDK downloader each call and initializes it with the context, the native
	 * library path and the shared license manager from FeatureManager.
	 */
	public VO_OSMP_RETURN_CODE createDownloader() {
		VO_OSMP_RETURN_CODE nRet;

		m_downloader = new VOOSMPStreamingDownloaderImpl();

		String path = CommonFunc.getUserNativeLibPath(m_context);
		VOOSMPStreamingDownloaderInitParam initParam = new VOOSMPStreamingDownloaderInitParam();
		initParam.setContext(m_context);
		initParam.setLibraryPath(path);
		initParam.setDrmLicenseManager(FeatureManager.getInstance(m_context).getLicenseManager());

		// Assigned before init so that the asset helper base class works on the same SDK object
		// this class controls.
		m_osmpAsset = m_downloader;
		// Passing this registers onVOStreamingDownloaderEvent as the receiver of all downloader
		// events.
		nRet = m_downloader.init(this, initParam);
		// DRM setup runs after init, with this downloader rather than a player.
		FeatureManager.getInstance(m_context).setupDRM(null, this);
		return nRet;
	}
	
    /**
     * Checks if is downloader event id.
     *
     * @param data1 the data1
     * @return true, if is downloader event id
     */
    public static boolean isDownloaderEventId(int data1)
    {
        // True when the int maps to any defined downloader event id, false when quietValueOf
        // yields UNDEFINED.
        return (VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.quietValueOf(data1) != VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID_UNDEFINED);
    }

    /**
     * Checks if is downloader open complete.
     *
     * @param data1 the data1
     * @return true, if the downloader is prepared
     */
    public static boolean isDownloaderOpenComplete( int data1 )
    {
        return data1 == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE.getValue();
    }
    
    public static boolean isDownloadStart( int data1 )
    {
        return data1 == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING.getValue();
    }
    
    public static boolean isDownloadFinish( int data1 )
    {
        return data1 == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_END.getValue();
    }
    
    /**
     * Always reports that downloading is available.
     */
    public boolean isImplement() {
		return true;
	}

    /**
     * Store the UI Listener
     *
     * */
    public void setUIListener( UIPlayer.APPUIEventListener  listener)
    {
        m_UIListener = listener;
    }

    /** The UI listener. */
    private UIPlayer.APPUIEventListener m_UIListener;

	/**
	 * Stops and closes only when the state's ordinal is past INITIALIZED, which relies on the
	 * state enum's declaration order; the field is then nulled so later calls report
	 * VO_OSMP_ERR_IMPLEMENT.
	 */
	public VO_OSMP_RETURN_CODE destroy() {
    	if (m_downloader != null) {
    		if (this.getStatus().ordinal() > VO_OSMP_DOWNLOADER_STATE.VO_OSMP_DOWNLOADER_STATE_INITIALIZED.ordinal())
    		{
    			stop();
    			close();
    		}
			VO_OSMP_RETURN_CODE nRet=m_downloader.destroy();
			m_downloader=null;
			return nRet;
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	/**
	 * Options are read and applied to the downloader before open, because header, redirect, speed
	 * and thread settings are set on the downloader itself, while the directory and license
	 * manager travel in openParam.
	 */
	public VO_OSMP_RETURN_CODE open(String urlOrPath, int flag, String checkSum) {
		if (m_downloader != null) {
			VOOSMPStreamingDownloaderOpenParam openParam = new VOOSMPStreamingDownloaderOpenParam();
			//Store download directory in openParam 
			String downloadDir = null;
	        // Stored in a static field shared by all instances and refreshed on every open.
	        m_spMain = PreferenceManager.getDefaultSharedPreferences(m_context);
	        if ( m_downloaderBehavior != null && m_spMain != null )
	        {
	            // Get download directory
	            OptionItem optionItemDir = m_downloaderBehavior.getOptionItemByID( OPTION_ID.OPTION_DOWNLOADDIRECTORY_ID.getValue());
	            // When the option item is missing, downloadDir stays null; when the item exists
	            // but no value is stored, the string "0" is used.
	            if(optionItemDir!=null)
	            	downloadDir = m_spMain.getString(String.valueOf(optionItemDir.getId()), "0");
	            
	            // Check whether a custom HTTP header is enabled
	            OptionItem optionItemEnableHTTPHeader = m_downloaderBehavior.getOptionItemByID( OPTION_ID.OPTION_ENABLEHTTPHEADER_ID.getValue());
	            // A header is set only when the enable option is selected (select 1); name and
	            // value come from the first value-list item of their option items.
	            if( optionItemEnableHTTPHeader != null && optionItemEnableHTTPHeader.getSelect() == 1 )
	            {
	            	// Get HTTP Header Name
		            OptionItem optionItemSetHTTPHeaderName = m_downloaderBehavior.getOptionItemByID( OPTION_ID.OPTION_SETHTTPHEADER_NAME_ID.getValue());
		            String name = optionItemSetHTTPHeaderName.getValueListItem(0).getText();
		            // Get HTTP Header Value
		            OptionItem optionItemSetHTTPHeaderValue = m_downloaderBehavior.getOptionItemByID( OPTION_ID.OPTION_SETHTTPHEADER_VALUE_ID.getValue());
		            String value = optionItemSetHTTPHeaderValue.getValueListItem(0).getText();
	                
		            // Set HTTP Header
	                m_downloader.setHttpHeader(name, value);
	            }
	            
	            //Get HTTP 302 Redirect Parameter
	            OptionItem redirectOptionItem = m_downloaderBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOWNLOADHTTP302REDIRECT_ID.getValue());
	            String configuration;
	            // The redirect setting is sent only when its option exists; select 1 gives "true"
	            // and any other select value gives "false".
	            if(redirectOptionItem != null )
	            {
	                if(redirectOptionItem.getSelect() == 1)
	                {
	                	configuration = "{\"http302redirect\": \"true\"}";

	                }
	                else
	                {
	                	configuration = "{\"http302redirect\": \"false\"}";
	                } 
	                //set HTTP 302 Redirect Parameter
	                m_downloader.addConfiguration(configuration);
	            }
	            
	            //Get Max Download Speed Parameter
	            OptionItem optionItemMaxDownloadSpeed = m_downloaderBehavior.getOptionItemByID( OPTION_ID.OPTION_DOWNLOADHTTPMAXSPEED_ID.getValue());
	            if(optionItemMaxDownloadSpeed!=null)
	            {
	            	String maxDownloadSpeedText = m_spMain.getString(String.valueOf(optionItemMaxDownloadSpeed.getId()), "0");
	            	// An empty stored value is treated as 0, but a non-numeric value makes
	            	// parseInt throw NumberFormatException out of open.
	            	if (maxDownloadSpeedText.isEmpty())
	            		maxDownloadSpeedText = "0";
	            	int maxDownloadSpeed = Integer.parseInt(maxDownloadSpeedText);

		            // set Max Download Speed Parameter
	                m_downloader.setMaxDownloadSpeed(maxDownloadSpeed);
	            }
	            
	            //Get Download Thread Number Parameter
	            OptionItem optionItemThreadNumber = m_downloaderBehavior.getOptionItemByID( OPTION_ID.OPTION_DOWNLOADTHREADNUMBER_ID.getValue());
	            if(optionItemThreadNumber!=null)
	            {
	            	// Thread count defaults to 4 both when no value is stored and when the stored
	            	// value is empty.
	            	String threadNumberText = m_spMain.getString(String.valueOf(optionItemThreadNumber.getId()), "4");
	            	if (threadNumberText.isEmpty())
	            		threadNumberText = "4";
	            	int threadNumber = Integer.parseInt(threadNumberText);

		            // set Thread Number Parameter
		            m_downloader.setThreadNumber(threadNumber);
	            }
	        }
	        
	        // DRM preferences for this open; an empty LA URL or an empty urlOrPath is stored as
	        // null rather than as an empty string.
	        HashMap<String, Object> pref = new HashMap<String, Object>();
			pref.put("DRM_TYPE", 2);
			pref.put( "LA_URL", ( (m_sInputLAUrl.length() > 0) ? m_sInputLAUrl : null ));
			pref.put( "CUSTOM_DATA", null );
			pref.put( "LICENSE_RETRIEVER", null);
			pref.put( "CONTENT_URL", ("".equals(urlOrPath)) ? null : urlOrPath);
			pref.put( "INSTANCE_ID", VOOSMPLicenseManager.getInstanceID());
			voLog.i(TAG, ">>> MTDRM, newLicenseManager() from VOOSMPLicenseManager...");
			// The license manager is created from the map's string form, and the same map is then
			// added to it as preferences.
			VOOSMPDrmLicenseManager licenseManager = VOOSMPLicenseManager.newLicenseManager(pref.toString());
			licenseManager.addPreference(pref);
            openParam.setDrmLicenseManager(licenseManager);

            //Set downloaded files position
            openParam.setDownloadDir(downloadDir);

            //Pass in external subtitle url to sdk
            if (m_sExtSubtitleUrl.length() > 0)
            {
                openParam.setExternalSubtitleURL(m_sExtSubtitleUrl);
            }

			// Any exception from the SDK open closes the downloader and is reported as
			// VO_OSMP_ERR_STATUS instead of propagating.
			try {
				return m_downloader.open(urlOrPath, flag, checkSum, openParam);
			} catch (Exception e) {
				m_downloader.close();
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;
			}
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	public VO_OSMP_RETURN_CODE close() {
		if (m_downloader != null)
			return m_downloader.close();
		else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * Records getInputUrl(), not the path given to open, under DOWNLOADING_URL after starting,
	 * whatever start returned.
	 */
	public VO_OSMP_RETURN_CODE start() {
		if (m_downloader != null) {
			VO_OSMP_RETURN_CODE ret = m_downloader.start();
			CommonFunc.saveStringPreferenceValue("DOWNLOADING_URL", getInputUrl());
			return ret;
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	/**
	 * Clears DOWNLOADING_URL after stopping, whatever stop returned, so only start and stop keep
	 * that key up to date.
	 */
	public VO_OSMP_RETURN_CODE stop() {
		if (m_downloader != null) {
			VO_OSMP_RETURN_CODE ret = m_downloader.stop();
			CommonFunc.saveStringPreferenceValue("DOWNLOADING_URL", "");
			return ret;
		} else 
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;

	}

	public VO_OSMP_RETURN_CODE pause() {
		if (m_downloader != null) {
			return m_downloader.pause();
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	public VO_OSMP_RETURN_CODE resume() {
		if (m_downloader != null) {
			return m_downloader.resume();
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	/**
	 * Returns 0 both when there is no downloader and when the SDK has no progress info yet.
	 */
	public long getDownloadedStreamDuration() {
		if (m_downloader != null) {
			VOOSMPStreamingDownloaderProgressInfo progressInfo = m_downloader.getDuration();
			if (progressInfo != null) {
				return progressInfo.getDownloadedStreamDuration();
			}
		}
		return 0;
	}

	/**
	 * Queries the SDK separately from getDownloadedStreamDuration, so the two values may come from
	 * different progress snapshots.
	 */
	public long getTotalStreamDuration() {
		if (m_downloader != null) {
			VOOSMPStreamingDownloaderProgressInfo progressInfo = m_downloader.getDuration();
			if (progressInfo != null) {
				return progressInfo.getTotalStreamDuration();
			}
		}
		return 0;
	}

	public VO_OSMP_RETURN_CODE deleteContent(String urlOrPath) {
		if (m_downloader != null) {
			return m_downloader.deleteContent(urlOrPath);
		} else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	public VO_OSMP_RETURN_CODE setDRMVerificationInfo(
			VOOSMPVerificationInfo arg0) {
		if (m_downloader != null) {
			return m_downloader.setDRMVerificationInfo(arg0);
		} else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	@Deprecated
	public VO_OSMP_RETURN_CODE setDRMUniqueIdentifier(String arg0) {
		if (m_downloader != null) {
			return m_downloader.setDRMUniqueIdentifier(arg0);
		} else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * Without a downloader the error code's name string is returned instead of an identifier, so
	 * callers cannot tell the two apart by type.
	 */
	public String getDRMUniqueIdentifier() {
		if (m_downloader != null) {
			return m_downloader.getDRMUniqueIdentifier();
		} else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT.toString();	
	}

	public VO_OSMP_RETURN_CODE setDRMLibrary(String libname, String apiName) {
		if (m_downloader != null) {
			return m_downloader.setDRMLibrary(libname, apiName);
		} else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	public VO_OSMP_RETURN_CODE setDRMFilePath(String arg0) {
		if(m_downloader != null){
			return m_downloader.setDRMFilePath(arg0);
		}else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	public VO_OSMP_DRM_KEY_EXPIRED_STATUS getDRMKeyExpiredStatus() {
		if(m_downloader != null){
			return m_downloader.getDRMKeyExpiredStatus();
		}else
			return VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_ERROR; 
	}

	/**
	 * Always reports not implemented; the arguments are ignored.
	 */
	public VO_OSMP_RETURN_CODE deleteLicense(String licensePath, String host) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * Always returns null, whatever the arguments.
	 */
	public String getLicenseInfo(String licensePath, String host) {
		return null;
	}

	/**
	 * Always reports not implemented; the arguments are ignored.
	 */
	public VO_OSMP_RETURN_CODE renewLicense(String licensePath, String host) {
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}
	
	/**
	 * The host argument is ignored; deletion goes through deleteContent by path only.
	 */
	public VO_OSMP_RETURN_CODE delete(String path,String host) {
		
		return deleteContent(path);
	}

	public VO_OSMP_RETURN_CODE addConfiguration(String configuration) {
		if(m_downloader != null){
			return m_downloader.addConfiguration(configuration);
		}else
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	/**
	 * Exposes the raw SDK object, which is null before createDownloader and after destroy.
	 */
	public Object getSDKDownloader() {
		return m_downloader;
	}
	
    public interface DRMEventListener{
    	void onDRMEvent(VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID arg0 ,int arg1 ,int arg2 ,Object arg3);
    }

	/**
	 * Static, so every instance shares one preferences handle, reassigned in open and on
	 * MANIFEST_OK.
	 */
	private static SharedPreferences m_spMain = null;

	private String m_verificationString;

	/**
	 * Returns null when no UI context is set or its activity is finishing, so callers must check
	 * before showing.
	 */
	public Dialog getDownloadAssertDialog(){
		Dialog dlg = null;
    	if(m_cUIContext != null && !((Activity)m_cUIContext).isFinishing()){
	        AssetDialog assertDlg = new AssetDialog(m_cUIContext);
	        assertDlg.updateAssetInfo(this);
	        assertDlg.setCanceledOnTouchOutside(false);
	        dlg = assertDlg;
    	}
		return dlg;
	}

	/**
	 * Has no body, so calling it changes nothing.
	 */
	public void setupOptions(){
	}
	
	/**
	 * Offers a choice after a DRM key problem: Stop stops and closes the download, Continue shows
	 * the asset dialog.
	 */
	private void PopMsgForDRMStatus(String strMsg) {
		AlertDialog m_dlgAlert = null;
    	if(m_cUIContext != null && !((Activity)m_cUIContext).isFinishing())
			m_dlgAlert = new AlertDialog.Builder(m_cUIContext).setIcon(R.drawable.icon)
    	    	.setTitle( "Warning" ).setMessage( strMsg )
    	    	.setOnKeyListener(new DialogInterface.OnKeyListener() {
    				@Override
    				public boolean onKey(DialogInterface dialog, int keyCode,
    						KeyEvent event) {
    					// Back dismisses the dialog, but onKey returns false so the key event is
    					// not consumed.
    					if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
    					return false;
    				}
    			})
    			.setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                    	 stop();
                         close();
                         dialog.dismiss();
                     }
                 })
                 .setNegativeButton("Continue", new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                    	 Dialog dlg = getDownloadAssertDialog();
            			 if(dlg != null)
            				dlg.show();
                         dialog.dismiss();
                     }
                 })
                 .create();
        // Null when the UI context is missing or finishing, in which case nothing is shown.
        if( m_dlgAlert != null ){
        	m_dlgAlert.setCanceledOnTouchOutside(false);
        	m_dlgAlert.show();
        }
    }

	/**
	 * Same guard and back-key handling as PopMsgForDRMStatus, but with a caller-chosen title and a
	 * single OK button that only dismisses.
	 */
	private void AppBehaviorPopMsg(String title, String strMsg) {
		AlertDialog m_dlgAlert = null;
    	if(m_cUIContext != null && !((Activity)m_cUIContext).isFinishing())
			m_dlgAlert = new AlertDialog.Builder(m_cUIContext).setIcon(R.drawable.icon)
    	    	.setTitle( title ).setMessage( strMsg )
    	    	.setOnKeyListener(new DialogInterface.OnKeyListener() {
    				@Override
    				public boolean onKey(DialogInterface dialog, int keyCode,
    						KeyEvent event) {
    					if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
    					return false;
    				}
    			})
		        .setPositiveButton( R.string.str_OK, new DialogInterface.OnClickListener(){
		            public void onClick( DialogInterface dialog, int which ){
		                // Close PopMsg
		                        dialog.dismiss();
		            }
		        }).create();                
        if( m_dlgAlert != null ){
        	m_dlgAlert.setCanceledOnTouchOutside(false);
        	m_dlgAlert.show();
        }
    }
	
	/**
	 * Receives decisions from the behavior manager: STOP and FINISH both stop and close before
	 * showing the message, CONTINUE only shows a warning, and every event returns
	 * VO_OSMP_ERR_NONE.
	 */
	private AppBehaviorManagerDelegate abManagerDelegate = new AppBehaviorManagerDelegate(){
		@Override
		public VO_OSMP_RETURN_CODE handleBehaviorEvent (APP_BEHAVIOR_EVENT_ID nID, String strEventDescription){
			switch(nID){
				case APP_BEHAVIOR_DOWNLOADER_STOP:
					stop();
					close();
					AppBehaviorPopMsg("Error",strEventDescription);
					break;
				case APP_BEHAVIOR_DOWNLOADER_FINISH:
					stop();
					close();
					AppBehaviorPopMsg("Notification",strEventDescription);
					break;
				case APP_BEHAVIOR_DOWNLOADER_CONTINUE:
					AppBehaviorPopMsg("Warning",strEventDescription);
					break;
				default:
					break;
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	};
	
	@Override
	public VO_OSMP_RETURN_CODE onVOStreamingDownloaderEvent(
			VOOSMPStreamingDownloaderListener.VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID nID,
			int nParam1, int nParam2, Object obj) {
		voLog.d(TAG, "CDownloader onVOStreamingDownloaderEvent: "+nID);
		// Without a behavior manager no event is handled, not even DRM listener or verification
		// events.
		if (m_downloaderBehavior == null)
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
		switch(nID){
			// Forwards with a null object and shows a short toast using the downloader's context,
			// not the UI context.
			case VO_OSMP_CB_STREAMING_DOWNLOADER_LIVE_STREAM_NOT_SUPPORT:
				m_downloaderBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
				Toast.makeText(m_context, "start failed", Toast.LENGTH_SHORT).show();
				break;
			// Closes before forwarding, so the behavior manager is notified after the downloader
			// has already been closed.
			case VO_OSMP_CB_STREAMING_DOWNLOADER_DOWNLOAD_MANIFEST_FAIL:
				close();
				m_downloaderBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
				break;
			case VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE:
			case VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK:
			case VO_OSMP_CB_STREAMING_DOWNLOADER_START_DOWNLOADING:
			case VO_OSMP_CB_STREAMING_DOWNLOADER_EXTERNAL_SUBTITLE_OK:
			case VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_UNIQUE_IDENTIFIER_READY:
			case VO_OSMP_CB_STREAMING_DOWNLOADER_PROVISION_FINISH:
				// These events forward the SDK's object; the other forwarding branches in this
				// switch pass null instead.
				m_downloaderBehavior.processEvent(nID.getValue(), nParam1, nParam2, obj);
				if(nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_OPEN_COMPLETE)
				{
		            VO_OSMP_DRM_KEY_EXPIRED_STATUS status = m_downloader.getDRMKeyExpiredStatus();
					// An expired, unprepared, missing or errored key asks the user to stop or
					// continue; any other status, such as a valid key, goes straight to the asset
					// dialog.
					if (status == VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_YES ||
							status == VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_NOT_PREPARE ||
							status == VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_ERROR ||
							status == VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_NOT_FOUND)
						PopMsgForDRMStatus("Received " + status.name() + ", stop or continue?");
					else {
						Dialog dlg = this.getDownloadAssertDialog();
					    if(dlg != null)
					    	dlg.show();
					}
					{
						// License info is logged whichever dialog was chosen.
						voLog.i(TAG, "Get DRM license info is: " + this.m_downloader.getDRMLicenseInfo());
					}
				} else if (nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_MANIFEST_OK)
				{
					// Appends obj's string form and a newline to the stored list without checking
					// duplicates; for example stored "a\n" plus obj "b" becomes "a\nb\n", and
					// commit writes synchronously.
					m_spMain = PreferenceManager
					        .getDefaultSharedPreferences( m_context );
					SharedPreferences.Editor preferencesEditor = m_spMain.edit();
					String sDownloadedUrl = m_spMain.getString(DOWNLOADED_CONTENT, "");
					String urlStr = String.valueOf(obj);
					sDownloadedUrl += urlStr + URL_SPLIT;
					preferencesEditor.putString(DOWNLOADED_CONTENT, sDownloadedUrl);
					preferencesEditor.commit();
				} else if (nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_EXTERNAL_SUBTITLE_OK)
				{
					voLog.i(TAG, "Subtitle download finished. " + obj);
				} else if (nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_UNIQUE_IDENTIFIER_READY)
				{
					voLog.i(TAG, "streaming downloader drm unique identifier ready");
				} else if (nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_PROVISION_FINISH)
				{
					voLog.i(TAG, "streaming downloader provision finish");
				}
				break;
			case VO_OSMP_CB_STREAMING_DOWNLOADER_SYNC_AUTHENTICATION_DRM_SERVER_INFO:
				// Answers the SDK's authentication request with data flag 1, adding the
				// verification string only when setVerificationString has been called.
				VOOSMPVerificationInfo info = new VOOSMPVerificationInfo();
				info.setDataFlag(1);
				if (m_verificationString != null)
					info.setVerificationString(m_verificationString);
				m_downloader.setDRMVerificationInfo(info);
				break;
			default:			
				// DRM failure and key-ready events go to the optional DRM listener first, then,
				// like every other unlisted event, to the behavior manager with a null object.
				if(nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_FAIL ||
						nID == VO_OSMP_CB_STREAMING_DOWNLOADER_EVENT_ID.VO_OSMP_CB_STREAMING_DOWNLOADER_DRM_KEY_READY) {
					if(m_drmListener != null)
						m_drmListener.onDRMEvent(nID,nParam1,nParam2,obj);
				}	
				
				m_downloaderBehavior.processEvent(nID.getValue(), nParam1, nParam2, null);
				break;
		}
	    return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
}
