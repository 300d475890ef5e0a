/*
 * Turns a camera preview into an upright, optionally mirrored image cropped to the layer's aspect.
 * It does this by writing a texture-coordinate matrix that SurfacePreviewLayer combines with the
 * SurfaceTexture transform on each frame.
 */
package cn.j.muses.layer.video;

import android.opengl.Matrix;

/**
 * 相机预览：按相机方向旋转、前置镜像，并居中裁剪成图层的宽高比
 */
public class CameraPreviewLayer extends SurfacePreviewLayer {
	private final int previewWidth;
	private final int previewHeight;

	/**
	 * @param previewWidth  竖屏方向的预览宽
	 * @param previewHeight 竖屏方向的预览高
	 */
	public CameraPreviewLayer( int width , int height , int previewWidth , int previewHeight ) {
		super( width , height );
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
	}

	/**
	 * @param orientation 相机图像顺时针转正所需的角度
	 * @param mirror      前置相机左右镜像
	 */
	public void setCamera( int orientation , boolean mirror ) {
		float layerAspect = (float) width / height;
		float previewAspect = (float) previewWidth / previewHeight;
		// Only the axis along which the preview is relatively longer shrinks. A square layer over
		// a 720 × 1280 preview keeps scaleX at 1 and gets scaleY 0.5625, sampling the middle of
		// the height.
		float scaleX = layerAspect < previewAspect ? layerAspect / previewAspect : 1f;
		float scaleY = layerAspect > previewAspect ? previewAspect / layerAspect : 1f;
		float[] m = new float[16];
		Matrix.setIdentityM( m , 0 );
		// The steps compose around the texture centre (0.5, 0.5), so rotation, mirror and crop
		// keep the image centred.
		Matrix.translateM( m , 0 , 0.5f , 0.5f , 0f );
		Matrix.rotateM( m , 0 , orientation , 0f , 0f , 1f );
		Matrix.scaleM( m , 0 , mirror ? -scaleX : scaleX , scaleY , 1f );
		Matrix.translateM( m , 0 , -0.5f , -0.5f , 0f );
		System.arraycopy( m , 0 , extraMatrix , 0 , 16 );
	}
}
