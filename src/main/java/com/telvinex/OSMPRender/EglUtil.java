package com.telvinex.OSMPRender;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL error checks for the render filters.
 */
public class EglUtil {
    private static final String TAG = "EglUtil";

    /**
     * Throws a RuntimeException naming op when the GL reports an error since the last check.
     */
    public static void checkEglError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Clears pending GL errors that are expected.
     */
    public static void ignoreGlError() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }
}
