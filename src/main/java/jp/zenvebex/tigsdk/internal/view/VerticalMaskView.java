/*
 * Erases what lies beneath it in the canvas toward its top and bottom edges. One full-size
 * rectangle is drawn with a DST_OUT paint whose vertical gradient is opaque at both edges and
 * transparent between topStop and 1 - bottomStop. onSizeChanged rebuilds the gradient for each new
 * height.
 */
package jp.zenvebex.tigsdk.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VerticalMaskView extends View {
    private Paint maskPaint;
    private Shader gradient;
    private float topStop;
    private float bottomStop;

    public VerticalMaskView(Context context) {
        super(context);

        initPaint();
    }

    public VerticalMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.argb(255, 0, 0, 0));
        // DST_OUT erases the pixels under the rectangle in proportion to the paint's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), maskPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stops are fractions of the height: with h 500, topStop 0.1 and bottomStop 0.2, erasing
        // fades to nothing by y 50 and fades back in from y 400 to full at 500.
        gradient = new LinearGradient(0, 0, 0, h, new int[]{
                Color.argb(255, 0, 0, 0),
                Color.argb(0, 0, 0, 0),
                Color.argb(0, 0, 0, 0),
                Color.argb(255, 0, 0, 0)
        }, new float[]{
                0,
                topStop,
                1 - bottomStop,
                1
        }, Shader.TileMode.CLAMP);
        maskPaint.setShader(gradient);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
