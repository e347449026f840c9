// Stand-in for ShapedImageView by gavinliu (not served by any registry here): only what this app calls.
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapedImageView extends ImageView {
    private static final float STROKE_WIDTH = 4f;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasStroke;

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        hasStroke = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the image unclipped with only a circle outline on top, unlike the library, which
        // clips the image itself to its shape.
        super.onDraw(canvas);
        if (!hasStroke) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - STROKE_WIDTH / 2f;
        if (radius > 0) {
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
