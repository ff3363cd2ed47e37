/*
 * Provides the shared position and radius fields, the abstract draw and coordinate methods for
 * board items, and a static cache of ball bitmaps decoded from drawable resources. tmp selects
 * which drawable table is used; the static initializer points it at imgs3d_n, so getBmp and
 * initBmps decode those images. Both bitmap arrays are sized from imgs3d and indexed by color
 * value, so a value must stay below getSize().
 */
package m6world.fun.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import m6world.fun.connect.the.dots.R;

public abstract class ItemBase {
    protected float y, x;

    public static int PADDING, SHRINK;
    public float r;

    static int[] tmp;
    static int[] imgs3d_n = {R.drawable.greenballn, R.drawable.blueballn,
            R.drawable.redballn, R.drawable.yellowballn, R.drawable.redballn};

    static int[] imgs3d = {R.drawable.greenball, R.drawable.blueball,
            R.drawable.redball, R.drawable.yellowballs, R.drawable.redball};

    static Bitmap bmp[] = new Bitmap[imgs3d.length];
    static Bitmap bmps[] = new Bitmap[imgs3d.length];
    static boolean init = false;

    public static int getSize() {
        return imgs3d.length;
    }

    static {
        tmp = imgs3d_n;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Scales bm by separate x and y factors to newWidth by newHeight; a 64×64 source scaled to
     * 120×120 uses a factor of 1.875 on both axes.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        return resizedBitmap;
    }

    /**
     * Decodes and scales lazily on the first request for each value, sized to a 2r square. Later
     * calls return the cached bitmap whatever r they pass.
     */
    public static Bitmap getBmp(Context ctx, int r, int value) {
        if (bmp[value] == null) {
            bmp[value] = getResizedBitmap(BitmapFactory.decodeResource(
                    ctx.getResources(), tmp[value]), r * 2, r * 2);
        }
        return bmp[value];
    }

    /**
     * Fills both caches at once, the second shrunk by SHRINK on the radius. The init flag makes it
     * decode only once.
     */
    private static void initBmps(Context ctx, int r) {
        if (!init) {
            for (int i = 0; i < bmp.length; i++) {
                bmp[i] = getResizedBitmap(BitmapFactory.decodeResource(
                        ctx.getResources(), tmp[i]), r * 2, r * 2);
                bmps[i] = getResizedBitmap(BitmapFactory.decodeResource(
                        ctx.getResources(), tmp[i]), (r - SHRINK) * 2,
                        (r - SHRINK) * 2);
            }
            init = true;
        }
    }

    public abstract float getY();
    public abstract float getX();
}
