/*
 * Contract for an object that consumes touch events, reports whether it is scaling, and sends
 * gestures to a listener.
 */
package com.study.dian.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
