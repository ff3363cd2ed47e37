/*
 * Shows the end-of-game screen: the last stored score, the saved score list, and three spinners
 * that write dimension, time-or-move and play-mode choices straight to MyStore. Everything is read
 * from MyStore in onCreate, so a caller sets the last score before launching this screen;
 * ShowScoresActivity stores −1, which keeps the personal score line hidden. startGame launches
 * MainActivity and closes this screen. The sign-in callback forwards a non-negative last score to
 * the score and achievement hooks.
 */
package m6world.scoring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import m6world.MyAdmob;
import m6world.MyStore;
import m6world.fun.connect.the.dots.MainActivity;
import m6world.fun.connect.the.dots.R;

public class GameOverActivity extends Activity {

    Button btimed, bmoves;
    long lastscore;
    LinearLayout llscores;
    /**
     * Static, so it holds the application context set in onCreate and is shared by every instance.
     */
    public static Context context;
    MyAdmob admob;
    TextView tvYouScored;
    ScoreView scoreView;

    /**
     * Guards dialogIntent so that two startGame calls cannot both launch MainActivity.
     */
    Object lock_dialogItent = new Object();

    Intent dialogIntent;
    boolean iswifigame;
    MyStore store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gameover);
        store =new MyStore(getApplicationContext());

        admob = new MyAdmob(getApplicationContext());

        overridePendingTransition(R.anim.gameover, R.anim.fade);

        // Setup failures in this block are printed and skipped, so the spinners below are still
        // configured.
        try {
            context = getApplicationContext();

            // volume keys control the music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Hides the status bar for this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            btimed = findViewById(R.id.btimed);
            btimed.setTypeface(Typeface.createFromAsset(getAssets(),
                    "font/AltamonteNF.ttf"));

            bmoves = findViewById(R.id.bmoves);
            bmoves.setTypeface(Typeface.createFromAsset(getAssets(),
                    "font/AltamonteNF.ttf"));

            TextView tv = findViewById(R.id.tvGameOver);
            tv.setTypeface(Typeface.createFromAsset(getAssets(),
                    "font/AltamonteNF.ttf"));
            // The game-over title is styled but then hidden.
            tv.setVisibility(View.GONE);

            tvYouScored = findViewById(R.id.tvYouScored);
            lastscore = (long) store.getLastScore();

            // A negative last score means there is no game to report, so the "you" line is hidden.
            if (lastscore >= 0) {
                tvYouScored.setText("you " + lastscore);
            } else {
                tvYouScored.setVisibility(View.GONE);
            }
            tvYouScored.startAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.repeat));

            // ScoreView looks up tvYouScored in this activity's layout, so it must be created
            // after setContentView.
            scoreView = new ScoreView(this);
            llscores = findViewById(R.id.llscores);
            llscores.addView(scoreView.getView());


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Spinner spDimension = findViewById(R.id.spDimension);
            spDimension.setAdapter(ArrayAdapter.createFromResource(this, R.array.dimesion, R.layout.spinner_item));
            // Selections start from the stored values, so the spinners show the current settings.
            spDimension.setSelection(store.getDimension(), true);
            spDimension.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Writes the position index immediately; ItemFactory.modeSettings later reads
                    // it back as the dimension index.
                    store.setDimension(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            Spinner spTimeOrMove = findViewById(R.id.spTimeorMove);
            spTimeOrMove.setAdapter(ArrayAdapter.createFromResource(this, R.array.timeormove, R.layout.spinner_item));
            spTimeOrMove.setSelection(store.getTimeOrMove(), true);
            spTimeOrMove.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    store.setTimeOrMove(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            Spinner spPlayMode = findViewById(R.id.spPlayMode);
            spPlayMode.setAdapter(ArrayAdapter.createFromResource(this, R.array.playmode, R.layout.spinner_item));
            spPlayMode.setSelection(store.getPlayMode(), true);
            spPlayMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    store.setPlayMode(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every view id takes the default branch. The null check under the lock turns a second tap
     * into a no-op, since this instance finishes after the first launch.
     */
    public void startGame(View v) {
        switch (v.getId()) {
            default:
                synchronized (lock_dialogItent) {
                    if (dialogIntent == null) {
                        dialogIntent = new Intent(this, MainActivity.class);
                        // Passes iswifigame as an extra for MainActivity.
                        dialogIntent.putExtra("iswifigame", iswifigame);
                        startActivityForResult(dialogIntent, 0);
                        overridePendingTransition(R.anim.push_down_in,
                                R.anim.push_down_out);
                        finish();
                    }
                }

        }
    }

    public void exit(View v) {
        finish();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    void toast(final String s) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(GameOverActivity.this.getBaseContext(), s,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateAchieve(String mode, long lastscore) {
    }

    public void updateScore60(long lastscore) {
    }

    public void onSignInFailed() {
    }

    /**
     * Only non-negative scores are reported, and any exception from the hooks is ignored.
     */
    public void onSignInSucceeded() {
        try {
            if (lastscore >= 0) {
                updateScore60(lastscore);
                updateAchieve(store.getMode(), lastscore);
            }
        } catch (Exception e) {
        }
    }

    public void leader60(View view) {
    }

    public void achieve(View v) {
    }
}
