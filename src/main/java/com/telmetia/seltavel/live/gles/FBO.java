/*
 * Copies each incoming texture into an offscreen framebuffer the size of the surface and returns
 * that framebuffer's colour texture. initialize builds a pass-through shader program and the
 * vertex buffers once. updateSurfaceSize then creates the framebuffer and its texture, and it must
 * run before drawFrame: until it does, mFrameBuffer and mFrameTexture are 0, so drawFrame binds
 * the default framebuffer and returns 0. The framebuffer and its texture are created and deleted
 * as a pair, and release also deletes the program. Every call changes GL state, so each must run
 * where the GL context is current.
 */
package com.telmetia.seltavel.live.gles;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 推流预览的帧缓冲：把 SDK 交来的每一帧纹理画进一个和预览 surface 一样大的帧缓冲，
 * 返回帧缓冲上的纹理，交给预览和编码。须在 GL 线程上调用。
 */
public class FBO {
    /**
     * Passes the position through unchanged and hands the texture coordinate on to the fragment
     * stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";
    /**
     * Samples uTexture at the interpolated coordinate with no colour change, so the output is a
     * straight copy of the source texture.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";
    // 整个视口的两个三角形（条带）和对应的纹理坐标
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Matches VERTICES corner for corner: (-1,-1) gets (0,0) and (1,1) gets (1,1), so the whole
     * source fills the viewport without flipping.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private int mProgram;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mTextureLoc;
    /**
     * 0 means no framebuffer is allocated; releaseFrameBuffer uses this as its guard.
     */
    private int mFrameBuffer;
    private int mFrameTexture;
    /**
     * Set only by updateSurfaceSize and used as the drawFrame viewport, so the copy always fills
     * the whole framebuffer texture.
     */
    private int mWidth;
    private int mHeight;

    /**
     * surface 创建后调用：编译着色器程序，准备顶点数据
     */
    public void initialize(Context context) {
        mVertexBuffer = asBuffer(VERTICES);
        mTexCoordBuffer = asBuffer(TEX_COORDS);
        mProgram = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        // Shaders that are still attached are only marked for deletion here and are freed together
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // These lookups match the variable names in the shader sources, so renaming a shader
        // variable means changing these strings too.
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTextureLoc = GLES20.glGetUniformLocation(mProgram, "uTexture");
    }

    /**
     * surface 大小变化时调用：按新的大小重建帧缓冲和它的纹理
     */
    public void updateSurfaceSize(int width, int height) {
        // Frees the previous framebuffer and texture first, so repeated resizes do not pile up GL
        // objects.
        releaseFrameBuffer();
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mFrameTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTexture);
        // Null data reserves width × height RGBA storage without uploading pixels; for example,
        // 1280×720 reserves 1280·720·4 = 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // GL's default minification filter uses mipmaps, and this texture has only level 0, so
        // without LINEAR here it would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // In GLES 2.0 a non-power-of-two texture is complete only with clamp-to-edge wrapping and
        // no mipmaps, and surface sizes are usually not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // Attaching the texture as colour attachment 0 makes every draw into this framebuffer land
        // in mFrameTexture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameTexture, 0);
        // Unbinds both, so later GL calls from other code go to the default framebuffer and no
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 把一帧纹理画进帧缓冲
     *
     * @return 帧缓冲上的纹理 id
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // The viewport is not stored per framebuffer, so it is set again on every draw after any
        // other user may have changed it.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binds the source texture to unit 0, and the next line points the sampler at that same
        // unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(mTextureLoc, 0);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        // Two floats per vertex, tightly packed (stride 0), read straight from the direct
        // client-side buffer.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        // Four vertices as a strip form two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Restores the default bindings, so whoever draws next finds no program, texture or
        // offscreen framebuffer left bound.
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The same id comes back on every frame until the next updateSurfaceSize replaces it.
        return mFrameTexture;
    }

    /**
     * surface 销毁时调用：释放帧缓冲、纹理和程序
     */
    public void release() {
        releaseFrameBuffer();
        // The zero check means a second release call does nothing.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    private void releaseFrameBuffer() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{mFrameTexture}, 0);
            mFrameBuffer = 0;
            mFrameTexture = 0;
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer asBuffer(float[] values) {
        // Four bytes per float (8 floats make 32 bytes), in a direct native-order buffer that GL
        // can read from outside the Java heap; position(0) rewinds it so GL reads from the first
        // value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
