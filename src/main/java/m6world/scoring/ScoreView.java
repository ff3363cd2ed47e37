/*
 * Builds the score panel view and fills its list from MyStore through ScoreBoardAdapter. It also
 * keeps the activity's tvYouScored visibility in step with the last score. The constructor must
 * create the adapter before calling update. update reloads the list and passes the last score,
 * truncated to int, for highlighting.
 */
package m6world.scoring;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import m6world.MyStore;
import m6world.fun.connect.the.dots.R;

public class ScoreView {

	Activity main;
	View view;
	TextView tvTitle;
	public TextView tvYouScored;
	public ListView lvScoreBox;
	ScoreBoardAdapter sbAdapter;

    ScoreBoardAdapter adp;
    MyStore store;
	
	public ScoreView(Activity main) {
		this.main = main;
        store = new MyStore(main.getApplicationContext());
		view = main.getLayoutInflater().inflate(R.layout.score_view, null);

		lvScoreBox = view.findViewById(R.id.lvScoreBox);
		tvTitle = view.findViewById(R.id.tvTitle);
		tvYouScored = main.findViewById(R.id.tvYouScored);

		init();

		adp = new ScoreBoardAdapter(main, lvScoreBox, store.getScores(main));
		lvScoreBox.setAdapter(adp);
		update(store.getLastScore());
	}

	/**
	 * The title is "scores" whatever the play mode or time/move setting.
	 */
	private void init() {
		tvTitle.setText("scores");
	}

	public View getView() {
		return view;
	}

	public void update() {
		update(store.getLastScore());
	}

	public void update(double lastScore) {
		init();
		List<Double> list = store.getScores(main.getApplicationContext());
		adp.update(list, (int) lastScore);
		// A negative last score hides the personal score line.
		tvYouScored.setVisibility(lastScore < 0 ? View.GONE : View.VISIBLE);
	}
}
