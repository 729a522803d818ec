/*
 * Keeps the parameters of a touch-driven blur overlay: a shape flag, an angle, several distances,
 * a step value, the current touch point and the rectangle it is drawn in. The constructor sizes
 * the rectangle to the preview frame. initRect resets the parameters to their defaults, refits the
 * rectangle to the current controller's bitmap scaled into the frame with its aspect ratio kept,
 * and centres the point in it. The remaining methods read or replace single fields.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ixmefen.filter.ConfigFlags;
import com.ixmefen.widget.PreviewFrameLayout;
import com.xd.jiaoyin.R;

public class BlurTouchPointManager implements ConfigFlags {
	private DrawOnPlace drawOnPlace;
	private float currentX=0;
	private float currentY=0;
    private CameraControllerManager manager_;
    
    private int drawGraph=1;//标识画直线还是画圆，1直线，2圆
    private float mAngle=45;//角度，以直线中线为标记
    private  Rect rect=null;//绘制框
    private float lineDistances=40;
    private float cricleDistances=40;
    /**
     * getDistances hands out this array itself, so writes into it change this state, while
     * setDistances swaps in a new array.
     */
    private float[] dDistances={0,0,0,0};
    private float mChangeDistances=0;
    private float add=2.46f;
    
    public BlurTouchPointManager(CameraControllerManager manager){
    	this.manager_=manager;
    	// The manager's context must be an Activity holding the frame; before the frame is laid
    	// out its width and height are zero, which gives an empty rect.
    	final PreviewFrameLayout frameLayout = (PreviewFrameLayout) ((Activity)manager.getContext()).findViewById(R.id.frame);
    	this.setViewSize(0, 0, frameLayout.getWidth(),frameLayout.getHeight());
    	
    }
    
    
    public float getAdd() {
		return add;
	}


	public void setAdd(float add) {
		this.add = add;
	}


	public float getAngle() {
		return mAngle;
	}

	public void setAngle(float mAngle) {
		this.mAngle = mAngle;
	}

	public float getdCriclDistances() {
		return cricleDistances;
	}

	public void setdCriclDistances(float d) {
		this.cricleDistances = d;
	}


	public float[] getDistances() {
		return dDistances;
	}

	public void setDistances(float a,float b,float c,float d) {
		this.dDistances =new float[]{a,b,c,d};
	}

	public float getChangeDistances() {
		return mChangeDistances;
	}

	public void setChangeDistances(float changeDistances) {
		this.mChangeDistances = changeDistances;
	}

	public float getLineDistances() {
		return lineDistances;
	}

	public void setLineDistances(float d) {
		this.lineDistances = d;
	}

	public Rect getRect() {
		return rect;
	}

	public void setViewSize(int left,int top,int width,int height){
		// (10, 20, 100, 50) gives the rect (10, 20, 110, 70).
		rect=new Rect(left, top, left+width,top+height);
	}
	
	/**
	 * 初始化
	 */
	public void initRect(){
		// These defaults match the field initialisers, except that only the first two distances
		// are zeroed.
		mAngle=45;
		lineDistances=40;
		cricleDistances=40;
		dDistances[0]=0;
		dDistances[1]=0;
		mChangeDistances=0;
		add=2.46f;
		setDrawOnPlace(DrawOnPlace.DrawBitmap);
		//初始化点
    	CameraController controller = manager_.getCurrentController();
        // The current controller's data source must be a CameraPhotoDataSource or the cast throws,
        // and its bitmap needs a nonzero width and height for the ratios below.
        CameraPhotoDataSource source = (CameraPhotoDataSource)controller.getDataSource();
	    Bitmap data = source.getData();
	    
        final PreviewFrameLayout frameLayout = (PreviewFrameLayout) ((Activity)manager_.getContext()).findViewById(R.id.frame);
        
        int width=frameLayout.getWidth();
        int height= frameLayout.getHeight();
        
        
        int widthBitMap=data.getWidth();
        int heightBitMap = data.getHeight();
        //计算TUVBitmap高与宽
        
        if(widthBitMap < width &&  heightBitMap< height){
    		// This compares the cross products of the sizes to pick the side to fit. A 500x600
    		// bitmap in a 1080x1920 frame gives 648000 <= 960000, so the width is fitted and the
    		// height becomes 1080*600/500 = 1296.
    		if((long)width*heightBitMap<=(long)height*widthBitMap){
    			heightBitMap = width*heightBitMap/widthBitMap;
    			widthBitMap = width;
    			
    		}else{
    			// Integer arithmetic truncates here; a 300x500 bitmap in a 1080x600 frame becomes
    			// 360x600.
    			widthBitMap = height * widthBitMap/heightBitMap;
    			heightBitMap = height;
    		}
    	}else{
    		// If either side is not smaller than the frame, the side that keeps the whole bitmap
    		// inside the frame is fitted. A 2000x1000 bitmap in a 1080-wide frame becomes 1080x540.
    		if((long)width*heightBitMap<=(long)height*widthBitMap){	//按宽度适配
    			heightBitMap = (int) (heightBitMap / (float)(widthBitMap) * width);
    			widthBitMap = width;
    		}else{
    			widthBitMap = (int) (widthBitMap / (float)(heightBitMap) * height);;
    			heightBitMap=height;
    		}
    	}
        //设置绘制框
        rect = new Rect(0, 0, widthBitMap, heightBitMap);
        // Integer halves, so a 1080x540 rect puts the point at (540, 270).
        setCurrentPoint(widthBitMap/2,heightBitMap/2);
	}
	
	/**
	 * 绘制在哪个地方
	 *
	 */
	public enum DrawOnPlace{
		DrawTUV,
		DrawBitmap
	}
	
	public DrawOnPlace getDrawOnPlace() {
		return drawOnPlace;
	}

	public void setDrawOnPlace(DrawOnPlace drawOnPlace) {
		this.drawOnPlace = drawOnPlace;
	}


	public int getDrawGraph() {
		return drawGraph;
	}


	/**
	 * Stored as given; nothing limits it to 1 or 2.
	 */
	public void setDrawGraph(int drawGraph) {
		this.drawGraph = drawGraph;
	}

	/**
	 * A new PointF is built on each call, so changing it does not move the stored point.
	 */
	public PointF getCurrentPoint() {
		return new PointF(currentX,currentY);
	}
	
	public void setCurrentPoint(float currentX,float currentY) {
		this.currentX = currentX;
		this.currentY = currentY;
	}
	public void setCurrentX(float currentX) {
		this.currentX = currentX;
	}
	
	public void setCurrentY(float currentY) {
		this.currentY = currentY;
	}
}
