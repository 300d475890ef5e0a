/*
 * Both strengths stay zero until initStandardModel sets 0.3 and 0.2, returning this for chaining.
 */
package cn.j.muses.model;

/**
 * 脸型调整强度：瘦脸、大眼（0..1）
 */
public class ShapeModel {
	private float thinFace;
	private float bigEye;

	public ShapeModel initStandardModel() {
		thinFace = 0.3f;
		bigEye = 0.2f;
		return this;
	}

	public float getThinFace() {
		return thinFace;
	}

	public float getBigEye() {
		return bigEye;
	}
}
