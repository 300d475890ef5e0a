/*
 * Warps the image to enlarge both eyes and pull the cheeks toward the nose, using face key points
 * fetched from the listener on every draw. onInit stores uniform locations in the order of its
 * name list, and onDraw fills them by index, so the two must stay in step. When no face is
 * available the strengths are set to zero, and both warps then return the coordinate unchanged.
 */
package cn.j.muses.layer.base;

import android.graphics.PointF;
import android.opengl.GLES20;

import cn.j.muses.model.ShapeModel;
import cn.j.muses.scene.inter.IFaceDetectExListener;

/**
 * 脸型：按106个关键点放大眼睛、收窄脸颊；没有人脸时原样输出
 */
public class ShapeLayer extends BaseLayer {
	/**
	 * Distances scale x by the aspect ratio, so they are in units of layer height and the regions
	 * are round in pixels. enlarge draws samples toward the centre by a factor that reaches 1 - s
	 * there: bigEye 0.2 gives 0.8, about 1.25 times magnified, fading to no change at radius r.
	 * pull shifts samples by the cheek-to-target offset, scaled by the square of the remaining
	 * falloff.
	 */
	private static final String SHAPE_SHADER = "precision highp float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform float aspect;\n"
			+ "uniform vec2 leftEye;\n"
			+ "uniform vec2 rightEye;\n"
			+ "uniform float eyeRadius;\n"
			+ "uniform float bigEye;\n"
			+ "uniform vec2 leftCheek;\n"
			+ "uniform vec2 rightCheek;\n"
			+ "uniform vec2 nose;\n"
			+ "uniform float faceRadius;\n"
			+ "uniform float thinFace;\n"
			+ "vec2 enlarge(vec2 tc, vec2 center, float r, float s) {\n"
			+ "    float d = length((tc - center) * vec2(aspect, 1.0));\n"
			+ "    if (d >= r) return tc;\n"
			+ "    float k = 1.0 - s * (1.0 - smoothstep(0.0, r, d));\n"
			+ "    return center + (tc - center) * k;\n"
			+ "}\n"
			+ "vec2 pull(vec2 tc, vec2 from, vec2 to, float r) {\n"
			+ "    float d = length((tc - from) * vec2(aspect, 1.0));\n"
			+ "    if (d >= r) return tc;\n"
			+ "    float k = 1.0 - d / r;\n"
			+ "    return tc - (to - from) * k * k;\n"
			+ "}\n"
			+ "void main() {\n"
			+ "    vec2 tc = textureCoordinate;\n"
			+ "    tc = enlarge(tc, leftEye, eyeRadius, bigEye);\n"
			+ "    tc = enlarge(tc, rightEye, eyeRadius, bigEye);\n"
			+ "    tc = pull(tc, leftCheek, mix(leftCheek, nose, thinFace * 0.2), faceRadius);\n"
			+ "    tc = pull(tc, rightCheek, mix(rightCheek, nose, thinFace * 0.2), faceRadius);\n"
			+ "    gl_FragColor = texture2D(inputImageTexture, tc);\n"
			+ "}";
	// 106点中的位置：脸颊 8/24，鼻尖 46，瞳孔 104/105
	private static final int LEFT_CHEEK = 8, RIGHT_CHEEK = 24, NOSE = 46, LEFT_EYE = 104, RIGHT_EYE = 105;

	private final ShapeModel shapeModel;
	private final IFaceDetectExListener detectListener;
	private int[] handles;

	public ShapeLayer( ShapeModel shapeModel , IFaceDetectExListener detectListener , int width , int height ) {
		super( width , height , true );
		this.shapeModel = shapeModel;
		this.detectListener = detectListener;
	}

	@Override
	protected String getFragmentShader() {
		return SHAPE_SHADER;
	}

	@Override
	protected void onInit( int program ) {
		String[] names = { "aspect" , "leftEye" , "rightEye" , "eyeRadius" , "bigEye" , "leftCheek" , "rightCheek" , "nose" , "faceRadius" , "thinFace" };
		handles = new int[names.length];
		for ( int i = 0 ; i < names.length ; i++ ) {
			handles[i] = GLES20.glGetUniformLocation( program , names[i] );
		}
	}

	@Override
	protected void onDraw() {
		PointF[] points = detectListener == null ? null : detectListener.getFace106Points();
		// At least 106 points are needed because index 105 is read; any shorter array counts as no
		// face.
		boolean hasFace = points != null && points.length > RIGHT_EYE;
		GLES20.glUniform1f( handles[0] , (float) width / height );
		GLES20.glUniform1f( handles[4] , hasFace ? shapeModel.getBigEye() : 0f );
		GLES20.glUniform1f( handles[9] , hasFace ? shapeModel.getThinFace() : 0f );
		// The point uniforms keep their last values here, but zero strengths turn enlarge into a
		// no-op and make pull's target equal its source.
		if ( !hasFace ) {
			return;
		}
		setPoint( handles[1] , points[LEFT_EYE] );
		setPoint( handles[2] , points[RIGHT_EYE] );
		setPoint( handles[5] , points[LEFT_CHEEK] );
		setPoint( handles[6] , points[RIGHT_CHEEK] );
		setPoint( handles[7] , points[NOSE] );
		// Eye spacing in layer-height units sets both radii. Pupils 200 px apart in a 1280-high
		// layer give 0.156, so eyeRadius is 0.0625 and faceRadius is 0.1875.
		float eyeDistance = Math.abs( points[RIGHT_EYE].x - points[LEFT_EYE].x ) / height;
		GLES20.glUniform1f( handles[3] , eyeDistance * 0.4f );
		GLES20.glUniform1f( handles[8] , eyeDistance * 1.2f );
	}

	/**
	 * 关键点为图层上的像素坐标，转为纹理坐标
	 */
	private void setPoint( int handle , PointF point ) {
		// y is flipped because texture coordinates start at the bottom: the point (360, 320) in a
		// 720 × 1280 layer becomes (0.5, 0.75).
		GLES20.glUniform2f( handle , point.x / width , 1f - point.y / height );
	}
}
