package cn.j.athena.filter.inter;

/**
 * 着色器变量句柄的初始化与绘制
 */
public interface IJGLHandler {
    void onInitHandle(int pProgramHandle);

    void onHandleDraw();
}
