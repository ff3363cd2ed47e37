/*
 * Floating "+N" score text that drifts up or down by height/250 on each draw while fading out;
 * exist tells the caller when to drop it. txtsize is static and must be set before construction,
 * since the constructor copies it into the paint.
 */
package m6world.fun.factory;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PScore {

    public String value;
    boolean up;
    float x, y, t = 1, height;
    int alpha = 255;
    public static float txtsize;
    Paint paint = new Paint();
    static int test;

    public PScore(int value, float x, float y, float height) {
        this.x = x;
        this.height = height;
        t = height / 250;
        this.y = y;
        this.value = "+" + value;
        paint.setTextSize(txtsize);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.CYAN);
    }

    public PScore(int value, float x, float y, float height, boolean up) {
        this(value, x, y, height);
        this.up = up;
    }

    public void draw(Canvas canvas) {
        // alpha is an int, so the compound subtraction truncates: 255 − 1.3 = 253.7 becomes 253.
        alpha -= up ? 1.3 : 1.5;
        if (alpha > 0) {
            paint.setAlpha(alpha);
            y += up ? -t : t;
            if (y >= 0) {
                canvas.drawText(value, x - txtsize, y, paint);
            }
        }
    }

    public boolean exist() {
        return -height / 4 - txtsize <= y && y <= 1.25f * height + txtsize
                && alpha > 0;
    }
}
