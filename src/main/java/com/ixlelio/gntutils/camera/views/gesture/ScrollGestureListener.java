/*
 * Turns each scroll event into an axis choice and a size-relative scroll factor, stores them with
 * the touch points in the view's fields, then calls ScrollGestureView.updateScroll to apply them.
 */
package com.ixlelio.gntutils.camera.views.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixlelio.gntutils.Logger;

public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ScrollGestureView view;

    public ScrollGestureListener(ScrollGestureView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.info(ScrollGestureView.getTag(),"onScroll:,distanceX="+distanceX+",distanceY="+distanceY);

        boolean changeDirection=false;

        // Either event missing leaves view state untouched and reports the scroll as unhandled.
        if (e1==null || e2==null){
            return false;
        }

        // A new gesture start point picks the dominant axis; otherwise the previous axis is kept
        if (e1.getX()!=view.mPoints[0].x||e1.getY()!=view.mPoints[0].y){
            // Equal distances pick horizontal.
            changeDirection=Math.abs(distanceX)>=Math.abs(distanceY);
            view.mType=changeDirection?ScrollType.SCROLL_HORIZONTAL:ScrollType.SCROLL_VERTICAL;

            view.mPoints[0].set(e1.getX(),e1.getY());
        }else{
            changeDirection=view.mType==ScrollType.SCROLL_HORIZONTAL;
        }

        view.mPoints[1].set(e2.getX(),e2.getY());
        // Distance is divided by the view size on the chosen axis, e.g. distanceX 54 on a
        // 1080-wide view gives 0.05, which becomes -0.05 on the next line.
        view.mFactor=changeDirection?distanceX/view.getWidth():distanceY/view.getHeight();
        view.mFactor=changeDirection?-view.mFactor:view.mFactor;
        ScrollGestureView.updateScroll(view);
        return true;
    }
}
