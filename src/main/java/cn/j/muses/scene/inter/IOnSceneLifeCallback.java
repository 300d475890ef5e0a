/*
 * The scene pulls view dimensions through the getters and pushes an error string on failure.
 */
package cn.j.muses.scene.inter;

/**
 * 场景向调用方询问视图大小、报告初始化失败
 */
public interface IOnSceneLifeCallback {
	int getViewWidth();

	int getViewHeight();

	void onInitFaild( String error );
}
