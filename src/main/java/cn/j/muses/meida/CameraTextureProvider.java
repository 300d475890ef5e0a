/*
 * Opens an Android camera with the wanted facing, picks a preview size near 1280 × 720 and reports
 * that size in portrait order. prepare must come before open. open attaches the preview to a
 * SurfaceTexture, hands the camera two reusable NV21 buffers and starts it; each filled buffer
 * goes to the listener and then back to the camera. switchCamera repeats both steps on the stored
 * SurfaceTexture.
 */
package cn.j.muses.meida;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import cn.j.lib.utils.LogUtil;
import cn.j.muses.scene.inter.IPreviewListener;

import java.io.IOException;
import java.util.List;

/**
 * 相机纹理源：预览画到SurfaceTexture，NV21帧交给IPreviewListener
 */
public class CameraTextureProvider implements ITextureProvider, Camera.PreviewCallback {
	private static final String TAG = "CameraTextureProvider";
	private static final int PREFER_WIDTH = 1280;
	private static final int PREFER_HEIGHT = 720;

	private final IPreviewListener previewListener;
	private boolean backCamera;
	private Camera camera;
	private int orientation;
	// 竖屏方向的宽高
	private int width = PREFER_HEIGHT;
	private int height = PREFER_WIDTH;
	private SurfaceTexture surfaceTexture;

	public CameraTextureProvider( IPreviewListener previewListener , boolean backCamera ) {
		this.previewListener = previewListener;
		this.backCamera = backCamera;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public boolean isBackCamera() {
		return backCamera;
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	public void prepare() throws IOException {
		// Releases any camera already open, so prepare also serves to reopen.
		close();
		int facing = backCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraId = -1;
		// The loop stops at the first match, so info still holds that camera's data when
		// orientation is read below.
		for ( int i = 0 ; i < Camera.getNumberOfCameras() && cameraId < 0 ; i++ ) {
			Camera.getCameraInfo( i , info );
			if ( info.facing == facing ) {
				cameraId = i;
			}
		}
		if ( cameraId < 0 ) {
			throw new IOException( "no camera facing " + facing );
		}
		try {
			camera = Camera.open( cameraId );
		} catch ( RuntimeException e ) {
			throw new IOException( "open camera " + cameraId , e );
		}
		orientation = info.orientation;
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		List< Camera.Size > sizes = parameters.getSupportedPreviewSizes();
		for ( int i = 0 ; sizes != null && i < sizes.size() ; i++ ) {
			Camera.Size size = sizes.get( i );
			// The closest size is the one with the smallest summed width and height difference:
			// 1280 × 960 scores 240 and beats 1920 × 1080 at 1000.
			if ( best == null || Math.abs( size.width - PREFER_WIDTH ) + Math.abs( size.height - PREFER_HEIGHT ) < Math.abs( best.width - PREFER_WIDTH ) + Math.abs( best.height - PREFER_HEIGHT ) ) {
				best = size;
			}
		}
		if ( best != null ) {
			parameters.setPreviewSize( best.width , best.height );
		}
		parameters.setPreviewFormat( ImageFormat.NV21 );
		if ( parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) ) {
			parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
		}
		camera.setParameters( parameters );
		// Read back after setParameters and swapped into portrait order, so a 1280 × 720 preview
		// gives width 720 and height 1280.
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.height;
		height = size.width;
	}

	@Override
	public void open( SurfaceTexture surfaceTexture ) {
		// Stored even when there is no camera, so a later switchCamera can attach to it.
		this.surfaceTexture = surfaceTexture;
		if ( camera == null || surfaceTexture == null ) {
			return;
		}
		try {
			camera.setPreviewTexture( surfaceTexture );
		} catch ( IOException e ) {
			LogUtil.e( TAG , "setPreviewTexture: " + e.getMessage() );
			return;
		}
		for ( int i = 0 ; i < 2 ; i++ ) {
			// An NV21 frame takes 1.5 bytes per pixel, so 720 × 1280 needs 1,382,400 bytes; with
			// two buffers, one can fill while the other is out.
			camera.addCallbackBuffer( new byte[width * height * 3 / 2] );
		}
		camera.setPreviewCallbackWithBuffer( this );
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame( byte[] data , Camera camera ) {
		// The listener gets width and height in landscape order, which is the order of the NV21
		// data. While it reports hasDisableThread, frames are skipped but the buffer is still
		// returned.
		if ( previewListener != null && !previewListener.hasDisableThread() ) {
			// NV21为横屏方向
			previewListener.onFrame( data , height , width );
		}
		// Returning the buffer keeps frames coming; once all buffers are held, the camera has
		// nowhere to write.
		camera.addCallbackBuffer( data );
	}

	/**
	 * 换到另一侧的相机，已打开时在同一SurfaceTexture上重新预览
	 */
	public void switchCamera() throws IOException {
		// Flipped first because prepare reads it to choose the facing; if prepare throws, open is
		// not reached.
		backCamera = !backCamera;
		prepare();
		open( surfaceTexture );
	}

	@Override
	public void close() {
		if ( camera != null ) {
			// The callback is removed before release so no frame arrives for a released camera.
			camera.setPreviewCallbackWithBuffer( null );
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
