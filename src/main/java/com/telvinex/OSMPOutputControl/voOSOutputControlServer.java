/*
 * Watches for external display connections and forwards them to one registered listener as
 * connect-status updates. Below API 17, startDisplayListener builds an HDMI state checker whose
 * events arrive through mHDMICheckState; from API 17 on, it starts a display manager whose events
 * arrive through mMiracastListener. Each event becomes a two-int array holding a control type and
 * then 1 for connected or 0 for disconnected, passed to onSetParam with id 99. stopDisplayListener
 * releases whichever watcher was started, so calls should pair start then stop.
 */
package com.telvinex.OSMPOutputControl;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPUtils.voOSType.VOOSMP_OUTPUT_CONTROL_TYPE;

public class voOSOutputControlServer {
	private final static String TAG="@@@voOSOutputControlServer";
	
	// parameter id passed to onSetParam for connect status updates
	private static final long VOOSMP_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS = 99L;
	
	/**
	 * Static, so it is shared by every instance: a later start on any instance releases and
	 * replaces it, and a stop on any instance nulls it.
	 */
	private static voOSHDMIStateCheck m_HDMIStateCheck=null;
	private final Context mContext;
	private onOutputControlListener mListener = null;
	private voOSDisplayManager mDisplay;
	private Handler mEventHandler;
	
	public voOSOutputControlServer(final Context  ctx, Handler handler) {
		mContext = ctx;	mEventHandler = handler;
	}
	public interface onOutputControlListener {
		int onSetParam(long id, Object value);
		void onHdmiDisconnect();
	}
	
	public void setOutputControlListener(onOutputControlListener listener) {
		mListener = listener ;
	}
	
    /**
     * Receives HDMI checker events and maps the event id to a connected flag.
     */
    private voOSHDMIStateCheck.onHDMIStateChangeListener mHDMICheckState = new voOSHDMIStateCheck.onHDMIStateChangeListener()
    {
		@Override
		public void onHDMIStateChangeEvent(int nID, Object nObj)
		{		
			// Drops events that arrive after the shared checker has been released and nulled by
			// stopDisplayListener.
			if(m_HDMIStateCheck==null)
			{
				if(voLog.enablePrintLog())
					voLog.e(TAG, "m_HDMIStateCheck is null, do not use onHDMIStateChangeEvent ");
				return;
			}
			
			boolean HDMIConnected=false;
			// For example, id 2048 with an Integer value of 1 reports connected, and id 2048 with
			// a null or non-Integer value reports disconnected. Any unlisted id also reports
			// disconnected.
			switch(nID)
			{
				// HDMI plugged in
				case 1:
				{
					HDMIConnected=true;
	              	break;
				}	                
			
				// HDMI plugged off
				case 0:
				{
					HDMIConnected=false;					
					// On an unplug, onHdmiDisconnect runs before the status update sent below.
					if (mListener != null) {
						mListener.onHdmiDisconnect();
					}
					break;
				}
				
				// HDMI switch state, 1 means connected
				case 2048:
				{
					if(nObj!=null && nObj instanceof Integer)
					{
						int nState=(Integer)nObj;
						if(nState==1)
							HDMIConnected=true;
						else
							HDMIConnected=false;
					}
					break;
				}
				
				default:
					HDMIConnected=false;
					break;
				}
			
				// HDMI changes are reported under the HDCP control type, not the HDMI type; slot 1
				// is 1 or 0.
				int[] HDMIState = new int[2];
				HDMIState[0] = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue();
				HDMIState[1] = HDMIConnected ? 1 : 0;	
				if(mListener != null)
						mListener.onSetParam(VOOSMP_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState);
				
				if(voLog.enablePrintLog())
						voLog.i(TAG, "VOOSMP_PID_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState param is %d", HDMIState[1]);
			
              return;
         } 
	}; 
	
    /**
     * Receives display manager events. Miracast changes are reported under the anti-mirroring
     * type, and external displays under the HDCP type.
     */
    private voOSDisplayManager.voOSExternalDisplayListener mMiracastListener = new voOSDisplayManager.voOSExternalDisplayListener() {
		
	    @Override
		public void onMiracastOpened() {
		int[] HDMIState = new int[2];
		HDMIState[0] = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue();
		HDMIState[1] = 1;
		if(mListener != null)
				mListener.onSetParam(VOOSMP_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState);		
		if(voLog.enablePrintLog())
			voLog.i(TAG, "VOOSMP_PID_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, type is %s, value is %d", 
					VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.name(),			 
					HDMIState[1]);
	  }
	  
      @Override
 	  public void onMiracastClosed() {
  		int[] HDMIState = new int[2];
  		HDMIState[0] = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue();
  		HDMIState[1] = 0;
  		if(mListener != null)
  				mListener.onSetParam(VOOSMP_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState);
  		if(voLog.enablePrintLog())
			voLog.i(TAG, "VOOSMP_PID_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, type is %s, value is %d", 
					VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.name(),			 
					HDMIState[1]);
  	  } 
   	  @Override
  	  public void onExternalDisplayConnected(VOOSMP_OUTPUT_CONTROL_TYPE type)
  	  {
  	    		// Only HDMI displays produce an update; every other type is ignored.
  	    		if(type == VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDMI)
  	    		{
  	    				int[] HDMIState = new int[2];
  	    				HDMIState[0] = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue();
  	    				HDMIState[1] = 1;
  	    				if(mListener != null)
  	    						mListener.onSetParam(VOOSMP_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState);
  	    				
  	    				if(voLog.enablePrintLog())
  	    						voLog.i(TAG, "VOOSMP_PID_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState param is %d", HDMIState[1]);
  	    		}
  	    		
  	  }
  	  @Override
  	  public void onExternalDisplayDisconnected(VOOSMP_OUTPUT_CONTROL_TYPE type)
  	  {		
			// As with connect, non-HDMI displays are ignored.
			if(type == VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDMI)
  			{
				int[] HDMIState = new int[2];
  				HDMIState[0] = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue();
  				HDMIState[1] = 0;
  				if(mListener != null)
  				{
						// Matches the checker path: the disconnect callback comes first, then the
						// status array with 0.
						mListener.onHdmiDisconnect();
  						mListener.onSetParam(VOOSMP_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState);
  				}
  				if(voLog.enablePrintLog())
  						voLog.i(TAG, "VOOSMP_PID_OUTPUT_CONTROL_UPDATE_CONNECT_STATUS, HDMIState param is %d", HDMIState[1]);
  			}
  	  }	  
    };
	
	public void startDisplayListener()
	{	
		// Below API 17, each call releases any existing checker before building a new one, so only
		// one checker reports events.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (voLog.enablePrintLog())
					voLog.i(TAG, "Initial HDMI Check module");
			
		    if(m_HDMIStateCheck!=null)
		    {
		    	m_HDMIStateCheck.Release();
		    	m_HDMIStateCheck=null;
		    } 
		
		    m_HDMIStateCheck=new voOSHDMIStateCheck(mContext);
		    m_HDMIStateCheck.setOnHDMIStateChangeListener(mHDMICheckState);
		    // The log line reads the checker's support and current state but sends no update, so
		    // the listener hears nothing until the first change event.
		    if (voLog.enablePrintLog())
			    voLog.i(TAG, "Init HDMI Check module successful, Is support HDMI check is %b,  current connect state is %b",
	                m_HDMIStateCheck.isSupported(), m_HDMIStateCheck.isHDMIConnected());
		 }
	   
		 // The null check makes repeated calls start the manager only once. The handler and
		 // listener are set before start so that early events have somewhere to go.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 
		     && mDisplay == null) {	
             mDisplay = new voOSDisplayManager(mContext);
             mDisplay.setHandler(mEventHandler);
             mDisplay.setOnExternalDisplayListener(mMiracastListener);
			 mDisplay.start();	
		}
				
	}
	
	public void closeMiracast()
	{
	       // Does nothing before start, after stop, or below API 17, where mDisplay is never
	       // created.
	       if(mDisplay != null)
	    	 mDisplay.closeMiracast();
	}
	
	public void stopDisplayListener()
	{
		// Releases the shared checker even if another instance created it.
		if(m_HDMIStateCheck!=null)
	    {
	    	m_HDMIStateCheck.Release();
	    	m_HDMIStateCheck=null;
	    } 
		
	   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 
		     &&  mDisplay != null) {
			 mDisplay.stop();
			 // Nulling mDisplay lets a later startDisplayListener create and start a fresh
			 // manager.
			 mDisplay = null;
		 }
			
	}
}
