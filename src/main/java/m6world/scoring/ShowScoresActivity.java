/*
 * Screen that styles its buttons and opens GameOverActivity as a plain score list with no personal
 * score.
 */
package m6world.scoring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import m6world.MyStore;
import m6world.fun.connect.the.dots.R;

public class ShowScoresActivity extends Activity {
	Button btimed, bmoves;
	MyStore store;
	Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showscores);
		store = new MyStore(getApplicationContext());

		// All three text views use the same asset font.
		btimed = findViewById(R.id.btimed);
		btimed.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/AltamonteNF.ttf"));

		bmoves = findViewById(R.id.bmoves);
		bmoves.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/AltamonteNF.ttf"));

		TextView tv = findViewById(R.id.tvShowScores);
		tv.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/AltamonteNF.ttf"));
	}

    Intent intent;
	/**
	 * Stores −1 as the last score so GameOverActivity hides the "you" line, then starts that
	 * activity and finishes this one. The intent null check makes repeated taps launch it only
	 * once.
	 */
	public void showScores(View v) {
        if(intent == null) {
            store.setLastScore(-1);
            switch (v.getId()) {
                default:
                    intent = new Intent(this, GameOverActivity.class);
                    startActivityForResult(intent, 0);
                    finish();
                    break;
            }
        }
	}
}
