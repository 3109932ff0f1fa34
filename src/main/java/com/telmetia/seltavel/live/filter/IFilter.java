/*
 * Declares the drawing contract for a filter: report its texture target, accept the texture size,
 * release its program, and draw one input texture into a target framebuffer.
 */
package com.telmetia.seltavel.live.filter;

import java.nio.FloatBuffer;

public interface IFilter {

    int getTextureTarget();

    void setTextureSize(int textureWidth, int textureHeight);

    void releaseProgram();

    void onDraw(float[] cubeBuffer,
                              FloatBuffer textureCubeBuffer, int textureIn, int textureType,
                              int targetFrameBuffer, int frameBufferWidth, FloatBuffer modelViewMatrixBuf,
                              int frameBufferHeight, int textureSpecialId);

}
