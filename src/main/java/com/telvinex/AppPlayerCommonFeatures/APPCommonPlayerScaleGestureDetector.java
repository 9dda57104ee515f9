/*
 * Turns two-finger pinch movement into a field-of-view change and hands it to a listener. The
 * constructor fixes a rate of FOV per pixel from the maximum FOV and the screen's shorter side.
 * onTouchEvent records the finger distance when a second finger lands. On each later move it
 * stores the change since the previous event, readable through getScaledFOV, so every callback
 * carries an increment rather than a running total.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Two-finger scale gesture that turns the pinch distance into a field-of-view change.
 */
public class APPCommonPlayerScaleGestureDetector {

	public interface OnAPPCommonPlayerScaleGestureListener
	{
	    public void OnScale(APPCommonPlayerScaleGestureDetector detector);
	};

	private OnAPPCommonPlayerScaleGestureListener mListener = null;
	private Context mContext = null;
	private float mMaxFOV = 0, scaledFOV = 0;
	private float distEnd = 0, distStart = 0;
	private float FOVPerDist = 0;

	public APPCommonPlayerScaleGestureDetector(Context context, float maxFOV, OnAPPCommonPlayerScaleGestureListener listener)
	{
		mContext = context;
	    mListener = listener;
	    mMaxFOV = maxFOV;
	    final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	    final DisplayMetrics dm = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    // For example, maxFOV 90 on a 1080x1920 screen gives 90/1080, about 0.083 per pixel, so a
	    // pinch spanning the full width covers the whole range.
	    FOVPerDist = mMaxFOV / Math.min(dm.widthPixels, dm.heightPixels);
	}

	public float getScaledFOV()
	{
		return scaledFOV;
	}
	
	/**
	* scale function.
	* @param event gesture event
	*/
	public void onTouchEvent(MotionEvent event)
	{
		// Only pointers 0 and 1 are measured, and single-finger events are ignored.
		if (event.getPointerCount() >= 2)
		{
	        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
	        {
	            float x2 = Math.abs(event.getX(0) -event.getX(1));
	            float y2 = Math.abs(event.getY(0) -event.getY(1));

	            distEnd = (float) Math.sqrt(x2 * x2 + y2 * y2);
	            if (distEnd > distStart)
	            {
	                // Spreading the fingers gives a negative change: at 0.083 per pixel, going
	                // from 200 to 260 pixels gives about -5.
	                scaledFOV = -1 * FOVPerDist * (distEnd - distStart);
	            }
	            else
	            {
	                scaledFOV = FOVPerDist * ( distStart - distEnd) ;
	            }	         
	            // Moving the baseline makes the next move report only its own increment.
	            distStart = distEnd;
	            if (mListener != null)
	            {
	            	mListener.OnScale(this);
	            }
	        }
	        else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
	        {
	        	float x1 = Math.abs(event.getX(0) -event.getX(1));
	        	float y1 = Math.abs(event.getY(0) -event.getY(1));
	        	// Sets the baseline when the second finger goes down, so the first move is
	        	// measured against it.
	        	distStart = (float) Math.sqrt(x1 * x1 + y1 * y1);
	        }
		}

	}	
}
