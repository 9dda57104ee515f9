/*
 * Connects a GLSurfaceView's render-thread callbacks to native rendering code. On surface creation
 * it reads the OpenGL ES version from the system feature list, starts the native renderer with
 * that version and the library path, notifies the listener and passes the screen DPI. Size changes
 * and each frame are passed on in the same way. For spherical or cube video, each frame builds a
 * parameter object from the attached view's rotation and field of view and the orientation cached
 * at surface create or change, and hands it to native code before drawing.
 */
package com.telvinex.OSMPRender;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;

import com.telvinex.OSMPSensor.voSphericalParameter;
import com.telvinex.OSMPSensor.voSphericalVideoView;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class voGLRenderWrapper implements GLSurfaceView.Renderer {
	private static final String TAG = "voGLRenderWrapper";
	public interface onGLRenderListener {
		public void onGLInitFinish();
	}

	private long				nativeContext_ = 0;
	private String             	libPath_ = null;
	private onGLRenderListener 	listener_ = null;
	private Context				context_ = null;



    /**
     * Set together by the three-float setSphericalVideoView, which also raises changed_.
     */
    private float 				heading_	= 0;
    private float 				pitch_		= 0;
    private float 				fov_		= 0;
    private boolean 			changed_	= false;
    private boolean				spherical_	= false;
    private boolean				portrait_	= false;
    private boolean				cube_		= false;

	private voSphericalVideoView SphericalView_ = null;
    public voGLRenderWrapper(onGLRenderListener l, Context ctx) {
		listener_ = l;
		context_ = ctx;
	}
    /**
     * True only on API 15 or later when the build fingerprint or model matches one of the listed
     * emulator patterns.
     */
    public static boolean isProbablyEmulator() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86"));
    }
    public void setSpherical(boolean bEnable){
    	spherical_ = bEnable;
    }
	public void setCube(boolean bEnable){
		cube_ = bEnable;
	}
    public void setLibraryPath(String libraryPath){
    	libPath_ = libraryPath;
    }

    public int setSphericalVideoView(float u32Heading, float u32Pitch, float u32Fov){
        heading_	= u32Heading;
        pitch_	= u32Pitch;
        fov_ = u32Fov;

        changed_ = true;

        return 0;
    }
	public int setSphericalVideoView(voSphericalVideoView view){
        SphericalView_ = view;
        return 0;
    }
	/**
	 * The feature entry with a null name carries the OpenGL ES version in reqGlEsVersion. If no
	 * such entry has a version, 0x10000 is kept. The listener is told after native setup.
	 */
	public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
		if(voLog.enablePrintLog()) {
			voLog.i("voGLRenderWrapper", arg0.glGetString(GL10.GL_RENDERER));
		}

		PackageManager pm = context_.getPackageManager();
		FeatureInfo[] info = pm.getSystemAvailableFeatures();
		// Default to OpenGL ES 1.0 (0x10000).
		int glVersion = 65536;
		if(info != null && info.length > 0) {
			for(FeatureInfo data : info) {
				if(data.name == null) {
					if(data.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
						glVersion = data.reqGlEsVersion;
						voLog.d(TAG, "GLES version is " + data.reqGlEsVersion);
					} else {
						voLog.d(TAG, "GLES version not found.");
					}
				}
			}
		}

		nativeGLCreated(libPath_, glVersion);
		if(null != listener_){
			listener_.onGLInitFinish();
		}

		portrait_	= isPortraitMode();
		DisplayMetrics metrics = context_.getApplicationContext().getResources().getDisplayMetrics();

		if (voLog.enablePrintLog())
			voLog.i(TAG, "onSurfaceCreated %f %f", metrics.xdpi, metrics.ydpi);
		nativeSetDpi(metrics.xdpi, metrics.ydpi);
	}

	/**
	 * The listener is also notified here, so it fires on creation and again on every size change;
	 * orientation is read again before the native resize.
	 */
	public void onSurfaceChanged(GL10 arg0, int width, int height) {
		if(null != listener_){
			listener_.onGLInitFinish();
		}

		portrait_	= isPortraitMode();
		nativeSurfaceChanged(width, height);
	}

	/**
	 * A new parameter object is built every frame, and only when a spherical view is attached.
	 */
	public void onDrawFrame(GL10 arg0) {
		if( spherical_ || cube_ ){
			if( SphericalView_!= null) {
				voSphericalParameter sphericalParam_ = new voSphericalParameter(portrait_,SphericalView_.getRotation(), SphericalView_.getFOV());
				nativeSetSphericalParameter(sphericalParam_);
			}
		}
		nativeDraw();
	}

	public long getNativeWrapper() {
		return nativeContext_;
	}

	/**
	 * Only drops the listener; the native renderer is left as it is.
	 */
	public void destroy() {
		listener_ = null;
	}

	private boolean isPortraitMode() {
		return context_.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	protected native int nativeGLCreated(String libPath, int glVersion);

	protected native int nativeSurfaceChanged(int width, int height);

	protected native int nativeDraw();

	protected native int nativeGLDestroy();

	protected native int nativeSetSphericalVideoView(float u32Heading, float u32Pitch, float u32Fov);

	protected native int nativeSetSphericalParameter(Object oParameter);
	
	protected native int nativeSetDpi(float X_DPI, float Y_DPI);

}
