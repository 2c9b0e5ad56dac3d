package cz.pelraren.pexeso.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled right triangle in the view's top-left corner, with both legs one tenth of the
 * view width; a 200 px wide view gets 20 px legs.
 */
public class TriangleShapeView extends View {

    /**
     * Static, so the color-taking constructor changes the fill of every instance. Views built
     * without a color use whatever color was set last, or 0, which is fully transparent, if none
     * was.
     */
    private static int color;

    public TriangleShapeView(Context context) {
        super(context);
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TriangleShapeView(Context context, int color) {
        super(context);
        TriangleShapeView.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getWidth();
        //noinspection SuspiciousNameCombination
        int y = getWidth() / 10;

        int yy = y;

        Path path = new Path();
        path.moveTo(0, 0); // used for first point
        path.lineTo(0, yy);
        path.lineTo(x / 10, 0);
        path.lineTo(0, 0); // used for first point
        path.close();
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
