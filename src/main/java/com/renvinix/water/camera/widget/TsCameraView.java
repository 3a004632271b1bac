/*
 * A CameraView whose onInterceptTouchEvent always returns false, so touch events are never taken
 * from child views by this view group.
 */
package com.renvinix.water.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.otaliastudios.cameraview.CameraView;

public class TsCameraView extends CameraView {
    public TsCameraView(Context context) {
        super(context);
    }

    public TsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 不拦截触摸事件
        return false;
    }
}
