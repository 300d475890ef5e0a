package cn.j.muses.scene.inter;

/**
 * 纹理源（相机）的预览帧回调
 */
public interface IPreviewListener {
	/**
	 * NV21数据
	 */
	void onFrame( byte[] data , int width , int height );

	/**
	 * 为true时纹理源不再回调预览帧
	 */
	boolean hasDisableThread();
}
