/*
 * Callers go through prepare, then open with a SurfaceTexture, then close.
 */
package cn.j.muses.meida;

import android.graphics.SurfaceTexture;

import java.io.IOException;

/**
 * 纹理源：把画面送到SurfaceTexture，宽高为竖屏方向
 */
public interface ITextureProvider {
	int getWidth();

	int getHeight();

	void prepare() throws IOException;

	void open( SurfaceTexture surfaceTexture );

	/**
	 * 可重复调用
	 */
	void close();
}
