/*
 * Covers the view with two sets of ten parallel diagonal lines, black, 1 dp wide and drawn with
 * SRC_IN, spaced a tenth of the measured width apart.
 */
package cz.pelraren.pexeso.ui.view.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public class LinedView extends View {

    private static final int LINE_COUNT = 10;

    private Paint mPaint = new Paint();

    public LinedView(Context context) {
        super(context);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(Coordinator.convertDpToPixel(1));
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The integer division happens before conversion to float, so a 105 px width gives a
        // spacing of 10, not 10.5.
        float separation = getMeasuredWidth() / LINE_COUNT;

        for (int i = 0; i < LINE_COUNT; i++) {
            // Each line joins a point on the left edge to one on the top edge; the second loop
            // joins points on the bottom edge to the right edge.
            canvas.drawLine(getX(), getY() + (i * separation), getX() + (i * separation), getY(), mPaint);
        }

        for (int i = 0; i < LINE_COUNT; i++) {
            canvas.drawLine(getX() + (i * separation), getHeight(), getWidth(), getY() + (i * separation), mPaint);
        }

    }
}
