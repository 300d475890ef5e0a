package cn.j.muses;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.j.muses.layer.base.BaseLayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 把最终纹理画到屏幕（视图大小）；拍照时读出这一帧
 */
public class TextureDrawProcessor extends BaseLayer implements IEGLProcessor {
	private volatile OnTakePhotoListener takePhotoListener;

	public TextureDrawProcessor( int viewWidth , int viewHeight ) {
		super( Math.max( 1 , viewWidth ) , Math.max( 1 , viewHeight ) , false );
	}

	/**
	 * 下一帧画完后在GL线程回调，图像自下而上（调用方需上下翻转）
	 */
	public void takePhoto( OnTakePhotoListener listener ) {
		this.takePhotoListener = listener;
	}

	@Override
	public void onDrawFrame( int textureId ) {
		if ( !isInit() ) {
			init( null );
		}
		draw( textureId );
		OnTakePhotoListener listener = takePhotoListener;
		if ( listener != null ) {
			takePhotoListener = null;
			ByteBuffer pixels = ByteBuffer.allocateDirect( width * height * 4 ).order( ByteOrder.nativeOrder() );
			GLES20.glReadPixels( 0 , 0 , width , height , GLES20.GL_RGBA , GLES20.GL_UNSIGNED_BYTE , pixels );
			Bitmap bitmap = Bitmap.createBitmap( width , height , Bitmap.Config.ARGB_8888 );
			pixels.rewind();
			bitmap.copyPixelsFromBuffer( pixels );
			listener.onTakePhoto( bitmap );
		}
	}

	@Override
	public void release() {
		destroy();
	}

	public interface OnTakePhotoListener {
		void onTakePhoto( Bitmap bitmap );
	}
}
