/*
 * Builds the board's item grid and picks random colors, using static size and color-count
 * settings. One of the two mode-setting methods must fill these in before createItems runs.
 * _modeSettings maps play-mode ranges, and modeSettings maps the stored dimension, to a grid size
 * and color count; values outside the listed cases leave the settings unchanged. createItems also
 * stores the cell size d and radius r in statics.
 */
package m6world.fun.factory;

import android.content.Context;

import java.util.Random;

import m6world.MyStore;
import m6world.fun.connect.the.dots.GameView;

public class ItemFactory {
    static Random rand = new Random();
    public static float RC = 5;

    public static int getRC() {
        return (int) RC;
    }

    public static float CC = RC;

    public static void _modeSettings(int playmode) {
        if (0 <= playmode && playmode <= 7) {
            CC = 5;
            RC = 5;
            COLOR_COUNT = 4;
        } else if (10 <= playmode && playmode <= 17) {
            CC = 5;
            RC = 5;
            COLOR_COUNT = 5;
        } else if (20 <= playmode && playmode <= 27) {
            CC = 6;
            RC = 6;
            COLOR_COUNT = 5;
        } else if (30 <= playmode && playmode <= 37) {
            CC = 6;
            RC = 6;
            COLOR_COUNT = 6;
        } else if (40 <= playmode && playmode <= 47) {
            CC = 5;
            RC = 5;
            COLOR_COUNT = 4;
        }

    }

    public static void modeSettings(Context ctx) {
        MyStore store = new MyStore(ctx);
        int dimension = store.getDimension();

        if (dimension == 0) {
            COLOR_COUNT = 4;
            CC = 5;
            RC = 5;
        } else if (dimension == 1) {
            COLOR_COUNT = 5;
            CC = 5;
            RC = 5;
        } else if (dimension == 2) {
            COLOR_COUNT = 5;
            CC = 6;
            RC = 6;
        } else if (dimension == 3) {
            COLOR_COUNT = 6;
            CC = 6;
            RC = 6;
        } else if (dimension == 4) {
            COLOR_COUNT = 6;
            CC = 7;
            RC = 7;
        }
    }

    public static int getCC() {
        return (int) CC;
    }

    public static int COLOR_COUNT = 6;

    /**
     * Fits the grid in a square of side min(w, h), centered horizontally. For w = 1080, h = 1920
     * and CC = 5, d = 216, r = 108 and left_margin = 0, so cell (0,0) sits at x = 108, y = 121.5.
     * Cell size comes from CC alone, so rows use the same spacing as columns.
     */
    public static Item[][] createItems(GameView game, float w, float h) {
        Item[][] items = new Item[getRC()][getCC()];
        float left_margin = (w - Math.min(w, h)) / 2;
        ItemFactory.d = Math.min(w, h) / ItemFactory.CC;
        ItemFactory.r = d / 2;
        for (int i = 0; i < ItemFactory.RC; i++)
            for (int j = 0; j < ItemFactory.CC; j++) {
                float x = j * d + r + left_margin;
                float y = i * d + r / 8 + r;
                int id = createNum();
                items[i][j] = new Item(game, id, x, y, r);
            }
        return items;
    }

    static float d, r;

    /**
     * Returns a color index from 0 to COLOR_COUNT − 1. COLOR_COUNT is read at call time, so a
     * later mode change affects new items.
     */
    public static int createNum() {
        return (rand.nextInt(COLOR_COUNT));
    }
}
