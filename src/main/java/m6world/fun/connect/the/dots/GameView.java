/*
 * Runs a connect-the-dots board on a transparent SurfaceView. startGame builds the item grid and a
 * copy of resting positions, then starts a Work thread that redraws every few milliseconds and a
 * nested Move thread that animates dots, drops boxes, counts down and ends the game. Touch events
 * on the UI thread build a chain of same-coloured dots in sitems; on release the chain is scored,
 * its dots are moved out of their columns and the chain is cleared. The threads share items,
 * sitems, score and the flags. The boxes and pscores lists are locked on themselves, and timeLeft
 * decrements and bonuses happen under lock_pause, which pause and resume also use to gate both
 * loops.
 */
package m6world.fun.connect.the.dots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import m6world.MyStore;
import m6world.MyStore_Mode;
import m6world.SoundFactory;
import m6world.fun.factory.Item;
import m6world.fun.factory.ItemFactory;
import m6world.fun.factory.PScore;

public class GameView extends SurfaceView {

    /**
     * Written by the drawing thread every frame: true while any existing item reports moving.
     */
    public boolean moving;
    String stime;
    /**
     * Milliseconds the Move thread sleeps per tick; Move also subtracts DELAY/1000 seconds from
     * timeLeft per tick, so 20 gives 0.02 s.
     */
    public int DELAY = 20;
    /**
     * Milliseconds the drawing loop sleeps after each posted frame.
     */
    public int DELAY_DRAW = 5;
    /**
     * xs, ys hold the centre of the most recently added dot and xe, ye the finger position; all
     * four are set to -1 on release.
     */
    float xs, ys, xe, ye;
    float mx, my;
    /**
     * Palette indexed by an item's value; svalue is only used as an index after a 0 to 6 range
     * check.
     */
    public static int[] colors = new int[7];
    static int black, blue, violet, red, brown, green, yellow;
    /**
     * Row and column of the last dot added or stepped back to; the next pick must lie near this
     * cell.
     */
    int pc, pr;
    float x1, x2, y1, y2;
    float ytime;
    boolean isloop;
    /**
     * Live grid, row 0 at the top; cells are swapped when dots are cleared, so an item's slot can
     * differ from where it is drawn until it finishes moving.
     */
    Item[][] items;
    /**
     * Clones taken at game start; base[i][j].getY() is the resting height that whatever item sits
     * in items[i][j] moves toward.
     */
    Item[][] base;
    boolean gameover = false;
    boolean playing = false;
    boolean paused = false;
    boolean quit = false;
    Paint paint;
    List<PScore> pscores;
    /**
     * Current chain in pick order; a closed loop holds the first dot twice, at the bottom and the
     * top.
     */
    Stack<Item> sitems;
    /**
     * Box copies that left the bottom row in playmode 2, drawn until they pass below the view.
     */
    List<Item> boxes;
    Random rand;
    public int playmode = 0;
    /**
     * Stored setting: 0 to 3 choose 30, 60, 90 or 120 seconds, 4 to 7 choose 20, 30, 40 or 50
     * moves.
     */
    public int timeOrMove = 1;
    double score = 0;
    /**
     * Seconds left, shown by the drawing loop and changed by the Move and bonus threads.
     */
    double timeLeft;
    public boolean istimed = true;
    int moves = 0;
    Paint ptime, ploop, plines;

    /**
     * Uses the application context for sounds, store and vibrator, and keeps the activity for
     * score and game-over callbacks. The surface is transparent and placed on top, so the board
     * draws over whatever lies behind the view.
     */
    public GameView(MainActivity actv) {
        super(actv.getApplicationContext());
        paint = new Paint();
        pscores = new ArrayList<PScore>();
        sitems = new Stack<Item>();
        boxes = new ArrayList<Item>();
        rand = new Random();
        ptime = new Paint();
        ploop = new Paint();
        plines = new Paint();
        plines.setStrokeWidth(10f);
        plines.setStyle(Paint.Style.FILL);
        m = 0;
        lock_pause = new Object();
        pisall = new Paint();
        border = true;
        soundFactory = new SoundFactory(ctx = actv.getApplicationContext());
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        store = new MyStore(ctx);
        initColors(ctx);
        main = actv;
        holder = getHolder();
        // The callbacks are empty; the drawing loop instead checks holder.getSurface().isValid()
        // before each frame.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
        setKeepScreenOn(true);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }


    public void anim(View v) {
        System.out.println("anim!");
    }

    /**
     * Restarts a game. resume comes first so a thread parked in lock_pause.wait can return and see
     * the cleared running flag; the 200 ms sleep gives the old threads time to leave their loops
     * before shared state is rebuilt.
     */
    public void startGame() {
        synchronized (GameView.this) {
            resume();
            if (work != null)
                work.kill();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            // Mode is read before the grid is built because playmode 2 turns row 0 into boxes
            // below.
            playmode = store.getPlayMode();
            ItemFactory.modeSettings(ctx);
            pscores.clear();
            synchronized (boxes) {
                boxes.clear();
            }
            isall = false;
            border = true;
            svalue = -1;
            main.setScore(score = 0);
            paused = false;
            gameover = quit = false;
            // The grid is built from the view's current width and height.
            items = ItemFactory.createItems(GameView.this, getWidth(), getHeight());
            base = new Item[ItemFactory.getRC()][ItemFactory.getCC()];
            for (int i = 0; i < items.length; i++)
                for (int j = 0; j < items[i].length; j++) {
                    // Each base clone keeps the slot's resting position; setNew is then applied to
                    // the live item only.
                    base[i][j] = items[i][j].clone();
                    items[i][j].setNew();
                    // In playmode 2 the whole top row starts as boxes, which touch selection
                    // skips.
                    if (playmode == 2 && i == 0)
                        items[i][j].isbox = true;
                }
            sitems.clear();
            // A fresh thread for each game, since a Thread cannot be started twice.
            work = new Work();
            work.start();
        }
    }

    /**
     * Converts density-independent pixels to screen pixels for this display, e.g. 20 dp becomes 40
     * px at a density of 2.
     */
    public float px(int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Clearing running on the current Work also stops its Move thread, which checks the same flag.
     */
    public void kill() {
        if (work != null)
            work.kill();
    }

    /**
     * Both loops exit on quit, and the drawing thread then paints the surface black once.
     */
    public void quit() {
        quit = true;
        playing = false;
    }

    /**
     * Static, so every GameView shares one palette, refilled on each construction; an item's value
     * 0 to 6 selects its colour.
     */
    public static void initColors(Context ctx) {
        black = ctx.getResources().getColor(R.color.black);
        blue = ctx.getResources().getColor(R.color.blue);
        violet = ctx.getResources().getColor(R.color.purple);
        red = ctx.getResources().getColor(R.color.red);
        brown = ctx.getResources().getColor(R.color.white);
        green = ctx.getResources().getColor(R.color.green);
        yellow = ctx.getResources().getColor(R.color.yellow);
        colors[0] = green;
        colors[1] = blue;
        colors[2] = red;
        colors[3] = yellow;
        colors[4] = brown;
        colors[5] = violet;
        colors[6] = ctx.getResources().getColor(R.color.cyan);
    }

    public boolean isPause() {
        return paused;
    }

    /**
     * Clears the flag and wakes both background loops if either is parked in lock_pause.wait.
     */
    public void resume() {
        synchronized (lock_pause) {
            setPause(false);
            lock_pause.notifyAll();
        }
    }

    private void setPause(boolean p) {
        this.paused = p;
    }

    /**
     * Monitor for pausing and for timeLeft updates.
     */
    Object lock_pause;

    /**
     * Only sets the flag; each loop blocks at its next check, after finishing the current frame or
     * tick.
     */
    public void pause() {
        synchronized (lock_pause) {
            setPause(true);
        }
    }

    int m;

    /**
     * Current game thread, replaced by each startGame.
     */
    Work work;

    /**
     * Drawing thread for one game: sets up the timer or move budget, starts Move, then repaints
     * until running is cleared or quit is set.
     */
    public class Work extends Thread {
        /**
         * Read by this loop and by Move; kill clears it, as does game over in Move.
         */
        private boolean running;
        Move move;

        /**
         * Border stroke starts transparent; Move turns it white or red when time runs low.
         */
        Paint pborder=new Paint();

        public Work() {
            super();
            running = true;
        }

        public void kill() {
            playing = false;
            running = false;
        }

        @Override
        public void run() {
            Canvas canvas = null;

            try {
                sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            playing = true;
            // quit copies gameover, so a game already over does not enter the loop.
            quit = gameover;
            score = 0;
            timeOrMove = store.getTimeOrMove();
            // Timed settings add 0.49 s to the whole number; with %.1f the first frame shows, for
            // example, 60.5.
            switch (timeOrMove) {
                case 0:
                    timeLeft = 30.49;
                    break;
                case 1:
                    timeLeft = 60.49;
                    break;
                case 2:
                    timeLeft = 90.49;
                    break;
                case 3:
                    timeLeft = 120.49;
                    break;
                case 4:
                    moves = 20;
                    break;
                case 5:
                    moves = 30;
                    break;
                case 6:
                    moves = 40;
                    break;
                case 7:
                    moves = 50;
                    break;
                default:
                    break;
            }
            // Values outside 0 to 7 leave istimed and the budget as they were from the previous
            // game.
            switch (timeOrMove) {
                case 0:
                case 1:
                case 2:
                case 3:
                    istimed = true;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    istimed = false;
                    break;
                default:
                    break;
            }
            // Baseline for the counter text, 17 dp above the bottom edge.
            ytime = (getHeight()-px(17));
            ptime.setColor(Color.WHITE);
            ptime.setAlpha(255);
            ptime.setTextSize(px(20));
            move = new Move();
            move.start();


            float w2 = getWidth();
            float h2 = getHeight();
            pborder.setStyle(Paint.Style.STROKE);
            pborder.setStrokeWidth(10f);
            pborder.setColor(Color.TRANSPARENT);
            // Loop frame thickness is a quarter of a dot's radius, taken from the first item.
            ploop.setStrokeWidth(items[0][0].r / 4f);
            Bitmap.createBitmap((int)w2,(int)h2, Bitmap.Config.ARGB_4444);
            while (running && !quit) {
                try {
                    if (holder.getSurface().isValid()) {
                        canvas = holder.lockCanvas();
                        // The surface is transparent and on top, so each frame starts by clearing
                        // to transparent.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        // isall is set by the touch handler when the chain holds every dot of its
                        // colour; pisall carries that colour at alpha 30.
                        if (isall) {
                            canvas.drawRect(0, 0, w2, h2, pisall);
                        }
                        // connecting lines between the selected dots; stops at the first failure
                        try {
                            // sitems is changed by the UI thread during this loop, so an index can
                            // vanish between size and get; catching here keeps the failure to this
                            // frame.
                            for (int i = 0; i + 1 < sitems.size(); i++) {
                                x1 = sitems.get(i).getX();
                                y1 = sitems.get(i).getY();
                                x2 = sitems.get(i + 1).getX();
                                y2 = sitems.get(i + 1).getY();
                                if (svalue >= 0 && svalue < colors.length)
                                    plines.setColor(colors[svalue]);
                                canvas.drawLine(x1, y1, x2, y2, plines);
                            }
                        } catch (NullPointerException e) {
                        } catch (IndexOutOfBoundsException e) {
                        }
                        // A closed loop outlines the whole view in the chain colour.
                        if (isloop)
                        {
                            canvas.drawLine(0, 0, w2, 0, ploop);
                            canvas.drawLine(w2, 0, w2, h2, ploop);
                            canvas.drawLine(w2, h2, 0, h2, ploop);
                            canvas.drawLine(0, h2, 0, 0, ploop);
                        }
                        boolean isStillMoving = false;
                        for (int i = 0; i < items.length; i++)
                            for (int j = 0; j < items[i].length; j++)
                                if (items[i][j].exist) {
                                    items[i][j].draw(canvas);
                                    if (items[i][j].moving) {
                                        isStillMoving = true;
                                    }
                                }
                        moving = isStillMoving;
                        // Emptiness is checked before taking the lock; at most the head box is
                        // removed per frame, once it is more than two radii below the bottom.
                        if (playmode == 2 && !boxes.isEmpty()) {
                            synchronized (boxes) {
                                for (int i = 0; i < boxes.size(); i++)
                                    boxes.get(i).draw(canvas);
                                if (boxes.get(0).getY() - 2 * boxes
                                        .get(0).r > getHeight())
                                    boxes.remove(0);
                            }
                        }
                        // Only the head popup is removed per frame, once it no longer exists;
                        // later expired entries are skipped while drawing and removed in later
                        // frames.
                        synchronized (pscores) {
                            for (int i = 0; i < pscores.size(); i++) {
                                PScore ps = pscores.get(i);
                                if (ps.exist())
                                    ps.draw(canvas);
                            }
                            if (!pscores.isEmpty() && !pscores.get(0).exist()) {
                                pscores.remove(0);
                            }
                        }

                        // Shows seconds to one decimal, e.g. 12.34 as "12.3 ", or the moves left.
                        stime = istimed ? String
                                .format("%.1f ", timeLeft)
                                : "moves: " + moves;
                        canvas.drawText(stime, 20, ytime, ptime);
                        // Border drawn last so it sits over the board.
                        canvas.drawRect(0,0,w2,h2,pborder);
                        holder.unlockCanvasAndPost(canvas);
                    }
                    // Pause is checked only after a frame is posted, so one more frame is drawn
                    // after pause is requested.
                    sleep(DELAY_DRAW);
                    synchronized (lock_pause) {
                        if (isPause()) {
                            try {
                                lock_pause.wait();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        synchronized (holder) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
            // After quit, one black frame is drawn.
            try {
                if (quit && holder.getSurface().isValid()) {
                    canvas = holder.lockCanvas();
                    canvas.drawRGB(0, 0, 0);
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Game-logic thread ticking every DELAY ms: moves items, handles boxes in playmode 2,
         * counts time down and detects the end.
         */
        public class Move extends Thread {
            public void run() {
                // Counts ticks since time left fell to 5 s; drives the border flashing and
                // warning-sound rates.
                int lowTimeTicks = 0;
                try {
                    sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Seconds charged per tick; only the sleep is counted, not the work done in the
                // tick.
                float tleft = DELAY / 1000f;
                while (running && !quit) {
                    try {
                        synchronized (lock_pause) {
                            if (isPause()) {
                                try {
                                    lock_pause.wait();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        int boxesZ = 0;
                        for (int i = 0; i < items.length; i++)
                            for (int j = 0; j < items[i].length; j++) {
                                if (items[i][j].exist) {
                                    // Each item moves toward the resting height of the slot it now
                                    // occupies, which after a clear can be lower than where it is.
                                    items[i][j].move(base[i][j].getY());
                                    // A box stopped in the bottom row leaves the grid: a clone
                                    // goes to boxes to fall away, wasbox turns the slot back, and
                                    // 200 points are scored with a popup.
                                    if ( (playmode == 2) && items[i][j].isbox &&
                                            !items[i][j].moving && i == items.length - 1) {
                                        synchronized (boxes) {
                                            Item t = items[i][j].clone();
                                            t.isbox = true;
                                            boxes.add(t);
                                            items[i][j].wasbox();
                                            items[i][j].isbox = false;
                                            score += 200;
                                            pscores.add(new PScore(200, t.getX(), t.getY(), getHeight(), true));
                                            main.setScore(score);
                                            if (boxes.get(0).getY() - 2 * boxes
                                                    .get(0).r > getHeight())
                                                boxes.remove(0);
                                        }

                                    }
                                    if ((playmode == 2) && items[i][j].isbox)
                                        boxesZ++;

                                }
                            }
                        // Once no boxes remain in the grid, wasdot is called on the whole top row
                        // on every tick.
                        if ((playmode == 2) && boxesZ == 0) {
                            for (int q = 0; q < items[0].length; q++)
                                items[0][q].wasdot();
                        }
                        // Each falling box takes one dropbox step per tick.
                        if ((playmode == 2) && !boxes.isEmpty())
                            synchronized (boxes) {
                                for (int i = 0; i < boxes.size(); i++)
                                    boxes.get(i).dropbox();
                            }
                        // Same lock as the bonus thread, which can add time concurrently.
                        synchronized (lock_pause) {
                            timeLeft -= tleft;
                        }
                        if (istimed) {
                            // With DELAY 20 the border toggles every 10 ticks, about every 0.2 s,
                            // once 5 s remain.
                            if (timeLeft <= 5) {
                                // flash the border while time runs out
                                if (lowTimeTicks % 10 == 0) {
                                    border = !border;
                                    pborder.setColor(border ? Color.WHITE : Color.RED);
                                }
                                lowTimeTicks++;
                            }
                            // The counter reaches about 50 when 4 s remain, so the warning plays
                            // roughly once per second from then, at ticks 50, 100, 150.
                            if (timeLeft <= 4 && lowTimeTicks % 50 == 0)
                                if (MyStore_Mode.isAudio)
                                    soundFactory.ending();
                        }
                        // Ends when time runs out in timed modes or the move budget is spent in
                        // move modes; moves is decremented on release in onTouchEvent.
                        if ((timeLeft <= 0 && istimed) || (moves <= 0 && !istimed)) {
                            timeLeft = 0;
                            gameover = true;
                            sleep(100);
                            if (MyStore_Mode.isAudio)
                                soundFactory.applause();
                            vibrator.vibrate(500);
                            // Clearing running stops this loop and the drawing loop; quit stays
                            // false, so no black frame is painted.
                            running=false;
                            main.setScore(score);
                            store.setScore(score);
                            main.gameOver((int) score);
                        }
                        sleep(DELAY);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    boolean isall;
    boolean border;
    int svalue = -1;
    Paint pisall;
    Context ctx;

    /**
     * Builds the chain on down and move events and settles it on up; returns false, not consuming
     * the event, whenever no game is running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if( playing && !gameover&&!quit ) {
            mx = e.getX();
            my = e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    xe = mx;
                    ye = my;
                    // With an empty chain any dot may start one, regardless of distance.
                    boolean firstPick = (sitems.isEmpty());
                    int ns = 0;
                    boolean isC = false;
                    // isC stops matching after the first dot hit in this event, while the scan
                    // continues to count ns.
                    for (int i = 0; i < items.length; i++) {
                        for (int j = 0; j < items[i].length; j++) {

                            Item it = items[i][j];
                            // Records each item's current grid position, which shifts after
                            // clears.
                            it.setRC(i,j);
                            if (!it.isbox ) {
                                // A pick must be a step from (pr, pc): one of the eight neighbours
                                // or a knight's offset, e.g. from (3,3) the cell (4,5) qualifies
                                // but (5,5) does not. It must also exist, lie under the finger and
                                // match svalue once a colour is set.
                                if (!isC && (firstPick || (Math.abs(pr - i)<=1 && Math.abs(pc - j)<=1) || (Math.abs(pr - i) == 1 && Math.abs(pc - j) == 2) || (Math.abs(pr - i) == 2 && Math.abs(pc - j) == 1)) && (it.exist && it.isTouching(mx, my) && (svalue<0||it.getValue() == svalue)))
                                {
                                    if (svalue >= 0 && svalue < colors.length) {
                                        ploop.setColor(colors[svalue]);
                                        pisall.setColor(colors[svalue]);
                                        plines.setColor(colors[svalue]);
                                    }
                                    pisall.setAlpha(30);
                                    isC = true;
                                    // A dot already in the chain is a step back, except the first
                                    // dot of an open chain of three or more, which falls to the
                                    // branch below and closes a loop.
                                    if (sitems.contains(it) && (sitems.firstElement() ==
                                            sitems.lastElement() || sitems.size() < 3 || it != sitems.firstElement())) {

                                        // Returning to the second-last dot pops the last; in a
                                        // closed loop the popped dot is the first dot again and
                                        // stays selected because the stack still holds it.
                                        if (sitems.size() > 1 && sitems.get(sitems.size() - 2).equals(it)) {
                                            Item it2 = sitems.pop();
                                            if (!sitems.contains(it2)) {
                                                it2.setSelected(false);

                                            }
                                            pr = i;
                                            pc = j;
                                        }
                                    } else if (sitems.size() < 2 || (sitems.firstElement() !=
                                            sitems.lastElement())) {
                                        it.setSelected(true);
                                        svalue = it.getValue();
                                        xs = it.getX();
                                        ys = it.getY();
                                        sitems.push(it);
                                        if (MyStore_Mode.isAudio)
                                            soundFactory.pick(sitems.size());
                                        pr = i;
                                        pc = j;
                                        // Marks the starting dot; release clears its first flag.
                                        if (sitems.size() == 1)
                                            it.setFirst();
                                    }
                                }
                                // Counts same-coloured dots still unselected; svalue may have been
                                // set earlier in this same event.
                                if (it.getValue() == svalue && !it.isSelected())
                                    ns++;
                            }
                        }
                    }
                    // The first dot appearing twice means the loop is closed.
                    int sl = 0;
                    for (Item it : sitems)
                        if (sitems.firstElement() == it)
                            sl++;
                    // With three or more entries, no unselected dot of the colour left means the
                    // chain takes all of them.
                    if (sitems.size() > 2)
                        isall = (ns == 0);
                    isloop = (sl == 2);

                    break;
                case MotionEvent.ACTION_UP:
                    // In playmode 1 only closed loops score.
                    boolean loopsOnly=(playmode == 1);
                    boolean closedLoop=isloop;
                    isall = false;
                    isloop = false;
                    ye = xe = -1;
                    xs = ys = -1;
                    // A chain needs three entries to count and costs one move.
                    if (sitems.size()>=3 && !(loopsOnly&&!closedLoop)) {
                        moves--;
                        // Length points: a closed square of four dots has five entries, giving
                        // (5-3)*2 = 4, tripled to 12; three dots in a line give 0.
                        int ml=(sitems.size()-3)*2;
                        if (sitems.firstElement()==sitems.lastElement())
                            ml*=3;
                        if(loopsOnly&&!closedLoop)
                            ml=0;
                        score+=ml;
                        int le = 0;
                        // Link points: manhattan distance times 3 for a unit step, otherwise times
                        // 4, so a diagonal (distance 2) gives 8 and a knight step (distance 3)
                        // gives 12; three dots in a line give 6.
                        for (int i = 1; i < sitems.size(); i++) {
                            Item l0 = sitems.get(i - 1);
                            Item l1 = sitems.get(i);
                            int md = l0.manhattan(l1);
                            le += md * ((md == 1) ? 3 : 4);
                        }
                        if((loopsOnly&&!closedLoop))
                            le=0;
                        score += le;
                        synchronized (pscores)
                        {
                            // Popup text size and offsets follow view height: link points show 2.5
                            // text heights above the last dot, length points 1.25 above.
                            PScore.txtsize = getHeight() / 21;
                            pscores.add(new PScore(le, sitems.peek().getX(),
                                    sitems.peek().getY() - (int) (2.5 * PScore.txtsize ), getHeight()));
                            pscores.add(new PScore(ml, sitems.peek().getX(),
                                    sitems.peek().getY() -
                                           (int) (1.25 * PScore.txtsize), getHeight()));
                        }

                        if (MyStore_Mode.isAudio)
                            soundFactory.coin();
                        // Counts every dot of the chain colour still in the grid, selected or not.
                        int els = 0;
                        for (int i = 0; i < items.length; i++)
                            for (int j = 0; j < items[i].length; j++)
                                if (items[i][j].getValue() == svalue)
                                    els++;
                        // bonus for taking every dot of the colour
                        if ((sitems.size() == els && !closedLoop) || (sitems.size() == els + 1 && closedLoop)) {
                            // Taking the whole colour adds twice the points just earned, e.g. the
                            // closed square with four unit links has le 12, so (12+12)*2 = 48
                            // more.
                            ml= (ml+le)*2;
                            if(loopsOnly&&!closedLoop)
                                ml=0;
                            score+=ml;
                            synchronized (pscores) {
                                pscores.add(new PScore(ml, sitems.peek().getX(),
                                        sitems.peek().getY() , getHeight()));
                            }
                            // A separate thread waits 200 ms, then plays a second coin and adds
                            // 1.25 s to the timer, so the UI thread does not block.
                            final Thread th=new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                        if (MyStore_Mode.isAudio)
                                            soundFactory.coin();
                                        synchronized (lock_pause) {
                                            timeLeft += 1.25;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            th.start();
                        }
                        // Moves selected dots toward row 0: each pass walks up from the bottom,
                        // calls setNew on a selected dot and swaps it with the one above, so
                        // unselected dots drop one slot per swap; the k loop repeats the pass once
                        // per row. The Move thread then animates each item to its new slot's
                        // resting height.
                        for (int i = items[0].length-1; i >= 0; i--)
                            for(int k = 0; k < items.length; k++)
                                for (int j = items.length - 1; j > 0; j--)
                                    if (items[j][i].isSelected()) {
                                        items[j][i].setNew();
                                        Item temp = items[j][i];
                                        items[j][i] = items[j - 1][i];
                                        items[j - 1][i] = temp;
                                    }
                        // The passes never visit row 0, so selected dots there get setNew here
                        // when their y is not negative.
                        for(int k=0;k<items[0].length;k++)
                            if(items[0][k].getY()>=0)
                            if(items[0][k].isSelected())
                                items[0][k].setNew();
                    } else if(playmode==1&&sitems.size()>1){
                        for(Item it:sitems)
                            if(it.isSelected())
                                it.setLoopChange();
                    }
                    else
                        for (Item it : sitems)
                            it.setSelected(false);
                    // Whatever the outcome, every chain dot is deselected and loses its first
                    // flag, and the chain state resets for the next touch.
                    for (Item it : sitems) {
                        it.setSelected(false);
                        it.first=false;
                    }
                    svalue = -1;
                    sitems.clear();
                    main.setScore(score);
                    break;
            }
            return true;
        }
        return false;
    }

    Bitmap bg;

     MyStore store;
    MainActivity main;
    SurfaceHolder holder;
    SoundFactory soundFactory;
    Vibrator vibrator;
}
