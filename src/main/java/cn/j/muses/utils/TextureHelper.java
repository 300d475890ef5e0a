package cn.j.muses.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextureHelper extends TextureHelper2 {

	/**
	 * Needs a current GL context on the calling thread. Leaves the new texture bound to
	 * GL_TEXTURE_2D and throws if no texture name was generated.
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
			// The pixels now live in GL, so the bitmap can be freed.
			bitmap.recycle();
		}
		if ( textureHandle[0] == 0 ) {
			throw new RuntimeException( "Error loading texture." );
		}
		return textureHandle[0];
	}

	/**
	 * Attaches textureId as colour attachment 0 of a new framebuffer and rebinds the default
	 * framebuffer 0 before returning. The caller owns the returned id.
	 */
	public static int[] bindFrameBufferObject( int textureId ) {
		final int[] mFrameBufferObjectIds = new int[1];
		GLES20.glGenFramebuffers( 1 , mFrameBufferObjectIds , 0 );
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER , mFrameBufferObjectIds[0] );
		GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER , GLES20.GL_COLOR_ATTACHMENT0 , GLES20.GL_TEXTURE_2D , textureId , 0 );
		GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER , 0 );
		return mFrameBufferObjectIds;
	}

	/**
	 * Returns "" for a null context or a negative id, and null on a read error. Every line, the
	 * last included, ends with '\n'.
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
	 * Returns "" for empty arguments, a missing file or any exception.
	 */
	public static String readTextFileFromDisk( String dir, String assetFileName ) {
		String result = "";
		try {
			if ( TextUtils.isEmpty( dir ) || TextUtils.isEmpty( assetFileName ) )
				return "";
			File file = new File( dir + File.separator + assetFileName );
			if ( file.exists() ) {
				result = TextureHelper2.loadShaderFromFile( file.getAbsolutePath() );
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

	/**
	 * assetFileName is relative to the assets root; returns null when decoding fails.
	 */
	public static Bitmap readPngFromAsset( Context context , String assetFileName ) {
		if ( context == null || TextUtils.isEmpty( assetFileName ) )
			return null;
		InputStream is = null;
		try {
			is = context.getAssets().open( assetFileName );
			Bitmap bitmap = BitmapFactory.decodeStream( is );
			return bitmap;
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


	/**
	 * Resource id 0 means none. The stream is always closed, and close errors are ignored.
	 */
	public static Bitmap readPngFromRaw( Context context , int resId ) {
		if ( context == null || resId == 0 )
			return null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource( resId );
			Bitmap bitmap = BitmapFactory.decodeStream( is );
			return bitmap;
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

}
