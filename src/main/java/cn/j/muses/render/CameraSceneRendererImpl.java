/*
 * Builds the camera scene on SceneRendererImpl. It creates a CameraTextureProvider, appends beauty
 * and filter layers after the base setup, and keeps the preview layer's rotation and mirroring in
 * step with the camera in use.
 */
package cn.j.muses.render;

import android.opengl.GLSurfaceView;

import cn.j.lib.utils.LogUtil;
import cn.j.muses.layer.MultiLayer;
import cn.j.muses.layer.video.CameraPreviewLayer;
import cn.j.muses.meida.CameraTextureProvider;
import cn.j.muses.scene.inter.ISceneRendererListener;

import java.io.IOException;

/**
 * 相机场景：相机预览经美颜、滤镜画到GLSurfaceView
 */
public class CameraSceneRendererImpl extends SceneRendererImpl< CameraTextureProvider > {
	private static final String TAG = "CameraSceneRendererImpl";
	private final boolean isBackCamera;

	public CameraSceneRendererImpl( ISceneRendererListener listener , GLSurfaceView glSurfaceView , String defFilterName , boolean isBackCamera ) {
		super( listener , glSurfaceView , defFilterName );
		this.isBackCamera = isBackCamera;
		// Done after isBackCamera is assigned, because createTextureProvider reads it; this
		// renderer also serves as the provider's preview listener.
		setTextureProvider( createTextureProvider() );
	}

	@Override
	protected CameraTextureProvider createTextureProvider() {
		return new CameraTextureProvider( this , isBackCamera );
	}

	@Override
	protected void onMultilayerCreated( MultiLayer multiLayer , int width , int height ) {
		super.onMultilayerCreated( multiLayer , width , height );
		// Each layer is added only if it exists, with beauty before filter.
		if ( getBeautyLayer() != null ) {
			multiLayer.addLayer( getBeautyLayer() );
		}
		if ( getFitlerLayer() != null ) {
			multiLayer.addLayer( getFitlerLayer() );
		}
		updatePreviewLayer();
	}

	/**
	 * 前后相机切换
	 */
	public void switchCamera() {
		try {
			getTextureProvider().switchCamera();
		} catch ( IOException e ) {
			LogUtil.e( TAG , "switchCamera: " + e.getMessage() );
			// A failure reaches the renderer listener as an init failure carrying the exception
			// message.
			getRendererListener().onInitFaild( e.getMessage() );
		}
		// Runs whether or not the switch succeeded, so the preview layer takes the orientation and
		// facing the provider now holds; mirroring is on for the front camera.
		updatePreviewLayer();
	}

	private void updatePreviewLayer() {
		if ( getPreviewLayer() instanceof CameraPreviewLayer ) {
			( (CameraPreviewLayer) getPreviewLayer() ).setCamera( getTextureProvider().getOrientation() , !getTextureProvider().isBackCamera() );
		}
	}
}
