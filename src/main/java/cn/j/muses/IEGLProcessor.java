package cn.j.muses;

/**
 * 根图层的输出：把最终纹理画到目标上
 */
public interface IEGLProcessor {
	void onDrawFrame( int textureId );

	void release();
}
