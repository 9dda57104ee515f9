/*
 * Shows a thumbnail preview while the user drags a seek bar. Seek bar callbacks on the UI thread
 * record the position and whether the bar is touched, then call display(). display() looks up the
 * nearest entry in the shared m_thumbnails map and shows it, shows a loading spinner, or hides the
 * layout. Requester callbacks arrive on the request thread: they set the search range once and
 * post display() back to the UI thread. setThumbnailView must be called first, because display()
 * does nothing while the views are null.
 */
package com.telvinex.Thumbnail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.concurrent.ConcurrentHashMap;

public final class ThumbnailDisplayController implements SeekBar.OnSeekBarChangeListener, ThumbnailRequestResultListener {

    private static final String TAG = "@@@ThumbnailDisplayController";

    /**
     * Long.MAX_VALUE stands for "not yet known" and is replaced by the first finite value the
     * requester reports.
     */
    private long m_searchRange = Long.MAX_VALUE;
    private long m_currentPosition = 0;
    private boolean m_isSeekBarTouched = false;

    private final ConcurrentHashMap<ThumbnailHandler.ThumbnailTimestamp, byte[]> m_thumbnails;
    private final Activity m_activity;
    private final ThumbnailRequester m_thumbnailRequester;

    // UI thread
    private ProgressBar m_progressBar;
    private RelativeLayout m_relativeLayout;
    private ImageView m_imageView;

    public ThumbnailDisplayController(Context context, ConcurrentHashMap<ThumbnailHandler.ThumbnailTimestamp, byte[]> thumbnails, ThumbnailRequester requester) {
        // The context must be an Activity, because runOnUiThread is needed later. Any other
        // Context throws ClassCastException here.
        m_activity = (Activity)context;
        m_thumbnails = thumbnails;
        m_thumbnailRequester = requester;
    }

    // UI thread
    public void setThumbnailView(View view) {
        m_relativeLayout = (RelativeLayout)view;
        // A null view leaves the image view and progress bar unset, which keeps display()
        // inactive.
        if (m_relativeLayout != null) {
            m_imageView = (ImageView) m_relativeLayout.findViewById(R.id.ivDisplay);
            m_progressBar = (ProgressBar) m_relativeLayout.findViewById(R.id.progrssbar);
        }
    }

    // UI thread
    public void resignActive() { 
        setLayoutVisibility(View.GONE);
        setLoadingViewVisibility(View.GONE);
        setThumbnailViewVisibility(View.GONE);
    }

    // UI thread
    private void setLayoutVisibility(int visible) {
        if (m_relativeLayout == null) {
            return;
        }
        if (m_relativeLayout.getVisibility() != visible) {
            m_relativeLayout.setVisibility(visible);
        }
    }

    // UI thread
    private void setLoadingViewVisibility(int visible) {
        if (m_progressBar == null) {
            return;
        }
        if (m_progressBar.getVisibility() != visible) {
            m_progressBar.setVisibility(visible);
        }
    }

    // UI thread
    private void setThumbnailViewVisibility(int visible) {
        if (m_imageView == null) {
            return;
        }

        if (m_imageView.getVisibility() != visible) {
            // The bitmap is cleared whenever the view is hidden, so an old frame never reappears
            // when it is shown again.
            if (visible != View.VISIBLE) {
                m_imageView.setImageBitmap(null);
            }
            m_imageView.setVisibility(visible);
        }
    }

    private void display() {
        if (m_imageView == null || m_progressBar == null) {
            return;
        }

        VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result = m_thumbnailRequester.getResult();
        // An ignored or failed request hides the whole preview.
        if (result == VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_IGNORE
                || result == VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_FAILED) {
            resignActive();
            return;
        }

        // The preview is shown only while a finger is on the seek bar.
        if (!m_isSeekBarTouched) {
            resignActive();
            return;
        }

        setLayoutVisibility(View.VISIBLE);

        Bitmap thumbnail = findNearestThumbnail(m_currentPosition);

        if (thumbnail == null) {
            voLog.d(TAG, "Failed to find thumbnail with timestamp " + m_currentPosition);
            m_imageView.setImageBitmap(null);
            // keep displaying loading progress bar
            ThumbnailRequester.State state = m_thumbnailRequester.getState();
            // The spinner stays up while thumbnails are still being requested and goes away once
            // requesting is finished. In any other state it is left as it is.
            if (state == ThumbnailRequester.State.REQUESTING) {
                setLoadingViewVisibility(View.VISIBLE);
            } else if (state == ThumbnailRequester.State.FINISHED) {
                setLoadingViewVisibility(View.GONE);
            }
            return;
        }

        m_imageView.setImageBitmap(thumbnail);
        setLoadingViewVisibility(View.GONE);
        setThumbnailViewVisibility(View.VISIBLE);
    }

    private static final long MINIMUN_SEARCH_RANGE = 5 * 1000;

    // returns the thumbnail whose range contains the timestamp, or the nearest one within the search range; null if none
    private Bitmap findNearestThumbnail(long timestamp) {
        // The window is at least 5000. A search range of 6000 gives 6000, and Long.MAX_VALUE
        // accepts any distance.
        long minDiff = Math.max(MINIMUN_SEARCH_RANGE, m_searchRange);
        ThumbnailHandler.ThumbnailTimestamp nearestTimestamp = null;

        for (ThumbnailHandler.ThumbnailTimestamp key : m_thumbnails.keySet()) {
            if (!key.isRanged()) {
                long diff = Math.abs(timestamp - key.getTimestamp());
                // With <=, each closer key narrows the window. For example, at 10000 with keys
                // 7000 and 14000 and a window of 5000, key 7000 gives a diff of 3000, and then
                // 14000 (diff 4000) is rejected. Equal distances go to whichever key the map
                // iterates last.
                if (diff <= minDiff) {
                    minDiff = diff;
                    nearestTimestamp = key;
                }
            } else {
                ThumbnailRequester.Range range = key.getRange();
                // A ranged key that contains the position wins at once and ends the loop, even if
                // a closer non-ranged key would come later.
                if (timestamp >= range.m_start && timestamp <= range.m_end) {
                    nearestTimestamp = key;
                    break;
                }
            }
        }

        if (nearestTimestamp == null) {
            return null;
        }

        byte[] data = m_thumbnails.get(nearestTimestamp);
        // The bytes are decoded again on every call, so each progress change creates a new Bitmap.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    // OnSeekBarChangeListener
    // UI thread
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // The raw progress value is compared directly with thumbnail timestamps in
        // findNearestThumbnail.
        m_currentPosition = progress;
        display();
    }

    // UI thread
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        m_isSeekBarTouched = true;
        display();
    }

    // UI thread
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        m_isSeekBarTouched = false;
        resignActive();
    }

    // request thread
    @Override
    public void onThumbnailRequestResultUpdated() {
        // The search range is fetched only while it is still unknown. Once the requester returns a
        // finite value, that value is kept.
        if (m_searchRange == Long.MAX_VALUE) {
            m_searchRange = m_thumbnailRequester.getSearchRange();
            voLog.i(TAG, "update actual search range to " + m_searchRange);
        }
    }

    // request thread
    @Override
    public void onThumbnailRequestResultFinished(VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result) {
        voLog.i(TAG, "onThumbnailRequestResultFinished: " + result);
        // display() changes views, so it is posted to the UI thread instead of running on the
        // request thread.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display();
            }
        });
    }

}
