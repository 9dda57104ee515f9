package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

class VOOSMPVideoViewPlayer extends VOOSMPAdViewPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	// voVideoView attributes
	private static final String mTag = "@@@VOOSMPVideoViewPlayer";
	private VOOSMPAdMgrImpl.AppAdViewInterface mAppInf = null;

	// Layout for voVideoView
	private RelativeLayout mLayout = null;
	private SurfaceView mSurfaceView = null;
	private SurfaceHolder mHolder = null;

	// Media player
	private MediaPlayer mMediaPlayer = null;
	// Audio manager
    private AudioManager mAudioMgr = null;
    
	// Timer and task to get the position of voVideoView
	private Timer mPosTimer = null;
	private TimerTask mPosTimerTask = null;

	// On completion position
	private double mOnCompletePos = -1;

	// Is the surface ever been created
	private boolean mSurfaceHasNeverBeenCreated = true;

	// Is the surface valid
	private boolean mSurfaceIsValid = false;

	// Is start player
	private boolean mExecPlayerStart = false;
	
	// Volume level saved before muting, -1 if none
    private static int mVolumeLevel = -1;
    
	/**
	 * @category VOOSMPVideoViewPlayer constructor.
	 * @brief Constructs a VOOSMPVideoViewPlayer for parent container and a VO OSMP ad manager.
	 * @param ctx The context.
	 * @param vg The ad view parent container.
	 * @param appInf Ad view player object
	 */
    VOOSMPVideoViewPlayer(Context ctx, ViewGroup vg, Object appInf) {
		super(ctx, vg);
		mAppInf = (VOOSMPAdMgrImpl.AppAdViewInterface) appInf;
	}

    /* (non-Javadoc)
     * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#load(java.lang.String, boolean, java.lang.String, boolean)
     */
    @Override
	public void load(String urlOrData, boolean isUrl, String baseUrl, boolean hideView) {
    	// Check URL
    	VOOSMPCheckAndLoadUrlAsyncTask task = new VOOSMPCheckAndLoadUrlAsyncTask(urlOrData, hideView);
    	task.execute();
    }

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#start()
	 */
    @Override
    public void start() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mMediaPlayer != null) {
					// If the surface has never been created, it is not able to display anything
					// Ensure to have the surfaceCreated in sync. with MediaPlayer.start
					if (mSurfaceHasNeverBeenCreated) {
						voLog.i(mTag, "Starting voVideoView but surface has never been created");
						if (mLayout != null && mSurfaceView != null) {
							voLog.i(mTag, "Remove mSurfaceView and add it back again");
							mLayout.removeView(mSurfaceView);
							RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
						    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
						    mLayout.addView(mSurfaceView, rlp);
						}
					}
					if (!mSurfaceIsValid) {
						mExecPlayerStart = true;
						return;
					}
					// Start position timer
					mExecPlayerStart = false;				
					mMediaPlayer.start();
					startPosTimer();
					// Initialize audio manager
					if (mAudioMgr == null) {
						mAudioMgr = (AudioManager)(((Activity)mContext).getSystemService(Context.AUDIO_SERVICE));
					}	
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#stop()
	 */
    @Override
	public void stop() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mMediaPlayer != null) {
					// Do not control audio manager
					mAudioMgr = null;
					// Stop position timer
					stopPosTimer();
					mMediaPlayer.stop();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#suspend()
	 */
    @Override
	public void suspend() {
		this.pause();
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#resume()
	 */
    @Override
	public void resume() {
		this.start();
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#playPause()
	 */
    @Override
	public void playPause() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						pause();
						mAppInf.onPause(true);
					} else {
						start();
						mAppInf.onPause(false);
					}
				}
			}
		});
	}

    @Override
	public void toggleAudio() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mAudioMgr != null) {
					// Check and toggle between mute / unmute
					int currLevel = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (currLevel != 0) {
						mVolumeLevel = currLevel;
						mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					} else {
						int level = 0;
						if (mVolumeLevel == -1) {
							level = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						} else {
							level = mVolumeLevel;
						}
						mVolumeLevel = -1;
						mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);						
					}
				}
			}
		});
	}

	/**
	 * @category pause VOOSMPVideoViewPlayer
	 * @brief Pause the player and the position timer on the UI thread
	 **/
	public void pause() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mMediaPlayer != null) {
					stopPosTimer();
					mMediaPlayer.pause();
				}
			}
		});
	}

	/**
	 * @category seekTo VOOSMPVideoViewPlayer
	 * @brief Seek the player to the position on the UI thread
	 * @param pos Position in milliseconds.
	 **/
	public void seekTo(final int pos) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mMediaPlayer != null) {
					mMediaPlayer.seekTo(pos);
				}
			}
		});
	}

    @Override
	public void adjustUIOffset() {
    	// No such UI for video ad
    	fitVideo();
    }

    @Override
    public void configureUI(String config) {
    	// No such UI for video ad
    }

    @Override
	public void destroyHelper() {
		voLog.i(mTag, "voVideoView destroyHelper");
		// MediaPlayer
		if (mMediaPlayer != null) {
			stopPosTimer();
			mMediaPlayer.release();
		}

		// mLayout and mSurfaceView
		if (mSurfaceView != null && mLayout != null) {
			mLayout.removeView(mSurfaceView);
		}

		// Timer
		stopPosTimer();
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		voLog.i(mTag, "voVideoView loaded");

		mAppInf.onAdLoaded();
		
		// For firing the duration changed
		mAppInf.onDurationChanged(mp.getDuration());
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		voLog.i(mTag, "voVideoView completed");

		// Stop player before run on ui thread to avoid timer task on comp. pos.
		final double duration = mp.getDuration();
		stop();

		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				synchronized(VOOSMPVideoViewPlayer.this) {
					mOnCompletePos = duration;

					// For firing the current pos.
					mAppInf.onTimeUpdate(duration);

					// For firing the end event
					mAppInf.onEnded();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			// MEDIA_INFO_BAD_INTERLEAVING = 800
			voLog.i(mTag, "Info: MEDIA_INFO_BAD_INTERLEAVING");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: 
			// MEDIA_INFO_BUFFERING_END = 702
			voLog.i(mTag, "Info: MEDIA_INFO_BUFFERING_END");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// MEDIA_INFO_BUFFERING_START = 701
			voLog.i(mTag, "Info: MEDIA_INFO_BUFFERING_START");
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			// MEDIA_INFO_METADATA_UPDATE = 802
			voLog.i(mTag, "Info: MEDIA_INFO_METADATA_UPDATE");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			// MEDIA_INFO_NOT_SEEKABLE = 801
			voLog.i(mTag, "Info: MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			// MEDIA_INFO_SUBTITLE_TIMED_OUT = 902
			voLog.i(mTag, "Info: MEDIA_INFO_SUBTITLE_TIMED_OUT");
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			// MEDIA_INFO_UNKNOWN = 1
			voLog.i(mTag, "Info: MEDIA_INFO_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			// MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901
			voLog.i(mTag, "Info: MEDIA_INFO_UNSUPPORTED_SUBTITLE");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			// MEDIA_INFO_VIDEO_RENDERING_START = 3
			voLog.i(mTag, "Info: MEDIA_INFO_VIDEO_RENDERING_START");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			// MEDIA_INFO_VIDEO_TRACK_LAGGING = 700
			voLog.i(mTag, "Info: MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// What: specifies the type of error that has occurred
		// Extra: an implementation dependent error code - Ex. -110
		if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {								// -1010
			// Player finds unsupported content or format
			voLog.i(mTag, "Error: MEDIA_ERROR_UNSUPPORTED");
			mAppInf.onError(ERROR_SRC_NOT_SUPPORTED);
		} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {							// -1007
			// Bad file or network data
			voLog.i(mTag, "Error: MEDIA_ERROR_MALFORMED");
			mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		} else if (extra == MediaPlayer.MEDIA_ERROR_IO) {									// -1004
			// Bad network
			voLog.i(mTag, "Error: MEDIA_ERROR_IO");
			mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {							// -110
			// Communication timeout (even for the connection setup)
			voLog.i(mTag, "Error: MEDIA_ERROR_TIMED_OUT");
			mAppInf.onError(ERROR_TIMEOUT);
		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {							// 100
			// Bad network, wrong url, files not available
			voLog.i(mTag, "Error: MEDIA_ERROR_SERVER_DIED");
			mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {								// 1
			voLog.i(mTag, "Error: MEDIA_ERROR_UNKNOWN");
			mAppInf.onError(ERROR_UNKNOWN);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged(android.media.MediaPlayer, int, int)
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		fitVideo();
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		voLog.i(mTag, "voVideoView surfaceChanged");
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		voLog.i(mTag, "voVideoView surfaceCreated");
		mSurfaceHasNeverBeenCreated = false;
		mSurfaceIsValid = true;

		if (mMediaPlayer != null) {
			// Set player display
			mMediaPlayer.setDisplay(mHolder);

			// Should start the player
			if (mExecPlayerStart) {
				this.start();
			}			
		}		
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		voLog.i(mTag, "voVideoView surfaceDestroyed");
		mSurfaceIsValid = false;
	}

	/**
	 * @category VOOSMPCheckAndLoadUrlAsyncTask
	 * @brief VideoViewPlayer async task to check URL
	 */
    private class VOOSMPCheckAndLoadUrlAsyncTask extends AsyncTask<Void,Void,Boolean> {
        private String mUrl = null;
        private boolean mHideView = false;
        
        /**
    	 * @category VOOSMPCheckAndLoadUrlAsyncTask constructor.
    	 * @brief Constructs a VOOSMPCheckAndLoadUrlAsyncTask
    	 * @param urlString Video source.
    	 * @param hideView If true, the view is created invisible.
    	 */
        VOOSMPCheckAndLoadUrlAsyncTask(String urlString, boolean hideView) {
        	super();
        	mUrl = urlString;
        	mHideView = hideView;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(Void... params) {
        	return checkUrl(mUrl);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Boolean prepareSource) {
        	if (prepareSource) {
        		playerPrepareSource(mUrl, mHideView);
        	}
        }
    }

    /**
	 * @category InitPosTimer VOOSMPVideoViewPlayer
	 * @brief Initialize the position timer
	 **/
	private void initPosTimer() {
		mPosTimer = new java.util.Timer();
		mPosTimerTask = new TimerTask() {
			public void run() {
				synchronized(VOOSMPVideoViewPlayer.this) {
					if (mOnCompletePos > 0) {
						// Check onComplete
						voLog.i(mTag, "mOnCompletePos "+mOnCompletePos);
						mAppInf.onTimeUpdate(mOnCompletePos);
					} else {
						// Check MediaPlayer
						int pos = mMediaPlayer.getCurrentPosition();
						voLog.i(mTag, "mMediaPlayer position "+pos);
						mAppInf.onTimeUpdate(pos);
					}
				}
			}
		};
	}

	/**
	 * @category startPosTimer VOOSMPVideoViewPlayer
	 * @brief Start the position timer
	 **/
	private void startPosTimer() {
		stopPosTimer();
		initPosTimer();
		voLog.i(mTag, "Start position timer");
		mPosTimer.schedule(mPosTimerTask, 200, 200);
	}

	/**
	 * @category stopPosTimer VOOSMPVideoViewPlayer
	 * @brief Stop the position timer
	 **/
	private void stopPosTimer() {
		if (mPosTimer != null) {
			voLog.i(mTag, "Cancel position timer");
			mPosTimer.cancel();
			mPosTimer = null;
			mPosTimerTask = null;
		}
	}

	/**
	 * @category checkUrl VOOSMPVideoViewPlayer
	 * @brief Check videoview source
	 * @param urlString Video source.
	 * @return True if the source is valid. Otherwise return false.
	 **/
	private boolean checkUrl(String urlString) {
		boolean retVal = true;
		try {
			URL u = new URL(urlString);
			URLConnection conn = u.openConnection();
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection huc = (HttpURLConnection) conn;
				try {
					huc.setRequestMethod("HEAD");
					huc.connect();
					int rc = huc.getResponseCode();
					voLog.i(mTag, "HTTP response code "+rc);
					if (rc == HttpURLConnection.HTTP_NOT_FOUND) {
						mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
						retVal = false;
					} else if (rc >= HttpURLConnection.HTTP_BAD_REQUEST) {
						mAppInf.onError(ERROR_UNKNOWN);
						retVal = false;
					}
				} finally {
					huc.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			voLog.i(mTag, "MalformedURLException");
			mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
			retVal = false;
		} catch (ProtocolException e) {
			voLog.i(mTag, "ProtocolException");
			mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
			retVal = false;
		} catch (SecurityException e) {
			voLog.i(mTag, "SecurityException");
			mAppInf.onError(ERROR_UNKNOWN);
			retVal = false;
		} catch (SocketTimeoutException e) {
			voLog.i(mTag, "SocketTimeoutException");
			mAppInf.onError(ERROR_TIMEOUT);
			retVal = false;
		} catch (IOException e) {
			voLog.i(mTag, "IOException");
			mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
			retVal = false;
		}
		return retVal;
	}

	/**
	 * @category playerPrepareSource VOOSMPVideoViewPlayer
	 * @brief Start the player to prepare the source
	 * @param urlOrData Video source.
	 * @param hideView If true, the view is created invisible.
	 **/
	private void playerPrepareSource(String urlOrData, boolean hideView) {
		// Layout
		mLayout = new RelativeLayout(mContext);
		// Surface
		mSurfaceView = new SurfaceView(mContext);
		// Media player
		mMediaPlayer = new MediaPlayer();
		// Surface holder
		mHolder = mSurfaceView.getHolder();

		// Set OnPreparedListener to start
		mMediaPlayer.setOnPreparedListener(this);
		// Set OnInfoListener for warning
		mMediaPlayer.setOnInfoListener(this);
		// Set OnErrorListener to detect network errors
		mMediaPlayer.setOnErrorListener(this);
		// Set OnCompletionListener to end the marker
		mMediaPlayer.setOnCompletionListener(this);
		// Set OnVideoSizeChangedListener
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		// Set SurfaceCallback to set player display and have surface change
		mHolder.addCallback(this);

		// Set mLayout to mViewPlayer
		mViewPlayer = mLayout;
		mLayout.setLayoutParams(new RelativeLayout.LayoutParams(
		    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Add mSurfaceView to display content in the center of mLayout
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
	    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
	    mLayout.addView(mSurfaceView, rlp);
	    
	    // Set background
	    mLayout.setBackgroundColor(Color.BLACK);
	    
	    // If hide view, set the view visibility to INVISIBLE
		if (hideView) {
			mLayout.setVisibility(View.INVISIBLE);
		}		

		try {
			// Set data source
			mMediaPlayer.setDataSource(urlOrData);
			// Prepare async
			mMediaPlayer.prepareAsync();

			// Add mLayout to mViewContainer
			mViewContainer.addView(mLayout);

			// Initialize position timer
			this.initPosTimer();
		} catch (Exception ex) {
			ex.printStackTrace();
			voLog.i(mTag, "voVideoView failed to load "+urlOrData);
    		// Delete everything except for the timer
    		mMediaPlayer.release();
    		mLayout = null;
    		mMediaPlayer = null;
    		mSurfaceView = null;
    		mHolder = null;
    	    mAppInf.onError(ERROR_NETWORK_NO_SOURCE);
		}
	}

	/**
	 * @category fitVideo VOOSMPVideoViewPlayer
	 * @brief Fit the video size to the most fit
	 **/
	private void fitVideo() {
    	if (mLayout == null) {
    		return;
    	}
		int pW = mLayout.getWidth();
		int pH = mLayout.getHeight();
		int vW = mMediaPlayer.getVideoWidth();
		int vH = mMediaPlayer.getVideoHeight();

		// Fit the video size to the most fit
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSurfaceView.getLayoutParams();
	    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
		if (pW * vH > vW * pH) {
			// Scale by height
			lp.height = pH;
			lp.width = (int)(((double)(pH * vW)) / vH);			
		} else {
			// Scale by width
			lp.width = pW;
			lp.height = (int)(((double)(pW * vH)) / vW);			
		}
		mSurfaceView.setLayoutParams(lp);
	}

	/**
	 * @category printChild VOOSMPVideoViewPlayer
	 * @brief Print all the child content in the mViewContainer
	 **/
	private void printChild() {
		String v = (mLayout.getVisibility() == View.VISIBLE)? "visible" : "not visible";
		voLog.i(mTag, "HHH mLayout: " + mLayout + " (" + v + ")");
		v = (mSurfaceView.getVisibility() == View.VISIBLE)? "visible" : "not visible";
		voLog.i(mTag, "HHH mSurfaceView: " + mSurfaceView + " (" + v + ")");
		for (int i = 0; i < mViewContainer.getChildCount(); i ++) {
			View child = mViewContainer.getChildAt(i);
			v = (child.getVisibility() == View.VISIBLE)? "visible" : "not visible";
			voLog.i(mTag, "HHH Child " + i + ": " + child + " (" + v + ")");
		}
	}

    private static final int ERROR_UNKNOWN = 1;
    private static final int ERROR_NETWORK_NO_SOURCE = 2;
    private static final int ERROR_TIMEOUT = 3;
    private static final int ERROR_SRC_NOT_SUPPORTED = 4;
}
