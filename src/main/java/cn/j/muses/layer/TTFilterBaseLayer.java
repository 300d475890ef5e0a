package cn.j.muses.layer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.j.muses.layer.base.BaseLayer;
import cn.j.muses.utils.TextureHelper;

/**
 * 颜色查找表（512x512，8x8格）滤镜；没有查找表时原样输出
 */
public abstract class TTFilterBaseLayer extends BaseLayer {
	private static final String LOOKUP_SHADER = "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform sampler2D lookupTexture;\n"
			+ "uniform float intensity;\n"
			+ "vec2 cell(float b, vec2 rg) {\n"
			+ "    float row = floor(b / 8.0);\n"
			+ "    return vec2(b - row * 8.0, row) * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * rg;\n"
			+ "}\n"
			+ "void main() {\n"
			+ "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    float blue = color.b * 63.0;\n"
			+ "    vec4 c1 = texture2D(lookupTexture, cell(floor(blue), color.rg));\n"
			+ "    vec4 c2 = texture2D(lookupTexture, cell(ceil(blue), color.rg));\n"
			+ "    vec3 mapped = mix(c1.rgb, c2.rgb, fract(blue));\n"
			+ "    gl_FragColor = vec4(mix(color.rgb, mapped, intensity), color.a);\n"
			+ "}";
	private int lookupTexture = -1;
	private int lookupHandle;
	private int intensityHandle;

	protected TTFilterBaseLayer( int width , int height ) {
		super( width , height , true );
	}

	/**
	 * 查找表图片，读不到时为null
	 */
	protected abstract Bitmap loadLookupBitmap();

	@Override
	protected String getFragmentShader() {
		return LOOKUP_SHADER;
	}

	@Override
	protected void onInit( int program ) {
		lookupHandle = GLES20.glGetUniformLocation( program , "lookupTexture" );
		intensityHandle = GLES20.glGetUniformLocation( program , "intensity" );
		lookupTexture = TextureHelper.loadTexture( loadLookupBitmap() , -1 , true );
	}

	@Override
	protected void onDraw() {
		GLES20.glActiveTexture( GLES20.GL_TEXTURE1 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D , lookupTexture == -1 ? 0 : lookupTexture );
		GLES20.glUniform1i( lookupHandle , 1 );
		GLES20.glUniform1f( intensityHandle , lookupTexture == -1 ? 0f : 1f );
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
	}

	@Override
	public void destroy() {
		super.destroy();
		if ( lookupTexture != -1 ) {
			GLES20.glDeleteTextures( 1 , new int[] { lookupTexture } , 0 );
			lookupTexture = -1;
		}
	}
}
