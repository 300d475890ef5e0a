/*
 * Builds the layer tree for a renderer that draws into a GLSurfaceView, using the texture provider
 * as the image source. setupGLLayers runs once a provider exists: it sizes an offscreen root layer
 * to the preview width at the surface's aspect ratio and places a camera preview layer inside it.
 * It then calls onMultilayerCreated, which by default creates a beauty layer and, for a
 * non-"normal" default name, a lookup filter layer. Finally it notifies the listener and opens the
 * provider on the surface texture. destroyOnGLThread releases the beauty, filter and shape layers
 * after the superclass teardown.
 */
package cn.j.muses.render;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.j.muses.layer.MultiLayer;
import cn.j.muses.layer.TTFilterBaseLayer;
import cn.j.muses.layer.TTJcnFilterLayer;
import cn.j.muses.layer.base.BeautyLayer;
import cn.j.muses.layer.base.ShapeLayer;
import cn.j.muses.layer.video.CameraPreviewLayer;
import cn.j.muses.layer.video.SurfacePreviewLayer;
import cn.j.muses.meida.ITextureProvider;
import cn.j.muses.model.FilterModel;
import cn.j.muses.model.ShapeModel;
import cn.j.muses.scene.inter.ISceneRendererListener;

/**
 * 屏幕相关的渲染器基类
 */
public abstract class SceneRendererImpl< T extends ITextureProvider > extends SceneFaceImpl< T > {

    /**
     * Stays null unless onMultilayerCreated builds a lookup filter, so callers of getFitlerLayer
     * must handle null.
     */
    protected TTFilterBaseLayer mFilterLayer; // 滤镜
    /**
     * Read only in onMultilayerCreated, so it must be set before setupGLLayers runs to have any
     * effect.
     */
    private boolean addBeautyLayer = true; // 添加美颜效果
    private BeautyLayer mBeautyLayer; // 美颜

    /**
     * Width reported by the texture provider, captured in setupGLLayers; it is 0 until the layers
     * are built.
     */
    private int previewWidth;
    /**
     * 默认滤镜
     */
    private String mDefaultFilterName;

    /**
     * 构造
     */
    public SceneRendererImpl( ISceneRendererListener listener , GLSurfaceView glSurfaceView , String defFilterName ) {
        super( listener , glSurfaceView );
        this.mDefaultFilterName = defFilterName;
    }

    /**
     * 滤镜层
     */
    public TTFilterBaseLayer getFitlerLayer() {
        return mFilterLayer;
    }

    /**
     * 设置美颜层
     *
     * @param mBeautyLayer
     */
    public void setBeautyLayer( BeautyLayer mBeautyLayer ) {
        this.mBeautyLayer = mBeautyLayer;
    }

    /**
     * 是否添加美颜层
     */
    public void setAddBeautyLayer( boolean addBeautyLayer ) {
        this.addBeautyLayer = addBeautyLayer;
    }

    public BeautyLayer getBeautyLayer() {
        return this.mBeautyLayer;
    }

    /**
     * 预览的宽度
     */

    public int getPreviewWidth() {
        return this.previewWidth;
    }

    /**
     * 根
     */

    public MultiLayer getRootLayer() {
        return this.multiLayer;
    }

    @Override
    protected void setupGLLayers( ) {
        // The layer tree is built at most once; later calls leave the existing root and preview
        // layer in place.
        if ( multiLayer != null ) {
            return;
        }
        // Without a provider nothing is built and multiLayer stays null, so a later call can still
        // build the tree.
        if ( getTextureProvider() == null ) {
            return;
        }
        this.previewWidth = getTextureProvider().getWidth();
        GLSurfaceView glSurfaceView = getGlSurfaceView();
        this.width = glSurfaceView.getWidth();
        this.height = glSurfaceView.getHeight();
        // 按屏幕比例设置FBO层大小
        float aspect = (float) width / height;
        // FBO width follows the preview width, and height keeps the surface aspect. For example, a
        // 1080x1920 surface gives aspect 0.5625, so a 720 wide preview gives 720x1280. With a surface
        // height of 0, aspect is infinite and the height comes out 0.
        width = previewWidth;
        height = (int) ( width / aspect );

        int w = width;
        int h = height;

        this.multiLayer = createMultiLayer( w , h );

        SurfacePreviewLayer layer = createVideoLayer( w , h );
        layer.setParent( multiLayer );
        setPreviewLayer( layer );

        multiLayer.setSceneDrawer( this );
        multiLayer.addLayer( layer );
        onMultilayerCreated( multiLayer , w , h );
        // The listener receives the provider's source size, not the root layer size w by h
        // computed above.
        this.getRendererListener().onLayersCreated( this.getSurefaceTexture() , this.getTextureProvider().getWidth() , this.getTextureProvider().getHeight() );
        getTextureProvider().open( getSurefaceTexture() );
    }

    /**
     * 在多层layer创建完成时候调用<br>
     * 子类可以继承该方法,实现滤镜,美颜,效果等
     *
     * @param multiLayer
     */
    protected void onMultilayerCreated( MultiLayer multiLayer , int width , int height ) {
        // Turning beauty off also skips the default filter, because both are created past this
        // check.
        if ( !addBeautyLayer ) {
            return;
        }
        mBeautyLayer = new BeautyLayer( width , height );
        mBeautyLayer.init( this );
        // A name such as "normal" or "normal_1" counts as no filter, and so does an empty or null
        // name.
        if ( !TextUtils.isEmpty( mDefaultFilterName ) && !mDefaultFilterName.contains( "normal" ) ) {
            FilterModel lookupModel = new FilterModel( 100101 , mDefaultFilterName , mDefaultFilterName );
            lookupModel.setResDir( "scene/filter" );
            lookupModel.setAssets( true );
            
            mFilterLayer = new TTJcnFilterLayer( width , height , lookupModel );
            
            mFilterLayer.init( this );

        }
    }

    /**
     * Overridable factory for the root layer; it must return an initialised layer, because
     * setupGLLayers adds the preview layer to it right away.
     */
    protected MultiLayer createMultiLayer( int width , int height ) {
        MultiLayer multiLayer = new MultiLayer( width , height );
        multiLayer.init();
        return multiLayer;
    }

    protected SurfacePreviewLayer createVideoLayer( int width , int height ) {
        // The preview layer gets both the target size and the provider's own size, so it can map
        // the source frame onto the root layer.
        CameraPreviewLayer layer = new CameraPreviewLayer( width , height , getTextureProvider().getWidth() , getTextureProvider().getHeight() );
        layer.init( this );
        return layer;
    }

    /**
     * 添加固定的效果渲染
     *
     * @param layer
     */
    protected void addFixedFilterLayer( MultiLayer layer , int width , int height ) {}

    /**
     * 添加脸型等处理
     *
     * @param layer
     */
    private void addFixedShapeLayer( MultiLayer layer , int width , int height ) {
        // Builds a shape layer from the standard shape model and the face detect listener, then
        // registers it with the root as a fixed shape layer.
        mShapeChangeLayer = new ShapeLayer( new ShapeModel().initStandardModel() , getDetectListener() , width , height );
        mShapeChangeLayer.init( this );
        layer.addShapeFixedLayer( mShapeChangeLayer );
    }

    /**
     * 脸型
     */
    private ShapeLayer mShapeChangeLayer;

    public ShapeLayer getmShapeChangeLayer() {
        return mShapeChangeLayer;
    }

    /**
     * 美颜
     */

    public BeautyLayer getBeautyChangeLayer() {
        return mBeautyLayer;
    }

    /**
     * 人脸所有关键点
     */

    public PointF[] getFacePoint() {
        return this.facePoints;
    }

    private PointF[] facePoints;

    @Override
    public void destroyOnGLThread() {
        // Each field is nulled after destroy, so a repeated call skips layers that are already
        // released.
        super.destroyOnGLThread();

        if ( mBeautyLayer != null ) {
            mBeautyLayer.destroy();
            mBeautyLayer = null;
        }
        if ( mFilterLayer != null ) {
            mFilterLayer.destroy();
            mFilterLayer = null;
        }

        if ( mShapeChangeLayer != null ) {
            mShapeChangeLayer.destroy();
            mShapeChangeLayer = null;
        }

    }

    @Override
    public void queueEvent( Runnable r ) {
        super.queueEvent( r );
    }

    @Override
    public long getStartTime() {
        // With a start time of 0, getCurrTime minus getStartTime is the millisecond count since
        // boot from SystemClock.elapsedRealtime.
        return 0L;
    }

    @Override
    public long getCurrTime() {
        return SystemClock.elapsedRealtime();
    }

}
