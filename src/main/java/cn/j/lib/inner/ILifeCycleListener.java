package cn.j.lib.inner;

/**
 * Callbacks for foreground and background transitions; each carries a string value.
 */
public interface ILifeCycleListener {

	/**
	 * on back to foreground
	 */
	void onResume(String value);

	/**
	 * on back to background
	 */
	void onPause(String value);

}
