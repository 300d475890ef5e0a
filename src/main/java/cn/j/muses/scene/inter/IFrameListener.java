package cn.j.muses.scene.inter;

/**
 *         绘制的帧数据
 * 
 */
public interface IFrameListener {
	/**
	 * 绘制的帧数据回调
	 */
	public void onDrawFrame( byte[] data , int w , int h );
}
