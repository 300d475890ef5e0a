package cn.j.athena.filter;

import android.opengl.GLES20;

/**
 * 最后一道绘制，带gamma校正（默认1.0，即原样输出）
 */
public class JBaseGammaFilter extends JBaseFilter {
    private static final String GAMMA_FRAGMENT_SHADER = "precision lowp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float gamma;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(pow(color.rgb, vec3(gamma)), color.a);\n"
            + "}";

    private int mGammaHandle;
    private static final float GAMMA = 1.0f;

    public JBaseGammaFilter(int pWidth, int pHeight, boolean pEnableFBO) {
        super(VERTEX_SHADER, GAMMA_FRAGMENT_SHADER, pWidth, pHeight, pEnableFBO);
    }

    @Override
    public void onInitHandle(int pProgramHandle) {
        super.onInitHandle(pProgramHandle);
        mGammaHandle = GLES20.glGetUniformLocation(pProgramHandle, "gamma");
    }

    @Override
    public void onHandleDraw() {
        GLES20.glUniform1f(mGammaHandle, GAMMA);
        super.onHandleDraw();
    }
}
