package cn.j.athena.filter;

/**
 * 上下翻转：纹理坐标的y取1-y
 */
public class JFlipFilter extends JBaseFilter {
    private static final String FLIP_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = vec2(inputTextureCoordinate.x, 1.0 - inputTextureCoordinate.y);\n"
            + "}";

    public JFlipFilter(int pWidth, int pHeight, boolean pEnableFBO) {
        super(FLIP_VERTEX_SHADER, FRAGMENT_SHADER, pWidth, pHeight, pEnableFBO);
    }
}
