/*
 * Declares sharing of images, files and web pages with an int code, plus SDK-based image and video
 * sharing aimed at a ShareChannel.
 */
package cn.j.lib.inner;

import android.app.Activity;

import cn.j.lib.auth.inner.IOpenAuthShareBase;

public interface IThirdShareKit {

	/**
	 * share image
	 */
	void shareImage(String imagePath, String content, int code, Activity activity);

	/**
	 * share file
	 */
	void shareFile(String filePath, int code, Activity activity);

	/**
	 * share web page
	 */
	void shareWebPage(String title, String desc, String url, String iconUrl, int code, Activity activity);

	/**
	 * The channel argument picks the target from IOpenAuthShareBase.ShareChannel.
	 */
	void shareImageWithSdk(String path, IOpenAuthShareBase.ShareChannel channel, Activity activity);

	void shareVideoWithSdk(String path, IOpenAuthShareBase.ShareChannel channel, Activity activity);
}
