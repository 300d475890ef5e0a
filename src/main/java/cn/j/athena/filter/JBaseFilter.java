/*
 * Wraps a GLES20 program that draws one input texture onto a full-screen quad, either into the
 * current framebuffer or into its own framebuffer object, whose colour attachment becomes the
 * output texture. The constructor creates the framebuffer if asked, compiles and links the
 * shaders, then looks up attribute and uniform locations through onInitHandle. Each drawFrame runs
 * onWillHandleDraw to bind the target, set the viewport, clear and enable the vertex arrays; then
 * onHandleDraw to bind the input on unit 0 and draw; then onDidHandleDraw to undo those bindings.
 * Every call needs a GL context current on the calling thread.
 */
package cn.j.athena.filter;

import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import cn.j.athena.filter.inter.IJGLFilter;
import cn.j.athena.filter.inter.IJGLHandler;
import cn.j.athena.utils.JTextureUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 
 * 
 *         <pre>
 *         GLSL的作用就是操作纹理和顶点
 *         这个类为GLES20绘制提供一个桥梁，并完成基础变量的申请和释放的工作，具体的绘制请重写JBaseFilter#onHandleDraw()
 *         通过代码编译并生成着色器，获取GPU中shader的变量引用mPositionHandle等
 *         </pre>
 */
public class JBaseFilter implements IJGLFilter, IJGLHandler, Comparable<IJGLFilter> {
    private static final String TAG = JBaseFilter.class.getSimpleName();
    
    /**
     * Four 2D clip-space vertices in triangle-strip order; onHandleDraw draws them as triangles
     * (0,1,2) and (2,1,3), which together cover the whole viewport.
     */
    private final float squareCoords[] = {
            -1.0f, 1.0f,// top left
            -1.0f, -1.0f,// bottom left
            1.0f, 1.0f,// top right
            1.0f, -1.0f,};// bottom right
    
    /**
     * Pairs with squareCoords vertex by vertex; the top-left vertex samples (0,1), so the
     * texture's v=1 row lands at the top of the viewport.
     */
    private final float textureCoords[] = {
            0.0f, 1.0f,// top left
            0.0f, 0.0f,// bottom left
            1.0f, 1.0f,// top right
            1.0f, 0.0f,};// bottom right
    
    /**
     * Built lazily from the arrays above on the first draw and reused by every later frame.
     */
    private FloatBuffer mSquareCoordsBuffer;
    private FloatBuffer mTextureCoordsBuffer;
    
    // width of the render area
    private int mWidth;
    // height of the render area
    private int mHeight;
    
    /**
     * Samples the input texture at the interpolated coordinate and writes the colour unchanged;
     * the names inputImageTexture and textureCoordinate must match what onInitHandle looks up and
     * what the vertex shader outputs.
     */
    protected static String FRAGMENT_SHADER = "precision lowp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" + "    gl_FragColor = color;\n"
            + " }";
    
    /**
     * Passes positions through unchanged and forwards the xy of the texture-coordinate attribute
     * to the fragment shader.
     */
    protected static String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    
    /** 程序句柄 */
    private int mProgramHandle;
    /**
     * Stays -1 unless the FBO is enabled, in which case it holds the colour attachment that
     * getOutputTexture hands to the next stage.
     */
    private int mOutputTexture = -1;
    private int mInputTexture = -1;
    
    /** 顶点句柄 */
    private int mPositionHandle = -1;
    /** 采样点句柄 */
    private int mInputTextureHandle = -1;
    /** 采样坐标系句柄 */
    private int mTextureCoordHandle = -1;
    
    private boolean mEnableFBO;//是否启用FBO
    
    /**
     * One-element arrays because the glGen calls write names into an array; they stay 0 when no
     * FBO is created.
     */
    private int[] mFrameBuffer = new int[1];
    private int[] mRenderBuffer = new int[1];
    
    public JBaseFilter(int pWidth, int pHeight, boolean pEnableFBO) {
        this(VERTEX_SHADER, FRAGMENT_SHADER, pWidth, pHeight, pEnableFBO);
    }
    
    /**
     * 创建一个渲染的过滤器
     * 
     * @param vertexShader
     *            顶点着色程序
     * @param fragmentShader
     *            片元着色程序,可以直接在fragmentShader内操作像素点,并赋值,注意color范围在0,1
     * @param pWidth
     *            渲染宽度
     * @param pHeight
     *            渲染高度
     * @param pEnableFBO
     *            是否启用离屏渲染
     */
    public JBaseFilter(String vertexShader, String fragmentShader, int pWidth, int pHeight, boolean pEnableFBO) {
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mEnableFBO = pEnableFBO;
        // The framebuffer is set up before compiling, so mOutputTexture is valid before any draw.
        if (mEnableFBO) {
            setupFrameBuffer();
        }
        setupCompileShader(vertexShader, fragmentShader);
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initialisers and constructor body.
        onInitHandle(mProgramHandle);// 初始化着色器变量句柄
    }
    
    public int getWidth() {
        return mWidth;
    }
    
    public int getHeight() {
        return mHeight;
    }
    
    public int getInputTexture() {
        return mInputTexture;
    }
    
    @Override
    public void drawFrame() {
        // The hooks must run in this order: onHandleDraw relies on the program, viewport and
        // vertex arrays that onWillHandleDraw sets.
        onWillHandleDraw(mEnableFBO);
        onHandleDraw();
        onDidHandleDraw(mEnableFBO);
        
    }
    
    @Override
    public String getName() {
        // Uses the runtime class, so subclasses report their own name; an anonymous subclass
        // yields an empty string.
        return getClass().getSimpleName();
    }
    
    @Override
    public void onInitHandle(int pProgramHandle) {
        // Returns -1 for any name the linked program lacks, for example when a custom shader does
        // not declare position.
        mPositionHandle = GLES20.glGetAttribLocation(pProgramHandle, "position");
        mInputTextureHandle = GLES20.glGetUniformLocation(pProgramHandle, "inputImageTexture");
        mTextureCoordHandle = GLES20.glGetAttribLocation(pProgramHandle, "inputTextureCoordinate");
    }
    
    /**
     * 正常绘制图形，使用默认的顶点和纹理坐标系绘制输入纹理
     */
    @Override
    public void onHandleDraw() {
        // Set texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mInputTexture);
        // The sampler uniform holds the unit index 0, matching the glActiveTexture call above, not
        // the texture name.
        GLES20.glUniform1i(mInputTextureHandle, 0);
        // Draw square
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    @Override
    public void setInputTexture(int pTextureId) {
        this.mInputTexture = pTextureId;
    }
    
    @Override
    public int getOutputTexture() {
        return mOutputTexture;
    }
    
    @Override
    public void release() {
        // Without FBO mFrameBuffer[0] and mRenderBuffer[0] stay 0, and GL ignores deleting name 0.
        if (mFrameBuffer != null && mFrameBuffer[0] > -1) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            GLES20.glDeleteRenderbuffers(1, mRenderBuffer, 0);
        }
        if (mOutputTexture > -1) {
            // Only the output texture this filter created is deleted; the input texture belongs to
            // whoever set it.
            GLES20.glDeleteTextures(1, new int[] { mOutputTexture }, 0);
        }
        GLES20.glDeleteProgram(mProgramHandle);
    }
    
    protected void onClearColor() {
        // glClear uses the clear colour already in effect; the colour set on the next line applies
        // to later clears.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 0);
    }
    
    /**
     * 子类可以在这里初始化向量位置，将值从Java传入GLSL
     * 
     * @param pEnableFBO
     *            是否启用离屏渲染
     */
    protected void onWillHandleDraw(boolean pEnableFBO) {
        if (pEnableFBO) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
            // The attachments are bound again on every frame, so the framebuffer targets
            // mOutputTexture even if other code changed its attachments between draws.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    mOutputTexture, 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                    mRenderBuffer[0]);
        }
        
        // The viewport matches mWidth by mHeight, the size of the output texture and depth buffer,
        // so the quad fills the whole target.
        GLES20.glViewport(0, 0, mWidth, mHeight);// 视图大小
        onClearColor();
        GLES20.glUseProgram(mProgramHandle);
        
        // 设置顶点列表
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // Two floats per vertex with stride 0, meaning tightly packed pairs exactly as laid out in
        // squareCoords.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, getSquareCoordsBuffer());
        // 设置纹理坐标
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, getTextureCoordsBuffer());
    }
    
    /**
     * 还原操作
     * 
     * @param pEnableFBO
     *            是否启用离屏渲染
     */
    protected void onDidHandleDraw(boolean pEnableFBO) {
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glUseProgram(0);
        if (pEnableFBO) {
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, GLES20.GL_NONE);
            // Returns rendering to the default framebuffer, so a following stage or the screen is
            // not drawn into this filter's FBO.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE);
        }
    }
    
    private void setupFrameBuffer() {
        mOutputTexture = JTextureUtility.createTexture(mWidth, mHeight)[0];
        genFramebuffer(mOutputTexture);
    }
    
    private void setupCompileShader(String vertexShader, String fragmentShader) {
        mProgramHandle = createProgram(compileShader(GLES20.GL_VERTEX_SHADER, vertexShader),
                compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
    }
    
    private void genFramebuffer(int pOutputTextureId) {
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glGenRenderbuffers(1, mRenderBuffer, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pOutputTextureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBuffer[0]);
        // The 16-bit depth buffer is sized like the colour texture, because attachments of
        // different sizes leave a GLES2 framebuffer incomplete.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, getWidth(), getHeight());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                pOutputTextureId, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                mRenderBuffer[0]);
        
        // Bindings are reset to 0, so construction leaves no framebuffer, renderbuffer or texture
        // bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
    
    /**
     * Returns the linked program name, or 0 when creation or linking fails, in which case the info
     * log has been logged.
     */
    private int createProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        if (program != 0) {// program创建成功的额，bind绑定
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == GLES20.GL_FALSE) {
                Log.e(TAG, "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Attached shaders are only flagged here and go with the program; 0 is ignored.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }
    
    /**
     * 编译shader代码
     * 
     * @param shaderType
     *            着色器类型
     * @param source
     *            着色器源码
     * @return 着色器句柄，失败时为0
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        // Reads and thereby clears any pending GL error flag; the value is discarded.
        GLES20.glGetError();
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == GLES20.GL_FALSE) {
                Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        if (shader == 0) {
            Log.e(TAG, "Error creating .shader");
        }
        return shader;
    }
    
    private FloatBuffer getSquareCoordsBuffer() {
        if (mSquareCoordsBuffer == null) {
            mSquareCoordsBuffer = array2floatBuffer(squareCoords);
        }
        return mSquareCoordsBuffer;
    }
    
    private FloatBuffer getTextureCoordsBuffer() {
        if (mTextureCoordsBuffer == null) {
            mTextureCoordsBuffer = array2floatBuffer(textureCoords);
        }
        return mTextureCoordsBuffer;
    }
    
    private FloatBuffer array2floatBuffer(float[] pArrays) {
        // Direct, native-ordered memory lets GL read the data in place; the 8 floats used here
        // take 32 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(pArrays.length * 4);// 4 bytes per float
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(pArrays);
        // Rewinds after put, so GL reads from the first element instead of from the end.
        floatBuffer.position(0);
        return floatBuffer;
    }
    
    @Override
    public int compareTo(IJGLFilter pFilter) {
        // Compares by name only: an empty name on the other filter gives -1, an equal name gives
        // 0, and any other name gives 1. Comparing with an anonymous subclass, whose name is
        // empty, gives -1.
        if (TextUtils.isEmpty(pFilter.getName())) {
            return -1;
        } else if (pFilter.getName().equals(getName())) {
            return 0;
        }
        return 1;
    }
    
}
