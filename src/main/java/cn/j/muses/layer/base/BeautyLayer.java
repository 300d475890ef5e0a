/*
 * Smooths skin by averaging each pixel with ring neighbours whose colour is close to its own,
 * drawing offscreen with its own fragment shader in place of the base one.
 */
package cn.j.muses.layer.base;

import android.opengl.GLES20;

/**
 * 美颜（磨皮）：与周围颜色相近的点取平均，边缘保留
 */
public class BeautyLayer extends BaseLayer {
	/**
	 * Eight samples at 45-degree steps on a ring three pixels out. A neighbour's weight falls
	 * linearly with RGB distance and reaches zero at 0.25, so distance 0.1 gives weight 0.6, and
	 * edges with large colour jumps add nothing.
	 */
	private static final String BEAUTY_SHADER = "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform vec2 singleStepOffset;\n"
			+ "uniform float level;\n"
			+ "void main() {\n"
			+ "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    vec3 sum = color.rgb;\n"
			+ "    float weightSum = 1.0;\n"
			+ "    for (int i = 0; i < 8; i++) {\n"
			+ "        float a = float(i) * 0.785398;\n"
			+ "        vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(cos(a), sin(a)) * singleStepOffset * 3.0).rgb;\n"
			+ "        float w = 1.0 - min(distance(s, color.rgb) * 4.0, 1.0);\n"
			+ "        sum += s * w;\n"
			+ "        weightSum += w;\n"
			+ "    }\n"
			+ "    gl_FragColor = vec4(mix(color.rgb, sum / weightSum, level), color.a);\n"
			+ "}";
	/**
	 * Share of the smoothed colour in the output: a channel of 0.5 whose weighted mean is 0.6
	 * becomes 0.5 + 0.6 × 0.1 = 0.56, and alpha is always kept.
	 */
	private static final float LEVEL = 0.6f;
	private int offsetHandle;
	private int levelHandle;

	public BeautyLayer( int width , int height ) {
		super( width , height , true );
	}

	@Override
	protected String getFragmentShader() {
		return BEAUTY_SHADER;
	}

	@Override
	protected void onInit( int program ) {
		offsetHandle = GLES20.glGetUniformLocation( program , "singleStepOffset" );
		levelHandle = GLES20.glGetUniformLocation( program , "level" );
	}

	@Override
	protected void onDraw() {
		// One pixel in texture units, recomputed on each draw from the layer size; a 720-wide
		// layer gives 1/720.
		GLES20.glUniform2f( offsetHandle , 1f / width , 1f / height );
		GLES20.glUniform1f( levelHandle , LEVEL );
	}
}
