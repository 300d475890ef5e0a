/*
 * Lifecycle a scene renderer exposes: prepare, start, stop and destory.
 */
package cn.j.muses.scene.inter;

/**
 * 场景渲染器
 */
public interface ISceneRenderer {
	void prepare();

	void start();

	void stop();

	void destory();
}
