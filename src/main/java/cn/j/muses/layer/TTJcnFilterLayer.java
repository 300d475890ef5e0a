/*
 * Supplies TTFilterBaseLayer with its colour lookup bitmap, read from the place a FilterModel
 * describes: either the app's assets or a directory on disk.
 */
package cn.j.muses.layer;

import android.graphics.Bitmap;

import cn.j.lib.JcnApplication;
import cn.j.muses.model.FilterModel;
import cn.j.muses.utils.TextureHelper;

/**
 * 查找表来自FilterModel：assets或磁盘上的 resDir/name.png
 */
public class TTJcnFilterLayer extends TTFilterBaseLayer {
	private final FilterModel filterModel;

	public TTJcnFilterLayer( int width , int height , FilterModel filterModel ) {
		super( width , height );
		this.filterModel = filterModel;
	}

	@Override
	protected Bitmap loadLookupBitmap() {
		if ( filterModel.isAssets() ) {
			// Asset paths are a single string, so the directory and file name are joined with a
			// slash here; the disk reader takes them as two arguments.
			return TextureHelper.readPngFromAsset( JcnApplication.getAppContext() , filterModel.getResDir() + "/" + filterModel.getLookupFile() );
		}
		return TextureHelper.readPngFromDisk( filterModel.getResDir() , filterModel.getLookupFile() );
	}
}
