/*
 * Draws the input frame into this filter's framebuffer, then blends a prebuilt watermark texture
 * over it through a second filter that skips clearing. The constructor builds the watermark bitmap
 * once and uploads it as the second filter's input.
 */
package cn.j.athena.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;

import cn.j.athena.filter.inter.IJGLFilter;
import cn.j.athena.utils.JTextureUtility;
import cn.j.lib.JcnApplication;
import cn.j.lib.R;

/**
 * 水印蒙板，图层混合时后渲染
 *
 */
public class JWatermarkFilter extends JBaseFilter {
	private IJGLFilter mBlendFilter;

	public JWatermarkFilter(int pWidth, int pHeight, boolean pEnableFBO) {
		super(pWidth, pHeight, pEnableFBO);
		// Built with FBO off, so it draws into whichever framebuffer is bound at that moment,
		// which is this filter's own framebuffer.
		mBlendFilter = new JFlipFilter(pWidth, pHeight, false) {
			@Override
			protected void onClearColor() {
				// 不清屏，水印叠加在已绘制的画面上
			}
		};
		setupWaterTexture();// 加载水印蒙板材质
	}

	private void setupWaterTexture() {

		int resourcesID = R.drawable.watermark_intl;
		if (JcnApplication.getAppContext().getPackageName().equals("com.j.planetj")) {
			resourcesID = R.drawable.watermark_intl;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), resourcesID);
		Bitmap src = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(src);
		int width = getWidth();
		int height = getHeight();
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();
		float widthScale = 0.4f;
		// Scales the watermark to 40% of the render width at the top-left corner while keeping its
		// aspect ratio; a width of 720 and a 200×50 bitmap give a 288×72 rectangle.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) (width * widthScale), (int) (bitmapH * (width * widthScale) / bitmapW)),
				null);
		mBlendFilter.setInputTexture(JTextureUtility.createTexture(src)[0]);
	}

	@Override
	public void drawFrame() {
		// Takes the FBO path whatever flag was passed to the constructor.
		onWillHandleDraw(true);
		onHandleDraw();
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// The source colour is added unscaled and the frame below is scaled by one minus the
		// source alpha, which suits premultiplied pixels; depth testing is off so the overlay is
		// not rejected.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mBlendFilter.drawFrame();
		GLES20.glDisable(GLES20.GL_BLEND);
		onDidHandleDraw(true);
	}

}
