/*
 * Lets layers pull face data from the scene on demand: key points, simple expression checks, a
 * segmentation mask and a default texture.
 */
package cn.j.muses.scene.inter;

import android.graphics.PointF;

import java.nio.ByteBuffer;

/**
 * 图层向场景查询人脸数据
 */
public interface IFaceDetectExListener {
	PointF[] getFace106Points();

	PointF[] getOriginFace106Points();

	boolean checkBrowJump();

	boolean checkMouthAh();

	Body getBody();

	int getDefaultTexture();

	/**
	 * 人像分割图
	 */
	class Body {
		public ByteBuffer data;
		public int width;
		public int height;
	}
}
