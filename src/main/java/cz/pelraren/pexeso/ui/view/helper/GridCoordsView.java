/*
 * Draws the Coordinator grid as translucent red lines (alpha 89 of 255): one horizontal line below
 * each row and one vertical line right of each column, read from the shared instance on every
 * draw.
 */
package cz.pelraren.pexeso.ui.view.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridCoordsView extends View {

    private Paint mPaint = new Paint();

    public GridCoordsView(Context context) {
        this(context, null);
    }

    public GridCoordsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridCoordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.RED);
        mPaint.setAlpha(89);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Horizontal lines run to five times the screen width, and the vertical loop covers five
        // times the column count, so the grid continues past one screen horizontally.
        for (int i = 1; i <= Coordinator.i().getCoordinates().y; i++) {
            canvas.drawLine(
                    0,
                    Coordinator.i().getRaster().y * i,
                    Coordinator.getSizeOfScreen2().x * 5,
                    Coordinator.i().getRaster().y * i,
                    mPaint
            );
        }
        for (int i = 1; i <= Coordinator.i().getCoordinates().x * 5; i++) {
            canvas.drawLine(
                    Coordinator.i().getRaster().x * i,
                    0,
                    Coordinator.i().getRaster().x * i,
                    Coordinator.getSizeOfScreen2().y,
                    mPaint
            );
        }
    }

}
