/*
 * Runs the main screen of a connect-the-dots game: it sets up the menu, score panel, ad banner and
 * a GameView, and switches between them as games start and end. Three pairs of spinners (play
 * mode, time-or-move, dimension) write each choice into MyStore and keep their twin in step. The
 * GameView calls back into startGame, gameOver, setScore and clearScore, and those post their UI
 * work to the main thread. Each onResume restores the spinners from the store and starts a
 * background thread that copies old per-mode scores into the new store once.
 */
package m6world.fun.connect.the.dots;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Locale;

import m6world.MyAdmob;
import m6world.MyStore;
import m6world.MyStore_Mode;
import m6world.SharedPrefStore;
import m6world.Tool;
import m6world.scoring.GameOverActivity;
import m6world.scoring.ScoreView;

public class MainActivity extends Activity {

    // ---------------------------------------------------------------------- VARIABLES DECLARATIONS
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Decides whether the rate and apps menu items are shown in onCreateOptionsMenu.
     */
    public static boolean isGooglePlayStore = true;
    public static boolean isSmasungGroupPlay = false;
    public static boolean isGooglePlusReady = false;
    private AdView adView;
    LinearLayout admob;
    Animation animGameOver;
    //
    TextView tvScore;
    /**
     * Holds the mode buttons plus the play and scores buttons.
     */
    Button bplay_score, bplay_home, bscores, bmode, bclassic, bloop, bbox, bmem, buttons[];
    ImageButton bstart;
    //
    Spinner spTimeOrMove, spTimeOrMove_home, spDimension, spDimension_home, spPlayMode, spPlayMode_home;

    MyStore store;
    MyAdmob myadmob;
    GameView gameView;
    ScoreView scoreView;
    //
    LinearLayout layout_game, llscores, llgameover, llmenu;
    //
    Intent dialogIntent;
    //
    boolean splash = true;
    private ImageButton ibAudio;
    private AudioManager audioManager = null;
    //
    int anim = 0;
    int page;
    //
    Object lock_migrate = new Object();
    //
    Object lock_dialogItent = new Object();
    //
    final int REQUEST_CODE_GOTOVIEW = 0;
    final int REQUEST_CODE_ABOUT = 1;

    // ---------------------------------------------------------------------- ACTIVITY OVERRIDES
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        store = new MyStore(getApplicationContext());
        myadmob = new MyAdmob(getApplicationContext());
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //
        initDurations();
        // 
        layout_game = findViewById(R.id.layout_game);
        // The GameView is created here and starts hidden until startGame makes it visible.
        layout_game.addView(gameView = new GameView(this));
        gameView.setVisibility(View.INVISIBLE);
        //
        llmenu = findViewById(R.id.llmenu);
        admob = findViewById(R.id.admob);
        //
        tvScore = findViewById(R.id.tvScore);
        ibAudio = findViewById(R.id.ibAudio);
        //
        bmode = findViewById(R.id.bMode);
        bplay_home = findViewById(R.id.bplay_home);
        bplay_score = findViewById(R.id.bplay_score);
        bscores = findViewById(R.id.bscores);
        bclassic = findViewById(R.id.bclassic);
        bloop = findViewById(R.id.bloop);
        bbox = findViewById(R.id.bbox);
        bmem = findViewById(R.id.bmem);
        // Groups the four mode buttons with the play and scores buttons in one array.
        buttons = new Button[] { bclassic, bloop, bbox, bmem, bplay_score, bscores };
        //
        bstart = findViewById(R.id.bStart);
        //
        spPlayMode = findViewById(R.id.spPlayMode);
        spPlayMode_home = findViewById(R.id.spPlayMode_home);
        // Each spinner pair gets the same adapter and listener setup, and the listener mirrors a
        // choice onto the twin spinner.
        initsp_playmode(spPlayMode);
        initsp_playmode(spPlayMode_home);
        //
        spTimeOrMove = findViewById(R.id.spTimeorMove);
        spTimeOrMove_home = findViewById(R.id.spTimeorMove_home);
        initsp_timeOrMove(spTimeOrMove);
        initsp_timeOrMove(spTimeOrMove_home);
        //
        spDimension = findViewById(R.id.spDimension);
        spDimension_home = findViewById(R.id.spDimension_home);
        initsp_dimension(spDimension);
        initsp_dimension(spDimension_home);
        //
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //
        try {
        	// When getFirstTime returns 0, the scores read under the older key are copied one by
        	// one through SharedPrefStore.setScores; any exception is printed and startup goes on.
        	int ft = MyStore_Mode.getFirstTime(getApplicationContext());
            if(ft==0) {
            	List<Double> scores_ = SharedPrefStore.getScores_(60, getApplicationContext(), "STORE_2.0_06");
                for(Double score:scores_) {
                    SharedPrefStore.setScores(getApplicationContext(), score);
                }
            }
        } catch(Exception e) { e.printStackTrace(); } 
        //
        setAudio();
        
        googleAds();
        
        try {
            llgameover = findViewById(R.id.llgameover);
            llgameover.setVisibility(View.INVISIBLE);
            scoreView = new ScoreView(this);
            llscores = findViewById(R.id.llscores);
            llscores.addView(scoreView.getView());
        } catch(Exception e) { }
        //
        try {
            // One font asset is applied to the mode button and each menu button; if the asset
            // fails to load, the buttons keep their default typeface.
            bmode.setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bplay_score)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bplay_home)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bscores)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bclassic)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bloop)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bbox)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
            ((Button) findViewById(R.id.bmem)).setTypeface(Typeface.createFromAsset(getAssets(), "font/Anklepants.ttf"));
        } catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Returns true only if the package manager finds the package; NameNotFoundException leaves the
     * result false.
     */
    public boolean isPackageExisted(String targetPackage) {
        boolean existed = false;
    	PackageManager packageManager = getPackageManager();
    	PackageInfo info;
		try {
			info = packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
	        if (info != null)
	        	existed = true;
		} catch (PackageManager.NameNotFoundException e) { /* package not found */ } 
    	return existed;
    }
    
    public void startApp(String packageName_) {
		PackageManager pm = getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName_);
		startActivity(launchIntent);  
    }

    /**
     * Runs on a background thread started by onResume, so the lock keeps two resumes from
     * migrating at once. For each old code, the mode is set and then the scores are read back. The
     * code is dimension*10 plus the play mode, with 0 and 1 swapped: dimension 2 with playmode 0
     * gives 21, playmode 1 gives 20, and playmode 5 gives 25. Non-empty lists go to the new store,
     * and dimension 4 is filed as buildMode(1, 0, playmode).
     */
    public void migrateScores() {
    	// copy scores from the old per-mode storage
    	synchronized(lock_migrate) {
    		try {
    	    	if(store.getMigrateScore()) {
    	    		// it has not been done yet.
    	    		for(int dimension=0; dimension<5; dimension++) {
        		    	for(int playmode=0; playmode<8; playmode++) {
        		    		int mode = dimension*10 + (playmode==0?1:playmode==1?0:playmode); 
        		    		MyStore_Mode.setMode(getApplicationContext(), mode);
                        	List<Double> scores = SharedPrefStore.getScores(getApplicationContext());
                        	if(!scores.isEmpty()) {
                            	if(dimension==4)
                            		store.setScores(scores, store.buildMode(1, 0, playmode));
                            	else
                            		store.setScores(scores, store.buildMode(0, dimension, playmode));
                        	}
    		    		}
    	    		}
    	    	}
    	    	// Sits inside the try, so an exception during the loop skips this mark and the
    	    	// migration runs again on the next resume.
    	    	store.setMigrateScores();
    		} catch(Exception e) { e.printStackTrace(); }
    	}
    }
    /**
     * Builds a smart-size banner, adds it to the admob container and starts loading it; the load
     * does not block onCreate.
     */
    private void googleAds() {
        // Google Ads
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        admob = findViewById(R.id.admob);
        admob.addView(adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);    	
    }

    @Override
    protected void onPause() {
        // The ad and the game are paused before super.onPause, and each null check lets this run
        // even when setup did not create them.
        if(adView!=null) adView.pause();
        if(gameView!=null) gameView.pause();
        super.onPause();
    }
    
    public void anim_startscale(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.startscale));
    }

    /**
     * Stores the chosen index, moves the twin spinner to the same index so both screens agree,
     * refreshes the score list and counts the choice for the animation.
     */
    public void initsp_timeOrMove(final Spinner sp) {
        SpinnerAdapter adapter = ArrayAdapter.createFromResource(this, R.array.timeormove, R.layout.spinner_item );
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
				store.setTimeOrMove(pos);
                //
                if(sp==spTimeOrMove) spTimeOrMove_home.setSelection(pos, true);
                else spTimeOrMove.setSelection(pos, true);
                //
                scoreView.update(-1.0);
                anime_after_choice();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    }
    /**
     * Works like initsp_timeOrMove, but for the play mode.
     */
    public void initsp_playmode(final Spinner sp) {
        SpinnerAdapter adapter = ArrayAdapter.createFromResource(this, R.array.playmode, R.layout.spinner_item);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
				store.setPlayMode(pos);
				//
                if(sp==spPlayMode) spPlayMode_home.setSelection(pos, true);
                else spPlayMode.setSelection(pos, true);
                //
                scoreView.update(-1.0);
                anime_after_choice();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    }
    /**
     * Works like initsp_timeOrMove, but for the board dimension read from the dimesion array.
     */
    public void initsp_dimension(final Spinner sp) {
        SpinnerAdapter adapter = ArrayAdapter.createFromResource(this, R.array.dimesion, R.layout.spinner_item );
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
				store.setDimension(pos);
                //
                if(sp==spDimension) spDimension_home.setSelection(pos, true);
                else spDimension.setSelection(pos, true);
                //
                scoreView.update(-1.0);
                anime_after_choice();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    }

    /**
     * Every spinner callback passes through here. The first six calls only raise the counter; from
     * the seventh on, the mode label is refreshed and the title, buttons and score box get the
     * scale animation.
     */
    private void anime_after_choice() {
        anim++;
        if (anim > 6) {
            setPlayModeText();
            anim_startscale(findViewById(R.id.tvTitle));
            anim_startscale(bstart);
            anim_startscale(bplay_score);
            anim_startscale(bplay_home);
            anim_startscale(bmode);
            anim_startscale(scoreView.lvScoreBox);
            anim_startscale(bscores);
        }
    }
    /**
     * Plays the game-over animation on the two play buttons and the scores button.
     */
    void anim_bplay_bscores() {
        bplay_home.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gameover));
        bplay_score.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gameover));
        bscores.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gameover));
    }
    //
    @Override
    protected void onResume() {
    	super.onResume();
    	if(adView!=null) adView.resume();
        if(gameView!=null) gameView.resume();
        // The repeating start animation is restarted on each resume.
        bstart.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.startrepeat));
        // Restores all six spinners from the store. Their listeners can fire as a result, and they
        // write the same values back and raise the animation counter.
        setSps();
        //
        new Thread(new Runnable() { @Override 
        	public void run() { 
        		// Migration runs off the UI thread and guards itself with lock_migrate and the
        		// store's flag.
        		migrateScores(); } }).start();
    }
    
    public void setSps() {
        int t;
        t = store.getTimeOrMove();
        spTimeOrMove.setSelection(t, true);
        spTimeOrMove_home.setSelection(t, true);
        //
        t = store.getDimension();
        spDimension.setSelection(t, true);
        spDimension_home.setSelection(t, true);
        //
        t = store.getPlayMode();
        spPlayMode.setSelection(t, true);
        spPlayMode_home.setSelection(t, true);
    }
    
    @Override
    protected void onDestroy() {
        // Failures during teardown are ignored, so super.onDestroy is always reached.
        try {
            //
            setVisible(false);
            //
            if(adView!=null) adView.destroy();
            gameView.kill();
        } catch(Exception e) { };
        super.onDestroy();
    }

    //--------------------------------------------------------------------------------------------- AUDIO
	public void setAudio(View v) {
		// Updates the stored audio flag, then redraws the icon from the value now stored.
		MyStore_Mode.setAudio(getApplicationContext());
        setAudio();
    }
    private void setAudio() {
        boolean is = MyStore_Mode.getAudio(getApplicationContext());
        ibAudio.setImageResource(is?R.drawable.audio:R.drawable.noaudio);
    }        

    /******************************************************************************************************************************************************
     * HELPERS
     *****************************************************************************************************************************************************/
    public void setScore(final double score) {
    	// Posting to the view lets the game thread call this safely. The score is cast to int, so
    	// 12.7 shows as "12".
    	tvScore.post(new Runnable(){
			@Override
			public void run() {
				tvScore.setText(String.format(Locale.US, "%s", (int)score));
		        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale1);
		        tvScore.startAnimation(animation);
			}
    	});
    }
    public void clearScore() {
    	// Resets the label to the word "score" on the UI thread, with the same scale animation as
    	// setScore.
    	tvScore.post(new Runnable(){
			@Override
			public void run() {
				tvScore.setText("score");
		        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale1);
		        tvScore.startAnimation(animation);
			}
    	});
    }
    private void initDurations() {
    	// Copies the platform's short, medium and long animation times into static fields on Tool,
    	// before the GameView is created.
    	Tool.SHORT_DURATION = getResources().getInteger(android.R.integer.config_shortAnimTime);
    	Tool.MEDIUM_DURATION = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    	Tool.LONG_DURATION = getResources().getInteger(android.R.integer.config_longAnimTime);
    }


    // ---------------------------------------------------------------------- MENU OVERRIDES
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Review
        menu.findItem(R.id.action_rate).setVisible(isGooglePlayStore);
        // Apps
        menu.findItem(R.id.action_apps).setVisible(isGooglePlayStore);
        //
        return true;
    }
    

    // ---------------------------------------------------------------------- CALL BACKS
    public synchronized void startGame() { 
        // The order matters here: the mode label and game view are shown and the menu and
        // game-over panels hidden before gameView.startGame runs.
        setPlayModeText();
        showAnimate(bmode);
        gameView.setVisibility(View.VISIBLE);
        llmenu.setVisibility(View.INVISIBLE);
        llgameover.setVisibility(View.INVISIBLE);
        gameView.startGame();
    }
    public void startGame(View v) { 
    	// The mode buttons map to play modes 0 to 3. Any other view, such as the start button,
    	// keeps the stored mode.
    	int playmode = store.getPlayMode(); // current play mode
    	switch(v.getId()) {
	    	case R.id.bclassic: playmode = 0; break;
	    	case R.id.bloop: playmode = 1; break;
	    	case R.id.bbox: playmode = 2; break;
	    	case R.id.bmem: playmode = 3; break;
    	}
    	store.setPlayMode(playmode);
    	// start
    	startGame();
    }
    /**
     * Can be called from any thread; the work runs on the UI thread. A negative score, as sent by
     * showScores, opens the score panel without the game-over and "you N" labels. A score of 42
     * shows "you 42". The score list is updated in both cases, and the game view quits last.
     */
    public synchronized void gameOver(final int score) {
    	runOnUiThread(new Runnable() {
    		public void run() {
		        if(myadmob!=null) myadmob.interstitial();
		        gameView.setVisibility(View.INVISIBLE);
		        llgameover.startAnimation(animGameOver = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gameover));
		        llgameover.setVisibility(View.VISIBLE);
                TextView tvYouScored = findViewById(R.id.tvYouScored);
                if(score<0) {
                	tvYouScored.setVisibility(View.GONE);
                	findViewById(R.id.tvGameOver).setVisibility(View.GONE);
                } else {
                	findViewById(R.id.tvGameOver).setVisibility(View.VISIBLE);
                    tvYouScored.setVisibility(View.VISIBLE);
                    tvYouScored.setText("you "+score);
                    tvYouScored.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.repeat));
                }
                scoreView.update(score);
		        // hide menu
		        llmenu.setVisibility(View.INVISIBLE);
		        bstart.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.startrepeat));
		        //
		        gameView.quit();    			
    		}
    	});
    }
    private void setPlayModeText() {
        bmode.setText(getPlayModeName());
        bmode.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_scale));
    }
    /**
     * Turns the stored play mode 0 to 3 into a label; any other value gives an empty string.
     */
    public String getPlayModeName() {
    	String modeName = "";
    	switch(store.getPlayMode()) {
	    	case 0: modeName = "classic";break;
	    	case 1: modeName = "loops";break;
	    	case 2: modeName = "boxes";break;
	    	case 3: modeName = "memorize";break;
    	}
    	return modeName;
    }
    /**
     * The animation is started before the view is made visible, so the view appears already
     * scaling.
     */
    public void showAnimate(View view) {
    	Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_scale);
    	view.startAnimation(anim);
    	view.setVisibility(View.VISIBLE);
    }


    // ---------------------------------------------------------------------- COMMON METHODS

        public void apps(View v) {
          // Opens a store search by publisher through the market: scheme; if no app takes the
          // intent, a toast is shown.
          try 
            {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            String publisher_name = "Sample Dev Studio";
	            intent.setData(Uri.parse("market://search?q=pub:"+publisher_name));
	            startActivity(intent);
            } catch(Exception e) { 
                error_market();
            }
        }
        private void error_market() {
        	Toast.makeText(this, "Error: Couldn't launch the market", Toast.LENGTH_SHORT).show();
        }
        /**
         * Builds the store link from MainActivity's Java package name and offers it through a
         * share chooser as plain text.
         */
        public void share(View v) {
            String appName = getString(R.string.app_name);
            String pkName = MainActivity.class.getPackage().getName();
            String google = "http://play.google.com/store/apps/details?id=";
            String url = google+pkName;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, appName);
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            intent.putExtra(Intent.EXTRA_TEXT, "#android #androiddev #androidgames #androidapps "+url);
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, "Share "+appName));
        }
        /**
         * Opens the store page for the package of the running class; a failure to launch shows the
         * market error toast.
         */
        public void review(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String pkname = getClass().getPackage().getName();
                intent.setData(Uri.parse("market://details?id="+pkname));
                startActivity(intent);
            } catch(Exception e) {
            	error_market();
            }
        }
        /**
         * Handled under lock_dialogItent so the about screen check cannot overlap _showScores or
         * onActivityResult. It always returns false.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
        	//
        	synchronized(lock_dialogItent) {
            switch (item.getItemId()) 
              {
              case R.id.action_setting: showMenu(null); break;
              case R.id.action_share: share(null); break; 
              case R.id.action_rate: review(null); break;
              case R.id.action_apps: apps(null); break;
              case R.id.action_about: showAboutActivity(); break; 
              case R.id.action_exit: finish(); break; 
              }
        	}
              return false;
        }

        // ABOUT ACTIVITY
        private void showAboutActivity() {
        	// A non-null dialogIntent means a child screen is still open, so a second one is not
        	// started; onActivityResult clears it.
        	if(dialogIntent==null) {
		        //
		        dialogIntent = new Intent(this, AboutView.class);
		        startActivityForResult(dialogIntent, 0);
		        //
        	}
        }
        
        /**
         * Reuses the game-over panel with score -1 to show only the score list.
         */
        public void showScores(View v) {
        	gameOver(-1);
        }
        
        // SCORE ACTIVITY
        public void _showScores(View v) {
        	// Clears the last score to -1.0 before opening GameOverActivity. The dialogIntent
        	// guard allows only one open at a time.
        	synchronized(lock_dialogItent) {
	        	if(dialogIntent==null) {
			        //
			        store.setLastScore(-1.0);
			        dialogIntent = new Intent(this, GameOverActivity.class);
			        startActivityForResult(dialogIntent, 0);
			        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			    	//
	        	}
        	}
        }

        // MENU
        public synchronized void showMenu(View v) {
            // Hides the game-over panel and the game, then shows the menu with animation and stops
            // the game.
            llgameover.setVisibility(View.INVISIBLE);
            gameView.setVisibility(View.INVISIBLE);
            //
            if(gameView!=null) {
                showAnimate(llmenu);
                gameView.quit();
            }
        }

        // RESULT
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        	// Clears dialogIntent for any request code, so the about screen or the scores screen
        	// can be opened again.
        	super.onActivityResult(requestCode, resultCode, intent);
        	synchronized(lock_dialogItent) {
        		dialogIntent = null;
        	}
        }
        
        //// HELPERS
        void toast(String msg) { Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show(); }

    	@Override
    	public void onBackPressed() {
    		// During play, or while the game-over panel is shown, back returns to the menu and
    		// clears the playing flag. Otherwise the task moves to the background instead of
    		// finishing.
    		if(gameView.playing || llgameover.getVisibility()==View.VISIBLE) {
    				llgameover.setVisibility(View.INVISIBLE);
    				showMenu(null);
    				gameView.playing = false;
    		} else {
    			moveTaskToBack(true);
    		}
    	}

    	/**
    	 * Returns true only on a second press within 1000 ms of the previous one. For example,
    	 * presses at 5000 and 5600 give 600 and return true. A press_a of 0 marks that no press
    	 * has been seen yet. Each later press becomes the new reference.
    	 */
    	public boolean backPressed() {
    		boolean result = false;
    		boolean doublepress = false;
    		//
    		if(press_a==0)
    			press_a = System.currentTimeMillis();
    		else
    		{
    			press_b = System.currentTimeMillis();
    			if(press_b-press_a<1000) {
    				doublepress = true;
    			}
    			press_a = press_b;
    		}
    		//
    		if(!doublepress)
    			Toast.makeText(this, "double tap to go back", Toast.LENGTH_SHORT).show();		
    		else {
    			result = true;
    		}
    		return result;
    	}
    	long press_a, press_b;
}
