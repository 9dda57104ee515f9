package com.telvinex.OSMPAdMgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvinex.AppPlayerCommonFeatures.voLog;

class VOOSMPWebViewPlayer extends VOOSMPAdViewPlayer {
	private final String mTag = "@@@VOOSMPWebViewPlayer";
	private Object mAppInf = null;
	private WebChromeClient mWebChromeClient = null;
	private WebViewClient mWebViewClient = null;

	/**
	 * @category VOOSMPWebViewPlayer constructor.
	 * @brief Constructs a VOOSMPWebViewPlayer for parent container and a VO OSMP ad manager.
	 * @param ctx The context.
	 * @param vg The ad view parent container.
	 * @param appInf Ad view player object
	 */
    VOOSMPWebViewPlayer(Context ctx, ViewGroup vg, Object appInf) {
		super(ctx, vg);
		mAppInf = appInf;

		mWebChromeClient = new WebChromeClientCustomPoster();

		mWebViewClient = new WebViewClient() {
			@Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            voLog.i(mTag, "onPageFinished " + url);
	        }
		};
	}

	/**
	 * @category load VOOSMPWebViewPlayer
	 * @brief Load the ad content (web content) with URL
	 * @param urlOrData Content - URL or a data file
	 * @param isUrl True if urlOrData is a URL, false otherwise.
	 * @param hideView If true, create view but set view invisible. Otherwise make the view visible.
	 * @param baseUrl Base URL.
	 **/
    @Override
	public void load(final String urlOrData, final boolean isUrl, final String baseUrl, final boolean hideView) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				// Create WebView
	    		WebView wv = new WebView(mContext);

	    		// Do not forget to initialize mViewPlayer;
	    		mViewPlayer = wv;
	    		wv.setBackgroundColor(Color.parseColor("#000000"));

				// Web view settings
	    		wv.setVerticalScrollBarEnabled(false);
	    		wv.setHorizontalScrollBarEnabled(false);
	    		wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setAppCacheEnabled(false);
				wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				wv.getSettings().setMediaPlaybackRequiresUserGesture(false);	//HTML5

				// Consume touch event for ad
				wv.setOnTouchListener(new View.OnTouchListener() {
					@Override
	                public boolean onTouch(View v, MotionEvent event) {
						return (event.getAction() == MotionEvent.ACTION_MOVE);
	                }
	            });

				// Web clients and JavaScript interface
				wv.setWebChromeClient(mWebChromeClient);
				wv.setWebViewClient(mWebViewClient);
				wv.addJavascriptInterface(mAppInf, "appInf");

				// Load content
				wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				if (isUrl) {
					wv.loadUrl(urlOrData);
				} else {
					wv.loadDataWithBaseURL(baseUrl, urlOrData, "text/html", null, null);
				}

				// If hide view, set the view visibility to INVISIBLE
				if (hideView) {
					wv.setVisibility(View.INVISIBLE);
				}

				// Add it to the parent ViewGroup
				mViewContainer.addView(wv);
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#start()
	 */
    @Override
	public void start() {
		this.loadUrl("javascript:startAd()");
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#stop()
	 */
    @Override
	public void stop() {
		this.loadUrl("javascript:stopAd()");
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#suspend()
	 */
    @Override
	public void suspend() {
		this.loadUrl("javascript:suspendAd()");
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#resume()
	 */
    @Override
	public void resume() {
		this.loadUrl("javascript:resumeAd()");
	}

	/* (non-Javadoc)
	 * @see com.telvinex.OSMPAdMgr.VOOSMPAdViewPlayer#playPause()
	 */
    @Override
	public void playPause() {
		this.loadUrl("javascript:playPauseAd()");
	}

    @Override
	public void toggleAudio() {
		this.loadUrl("javascript:toggleAudio()");
	}

	/**
	 * @category loadUrl VOOSMPWebViewPlayer
	 * @brief Load web content with the URL on the UI thread
	 **/
    void loadUrl(final String url) {
    	if (mViewPlayer != null) {
    		final WebView wv = (WebView)mViewPlayer;
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					wv.loadUrl(url);
				}
			});
    	}
    }

    @Override
	public void adjustUIOffset() {
		this.loadUrl("javascript:adjustOffset()");
    }

    @Override
    public void configureUI(String config) {
    	String js = "javascript:configureUI("+config+")";
		this.loadUrl(js);
    }

    @Override
	public void destroyHelper() {
		voLog.i(mTag, "WebView destroyHelper");
		if (mViewPlayer != null) {
			WebView wv = (WebView)mViewPlayer;
    		wv.clearHistory();
    		wv.clearCache(true);
    		wv.loadUrl("about:blank");
    		wv.removeAllViews();
    		wv.destroyDrawingCache();
    		wv.destroy();
		}
	}
}
