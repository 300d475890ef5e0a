package cn.j.muses.layer;

import android.opengl.GLES20;

import cn.j.muses.IEGLProcessor;
import cn.j.muses.layer.base.BaseLayer;
import cn.j.muses.layer.base.ShapeLayer;
import cn.j.muses.scene.inter.ISceneDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 根图层：按顺序画子图层（前一层的输出是后一层的输入），脸型层在最后，结果交给各输出
 */
public class MultiLayer {
	private final int width;
	private final int height;
	private final List<BaseLayer> layers = new ArrayList<>();
	private final List<ShapeLayer> shapeLayers = new ArrayList<>();
	private final List<IEGLProcessor> surfaces = new ArrayList<>();
	private ISceneDrawer sceneDrawer;

	public MultiLayer( int width , int height ) {
		this.width = width;
		this.height = height;
	}

	public void init() {
		GLES20.glDisable( GLES20.GL_DEPTH_TEST );
		GLES20.glDisable( GLES20.GL_BLEND );
	}

	public void setSceneDrawer( ISceneDrawer sceneDrawer ) {
		this.sceneDrawer = sceneDrawer;
	}

	public void addLayer( BaseLayer layer ) {
		layers.add( layer );
	}

	public void addShapeFixedLayer( ShapeLayer layer ) {
		shapeLayers.add( layer );
	}

	public void addSurface( IEGLProcessor surface ) {
		surfaces.add( surface );
	}

	public void removeSurface( IEGLProcessor surface ) {
		surfaces.remove( surface );
	}

	/**
	 * GL线程
	 */
	public void draw() {
		int texture = -1;
		for ( BaseLayer layer : layers ) {
			texture = layer.draw( texture );
		}
		for ( ShapeLayer layer : shapeLayers ) {
			texture = layer.draw( texture );
		}
		for ( IEGLProcessor surface : surfaces ) {
			surface.onDrawFrame( texture );
		}
	}

	/**
	 * GL线程：释放子图层和输出
	 */
	public void destroy() {
		for ( BaseLayer layer : layers ) {
			layer.destroy();
		}
		for ( ShapeLayer layer : shapeLayers ) {
			layer.destroy();
		}
		for ( IEGLProcessor surface : surfaces ) {
			surface.release();
		}
		layers.clear();
		shapeLayers.clear();
		surfaces.clear();
	}
}
