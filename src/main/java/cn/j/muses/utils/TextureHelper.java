/*
 * Static OpenGL ES 2.0 helpers that must run on a thread with a current GL context. They load
 * images from resources, assets, raw files or disk and upload them as textures. They also create
 * empty 2D, FBO-backed and external OES textures, attach a texture to a new framebuffer, and read
 * shader text and compile it into a program. Most failures return null, "", 0 or the passed
 * texture id instead of throwing. The exception is loadTexture(Context, int), which throws when no
 * texture name is generated.
 */
package cn.j.muses.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import cn.j.lib.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 纹理、着色器程序的GL工具，需在GL线程调用
 */
public class TextureHelper {
	private static final String TAG = "TextureHelper";

	/**
	 * Decodes the resource at its stored pixel size, uploads it with nearest filtering to a new 2D
	 * texture that is left bound, and recycles the bitmap once GL holds the copy.
	 */
	public static int loadTexture( final Context context , final int resourceId ) {
		final int[] textureHandle = new int[1];
		GLES20.glGenTextures( 1 , textureHandle , 0 );
		if ( textureHandle[0] != 0 ) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // No pre-scaling
			final Bitmap bitmap = BitmapFactory.decodeResource( context.getResources() , resourceId , options );
			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D , textureHandle[0] );
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MIN_FILTER , GLES20.GL_NEAREST );
			GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MAG_FILTER , GLES20.GL_NEAREST );
			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D , 0 , bitmap , 0 );
			bitmap.recycle();
		}
		if ( textureHandle[0] == 0 ) {
			throw new RuntimeException( "Error loading texture." );
		}
		return textureHandle[0];
	}

	/**
	 * Attaches the texture as colour attachment 0 of a new framebuffer. It then rebinds the
	 * default framebuffer so that later drawing still reaches the screen. The id array is returned
	 * so the caller can delete the framebuffer later.
	 */
	public static int[] bindFrameBufferObject( int textureId ) {
		final int[] frameBufferIds = new int[1];
		GLES20.glGenFramebuffers( 1 , frameBufferIds , 0 );
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER , frameBufferIds[0] );
		GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER , GLES20.GL_COLOR_ATTACHMENT0 , GLES20.GL_TEXTURE_2D , textureId , 0 );
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER , 0 );
		return frameBufferIds;
	}

	/**
	 * Appends '\n' after every line, so a shader keeps its line breaks even if the last line had
	 * none. It returns "" for a null context or negative id, and null on a read error.
	 */
	public static String readTextFileFromRawResource( Context context , int resId ) {
		if ( context == null || resId < 0 )
			return "";
		final InputStream inputStream = context.getResources().openRawResource( resId );
		final InputStreamReader inputStreamReader = new InputStreamReader( inputStream );
		final BufferedReader bufferedReader = new BufferedReader( inputStreamReader );

		String nextLine;
		final StringBuilder body = new StringBuilder();
		try {
			while ( ( nextLine = bufferedReader.readLine() ) != null ) {
				body.append( nextLine );
				body.append( '\n' );
			}
		} catch ( IOException e ) {
			// The finally block still closes the reader before this null is returned.
			return null;
		} finally {
			try {
				bufferedReader.close();
			} catch ( IOException ignored ) {
			}
		}

		return body.toString();
	}


	/**
	 * Returns "" when an argument is empty or the file is missing. It returns null when the file
	 * exists but loadShaderFromFile fails, because that result is passed through.
	 */
	public static String readTextFileFromDisk( String dir, String fileName ) {
		String result = "";
		try {
			if ( TextUtils.isEmpty( dir ) || TextUtils.isEmpty( fileName ) )
				return "";
			File file = new File( dir + File.separator + fileName );
			if ( file.exists() ) {
				result = loadShaderFromFile( file.getAbsolutePath() );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 *
	 * @param dir
	 *            (absolute path)
	 */
	public static Bitmap readPngFromDisk( String dir, String fileName ) {
		Bitmap bitmap = null;
		try {
			// Empty arguments, a missing file or a failed decode all yield null.
			if ( TextUtils.isEmpty( dir ) || TextUtils.isEmpty( fileName ) )
				return bitmap;
			File file = new File( dir + File.separator + fileName );
			BitmapFactory.Options options = new BitmapFactory.Options();
			if ( file.exists() ) {
				bitmap = BitmapFactory.decodeFile( file.getAbsolutePath() , options );
			}
			return bitmap;
		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap readPngFromAsset( Context context , String assetFileName ) {
		if ( context == null || TextUtils.isEmpty( assetFileName ) )
			return null;
		InputStream is = null;
		try {
			is = context.getAssets().open( assetFileName );
			// The stream is closed in finally only after decodeStream has consumed it.
			return BitmapFactory.decodeStream( is );
		} catch ( IOException e ) {
			e.printStackTrace();
			return null;
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch ( IOException e ) {
				}
			}
		}
	}


	public static Bitmap readPngFromRaw( Context context , int resId ) {
		// A resource id of 0 is treated as no resource.
		if ( context == null || resId == 0 )
			return null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource( resId );
			return BitmapFactory.decodeStream( is );
		} catch ( Exception e ) {
			e.printStackTrace();
			return null;
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch ( IOException e ) {
				}
			}
		}
	}

	/**
	 * @param usedTexId -1 新建纹理，否则更新该纹理的内容
	 * @return 纹理id；bitmap为空时原样返回usedTexId
	 */
	public static int loadTexture( Bitmap bitmap , int usedTexId , boolean recycle ) {
		if ( bitmap == null ) {
			return usedTexId;
		}
		int textureId = usedTexId;
		// For a new texture, createTexture leaves the texture bound, so texImage2D uploads into
		// it. The other branch replaces pixels from the origin, so the bitmap must fit inside the
		// existing texture's size.
		if ( usedTexId == -1 ) {
			textureId = createTexture( GLES20.GL_TEXTURE_2D );
			GLUtils.texImage2D( GLES20.GL_TEXTURE_2D , 0 , bitmap , 0 );
		} else {
			GLES20.glBindTexture( GLES20.GL_TEXTURE_2D , usedTexId );
			GLUtils.texSubImage2D( GLES20.GL_TEXTURE_2D , 0 , 0 , 0 , bitmap );
		}
		// Unbinding leaves no texture bound for later GL calls. With recycle true the bitmap is
		// unusable afterwards, e.g. loadTexture(bmp, -1, true) returns a new id and frees bmp.
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D , 0 );
		if ( recycle ) {
			bitmap.recycle();
		}
		return textureId;
	}

	/**
	 * 读出文本文件（着色器源码），失败返回null
	 */
	public static String loadShaderFromFile( String absPath ) {
		File file = new File( absPath );
		// The buffer is sized from the length at open time. The loop stops when it is full or the
		// stream ends, and only the bytes actually read are decoded as UTF-8.
		byte[] data = new byte[(int) file.length()];
		try ( InputStream in = new FileInputStream( file ) ) {
			int off = 0;
			int n;
			while ( off < data.length && ( n = in.read( data , off , data.length - off ) ) > 0 ) {
				off += n;
			}
			return new String( data , 0 , off , StandardCharsets.UTF_8 );
		} catch ( IOException e ) {
			LogUtil.e( TAG , "loadShaderFromFile " + absPath + ": " + e.getMessage() );
			return null;
		}
	}

	/**
	 * 新建并绑定一个纹理（LINEAR, CLAMP_TO_EDGE）
	 */
	public static int createTexture( int target ) {
		// Leaves the new texture bound on target with linear filtering and edge clamping; both
		// callers below rely on that binding.
		int[] textures = new int[1];
		GLES20.glGenTextures( 1 , textures , 0 );
		GLES20.glBindTexture( target , textures[0] );
		GLES20.glTexParameteri( target , GLES20.GL_TEXTURE_MIN_FILTER , GLES20.GL_LINEAR );
		GLES20.glTexParameteri( target , GLES20.GL_TEXTURE_MAG_FILTER , GLES20.GL_LINEAR );
		GLES20.glTexParameteri( target , GLES20.GL_TEXTURE_WRAP_S , GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( target , GLES20.GL_TEXTURE_WRAP_T , GLES20.GL_CLAMP_TO_EDGE );
		return textures[0];
	}

	/**
	 * FBO用的空RGBA纹理
	 */
	public static int createTexture( int width , int height ) {
		int textureId = createTexture( GLES20.GL_TEXTURE_2D );
		// Passing null allocates RGBA storage of width by height without pixel data, which suits a
		// render target.
		GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D , 0 , GLES20.GL_RGBA , width , height , 0 , GLES20.GL_RGBA , GLES20.GL_UNSIGNED_BYTE , null );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D , 0 );
		return textureId;
	}

	/**
	 * 相机等外部图像用的OES纹理
	 */
	public static int createOESTexture() {
		int textureId = createTexture( GLES11Ext.GL_TEXTURE_EXTERNAL_OES );
		GLES20.glBindTexture( GLES11Ext.GL_TEXTURE_EXTERNAL_OES , 0 );
		return textureId;
	}

	/**
	 * 编译链接着色器程序，失败返回0
	 */
	public static int createProgram( String vertexSource , String fragmentSource ) {
		// Both shaders are compiled before any check, and a failure in either one, or in
		// glCreateProgram, yields 0.
		int vertex = compileShader( GLES20.GL_VERTEX_SHADER , vertexSource );
		int fragment = compileShader( GLES20.GL_FRAGMENT_SHADER , fragmentSource );
		int program = GLES20.glCreateProgram();
		if ( program == 0 || vertex == 0 || fragment == 0 ) {
			LogUtil.e( TAG , "createProgram failed" );
			return 0;
		}
		GLES20.glAttachShader( program , vertex );
		GLES20.glAttachShader( program , fragment );
		GLES20.glLinkProgram( program );
		// Deleting after linking only flags the shaders; GL frees them once the program that holds
		// them is deleted.
		GLES20.glDeleteShader( vertex );
		GLES20.glDeleteShader( fragment );
		int[] status = new int[1];
		GLES20.glGetProgramiv( program , GLES20.GL_LINK_STATUS , status , 0 );
		if ( status[0] == GLES20.GL_FALSE ) {
			LogUtil.e( TAG , "link: " + GLES20.glGetProgramInfoLog( program ) );
			GLES20.glDeleteProgram( program );
			return 0;
		}
		return program;
	}

	private static int compileShader( int type , String source ) {
		int shader = GLES20.glCreateShader( type );
		GLES20.glShaderSource( shader , source );
		GLES20.glCompileShader( shader );
		int[] status = new int[1];
		GLES20.glGetShaderiv( shader , GLES20.GL_COMPILE_STATUS , status , 0 );
		// On a compile error the info log is written and the shader deleted, so 0 means failure to
		// createProgram.
		if ( status[0] == GLES20.GL_FALSE ) {
			LogUtil.e( TAG , "compile: " + GLES20.glGetShaderInfoLog( shader ) );
			GLES20.glDeleteShader( shader );
			return 0;
		}
		return shader;
	}

}
