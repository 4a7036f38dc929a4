/*
 * Sets a view's background to blue when a press begins and to light grey when it ends; other touch
 * actions change nothing.
 */
package app.server.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

// highlights the view when the user is interacting with it.
final class PressHighlightListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String color = "#6086DB";
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            color = "#6086DB";
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            color = "#DDDDDD";
        }
        else {
            return false;
        }
        v.setBackgroundColor(Color.parseColor(color));
        // Returning false leaves the event unconsumed, so the view still handles its clicks.
        return false;
    }
}
