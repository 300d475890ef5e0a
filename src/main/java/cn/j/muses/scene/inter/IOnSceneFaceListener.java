/*
 * Callbacks reporting whether a face was detected, with a code or a result string.
 */
package cn.j.muses.scene.inter;

/**
 * 人脸检测结果
 */
public interface IOnSceneFaceListener {
	/**
	 * @param info "错误码 分数"
	 */
	void onCheckedFace( String info );

	void onUncheckFace( int code );
}
