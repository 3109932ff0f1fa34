package com.telmetia.seltavel.live.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {
    /**
     * 创建程序
     * @param context
     * @return program index
     */
    abstract protected int createProgram(Context context);

    /**
     * 获取着色器里的值的id
     */
    abstract protected void getGLSLValues();

    /**
     * 使用程序
     */
    abstract protected void useProgram();

    /**
     * bind speciality texture
     * @param texId texture id
     */
    abstract protected void bindTexture(int texId);

    /**
     * 绑定着色器值
     * @param mvpMatrix
     * @param vertexBuffer
     * @param coordsPerVertex
     * @param vertexStride
     * @param texCoordBuffer
     * @param texCoordStride
     */
    abstract protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                                           int vertexStride, FloatBuffer texCoordBuffer, int texCoordStride);

    /**
     * 绘画
     * @param first
     * @param vertexCount
     */
    abstract protected void drawArrays(int first, int vertexCount);

    /**
     * unbind
     */
    abstract protected void unbindGLSLValues();

    /**
     * 解绑纹理
     */
    abstract protected void unbindTexture();

    /**
     * 取消使用程序
     */
    abstract protected void disuseProgram();

}
