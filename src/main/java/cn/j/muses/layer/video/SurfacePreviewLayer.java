/*
 * Copies frames from an external OES texture fed by a SurfaceTexture into the base layer's
 * offscreen texture, ignoring whatever input draw is given. init creates the OES texture and the
 * SurfaceTexture after the base program, so getVideoTexture returns null until then. Each new
 * frame goes through shouldDrawFrame, which latches the image, builds the coordinate matrix and
 * then asks the parent MultiLayer to draw the whole chain.
 */
package cn.j.muses.layer.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.j.muses.layer.MultiLayer;
import cn.j.muses.layer.base.BaseLayer;
import cn.j.muses.scene.inter.ISceneDrawer;
import cn.j.muses.utils.TextureHelper;

/**
 * 外部图像（OES纹理 + SurfaceTexture）转成普通纹理，是图层链的第一层
 */
public class SurfacePreviewLayer extends BaseLayer {
	private static final String OES_SHADER = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform samplerExternalOES inputImageTexture;\n"
			+ "void main() {\n"
			+ "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";
	private final float[] surfaceMatrix = new float[16];
	/**
	 * Written by subclasses and applied to coordinates before the SurfaceTexture transform, since
	 * the product is surfaceMatrix × extraMatrix.
	 */
	protected final float[] extraMatrix = new float[16];
	private int oesTexture = -1;
	private SurfaceTexture videoTexture;
	private MultiLayer parent;

	public SurfacePreviewLayer( int width , int height ) {
		super( width , height , true );
		Matrix.setIdentityM( extraMatrix , 0 );
	}

	public void setParent( MultiLayer parent ) {
		this.parent = parent;
	}

	public SurfaceTexture getVideoTexture() {
		return videoTexture;
	}

	@Override
	protected String getFragmentShader() {
		return OES_SHADER;
	}

	@Override
	protected int getTextureTarget() {
		return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	}

	@Override
	public void init( ISceneDrawer scene ) {
		super.init( scene );
		oesTexture = TextureHelper.createOESTexture();
		videoTexture = new SurfaceTexture( oesTexture );
	}

	/**
	 * GL线程：取最新一帧，再由父图层画整条图层链
	 */
	public void shouldDrawFrame( SurfaceTexture surfaceTexture , int index ) {
		if ( surfaceTexture == null ) {
			return;
		}
		// updateTexImage must run on the thread whose GL context owns the texture. It must also
		// come before getTransformMatrix, whose matrix belongs to the latched frame.
		surfaceTexture.updateTexImage();
		surfaceTexture.getTransformMatrix( surfaceMatrix );
		Matrix.multiplyMM( textureMatrix , 0 , surfaceMatrix , 0 , extraMatrix , 0 );
		if ( parent != null ) {
			parent.draw();
		}
	}

	@Override
	public int draw( int inputTexture ) {
		// The passed texture is replaced by the OES one; getTextureTarget makes the base class
		// bind it as external.
		return super.draw( oesTexture );
	}

	@Override
	public void destroy() {
		super.destroy();
		// Guarded on videoTexture so a repeated destroy does not release or delete anything twice.
		if ( videoTexture != null ) {
			videoTexture.release();
			videoTexture = null;
			GLES20.glDeleteTextures( 1 , new int[] { oesTexture } , 0 );
		}
	}
}
