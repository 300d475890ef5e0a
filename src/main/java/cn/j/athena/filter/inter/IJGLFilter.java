package cn.j.athena.filter.inter;

/**
 * 滤镜：输入纹理，绘制，输出纹理（未启用FBO时为-1）
 */
public interface IJGLFilter {
    void drawFrame();

    void release();

    void setInputTexture(int pTextureId);

    int getOutputTexture();

    String getName();
}
