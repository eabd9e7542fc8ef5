// Stands in for the "BubbleView" library (package com.cpiz.android.bubbleview), which no registry
// serves: a text view drawn as a rounded bubble with an arrow on the side of its anchor.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {

    /** The side the arrow is on. */
    public enum ArrowDirection {
        None, Left, Up, Right, Down
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float cornerRadius;
    private ArrowDirection arrowDirection = ArrowDirection.None;
    private int padLeft;
    private int padTop;
    private int padRight;
    private int padBottom;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    /**
     * No layout attributes are read in this stub. The arrow is a fixed 6 dp, the corners 4 dp and
     * the fill a fixed translucent black with no border, and none of these has a setter. The
     * library takes them from its layout attributes and setters.
     */
    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = 6 * density;
        cornerRadius = 4 * density;
        fillPaint.setColor(0xCC000000);
        padLeft = getPaddingLeft();
        padTop = getPaddingTop();
        padRight = getPaddingRight();
        padBottom = getPaddingBottom();
    }

    /** Puts the arrow on one side; the padding on that side grows by the arrow's size. */
    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        int a = (int) arrowSize;
        super.setPadding(padLeft + (direction == ArrowDirection.Left ? a : 0),
                padTop + (direction == ArrowDirection.Up ? a : 0),
                padRight + (direction == ArrowDirection.Right ? a : 0),
                padBottom + (direction == ArrowDirection.Down ? a : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float a = arrowSize;
        RectF body = new RectF(arrowDirection == ArrowDirection.Left ? a : 0,
                arrowDirection == ArrowDirection.Up ? a : 0,
                w - (arrowDirection == ArrowDirection.Right ? a : 0),
                h - (arrowDirection == ArrowDirection.Down ? a : 0));
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        switch (arrowDirection) {
            case Up:
                path.moveTo(w / 2 - a, a);
                path.lineTo(w / 2, 0);
                path.lineTo(w / 2 + a, a);
                break;
            case Down:
                path.moveTo(w / 2 - a, h - a);
                path.lineTo(w / 2, h);
                path.lineTo(w / 2 + a, h - a);
                break;
            case Left:
                path.moveTo(a, h / 2 - a);
                path.lineTo(0, h / 2);
                path.lineTo(a, h / 2 + a);
                break;
            case Right:
                path.moveTo(w - a, h / 2 - a);
                path.lineTo(w, h / 2);
                path.lineTo(w - a, h / 2 + a);
                break;
            default:
                break;
        }
        path.close();
        canvas.drawPath(path, fillPaint);
        super.onDraw(canvas);
    }
}
