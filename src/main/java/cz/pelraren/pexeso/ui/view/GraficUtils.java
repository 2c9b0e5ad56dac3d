package cz.pelraren.pexeso.ui.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;

public class GraficUtils {
    /**
     * Gives a view a background that fades from the normal to the pressed numberpad image, plus a
     * touch listener that runs this fade over 200 ms on press and reverses it on release.
     */
    private void setUpButtonAnimation(View buttonSymbol) {
        buttonSymbol.setBackground(new TransitionDrawable(new Drawable[]{
                App.getContext().getResources().getDrawable(R.drawable.numberpad_function_normal),
                App.getContext().getResources().getDrawable(R.drawable.numberpad_function_pressed)}));
        buttonSymbol.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((TransitionDrawable) v.getBackground()).startTransition(200);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((TransitionDrawable) v.getBackground()).reverseTransition(200);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
