/*
 * Holds where a lookup image lives: its directory, whether it sits in assets, and a base name to
 * which getLookupFile adds .png.
 */
package cn.j.muses.model;

/**
 * 颜色查找表（LUT）滤镜：图片为 resDir/name.png，在assets或磁盘上
 */
public class FilterModel {
	private int id;
	private String name;
	private String resName;
	private String resDir;
	/**
	 * Defaults to false, so a model reads from disk unless setAssets(true) is called; resDir stays
	 * null until set.
	 */
	private boolean assets;

	public FilterModel( int id , String name , String resName ) {
		this.id = id;
		this.name = name;
		this.resName = resName;
	}

	public void setResDir( String resDir ) {
		this.resDir = resDir;
	}

	public void setAssets( boolean assets ) {
		this.assets = assets;
	}

	public boolean isAssets() {
		return assets;
	}

	public String getResDir() {
		return resDir;
	}

	public String getLookupFile() {
		return resName + ".png";
	}
}
