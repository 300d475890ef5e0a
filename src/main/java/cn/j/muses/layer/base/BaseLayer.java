/*
 * Draws one full-screen quad that samples an input texture through a shared vertex shader and a
 * fragment shader each subclass may replace. init runs on the GL thread and works in this order:
 * it compiles the program, looks up the attribute and uniform handles, creates an offscreen
 * texture and framebuffer when asked, and lets the subclass fetch its own uniforms through onInit.
 * draw binds the target, sets the common state, calls onDraw for subclass uniforms, draws, unbinds
 * everything and returns the texture the next layer should read. program doubles as the init flag:
 * it is zero before init and after destroy.
 */
package cn.j.muses.layer.base;

import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.j.muses.scene.inter.ISceneDrawer;
import cn.j.muses.utils.TextureHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 图层基类：用自己的着色器把输入纹理画成全屏四边形，离屏时画进自己的FBO纹理并返回它
 */
public abstract class BaseLayer {
	protected static final String VERTEX_SHADER = "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ "uniform mat4 textureMatrix;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main() {\n"
			+ "    gl_Position = position;\n"
			+ "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n"
			+ "}";
	protected static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "void main() {\n"
			+ "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";
	/**
	 * Two triangles as a strip over the whole clip space, with corners in the order bottom-left,
	 * bottom-right, top-left, top-right.
	 */
	private static final FloatBuffer SQUARE = floatBuffer( new float[] { -1f , -1f , 1f , -1f , -1f , 1f , 1f , 1f } );
	/**
	 * Texture coordinates in the same corner order, so with an identity textureMatrix the input
	 * lands on the quad with no flip.
	 */
	private static final FloatBuffer COORDS = floatBuffer( new float[] { 0f , 0f , 1f , 0f , 0f , 1f , 1f , 1f } );

	protected final int width;
	protected final int height;
	private final boolean offscreen;
	protected ISceneDrawer scene;
	/**
	 * Applied to every texture coordinate in the vertex shader; it starts as identity, and
	 * subclasses overwrite it to rotate, mirror or crop.
	 */
	protected final float[] textureMatrix = new float[16];
	private int program;
	/**
	 * Stays -1 until an offscreen init creates the texture, and returns to -1 after destroy.
	 */
	private int outputTexture = -1;
	private int[] frameBuffer;
	private int positionHandle;
	private int coordHandle;
	private int matrixHandle;
	private int textureHandle;

	protected BaseLayer( int width , int height , boolean offscreen ) {
		this.width = width;
		this.height = height;
		this.offscreen = offscreen;
		Matrix.setIdentityM( textureMatrix , 0 );
	}

	protected String getFragmentShader() {
		return FRAGMENT_SHADER;
	}

	protected int getTextureTarget() {
		return GLES20.GL_TEXTURE_2D;
	}

	/**
	 * GL线程：编译程序，离屏时建FBO
	 */
	public void init( ISceneDrawer scene ) {
		this.scene = scene;
		program = TextureHelper.createProgram( VERTEX_SHADER , getFragmentShader() );
		positionHandle = GLES20.glGetAttribLocation( program , "position" );
		coordHandle = GLES20.glGetAttribLocation( program , "inputTextureCoordinate" );
		matrixHandle = GLES20.glGetUniformLocation( program , "textureMatrix" );
		textureHandle = GLES20.glGetUniformLocation( program , "inputImageTexture" );
		// Only offscreen layers own a target; onscreen ones draw into framebuffer 0.
		if ( offscreen ) {
			outputTexture = TextureHelper.createTexture( width , height );
			frameBuffer = TextureHelper.bindFrameBufferObject( outputTexture );
		}
		// Called last, once the program exists, so subclasses can query uniform locations on it.
		onInit( program );
	}

	public boolean isInit() {
		return program != 0;
	}

	/**
	 * 子类取自己的uniform位置
	 */
	protected void onInit( int program ) {}

	/**
	 * 子类设置自己的uniform（程序已在使用中）
	 */
	protected void onDraw() {}

	/**
	 * @return 输出纹理；非离屏时画到当前的帧缓冲并返回输入纹理
	 */
	public int draw( int inputTexture ) {
		// Not initialised or already destroyed: the input passes through so the chain still yields
		// an image.
		if ( program == 0 ) {
			return inputTexture;
		}
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER , offscreen ? frameBuffer[0] : 0 );
		// The viewport matches the layer size, which is also the size of the offscreen texture, so
		// the quad fills the target exactly.
		GLES20.glViewport( 0 , 0 , width , height );
		GLES20.glClearColor( 0f , 0f , 0f , 0f );
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
		GLES20.glUseProgram( program );
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		// getTextureTarget lets a subclass bind an external OES texture instead of a 2D one, on
		// unit 0 where the sampler uniform points.
		GLES20.glBindTexture( getTextureTarget() , inputTexture );
		GLES20.glUniform1i( textureHandle , 0 );
		GLES20.glUniformMatrix4fv( matrixHandle , 1 , false , textureMatrix , 0 );
		// Subclass uniforms are set here, while the program is in use and before the draw call
		// reads them.
		onDraw();
		GLES20.glEnableVertexAttribArray( positionHandle );
		// Client-side arrays: GL reads from each buffer's current position, which floatBuffer
		// leaves at 0 and nothing here moves.
		GLES20.glVertexAttribPointer( positionHandle , 2 , GLES20.GL_FLOAT , false , 0 , SQUARE );
		GLES20.glEnableVertexAttribArray( coordHandle );
		GLES20.glVertexAttribPointer( coordHandle , 2 , GLES20.GL_FLOAT , false , 0 , COORDS );
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP , 0 , 4 );
		GLES20.glDisableVertexAttribArray( positionHandle );
		GLES20.glDisableVertexAttribArray( coordHandle );
		// Bindings are reset so later GL code on the same thread starts from the default state.
		GLES20.glBindTexture( getTextureTarget() , 0 );
		GLES20.glUseProgram( 0 );
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER , 0 );
		// Offscreen layers hand on their own texture; onscreen ones hand back the input unchanged.
		return offscreen ? outputTexture : inputTexture;
	}

	/**
	 * 可重复调用
	 */
	public void destroy() {
		// Each resource is zeroed or nulled after deletion, so a second call deletes nothing.
		if ( program != 0 ) {
			GLES20.glDeleteProgram( program );
			program = 0;
		}
		if ( frameBuffer != null ) {
			GLES20.glDeleteFramebuffers( 1 , frameBuffer , 0 );
			GLES20.glDeleteTextures( 1 , new int[] { outputTexture } , 0 );
			frameBuffer = null;
			outputTexture = -1;
		}
	}

	private static FloatBuffer floatBuffer( float[] values ) {
		// Direct and in native byte order because GL reads the memory as it is; at 4 bytes per
		// float, eight values take 32 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect( values.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
		buffer.put( values ).position( 0 );
		return buffer;
	}
}
