/*
 * Static helpers that paint Drawables as edge strips and child separators onto a Canvas.
 * drawLeftRightEdge paints full-height strips on a view's sides, while the two LinearLayout
 * helpers walk the children in order, skip the first visible one, and draw a separator at the
 * leading edge of each later visible child, optionally with an edge strip just before it. Below
 * Ice Cream Sandwich each drawable is first clipped to exactly its strips.
 */
package com.ixmefen.utility;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

public class DrawHelper {

	public static void drawLeftRightEdge(View view, Canvas canvas,
			Drawable leftEdge, Drawable rightEdge ,int edgeWidth)
	{
		// Nothing is drawn while the view is pressed or when edgeWidth is zero or negative.
		if(edgeWidth> 0 && !view.isPressed()){
			if (null != leftEdge)
			{
				int leftX = 0 ;
				int rightX = leftX + edgeWidth;
				int startY = 0;
				int stopY = view.getHeight();
				
				// Before ICS the clip covers the left strip and, if a right edge is given, the
				// right strip too, so the later clipRect for the right edge still intersects a
				// region it owns; the canvas is not saved or restored around it.
				if(Build.VERSION_CODES.ICE_CREAM_SANDWICH >  Build.VERSION.SDK_INT ){
					Path path = new Path();
					path.addRect(new RectF(leftX,startY,rightX,stopY), Path.Direction.CCW);
					if(null != rightEdge){
						path.addRect(new RectF(view.getWidth() - edgeWidth ,startY,view.getWidth(),stopY), Path.Direction.CCW);
					}
					canvas.clipPath(path);
				}
				
				leftEdge.setBounds(leftX, startY, rightX, stopY);
				leftEdge.draw(canvas);
			}
			if(null != rightEdge){
				
				// Example: width 300 and edgeWidth 8 give a right strip spanning x 292 to 300 over
				// the full height.
				int rightX  = view.getWidth() - edgeWidth;
				int startY  = 0;
				int stopY = view.getHeight();
				
				if(Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT){
					Rect dirty = new Rect(rightX, startY, rightX + edgeWidth, stopY);
					canvas.clipRect(dirty);
				}
				rightEdge.setBounds(rightX, startY, rightX + edgeWidth, stopY);
				rightEdge.draw(canvas);
			}
		}
	}
	
	public static void drawLinearLayoutDivider(LinearLayout ll,Canvas canvas, Drawable divider, int dividerWidth, int crossSizeWidth)
	{
		// first turns true at the first visible child, which gets no divider; hidden children
		// before it neither get one nor count as first.
		boolean first = false;
		int nbChildren = ll.getChildCount();
		if(nbChildren > 0){
			if(ll.getOrientation() == LinearLayout.HORIZONTAL){
				for(int i = 0;i < nbChildren;i++){
					View child = ll.getChildAt(i);
					if(!first){
						if(child.getVisibility() == View.VISIBLE){
							first = true;
						}
						continue;
					}
					if(child.getVisibility() != View.VISIBLE){
						continue;
					}
					// Example: with crossSizeWidth 5 and dividerWidth 2, a visible child at left
					// 100, top 0, bottom 50 gets bounds (100, 5, 102, 45), a bar along its left
					// side inset top and bottom.
					int right = child.getLeft();
					divider.setBounds(right ,child.getTop() + crossSizeWidth,right + dividerWidth,child.getBottom() - crossSizeWidth);
					divider.draw(canvas);
				}
			}else{
				for(int i = 0;i < nbChildren;i++){
					View child = ll.getChildAt(i);
					if(!first){
						if(child.getVisibility() == View.VISIBLE){
							first = true;
						}
						continue;
					}
					if(child.getVisibility() != View.VISIBLE){
						continue;
					}
					// Vertical layouts put a bar of height dividerWidth at the child's top, inset
					// by crossSizeWidth on both sides.
					int bottom = child.getTop();
					divider.setBounds(child.getLeft() + crossSizeWidth,bottom ,child.getRight() - crossSizeWidth,bottom + dividerWidth);
					divider.draw(canvas);
				}
			}
		}
	}
	
	public static void drawLinearLayoutDoubleDivider(LinearLayout ll,Canvas canvas, Drawable edge, Drawable divider, int dividerWidth, int crossSizeWidth)
	{
		boolean first = false;
		// preview holds the previous iteration's child whatever its visibility, and is assigned
		// after every child including the first, so it is set whenever a divider is drawn.
		View preview = null;
		int nbChildren = ll.getChildCount();
		IxmeFenLog.i("TAG", "childCount is :"+nbChildren);
		if(nbChildren > 0){
			if(ll.getOrientation() == LinearLayout.HORIZONTAL){
				for(int i = 0;i < nbChildren;i++){
					View child = ll.getChildAt(i);
					if(!first){
						if(child.getVisibility() == View.VISIBLE){
							first = true;
						}
					}else if(child.getVisibility() == View.VISIBLE){
						int rightX = child.getLeft();
						int startY = child.getTop() + crossSizeWidth;
						int stopY = child.getBottom() - crossSizeWidth;
						// save and restore keep the pre-ICS clip from carrying over to the next
						// child.
						canvas.save();
						
						IxmeFenLog.i("TAG", "rightX is:"+rightX);
						IxmeFenLog.i("TAG", "startY is:"+startY);
						IxmeFenLog.i("TAG", "stopY is:"+stopY);
						
						if(Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT){
							Path path = new Path();
							path.addRect(new RectF(rightX, startY, rightX + dividerWidth, stopY), Path.Direction.CCW);
							if(null != preview){
								path.addRect(new RectF(rightX - dividerWidth, startY, rightX, stopY), Path.Direction.CCW);
							}
							canvas.clipPath(path);
						}
						
						divider.setBounds(rightX ,startY,rightX + dividerWidth,stopY);
						divider.draw(canvas);
						
						if(null != preview){
							// The edge sits just before the divider: with rightX 100 and
							// dividerWidth 2 the divider spans x 100 to 102 and the edge 98 to
							// 100.
							int leftX = rightX - dividerWidth;
							IxmeFenLog.i("TAG", "leftX is:"+leftX);
							Rect edgeRect = new Rect(leftX, startY, leftX + dividerWidth, stopY);
							if(Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT){
								canvas.clipRect(edgeRect);
							}
							edge.setBounds(edgeRect);
							edge.draw(canvas);
						}
						canvas.restore();
					}
					preview = child;
				}
			}else{
				for(int i = 0;i < nbChildren;i++){
					View child = ll.getChildAt(i);
					
					if(!first){
						if(child.getVisibility() == View.VISIBLE){
							first = true;
						}
					}else if(child.getVisibility() == View.VISIBLE){
						int bottomY = child.getTop();
						int startX = child.getLeft() + crossSizeWidth;
						int stopX = child.getRight() - crossSizeWidth;
						
						if(Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT){
							Path path = new Path();
							path.addRect(new RectF(startX, bottomY, stopX, bottomY + dividerWidth), Path.Direction.CCW);
							if(null != preview){
								path.addRect(new RectF(startX, bottomY - dividerWidth, stopX, bottomY), Path.Direction.CCW);
							}
							canvas.clipPath(path);
						}
						
						divider.setBounds(startX ,bottomY,stopX,bottomY + dividerWidth);
						divider.draw(canvas);
						
						if(null != preview){
							// The edge occupies the dividerWidth rows directly above the child's
							// top, between the inset x bounds.
							int rightY = bottomY - dividerWidth;
							Rect edgeRect = new Rect(startX, rightY, stopX , rightY + dividerWidth);
							if(Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT){
								canvas.clipRect(edgeRect);
							}
							edge.setBounds(edgeRect);
							edge.draw(canvas);
						}
					}
					preview = child;
				}
			}
		}
	}
}
