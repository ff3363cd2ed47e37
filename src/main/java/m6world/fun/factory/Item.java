/*
 * Represents one colored dot on the game grid. It holds its color value, grid cell and screen
 * position, and draws itself each frame as a filled circle, or as an outlined square when isbox is
 * set. The constructor derives every drawing size from r once, so draw, move and isTouching only
 * read those fields. Callers change state through wasbox, wasdot, setNew and setLoopChange; the
 * first two reset ur, so the following draw calls grow the shape from zero. move and dropbox shift
 * y between frames.
 */
package m6world.fun.factory;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import m6world.fun.connect.the.dots.GameView;
import m6world.fun.connect.the.dots.R;

public class Item extends ItemBase {

    /**
     * Marks the item that began the current selection; draw adds the inner ring only when first
     * and selected are both true.
     */
    public boolean first;
    public boolean exist = true;

    private int value;
    int row, col;

    int iw, ih;
    protected boolean selected;
    public boolean moving;
    Paint p = new Paint();
    Paint pb, pm, pc;
    boolean wrong;
    // ur: current size of the grow animation; rr: box half size; br: dot radius
    float ur = 0, rr, br, drc, f_drc08;
    float dr; // dr: distance between touched point and center of item
    int bri;
    public boolean wasbox = false, isbox;
    boolean wasdot = false;
    /**
     * Fraction of the remaining gap to the target covered on each move call; set in the
     * constructor from the speed resources.
     */
    float movespeed;
    float f_r100, f_r20, f_r10, brr;

    public GameView game;

    /**
     * All sizes scale with r. For r = 110 this gives a touch radius dr of about 78.6, a dot radius
     * br of 50, a box half size rr of about 41.7 and an animation step f_r100 of 1.1. value must
     * index GameView.colors, and so must the fixed index 6 used for pm.
     */
    public Item(GameView game, int value, float x, float y, float r) {
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        pb = new Paint();
        pb.setColor(Color.WHITE);
        pb.setStyle(Paint.Style.STROKE);
        pm = new Paint();
        pm.setStyle(Paint.Style.STROKE);
        pc = new Paint();
        pc.setStyle(Paint.Style.STROKE);
        pc.setStrokeWidth(5);
        this.game = game;

        setX(x);
        this.y = y;
        this.r = r;

        this.value = value;

        final int speed1 = game.getResources().getInteger(R.integer.speed1);
        final int speed2 = game.getResources().getInteger(R.integer.speed2);
        // Outside play mode 3 the speed is halved, so items ease toward their target in more
        // steps.
        movespeed = (game.playmode != 3) ? r / (2 * speed1) : r / speed1;

        pc.setColor(GameView.colors[value]);
        p.setColor(GameView.colors[value]);
        pc.setStrokeWidth(Math.max(2, r / 10));

        pb.setStrokeWidth(Math.max(2, r / 5));
        pb.setColor(GameView.colors[value]);
        pm.setColor(GameView.colors[6]);
        dr = r / 1.4f;
        drc = r / 1.3f;

        br = r / 2.2f;
        bri = (int) br;
        brr = br * 1.1f;
        rr = br / 1.2f;
        f_drc08 = drc * 0.8f;

        f_r100 = r / 100;
        f_r20 = r / 20;
        f_r10 = r / 10;

    }

    public void setRC(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public void setFirst() {
        first = true;
    }

    /**
     * Counts grid steps between two cells as row difference plus column difference: from (1,2) to
     * (3,1) gives 2 + 1 = 3.
     */
    public int manhattan(Item o) {
        int dx = Math.abs(o.row - this.row);
        int dy = Math.abs(o.col - this.col);
        dx += dy;
        return dx;
    }

    /**
     * Copies value and position only; row, col, selection and animation flags start at their
     * defaults.
     */
    public Item clone() {
        return new Item(game, value, x, y, r);
    }

    public void wasbox() {
        ur = 0;
        wasbox = true;
    }

    /**
     * Turns the item into a box and restarts the square's grow animation.
     */
    public void wasdot() {
        ur = 0;
        wasdot = true;
        isbox = true;
    }

    /**
     * Each call advances an active grow animation by f_r100. With r = 100, br is about 45.45 and
     * the step is 1, so a dot reaches full size after 46 calls. Finishing an animation clears its
     * flag, so the full-size branch is used from then on.
     */
    public void draw(Canvas canvas) {

        if (isbox) {
            if (wasdot && ur < rr) {
                ur += f_r100;
                canvas.drawRect(x - ur, y - ur, x + ur, y + ur, pb);
            } else {
                wasdot = false;
                canvas.drawRect(x - rr, y - rr, x + rr, y + rr, pb);
            }
        } else {
            if (wasbox && ur < br) {
                ur += f_r100;
                canvas.drawCircle(x, y, ur, p);
            } else {
                wasbox = false;
                // In play mode 3 a resting, unselected dot is drawn with the pm stroke paint,
                // which uses colors[6], instead of its own fill.
                canvas.drawCircle(x, y, br, game.playmode == 3 && !game.moving && !selected? pm : p);
            }

            // A selected dot also gets a filled square of half size brr, slightly larger than the
            // dot, drawn in the same color over it.
            if (selected) {
                if (first) {
                    canvas.drawCircle(x, y, f_drc08, pc);
                }
                canvas.drawRect(x - brr, y - brr,
                        x + brr, y + brr, p);
            }
        }
    }

    /**
     * Eases y toward _y by movespeed of the remaining gap on each call, then snaps to _y once
     * within f_r100, so the item stops exactly on target.
     */
    public void move(float _y) {
        if (Math.abs(y - _y) > f_r100) {
            y += (_y - y) * movespeed;
        } else {
            y = _y;
        }

        // In mode 3, moving means not yet at the target in either direction. Otherwise it means
        // still more than f_r10 above the target, so an item counts as moving only while it falls.
        if (game.playmode == 3)
            moving = Math.abs(y - _y) > f_r100;
        else
            moving = y + f_r10 < _y;

    }

    /**
     * Falls by r / 20 per call, but by at least 2 pixels, so tiny items still move.
     */
    public void dropbox() {
        y += Math.max(2, f_r20);
    }

    /**
     * Hit test against a circle of radius dr, comparing squared distances so no square root is
     * needed.
     */
    public boolean isTouching(float m_x, float m_y) {
        float dx = x - m_x;
        float dy = y - m_y;
        return dx * dx + dy * dy <= dr * dr;
    }

    /**
     * Respawns the item with a random color at the top edge (y = 0). All three color paints are
     * updated together, so draw shows the new color.
     */
    public void setNew() {
        value = ItemFactory.createNum();
        y = 0f;
        pc.setColor(GameView.colors[value]);
        p.setColor(GameView.colors[value]);
        pb.setColor(GameView.colors[value]);
    }

    /**
     * Recolors the item in place and restarts the circle's grow animation, keeping y.
     */
    public void setLoopChange() {
        wasbox();
        value = ItemFactory.createNum();
        pc.setColor(GameView.colors[value]);
        p.setColor(GameView.colors[value]);
        pb.setColor(GameView.colors[value]);
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean sel) {
        this.selected = sel;
    }

    public void setWrong() {
        wrong = true;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int id) {
        value = id;
    }

}
