/*
 * Binds a player's video output view (a SurfaceView or TextureView, or a GLSurfaceView it creates
 * when the render type is 3) to that view's parent layout. It watches the parent's size through an
 * invisible layout adapter, a global layout listener and surface callbacks, and resizes or
 * repositions the view to a destination rectangle. Sizes, surfaces and completion notices go to an
 * onViewChangeListener as numeric IDs, mostly through SetParam. View work requested off the main
 * thread is posted to an EventHandler on the looper captured at construction. Callers bind with
 * withContext before withSurfaceView and tear down with stop, reset or destroy, while mLock guards
 * the shared view and destination state.
 */
package com.telvinex.OSMPUtils;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvinex.OSMPRender.voGLRenderWrapper;
import com.telvinex.OSMPSensor.voSphericalVideoView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Also receives onGLInitFinish from the GL render wrapper that initGLView creates and registers as
 * the GLSurfaceView's renderer.
 */
public class voVideoViewController implements voGLRenderWrapper.onGLRenderListener
{
	/**
	 * Receives (ID, value) pairs from SetParam and the other paths below; every caller in this
	 * class ignores the returned int.
	 */
	public static interface onViewChangeListener
	{
		public int onSetParam(long nID, Object pValue);
	}

	/**
	 * Invisible FrameLayout added to the video view's parent with MATCH_PARENT, so its own measure
	 * pass reports the parent's available size to the controller.
	 */
	public class voLayoutAdapter extends FrameLayout
	{
		private voVideoViewController mController = null;
		/**
		 * Lets destroy clear the controller reference without racing a measure or configuration
		 * pass that is reading it.
		 */
		private ReentrantLock mChildrenLock = new ReentrantLock();
		public voLayoutAdapter(Context context)
		{
			super(context);
		}

		public void setController(voVideoViewController controller)
		{
			mChildrenLock.lock();
			mController = controller;
			mChildrenLock.unlock();
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig)
		{
			mChildrenLock.lock();
			if (null != mController) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "#VideoDes === onConfigurationChanged w:%d h:%d", mController.mScreenWidth,mController.mScreenHeight);
				}
				// Makes the next onMeasure push a change in either dimension, not only a change in
				// both.
				mController.useMeasure = true;
			}
			mChildrenLock.unlock();
			super.onConfigurationChanged(newConfig);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			mChildrenLock.lock();
			if (View.GONE != getVisibility() && null != mController) {
				measureChildren(widthMeasureSpec, heightMeasureSpec);
				int wid = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
				int hei = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
				setMeasuredDimension(wid, hei);
				// With useMeasure set, one differing dimension is enough; otherwise both must
				// differ. For example, a stored 1080x1920 against a measured 1080x1800 updates
				// only when useMeasure is true, while a rotation to 1920x1080 always updates.
				if (((mController.mScreenWidth != wid || mController.mScreenHeight != hei) && mController.useMeasure) ||
						(mController.mScreenWidth != wid && mController.mScreenHeight != hei)) {
					mController.updateDetectedScreenSize(wid, hei);
					if (voLog.enablePrintLog()) {
						voLog.i(TAG,"#VideoDes === onMeasure w:%d h:%d", mController.mScreenWidth,mController.mScreenHeight);
					}
				}
			} else {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG,"#VideoDes onMeasure GONE");
				}
				// When the adapter is GONE or unbound, it measures as 0x0 so it takes no space in
				// the parent.
				measureChildren(0, 0);
				setMeasuredDimension(0,0);
			}
			mChildrenLock.unlock();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			if (voLog.enablePrintLog()) {
				voLog.i(TAG,"#VideoDes onSizeChanged == w:%d h:%d ow:%d oh:%d",w,h,oldw,oldh);
			}
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			if (voLog.enablePrintLog()) {
				voLog.i(TAG,"#VideoDes onLayout == l:%d t:%d r:%d b:%d",left,top,right,bottom);
			}
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	/**
	 * Recognises the views this class inserts into the video view's parent: the layout adapter and
	 * the license overlay.
	 */
	private static boolean isVOObject(Object obj)
	{
		return ((obj instanceof voLayoutAdapter) || (obj instanceof voLicenseDisplayRender));
	}

	private void removeOldVOObject()
	{
		// Purges leftovers from earlier bindings, and only when the view is attached to a parent.
		if (null != mView && null != mView.getParent()) {
			View v;
			ViewGroup vg = (ViewGroup) mView.getParent();
			// Advance only when nothing was removed at the current position
			for (int i = 0; i < vg.getChildCount();) {
				v = vg.getChildAt(i);
				if (isVOObject(v)) {
					vg.removeViewAt(i);
				} else {
					i++;
				}
			}
		}
	}

	/**
	 * Registered on a SurfaceView's holder; only surfaceChanged acts, by reporting ID 4135, which
	 * ends a pending destination resize in SetParam.
	 */
	private class voSurfaceCallBack implements SurfaceHolder.Callback
	{
		private voVideoViewController mController = null;
		private ReentrantLock mChildrenLock = new ReentrantLock();

		public void setController(voVideoViewController controller)
		{
			mChildrenLock.lock();
			mController = controller;
			mChildrenLock.unlock();
		}

		public void surfaceCreated(SurfaceHolder surfaceholder)
		{
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder)
		{
		}

		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,int h)
		{
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes surfaceChanged");
			}
			mChildrenLock.lock();
			if (null != mController) {
				// In SetParam, 4135 clears the surface-change wait and sends the pending update
				// index as 65571.
				mController.SetParam(4135L, 1);
			}
			mChildrenLock.unlock();
		}
	}

	/**
	 * Stores the detected parent size, reapplies the fixed surface size and reports the rectangle
	 * (0, 0, width, height) as ID 98 through SetParam's forwarding branch.
	 */
	private void updateDetectedScreenSize(int width, int height)
	{
		mScreenWidth = width;
		mScreenHeight = height;
		setFixedSizeInternal();
		SetParam(
						98L,
						new int[] { 0, 0, mScreenWidth, mScreenHeight });
	}

	/**
	 * Reads the parent's measured size on each layout pass; while the size keeps changing,
	 * screenSizeChanged makes isDestChanged answer DEST_DIFF without comparing.
	 */
	public class voGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
		@Override
		public void onGlobalLayout() {
			if (null == mView) {
				return;
			}

			if (null != ((View) mView.getParent())) {
				int screenWidth = ((View) mView.getParent()).getMeasuredWidth();
				int screenHeight = ((View) mView.getParent()).getMeasuredHeight();

				if (mScreenWidth != screenWidth || mScreenHeight != screenHeight) {
					screenSizeChanged = true;
					updateDetectedScreenSize(screenWidth, screenHeight);
					if (voLog.enablePrintLog()) {
						voLog.i(TAG,"#VideoDes === globalLayoutListener w:%d h:%d",mScreenWidth, mScreenHeight);
					}
				} else {
					screenSizeChanged = false;
				}
			}

			// From JELLY_BEAN_MR2 on, a layout pass turns useMeasure off, so later onMeasure calls
			// update only when both dimensions differ; on older releases it stays as
			// withSurfaceView or a configuration change left it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				useMeasure = false;
			}
		}
    }

	/**
	 * Holds mLock while releasing the GL wrapper, unhooking layout and surface listeners and
	 * dropping the listener and handler; messages that reach handleMessage afterwards are
	 * discarded.
	 */
	public void destroy()
	{
		mLock.lock();
		if(null != glWrapper) {
			glWrapper.destroy();
			glWrapper = null;
		}
		glSurfaceView = null;
			
		// removeOldDetect may already drop the surface callback when the adapter was attached; the
		// block below covers the case where it was not.
		removeOldDetect();
		removeGlobalListener();
		if (null != m_cbSurfaceHolder) {
			if ((null != mView) && (mView instanceof SurfaceView)) {
				((SurfaceView)mView).getHolder().removeCallback(m_cbSurfaceHolder);
			}
			m_cbSurfaceHolder.setController(null);
			m_cbSurfaceHolder = null;
		}

		if (null != layoutAdapter_) {
			layoutAdapter_.setController(null);
			layoutAdapter_ = null;
		}
		mViewChangeListener = null;
		mEventHandler = null;
		mLicDisplayRender = null;
		mLock.unlock();
	}

	/**
	 * Touches views, so it runs on the main thread, either directly from stop or through
	 * messageCleanUI. It removes the second view, clears the license overlay and turns the GL view
	 * path off.
	 */
	private void cleanUI()
	{
		if (null != mSecondView) {
			mSecondView.setVisibility(View.INVISIBLE);
			if (mSecondView.getParent() instanceof ViewGroup) {
				((ViewGroup) mSecondView.getParent()).removeView(mSecondView);
			}
			mSecondView = null;
		}

		if (null != mLicDisplayRender) {
			mLicDisplayRender.clean();
		}
		enableGLView(false);
	}

	/**
	 * Clears destination tracking and the spherical, cube and cardboard flags at once, then runs
	 * the view cleanup on the main thread, posting it when called from another thread.
	 */
	public void stop()
	{
		mUpdateVideoDestIndex = 0;
		mWaitingSurfaceChange = false;
		mbSphericalEnable = false;
		mbCubeEnable = false;
		mbCardBoardEnable = false;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			cleanUI();
		} else {
			mEventHandler.sendMessage(mEventHandler.obtainMessage(messageCleanUI));
		}
	}

	/**
	 * Runs from messageAddSecondView. It creates a second texture view with mView's layout params
	 * in the same parent, kept transparent until message 42 swaps it in; its surface reaches the
	 * listener as ID 102.
	 */
	private void addSecondTextureViewInside()
	{
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "addSecondTextureView step 1 "+ mSecondView);
		}
		if (null == mSecondView) {
			try {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "addSecondTextureView step 2 "+ mSecondView);
				}
				voTextureView stv = null;
				ViewGroup layout = (ViewGroup) mView.getParent();
				ViewGroup.LayoutParams lp = mView.getLayoutParams();

				stv = new voTextureView(mContext);
				mSecondView = stv;
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "addSecondTextureView step 3 "+ mSecondView);
				}
				layout.addView(stv, lp);
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "addSecondTextureView step 4 "+ mSecondView);
				}
				stv.setSurfaceTextureListener(new SecondSurfaceTextureListener());
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "addSecondTextureView step 5 "+ mSecondView);
				}
				mSecondView.setAlpha(0.0f);
				
                if (null != mView && mView instanceof voSurfaceView) {
                	((voSurfaceView)mView).addRelevanceTextureView(mSecondView);
                }
				
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "Add second textureview, SURFACE");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// If the view never got a parent, the field is cleared so a later message can try
				// again; a view that was attached is kept.
				if (null != mSecondView && null == mSecondView.getParent()) {
					mSecondView = null;
				}
			}
		}
	}

	/**
	 * Wraps the second view's SurfaceTexture in a Surface for the listener; returning true from
	 * onSurfaceTextureDestroyed lets the TextureView release the texture itself.
	 */
	private class SecondSurfaceTextureListener implements TextureView.SurfaceTextureListener {
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,int height) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "onSurfaceTextureAvailable");
			}
			Surface sur = new Surface(surface);
			SetParam(102L, sur);
		}

		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "onSurfaceTextureDestroyed");
			}
			return true;
		}

		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w,
				int h) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "onSurfaceTextureSizeChanged");
			}
		}

		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}

	}

	/**
	 * Guards view replacement, listener calls and destination state. It is reentrant, because
	 * setVideoDestBox holds it while calling isDestChanged and refreshDisplayOnMain, which lock it
	 * again.
	 */
	private final ReentrantLock mLock = new ReentrantLock();
	private Context mContext;
	private View mView;
	private View mSecondView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Last destination rectangle from setVideoDestBox; its width and height become the view size.
	 */
	private voOSRect mDestRect;
	/**
	 * Value 5 positions the view by margins inside a RelativeLayout; 1, or 0 with aspect ratio
	 * kept, enables the output-resolution report when software scaling is enforced.
	 */
	private int mZoomMode = 1;
	/**
	 * Value 3 selects the GLSurfaceView path; any other value renders into mView directly.
	 */
	private int mRenderType = 1;

	private int mWidthVideo;
	private int mHeightVideo;
	private onViewChangeListener mViewChangeListener;
	private boolean mbKeepAspectRatio;
	private boolean mbEnforceSWVideoScaling;

	private voLicenseDisplayRender mLicDisplayRender;

	/**
	 * Size of mView's parent as last measured or laid out, not the device display.
	 */
	private int mScreenHeight;
	private int mScreenWidth;

	private static final String TAG = "@@@voVideoViewController";

	/**
	 * What codes handled by EventHandler; arg1 and arg2 carry the zoom-mode index or the width and
	 * height.
	 */
	private static final int messageAddSecondView = 0xF0F00008;
	private static final int messageSetRenderType = 0xF0F00009;
	private static final int messageCleanUI = 0xF0F0000C;
	private static final int messageUpdateDisplaySize = 0xF0F0000B;
	private static final int messageSetViewSize = 0xF0F0000D;
	private static final int messageNotifyUpdateVideoDestBoxFinish = 0xF0F0000F;
	
	/**
	 * Results of isDestChanged: same size, within 3 pixels in both dimensions, or a real change
	 * that needs a surface change.
	 */
	private static final int DEST_NO_CHANGE = 0;
	private static final int DEST_NEAR = 1;
	private static final int DEST_DIFF = 2;

	/**
	 * Milliseconds SetParam waits for mLock before dropping a value with only a log line.
	 */
	private static final int TIME_TRY_LOCK = 300;

	/**
	 * Highest zoom-mode index waiting for a surface change; 4135 sends it as 65571 and resets it
	 * to 0.
	 */
	private int mUpdateVideoDestIndex = 0;

	/**
	 * Set when a DEST_DIFF resize is applied and cleared when 4135 arrives.
	 */
	private boolean mWaitingSurfaceChange = false;

	/**
	 * Time of the last DEST_DIFF resize; for 200 ms after it, repeated unchanged requests only
	 * raise mUpdateVideoDestIndex instead of notifying.
	 */
	private long lastResizeTime = 0;
	private int mLastSetViewWidth;
	private int mLastSetViewHeight;
	private boolean mbSphericalEnable = false;
	private boolean mbCubeEnable = false;
	private boolean mbCardBoardEnable = false;
	/**
	 * True while enableGLView has pushed mView off screen; enableGLView(false) then restores the
	 * saved translations.
	 */
	private boolean mbViewReposition = false;	
	private voSphericalVideoView SphericalView_ = null;
	
	private float mTranslationX = 0.0f;
	private float mTranslationY = 0.0f;
	
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	/**
	 * When true, onMeasure reports a change in either dimension; see voLayoutAdapter.onMeasure.
	 */
	private boolean useMeasure = false;
	private boolean screenSizeChanged = false;
	/**
	 * Applied to the GL view with setSecure on JELLY_BEAN_MR1 and later whenever it is enabled.
	 */
	private boolean isSecure = true;

	/**
	 * The app's listener, which the view no longer holds once replaced. A strong reference is kept
	 * beside it, so forwarding continues.
	 */
	private WeakReference<Object> mAppSurfaceTextureListener = new WeakReference<Object>(null);
	private Object mAppSurfaceTextureListenerHolder = null;

	/**
	 * Created once in withContext and reused for every view bound afterwards.
	 */
	voLayoutAdapter layoutAdapter_ = null;
	private voSurfaceCallBack m_cbSurfaceHolder;

	/**
	 * Installed on a TextureView mView in place of the app's listener; it forwards every callback
	 * to the app's listener when one is still reachable, and also reports 4135 on size changes.
	 */
	private class FirstSurfaceTextureListener implements TextureView.SurfaceTextureListener {
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,int height) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "onSurfaceTextureAvailable");
			}
			if (null != mAppSurfaceTextureListener.get()) {
				((TextureView.SurfaceTextureListener) mAppSurfaceTextureListener.get()).onSurfaceTextureAvailable(surface, width, height);
			}
		}

		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "onSurfaceTextureDestroyed");
			}
			if (null != mAppSurfaceTextureListener.get()) {
				((TextureView.SurfaceTextureListener) mAppSurfaceTextureListener.get()).onSurfaceTextureDestroyed(surface);
			}
			return true;
		}

		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w,
				int h) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes SurfaceTextureSizeChanged");
			}
			SetParam(4135L, 1);

			if (null != mAppSurfaceTextureListener.get()) {
				((TextureView.SurfaceTextureListener) mAppSurfaceTextureListener.get()).onSurfaceTextureSizeChanged(surface, w, h);
			}
		}

		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			if (null != mAppSurfaceTextureListener.get()) {
				((TextureView.SurfaceTextureListener) mAppSurfaceTextureListener.get()).onSurfaceTextureUpdated(surface);
			}
		}
	}

	/**
	 * Runs on the looper chosen in the constructor and dispatches the main-thread work posted by
	 * other methods.
	 */
	public class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// destroy nulls mEventHandler, so messages still queued at that point are ignored
			// here.
			if (mEventHandler == null) {
				if (voLog.enablePrintLog()) {
					voLog.e(TAG,"voID3ContainerImpl went away with unhandled events");
				}
				return;
			}
			switch (msg.what) {
			case messageAddSecondView:
				addSecondTextureViewInside();
				break;
			case messageSetRenderType:
				setRenderTypePrivate(msg.arg1);
				break;
			case messageUpdateDisplaySize:
				if (voLog.enablePrintLog()) {
					voLog.i(TAG,"#VideoDes  messageUpdateDisplaySize:%d", msg.arg1);
				}
				refreshDisplayOnMain(msg.arg1);
				break;
			case messageCleanUI:
				cleanUI();
				break;
			case messageSetViewSize:
				setViewSizeInternal(msg.arg1,msg.arg2);
				break;
			case messageNotifyUpdateVideoDestBoxFinish:
				SetParam(65571L,msg.arg1);
				break;
			}

		}
	}

	private EventHandler mEventHandler;
	GLSurfaceView glSurfaceView = null;
	voGLRenderWrapper glWrapper = null;

	/**
	 * Uses the calling thread's looper when it has one, otherwise the main looper; for example, a
	 * controller built on a worker thread without a looper handles its messages on the main
	 * thread.
	 */
	public voVideoViewController() {
		Looper iLooper;
		if (null != (iLooper = Looper.myLooper())) {
			mEventHandler = new EventHandler(iLooper);
			if (voLog.enablePrintLog()) {
				voLog.v(TAG, "Looper.myLooper()");
			}
		} else if (null != (iLooper = Looper.getMainLooper())) {
			mEventHandler = new EventHandler(iLooper);
			if (voLog.enablePrintLog()) {
				voLog.v(TAG, "getMainLooper()");
			}
		} else {
			mEventHandler = null;
		}
	}

	/**
	 * Handles three codes: 15 reapplies the fixed surface size, 46 updates the license overlay,
	 * and 42 swaps which of the two views is shown.
	 */
	public void handleExternalMessage(Message msg) {
		switch (msg.what) {
		case 15:
			{
				setFixedSizeInternal();
			}
			break;
		case 46:
			{
				updateLicenseDisplay(msg.arg1, (String) msg.obj);
			}
			break;
		case 42:
			{
				// Before ICE_CREAM_SANDWICH, or without both views, the swap is ignored.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					return;
				}
				if (null == mView || null == mSecondView) {
					return;
				}
				// 1 shows mView and hides the second view, 2 does the reverse, and the listener
				// gets the visible view as 69649; any other value changes nothing but is still
				// logged.
				if (1 == msg.arg1) {
					if (mView instanceof TextureView) {
						mView.setAlpha(1.0f);
					}
					mSecondView.setAlpha(0.0f);

					if (null != mViewChangeListener) {
						mViewChangeListener.onSetParam(69649L, mView);
					}
				} else if (2 == msg.arg1) {
					mSecondView.setAlpha(1.0f);
					if (mView instanceof TextureView) {
						mView.setAlpha(0.0f);
					}

					if (null != mViewChangeListener) {
						mViewChangeListener.onSetParam(69649L, mSecondView);
					}
				}
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "VOOSMP_CB_SURFACE_EXCHANGED, param1 = %d, First Surface alpha value is %f, Second Surface alpha value is %f.", msg.arg1, mView.getAlpha(), mSecondView.getAlpha());
				}
			}
			break;
		}
	}

	/**
	 * Makes the overlay the last child of mView's parent, so it draws above the video. Its size
	 * comes from positive layout-param values or else the parent size, and mDestRect overrides
	 * both. For example, MATCH_PARENT params in a 1280x720 parent give 1280x720, and a rectangle
	 * (0,90)-(1280,630) gives 1280x540.
	 */
	public void updateLicenseDisplay(int iType, String save) {
		if (null == mView)
			return;
		ViewGroup.LayoutParams lp;
		int iWidth, iHeight, videoWidth, videoHeight;
		if (null == mLicDisplayRender) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			mLicDisplayRender = new voLicenseDisplayRender(mContext);
			mLicDisplayRender.setLayoutParams(lp);
			((ViewGroup) mView.getParent()).addView(mLicDisplayRender);
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "Create license display view");
			}
		} else {
			ViewGroup group = (ViewGroup) mLicDisplayRender.getParent();
			if (null != group) {
				group.removeView(mLicDisplayRender);
				((ViewGroup) mView.getParent()).addView(mLicDisplayRender);
			} else {
				((ViewGroup) mView.getParent()).addView(mLicDisplayRender);
			}
		}
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "License display type %d value %s", iType, save);
		}
		lp = mView.getLayoutParams();
		iWidth = ((View) mView.getParent()).getWidth();
		iHeight = ((View) mView.getParent()).getHeight();
		videoWidth = (lp.width > 0) ? lp.width : iWidth;
		videoHeight = (lp.height > 0) ? lp.height : iHeight;

		if (mDestRect != null) {
			videoWidth = mDestRect.Right() - mDestRect.Left();
			videoHeight = mDestRect.Bottom() - mDestRect.Top();
		}

		switch (iType) {
		case 0:
			mLicDisplayRender.drawString(save, videoWidth, videoHeight);
			break;

		case 1:
			mLicDisplayRender.drawIcon(iWidth, iHeight, videoWidth, videoHeight);
			mLicDisplayRender.setDemoFlag(true);
			break;

		default:
			if (voLog.enablePrintLog()) {
				voLog.w(TAG, "Unsupported license display option %d", iType);
			}
			break;
		}

	}

	/**
	 * Skipped for the GL render type, on GINGERBREAD_MR1 and older, and on M or later unless the
	 * release string starts with "6.0".
	 */
	private void setFixedSizeInternal() {
		if (3 == mRenderType) {
			return;
		}

		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			return;
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.os.Build.VERSION.RELEASE.startsWith("6.0")) {
			return;
		}	

		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "#VideoDes setFixedSizeInternal version:%d",
					android.os.Build.VERSION.SDK_INT);
		}

		if (null != mSurfaceHolder) {
			// Without a known video size, only a voSurfaceView gets a fixed size.
			if ((mWidthVideo <= 0 || mHeightVideo <= 0)
					&& !(mView instanceof voSurfaceView)) {
				return;
			}
			
			int fixedWidth = mScreenWidth;
			int fixedHeight = mScreenHeight;
			// Below ICE_CREAM_SANDWICH, a video smaller than the screen in either dimension uses
			// the video size. For example, a 1280x720 screen with a 640x360 video fixes the
			// surface at 640x360, while a 1920x1080 video keeps 1280x720.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (mWidthVideo > 0 && mHeightVideo > 0 && (mWidthVideo < mScreenWidth || mHeightVideo < mScreenHeight)) {
					fixedWidth = mWidthVideo;
					fixedHeight = mHeightVideo;
				}
			}
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes setFixedSizeInternal w:%d h:%d",fixedWidth, fixedHeight);
			}
			mSurfaceHolder.setFixedSize(fixedWidth,fixedHeight);
		}
	}

	/**
	 * Creates the layout adapter once a context is present; call this before withSurfaceView, or
	 * no size-detecting adapter gets inserted.
	 */
	public voVideoViewController withContext(Context ctx) {
		mContext = ctx;
		if ((null != mContext) && (null == layoutAdapter_)) {
			layoutAdapter_ = new voLayoutAdapter(mContext);
			layoutAdapter_.setController(this);
		}
		return this;
	}

	/**
	 * Returns destination, video size and zoom to their defaults, with aspect ratio kept, and then
	 * performs stop.
	 */
	public void reset() {
		mDestRect = null;
		mWidthVideo = 0;
		mHeightVideo = 0;
		mZoomMode = 1;
		mbKeepAspectRatio = true;
		stop();
	}
		
	/**
	 * Returns 0 at once when the GL view already shares mView's parent. Otherwise it drops the old
	 * GL view and wrapper, tells the listener both are gone, checks GLES 2 support when the
	 * context is an Activity, and builds a GLSurfaceView for ES 2 with the wrapper as renderer. It
	 * returns negative codes when ES 2 is missing or when there is no view or context.
	 */
	private int initGLView() 
	{
		if (glSurfaceView != null) { 		
			if (mView != null && mView.getParent() != null && mView.getParent().equals(glSurfaceView.getParent())) {		
				return 0;
			} else {
				glWrapper.destroy();			
				glWrapper = null;			
				ViewGroup vg = (ViewGroup) glSurfaceView.getParent(); 			
				if (vg != null) {			
					vg.removeView(glSurfaceView); 			
				}			
				glSurfaceView = null; 			
				if (null != mViewChangeListener) {			
					mViewChangeListener.onSetParam(69649L, null);			
					mViewChangeListener.onSetParam(69640L, null);			
				}			
			}

		}

		if (null != mView && null != mContext) 
		{

			// Check if the system supports OpenGL ES 2.0.			
			if (Activity.class.isInstance(mContext)) {		
				final ActivityManager activityManager = (ActivityManager) ((Activity)mContext)			
						.getSystemService(Context.ACTIVITY_SERVICE);			
				final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();		
				// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means
				// GLES 2.0.
				final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000 			
						|| voGLRenderWrapper.isProbablyEmulator();		
				if (!supportsEs2) {		
					return -2147483634;		
				}		
			}			


			// Create a GLSurfaceView instance.
			glSurfaceView = new GLSurfaceView(mContext);
			if(voGLRenderWrapper.isProbablyEmulator()) {		
				// On an emulator, asks explicitly for an RGBA 8888 config with a 16-bit depth
				// buffer.
				glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);		
			}
			glSurfaceView.setEGLContextClientVersion(2);
			// An existing wrapper is kept; a new one takes its spherical, cube and view settings
			// from fields that may have been set before GL existed.
			if (glWrapper == null) {
				glWrapper = new voGLRenderWrapper(this, mContext);
				glWrapper.setLibraryPath(null);
				glWrapper.setSpherical(mbSphericalEnable);
				glWrapper.setCube(mbCubeEnable);
				glWrapper.setSphericalVideoView(SphericalView_);
			}

			glSurfaceView.setRenderer(glWrapper);
			return 0;
		}
		return -2147483639;
	}

	/**
	 * Logs the RGBA bit sizes of every EGL config; eglGetConfigs is called twice, first for the
	 * count and then to fill an array of that size.
	 */
	private void showAvailableEglConfig()
	{
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int []version = new int[2];
		egl.eglInitialize(display, version);
		
		int []num_config = new int[1];
		egl.eglGetConfigs(display, null, 0, num_config);
		EGLConfig[] egl_configs = new EGLConfig[num_config[0]];
		egl.eglGetConfigs(display, egl_configs, num_config[0], num_config);
		voLog.e(TAG, "Num of total configs: " + num_config[0]);
		
		int []pn = new int[1];
		for (int i = 0; i < num_config[0]; i++)
		{
			egl.eglGetConfigAttrib(display, egl_configs[i], EGL10.EGL_RED_SIZE, pn);
			int redSize = pn[0];
			egl.eglGetConfigAttrib(display, egl_configs[i], EGL10.EGL_GREEN_SIZE, pn);
			int greenSize = pn[0];
			egl.eglGetConfigAttrib(display, egl_configs[i], EGL10.EGL_BLUE_SIZE, pn);
			int blueSize = pn[0];
			egl.eglGetConfigAttrib(display, egl_configs[i], EGL10.EGL_ALPHA_SIZE, pn);
			int alphaSize = pn[0];
			voLog.e(TAG, "(" + redSize + "," + greenSize + ","+ blueSize + "," + alphaSize + ")");
		}
		egl.eglTerminate(display);
	}

	/**
	 * Called by the render wrapper when GL is ready; it sends the native wrapper as 69640 before
	 * the GL view as 69649.
	 */
	@Override
	public void onGLInitFinish() 
	{
		mLock.lock();
		if (null != mViewChangeListener) {
			mViewChangeListener.onSetParam(69640L, 
			        	glWrapper.getNativeWrapper());
			mViewChangeListener.onSetParam(69649L, 
			        	glSurfaceView);
		}
		mLock.unlock();
	}

	/**
	 * Copies only the horizontal translation of the given view onto the GL view.
	 */
	public boolean updateGLViewStatus(View view) 
	{
		if((glSurfaceView == null) || (view == null)) {
			return false;
		}
		glSurfaceView.setTranslationX(view.getTranslationX());
        return true;
	}
	
	/**
	 * Enabling shows the GL view and, if it has no parent yet, inserts it at index 1 of mView's
	 * parent, saves mView's translation and moves mView off screen. If the GL view already has a
	 * parent, only visibility and the secure flag are set. Disabling restores mView's position.
	 */
	public int enableGLView(boolean benable)
	{	
		if (glSurfaceView == null) {
			return -2147483641;
		}
		ViewGroup group = (ViewGroup) glSurfaceView.getParent();
		if (benable) {
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				glSurfaceView.setSecure(isSecure);
	        }

			if (glSurfaceView.getVisibility() != View.VISIBLE) {
				// If the gl view is invisible, set it to visible
				glSurfaceView.setVisibility(View.VISIBLE);
			}

			if (group == null && mView != null && mView.getParent() != null) {		
				ViewGroup vg = (ViewGroup) mView.getParent(); 			
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);   

				vg.addView(glSurfaceView, 1, lp);
				updateGLViewStatus(mView);
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				mTranslationX = mView.getTranslationX();
				mTranslationY = mView.getTranslationY();
				// Moves the view below the display by its own height plus the display height, for
				// example 720 + 1920 = 2640 pixels.
				mView.setTranslationY(mView.getHeight() + dm.heightPixels);

				mbViewReposition = true;
				return 0;
			} else {
				voLog.w(TAG, 
						"group is null: " + ((group == null) ? "true" : "false") + 
						"mView is null " + ((mView != null) ? "true" : "false") + 
						"mView parent is null" + ((mView != null && mView.getParent() != null) ? "true" : "false")
						);
			}
		} else {
			
			// The GL view is hidden here only in cardboard mode; otherwise it stays as it was.
			if (mbCardBoardEnable && glSurfaceView != null) {
				glSurfaceView.setVisibility(View.INVISIBLE);
			}		

            if(mbViewReposition && mView != null){
				mView.setTranslationX(mTranslationX);
			    mView.setTranslationY(mTranslationY);			
				mbViewReposition = false;
			}

		}
		return 0;
	}

	/**
	 * For non-GL types, hides the GL view at once. The switch itself runs on the main thread,
	 * directly or through a message, and the listener is told the new type as ID 22 under mLock.
	 */
	public void setRenderType(int renderType) {
		if (glSurfaceView != null && renderType != 3)
			glSurfaceView.setVisibility(View.INVISIBLE);

		mRenderType = renderType;
		voLog.i(TAG, "setRenderType: %d \n", renderType);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setRenderTypePrivate(renderType);
		} else {
			voLog.i(TAG, ": mEventHandler.obtainMessag %d \n", renderType);
			Message m = mEventHandler.obtainMessage(messageSetRenderType,
					renderType, -1, null);
			mEventHandler.sendMessage(m);
		}
		
		mLock.lock();
		if (null != mViewChangeListener) {
			mViewChangeListener.onSetParam(22L,
					renderType);
		}
		mLock.unlock();
	}

	/**
	 * Runs a pending cleanup first and removes it from the queue, so it cannot run after the GL
	 * view is set up. The choice between setting up and disabling GL comes from the mRenderType
	 * field that setRenderType has already updated.
	 */
	private void setRenderTypePrivate(int renderType) {
		if (mEventHandler.hasMessages(messageCleanUI)) {
			cleanUI();
			mEventHandler.removeMessages(messageCleanUI);
		}

		if (3 == mRenderType) {		
			initGLView();		
			enableGLView(true);
		} else {
			enableGLView(false);
		}
	}

	/**
	 * Acts only while the adapter is attached: it detaches the adapter and either removes the
	 * surface callback or gives a TextureView back the app's listener, if that is still reachable.
	 */
	private void removeOldDetect() {
		if (canDetectLayout(layoutAdapter_)) {
			if (layoutAdapter_.getParent() instanceof ViewGroup) {
				((ViewGroup) layoutAdapter_.getParent())
								.removeView(layoutAdapter_);
			}

			if (mView instanceof SurfaceView) {
				 ((SurfaceView) mView).getHolder().removeCallback(
						 m_cbSurfaceHolder);
				 
				 m_cbSurfaceHolder.setController(null);
				 m_cbSurfaceHolder = null;
			} else if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					&& (mView instanceof TextureView)) {
				((TextureView) mView).setSurfaceTextureListener((TextureView.SurfaceTextureListener) mAppSurfaceTextureListener.get());
			}
		}
	}

	private void removeGlobalListener() {
		if (null != mView) {
			// JELLY_BEAN renamed the removal method; the older name is used below it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			else
				mView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
		}
		globalLayoutListener = null;
	}
	
	/**
	 * True only for a view that has a ViewGroup parent, which is required before anything can be
	 * inserted beside it.
	 */
	private boolean canDetectLayout(View view) {
		if (null != view) {
			return (view.getParent() instanceof ViewGroup);
		}
		return false;
	}

	/**
	 * Rebinding the same view only rereads the parent size. A new view gets the old detection
	 * removed, is swapped in under mLock, has leftovers purged from its parent, and gets the
	 * adapter, surface hooks and global layout listener. The render type is then reapplied and the
	 * view reported as 69649 unless GL renders. Passing null, as SetParam 58 does, detaches
	 * everything.
	 */
	public voVideoViewController withSurfaceView(View view, SurfaceHolder surfaceHolder) 
	{
		if (mRenderType == 3 && glSurfaceView != null) 
		{
			updateGLViewStatus(view);
		}
		if (mView == view) {
			setViewSizeInternal(0, 0);
			return this;
		}

		removeOldDetect();
		removeGlobalListener();

		mLock.lock();
		mView = view;
		removeOldVOObject();
		mLock.unlock();

		if (canDetectLayout(mView))
		{	
			if (mView.getParent() instanceof ViewGroup) 
			{
				ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				if (null != layoutAdapter_)
					((ViewGroup) mView.getParent()).addView(layoutAdapter_, (FrameLayout.LayoutParams)lp);
			}
		
			if (mView instanceof SurfaceView) 
			{
				if (null == m_cbSurfaceHolder) {
					m_cbSurfaceHolder = new voSurfaceCallBack();
					m_cbSurfaceHolder.setController(this);
				}
				((SurfaceView) mView).getHolder().addCallback(m_cbSurfaceHolder);
			} else if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)&& (mView instanceof TextureView)) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "setSurfaceTextureListener");
				}
				final TextureView textureView = (TextureView) mView;
				final Object originalSurfaceTextureListener = textureView.getSurfaceTextureListener();
				// Keeps the app's listener only when it is not this class's own forwarder, so
				// rebinding the same TextureView does not record the forwarder as the app's
				// listener.
				if (null != originalSurfaceTextureListener && (!(originalSurfaceTextureListener instanceof FirstSurfaceTextureListener))) {
					mAppSurfaceTextureListener = new WeakReference<Object>(originalSurfaceTextureListener);
					mAppSurfaceTextureListenerHolder = originalSurfaceTextureListener;
					if (voLog.enablePrintLog()) {
						voLog.i(TAG, "setAppSurfaceTextureListener "+ mAppSurfaceTextureListener.get());
					}
				}
				textureView.setSurfaceTextureListener(new FirstSurfaceTextureListener());
			}


			ViewTreeObserver vto = mView.getViewTreeObserver();
			if (globalLayoutListener == null)
				globalLayoutListener = new voGlobalLayoutListener();
			vto.addOnGlobalLayoutListener(globalLayoutListener);	
			// Lets the first measure after binding report any size difference.
			useMeasure = true;
		}

		mSurfaceHolder = surfaceHolder;
		if (null != mView) {
			setRenderType(mRenderType);
		}

		if (null != mViewChangeListener && 3 != mRenderType) {
			mViewChangeListener.onSetParam(69649L, mView);
		}
		setViewSizeInternal(0, 0);
		return this;
	}

	/**
	 * Always posts, even from the main thread, so the second view is created on the handler's
	 * looper.
	 */
	public void addSecondTextureView() {
		if (null != mEventHandler) {
			mEventHandler.sendEmptyMessage(messageAddSecondView);
		}
	}

	public void setVideoSize(int with, int heigh) {
		mWidthVideo = with;
		mHeightVideo = heigh;
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, "#VideoDes setVideoSize w:%d h:%d", mWidthVideo,
					mHeightVideo);
		}
	}

	public void setZoomMode(int zoomMode) {
		mZoomMode = zoomMode;
	}

	public void setViewChangeListener(onViewChangeListener listener) {
		mViewChangeListener = listener;
	}

	/**
	 * Ignored while the parent layout can be observed, because the size then comes from layout.
	 */
	public void setViewSize(int width, int height) {
		if (canDetectLayout(mView)) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes setViewSize igore w:%d h:%d",
						width, height);
			}
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setViewSizeInternal(width, height);
		} else {
			mEventHandler.sendMessage(mEventHandler.obtainMessage(
					messageSetViewSize, width, height, null));
		}
	}

	/**
	 * With a parent, its current getWidth and getHeight are used, which may be 0 before the first
	 * layout; otherwise the given size is used. The result is reported as ID 98.
	 */
	private void setViewSizeInternal(int width, int height) {
		if (canDetectLayout(mView)) {
			mScreenWidth = ((View) mView.getParent()).getWidth();
			mScreenHeight = ((View) mView.getParent()).getHeight();
		} else {
			mScreenWidth = width;
			mScreenHeight = height;
		}
		
	    setFixedSizeInternal();
		SetParam(
						98L,
						new int[] { 0, 0, mScreenWidth, mScreenHeight });
	}

	/*
	 * video size process
	 */

	public int SetParam(long nID, Object pValue) {
		switch ((int) nID) {
		case 15:
			mZoomMode = (Integer) pValue;
			try {
				if (mLock.tryLock(voVideoViewController.TIME_TRY_LOCK,
						TimeUnit.MILLISECONDS)) {
					if (null != mViewChangeListener)
						mViewChangeListener.onSetParam(nID, pValue);
					mLock.unlock();
				} else {
					if (voLog.enablePrintLog()) {
						voLog.i(TAG, "on SetParam tryLock Failed id = " + nID);
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			break;

		case 10498:

			int iValue = (Integer) pValue;
			// Values other than 0 and 1 leave the flag unchanged but are still forwarded.
			if (iValue == 1) {
				mbKeepAspectRatio = true;
			} else if (iValue == 0) {
				mbKeepAspectRatio = false;
			}
			
			try {
				if (mLock.tryLock(voVideoViewController.TIME_TRY_LOCK,
						TimeUnit.MILLISECONDS)) {
					if (null != mViewChangeListener)
						mViewChangeListener.onSetParam(nID, pValue);
					mLock.unlock();
				} else {
					if (voLog.enablePrintLog()) {
						voLog.i(TAG, "on SetParam tryLock Failed id = " + nID);
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			break;
		case 51:
		case 59:
			// The second view is made visible but fully transparent, and the layout is then
			// refreshed with index 0.
			if (null != mSecondView) {
				mSecondView.setVisibility(View.VISIBLE);
				mSecondView.setAlpha(0.0f);
			}
			refreshDisplayOnMain(0);
			break;
		case 4135:
			mWaitingSurfaceChange = false;
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes VOOSMP_PID_SURFACE_CHANGED :%d",
						mUpdateVideoDestIndex);
			}
			try {
				if (mLock.tryLock(voVideoViewController.TIME_TRY_LOCK,
						TimeUnit.MILLISECONDS)) {
					notifyUpdateVideoDestBoxFinish(mUpdateVideoDestIndex);
					mUpdateVideoDestIndex = 0;
					mLock.unlock();
				} else {
					if (voLog.enablePrintLog()) {
						voLog.i(TAG, "on SetParam tryLock Failed id = " + nID);
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			break;
		case 58:
			withSurfaceView(null, null);
			break;
		// ID 102, the second view's surface, uses the same forwarding as unknown IDs.
		case 102:
		default:
			try {
				if (mLock.tryLock(voVideoViewController.TIME_TRY_LOCK,
						TimeUnit.MILLISECONDS)) {
					if (null != mViewChangeListener) {
						mViewChangeListener.onSetParam(nID, pValue);
					}
					mLock.unlock();
				} else {
					if (voLog.enablePrintLog()) {
						voLog.i(TAG, "on SetParam tryLock Failed id = " + nID);
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			break;
		}
		return 0;
	}

	public voVideoViewController withEnforceSWVideoScaling(boolean bEnforceSWVideoScaling)
	{
		mbEnforceSWVideoScaling = bEnforceSWVideoScaling;
		return this;
	}
	
	public int setSphericalVideoView(float _heading, float _pitch, float _fov)
	{
		// Returns 0 when no GL wrapper exists yet.
		return (glWrapper != null) ? glWrapper.setSphericalVideoView(_heading, _pitch, _fov) : 0;
	}	
	public int setSphericalVideoView(voSphericalVideoView sphericalVideoView)
	{
		// Stored so that a wrapper created later in initGLView receives the view too.
		SphericalView_ = sphericalVideoView;	
		return (glWrapper != null) ? glWrapper.setSphericalVideoView(sphericalVideoView) : 0;
	}
	
	/**
	 * In landscape, ensures width is not less than height; for example, 720x1280 becomes 1280x720.
	 */
	private void checkOrientationAndScreenSize() 
	{
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mScreenWidth < mScreenHeight) {
				int tmp = mScreenWidth;
				mScreenWidth = mScreenHeight;
				mScreenHeight = tmp;
				if (voLog.enablePrintLog()) {
					voLog.i(TAG,
							"Exchange screen width and height, new width is %d, new height is %d .",
							mScreenWidth, mScreenHeight);
				}
			}
		}
	}

	/**
	 * Gives mView and the second view the destination size. When software scaling is enforced with
	 * zoom 1, or zoom 0 with aspect ratio kept, it also reports [width, height] as 65545 under
	 * mLock.
	 */
	private void updateVideoViewSize(int width, int height) 
	{
		if (null == mView) {
			return;
		}

		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		
		lp.width = width;
		lp.height = height;
		mView.setLayoutParams(lp);
		if (null != mSecondView) {
			lp = mSecondView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			mSecondView.setLayoutParams(lp);
		}

		if (mbEnforceSWVideoScaling
				&& (mZoomMode == 1
						|| (mZoomMode == 0 && mbKeepAspectRatio))) 
		{
			int intArray[] = new int[2];
			intArray[0] = width;
			intArray[1] = height;
			if (voLog.enablePrintLog()) {
				voLog.d(TAG, "VOOSMP_PID_VIDEO_OUTPUT_RESOLUTION intArray[0] = "
								+ intArray[0] + " , intArray[1] = " + intArray[1]);
			}
			// Pass video output resolution to the listener.
			mLock.lock();
			if (null != mViewChangeListener) {
				mViewChangeListener.onSetParam(
								65545L,
								intArray);
			}
			mLock.unlock();
		}
	}

	/**
	 * For GL rendering it only records the rectangle and redraws the license icon. Otherwise it
	 * returns false for a zero width or height, records the rectangle, stops early when nothing
	 * changed, and refreshes the layout on the main thread or by posting a message.
	 */
	public boolean setVideoDestBox(voOSRect rect, int nZoomMode) 
	{
		if (3 == mRenderType) {
			mDestRect = rect;
			licenseViewUpdate(rect);
			return true;
		}
		mLock.lock();
		try {
			int wid = rect.Right() - rect.Left();
			int hei = rect.Bottom() - rect.Top();
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes setVideoDestBox :%d w:%d, h:%d",nZoomMode, wid, hei);
			}
			if (0 == wid || 0 == hei) {
				return false;
			}
			mDestRect = rect;
			// isDestChanged has already sent the finish notice for an unchanged size, or folded it
			// into the pending index.
			if (isDestChanged(nZoomMode) == DEST_NO_CHANGE) {
				return true;
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				refreshDisplayOnMain(nZoomMode);
				return true;
			}
			Message m = mEventHandler.obtainMessage(
					voVideoViewController.messageUpdateDisplaySize, nZoomMode,
					-1, null);
			mEventHandler.sendMessage(m);
		} finally {
			mLock.unlock();
		}
		return true;
	}

	/**
	 * Main-thread half of setVideoDestBox: it resizes and positions the view, then either finishes
	 * at once (DEST_NEAR) or waits for a surface change.
	 */
	private void refreshDisplayOnMain(int nZoomMode) {
		if (3 == mRenderType) {
			return;
		}
		
		if (null == mDestRect) {
			return;
		}
		if (null == mView) {
			notifyUpdateVideoDestBoxFinish(nZoomMode);
			return;
		}

		mLock.lock();
		try {
			int isChanged = isDestChanged(nZoomMode);
			if (isChanged == DEST_NO_CHANGE) {
				return;
			}
			int wid = mDestRect.Right() - mDestRect.Left();
			int hei = mDestRect.Bottom() - mDestRect.Top();
			mLastSetViewWidth = wid;
			mLastSetViewHeight = hei;
			ViewGroup.LayoutParams lp = mView.getLayoutParams();
			updateVideoViewSize(wid, hei);
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "#VideoDes updateViewSize w:%d h:%d index:%d lp.width:%d, lp.height:%d, zm:%d", wid, hei, nZoomMode, lp.width,lp.height, mZoomMode); 
			}
			if ((mView instanceof voSurfaceView) || (mView instanceof SurfaceView) 
					|| ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (mView instanceof TextureView))) 
			{
				if (lp instanceof RelativeLayout.LayoutParams) {
					// Zoom mode 5 turns off centering and uses margins from the rectangle to the
					// parent edges; for example, (100,50)-(740,410) in 1280x720 gives margins 100,
					// 50, 540 and 310.
					if (5 == mZoomMode) {
						((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						((RelativeLayout.LayoutParams) lp)
								.setMargins(mDestRect.Left(), mDestRect.Top(),
										mScreenWidth - mDestRect.Right(),
										mScreenHeight - mDestRect.Bottom());
					} else {
						((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					}
				} else if (lp instanceof ViewGroup.MarginLayoutParams && (mView instanceof voSurfaceView)) {
					((ViewGroup.MarginLayoutParams) lp)
							.setMargins(mDestRect.Left(), mDestRect.Top(),
									mDestRect.Right(), mDestRect.Bottom());
				} else {
					if (voLog.enablePrintLog()) {
						voLog.i(TAG, "Skip setMargins. Didn't use voSurfaceView/RelativeLayout.");
					}
				}
				mView.setLayoutParams(lp);
				if (null != mSecondView) {
					mSecondView.setLayoutParams(lp);
				}
			} else {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "Skip setLayoutParams. Didn't use voSurfaceView/SurfaceView at all.");
				}
			}

			licenseViewChange(wid, hei);

			// A near match will not produce a meaningful surface change, so completion is sent
			// now; otherwise 4135 finishes it later with the remembered index.
			if (DEST_NEAR == isChanged) {
				notifyUpdateVideoDestBoxFinish(nZoomMode);
			} else {
				lastResizeTime = System.currentTimeMillis();
				mWaitingSurfaceChange = true;
				if (nZoomMode > 0) {
					mUpdateVideoDestIndex = nZoomMode;
				}
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Compares the destination size with the view's current size and the last size applied. For
	 * example, with a view and last size of 1280x720, a rectangle of 1278x720 differs by at most 3
	 * pixels and gives DEST_NEAR, while 960x540 gives DEST_DIFF. With no view or rectangle it
	 * notifies and returns DEST_NO_CHANGE.
	 */
	private int isDestChanged(int nZoomMode) {
		mLock.lock();
		int retValue = 0;
		try {
			if (null == mView || null == mDestRect) {
				notifyUpdateVideoDestBoxFinish(nZoomMode);
				return retValue;
			}

			int wid = mDestRect.Right() - mDestRect.Left();
			int hei = mDestRect.Bottom() - mDestRect.Top();

			if ((screenSizeChanged)) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "#VideoDes screenSizeChanged = true, skip comparison.");
				}
				return DEST_DIFF;
			}

			if (mView.getWidth() != wid || mView.getHeight() != hei									
					|| mLastSetViewWidth != wid	|| mLastSetViewHeight != hei) {
				if (Math.abs(mView.getWidth() - wid) <= 3
						&& Math.abs(mView.getHeight() - hei) <= 3) {
					return DEST_NEAR;
				} else {
					return DEST_DIFF;
				}
			} else {
				// While a resize is still within 200 ms of waiting for its surface change, an
				// unchanged request only raises the pending index; otherwise it is finished at
				// once.
				if (mWaitingSurfaceChange && System.currentTimeMillis()- lastResizeTime < 200) {
					if (nZoomMode > mUpdateVideoDestIndex) {
						mUpdateVideoDestIndex = nZoomMode;
						if (voLog.enablePrintLog()) {
							voLog.i(TAG,"#VideoDes update index to :%d",mUpdateVideoDestIndex);
						}
					}
				} else {
					notifyUpdateVideoDestBoxFinish(nZoomMode);
				}
				if (voLog.enablePrintLog()) {
					voLog.i(TAG,"#VideoDes no changed :%d, w = %d, h = %d",nZoomMode, wid, hei);
				}
				return DEST_NO_CHANGE;
			}
		} finally {
			mLock.unlock();
		}
	}

	private void licenseViewChange(int wid, int hei) {
		// When screen size is changed(e.g., switch form portrait mode to
		// landscape mode),
		// license display view need to sync with screen size.
		if (mLicDisplayRender != null && null != mView) {
			mLicDisplayRender.onScreenOrVideoSizeChanged(mScreenWidth,
					mScreenHeight, wid, hei);
		}
	}

	/**
	 * Redraws the demo icon for the new rectangle, only on the main thread and only after drawIcon
	 * has set the demo flag.
	 */
	private void licenseViewUpdate(voOSRect rect) {
		if (null != mLicDisplayRender
				&& Looper.myLooper() == Looper.getMainLooper()) {
			int wid = rect.Right() - rect.Left();
			int hei = rect.Bottom() - rect.Top();
			if (mLicDisplayRender.getDemoFlag()) {
				mLicDisplayRender.drawIcon(mScreenWidth, mScreenHeight, wid,
						hei);
			}
		}
	}

	/**
	 * Sent as 65571 through SetParam's timed-lock forwarding, so it is dropped if mLock stays busy
	 * for more than 300 ms.
	 */
	private void notifyUpdateVideoDestBoxFinish(int nZoomMode) {
		SetParam(65571L, nZoomMode);
	}

	/**
	 * Stored for a wrapper that initGLView creates later, and pushed to the current wrapper when
	 * one exists.
	 */
	public void setSphericalEnable(boolean bEnable) 
	{
		mbSphericalEnable = bEnable;
		if (glWrapper != null) {
			glWrapper.setSpherical(bEnable);
		}
	}
	
	public void setCubemapEnable(boolean bEnable) 
	{
		mbCubeEnable = bEnable;
		if (glWrapper != null) {
			glWrapper.setCube(bEnable);
		}
	}
	
	/**
	 * Read only when the GL view is disabled, and cleared by stop.
	 */
	public void setCardBoardEnable(boolean bEnable)
	{
		mbCardBoardEnable = bEnable;
	}


	/**
	 * Takes effect the next time the GL view is enabled.
	 */
	public void setSecure(boolean secure){
		isSecure = secure;
	}
}
