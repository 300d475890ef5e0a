package cn.j.muses.scene.inter;

import android.graphics.SurfaceTexture;

/**
 * 场景的生命周期
 */
public interface IOnSceneLifeListener {
	/**
	 * 渲染器创建完成（主线程）
	 */
	void onRendererCreated();

	/**
	 * 图层创建完成（GL线程），随后打开纹理源
	 */
	void onLayersCreated( SurfaceTexture surfaceTexture , int width , int height );
}
