package com.telvinex.OSMPRender.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * Draws a texture over the whole viewport through a vertex and fragment shader pair. The vertex
 * shader takes aPosition and aTextureCoord, the fragment shader samples sTexture. Subclasses set
 * their uniforms in onDraw and may run passes of their own in preDraw. All calls run on the GL
 * thread.
 */
public class GlFilter {
    private static final String TAG = "GlFilter";

    /**
     * A triangle strip over the viewport: x, y, u, v per corner.
     */
    private static final float[] VERTICES = {
        -1f, -1f, 0f, 0f,
         1f, -1f, 1f, 0f,
        -1f,  1f, 0f, 1f,
         1f,  1f, 1f, 1f,
    };

    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private final FloatBuffer vertexBuffer;
    private final HashMap<String, Integer> handleMap = new HashMap<String, Integer>();
    private int program;
    private int texName;

    public GlFilter(String vertexShader, String fragmentShader) {
        vertexShaderSource = vertexShader;
        fragmentShaderSource = fragmentShader;
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);
    }

    /**
     * Compiles and links the program; a failure leaves it 0, which setupSuccess reports.
     */
    public void setup() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        handleMap.clear();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader != 0 && fragmentShader != 0) {
            int prog = GLES20.glCreateProgram();
            GLES20.glAttachShader(prog, vertexShader);
            GLES20.glAttachShader(prog, fragmentShader);
            GLES20.glLinkProgram(prog);
            int[] status = new int[1];
            GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(prog));
                GLES20.glDeleteProgram(prog);
            } else {
                program = prog;
            }
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
        }
    }

    public boolean setupSuccess() {
        return program != 0;
    }

    public void setFrameSize(int width, int height) {
    }

    public void setEnhancementLevel(float level) {
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
        handleMap.clear();
    }

    /**
     * Draws texName, or what getTexture returns after preDraw, with the current viewport.
     */
    public void draw(int texName) {
        this.texName = texName;
        preDraw(texName);
        GLES20.glUseProgram(program);

        int position = getHandle("aPosition");
        int textureCoord = getHandle("aTextureCoord");
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoord);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTexture());
        GLES20.glUniform1i(getHandle("sTexture"), 0);

        onDraw();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Runs before the program is used; nothing here.
     */
    protected void preDraw(int texName) {
    }

    /**
     * Sets the subclass's uniforms; nothing here.
     */
    public void onDraw() {
    }

    /**
     * The texture the fragment shader samples: the one given to draw.
     */
    protected int getTexture() {
        return texName;
    }

    /**
     * The location of an attribute or, failing that, a uniform of the program; looked up once.
     */
    protected int getHandle(String name) {
        Integer cached = handleMap.get(name);
        if (cached != null) {
            return cached;
        }
        int location = GLES20.glGetAttribLocation(program, name);
        if (location == -1) {
            location = GLES20.glGetUniformLocation(program, name);
        }
        if (location == -1) {
            Log.e(TAG, "no handle for " + name);
        }
        handleMap.put(name, location);
        return location;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
