/*
 * Gets each event before the listener moves the view. It returns nothing, so it cannot stop the
 * listener from handling the event.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of every touch event a MultiTouchListener receives.
 */
public interface TouchCallback {
    void onTouchEvent(View view, MotionEvent event);
}
