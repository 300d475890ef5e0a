/*
 * Gives layers access to the root MultiLayer and to the scene's start and current times.
 */
package cn.j.muses.scene.inter;

import cn.j.muses.layer.MultiLayer;

/**
 * 图层所在的场景：根图层与时间
 */
public interface ISceneDrawer {
	MultiLayer getDrawLayer();

	long getStartTime();

	long getCurrTime();
}
