package com.telvinex.OSMPUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.telvinex.AppPlayerCommonFeatures.voLog;
import com.telvinex.OSMPRender.filter.GlAdaptiveNightvisionES2Filter;
import com.telvinex.OSMPRender.filter.GlAdaptiveNightvisionES3Filter;
import com.telvinex.OSMPRender.filter.GlFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL view that shows the video through the night-vision filter. The decoder draws into the
 * view's SurfaceTexture; each frame is copied into a texture of the view's size and drawn with
 * the GLES 3.1 filter where it sets up, else with the GLES 2 one. setEnhancementLevel on
 * mRenderer sets the filter's strength.
 */
public class voGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "@@@voGLSurfaceView";

    public final VideoRenderer mRenderer;

    public voGLSurfaceView(Context context) {
        this(context, null);
    }

    public voGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion 0x30001 is GLES 3.1, which the compute passes of the ES3 filter need.
        boolean es31 = am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30001;
        setEGLContextClientVersion(es31 ? 3 : 2);
        setPreserveEGLContextOnPause(true);
        mRenderer = new VideoRenderer(this, es31);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The texture the decoder is to draw into. It exists from construction; frames show once the
     * GL thread has attached it.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mRenderer.mSurfaceTexture;
    }

    /**
     * Runs on the GL thread: copies each new video frame into a texture, then draws that through
     * the filter.
     */
    public static class VideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        private final GLSurfaceView mView;
        private final boolean mUseES3;
        private final SurfaceTexture mSurfaceTexture;
        private final float[] mTexMatrix = new float[16];
        private OesCopyFilter mCopy;
        private GlFilter mFilter;
        private int mOesTexture;
        private int mFrameBuffer;
        private int mFrameTexture;
        private volatile float mLevel;
        private volatile boolean mLevelSet = false;

        VideoRenderer(GLSurfaceView view, boolean useES3) {
            mView = view;
            mUseES3 = useES3;
            // Made before any GL context exists, so onSurfaceCreated moves it onto the GL
            // thread's texture.
            mSurfaceTexture = new SurfaceTexture(0);
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }

        /**
         * Applied from the next frame; 0 shows the video unchanged.
         */
        public void setEnhancementLevel(float level) {
            mLevel = level;
            mLevelSet = true;
            mView.requestRender();
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mView.requestRender();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mOesTexture = genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            mSurfaceTexture.detachFromGLContext();
            mSurfaceTexture.attachToGLContext(mOesTexture);
            mCopy = new OesCopyFilter();
            mCopy.setup();
            mFilter = null;
            mFrameBuffer = 0;
            mFrameTexture = 0;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            if (mFrameBuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[] {mFrameBuffer}, 0);
                GLES20.glDeleteTextures(1, new int[] {mFrameTexture}, 0);
            }
            mFrameTexture = genTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            int[] fb = new int[1];
            GLES20.glGenFramebuffers(1, fb, 0);
            mFrameBuffer = fb[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameTexture, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            if (mFilter != null) {
                mFilter.release();
                mFilter = null;
            }
            if (mUseES3) {
                GlFilter es3 = new GlAdaptiveNightvisionES3Filter();
                // The compute passes take the frame size when they are compiled.
                es3.setFrameSize(width, height);
                es3.setup();
                if (es3.setupSuccess()) {
                    mFilter = es3;
                } else {
                    es3.release();
                }
            }
            if (mFilter == null) {
                useES2Filter();
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTexMatrix);
            if (mFilter == null) {
                return;
            }
            if (mLevelSet) {
                mFilter.setEnhancementLevel(mLevel);
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            mCopy.mTexMatrix = mTexMatrix;
            mCopy.draw(mOesTexture);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            try {
                mFilter.draw(mFrameTexture);
            } catch (RuntimeException e) {
                // A GL error in the ES3 compute passes: the ES2 filter takes over.
                voLog.e(TAG, "filter failed, using the ES2 filter: " + e.getMessage());
                mFilter.release();
                useES2Filter();
            }
        }

        private void useES2Filter() {
            mFilter = new GlAdaptiveNightvisionES2Filter();
            mFilter.setup();
        }

        private static int genTexture(int target) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(target, tex[0]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            return tex[0];
        }
    }

    /**
     * Copies the external video texture as it is, through the SurfaceTexture's transform.
     */
    private static class OesCopyFilter extends GlFilter {
        private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
        private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

        float[] mTexMatrix;

        OesCopyFilter() {
            super(VERTEX_SHADER, FRAGMENT_SHADER);
        }

        /**
         * The video texture is bound on unit 0's external target, which sTexture samples.
         */
        @Override
        protected void preDraw(int texName) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texName);
        }

        @Override
        protected int getTexture() {
            return 0;
        }

        @Override
        public void onDraw() {
            GLES20.glUniformMatrix4fv(getHandle("uTexMatrix"), 1, false, mTexMatrix, 0);
        }
    }
}
