package cn.j.muses.scene.inter;

/**
 * 渲染的监听器
 */
public interface ISceneRendererListener extends IOnSceneLifeListener, IOnSceneLifeCallback, IOnSceneFaceListener, IFrameListener {}
