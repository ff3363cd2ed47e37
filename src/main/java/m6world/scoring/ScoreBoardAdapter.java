/*
 * Feeds the stored score list to a ListView, one row per score showing rank and integer value, and
 * highlights the row that matches the player's last score. The match is found lazily while rows
 * are drawn. update resets indexscore, and the first drawn row whose score equals lastscore claims
 * it. After that, only that position is highlighted and scrolled to.
 */
package m6world.scoring;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import m6world.fun.connect.the.dots.R;

public class ScoreBoardAdapter extends BaseAdapter {
    private List<Double> scores;
    private int selectedPos = -1;
    public int lastscore, indexscore = -1;
    Activity activity;
    ListView lv;

    public ScoreBoardAdapter(Activity activity, ListView lv,
                             List<Double> scores) {
        this.activity = activity;
        this.scores = scores;
        this.lv = lv;
    }

    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    /**
     * Replaces the list and clears the claimed row, so the next draw pass searches again.
     */
    public void update(List<Double> scores, int lastscore) {
        this.scores = scores;
        this.lastscore = lastscore;
        indexscore = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int index) {
        return scores.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = activity.getLayoutInflater().inflate(R.layout.score_item,
                null);
        if (!scores.isEmpty()) {
            Double temp = scores.get(position);
            int score = temp.intValue();
            TextView tvRank = v.findViewById(R.id.tvRank);
            TextView tvScore = v.findViewById(R.id.tvScore);
            tvRank.setText(String.valueOf(position + 1) + ": ");
            tvScore.setText(score + "");

            // check if this is you
            if ((indexscore < 0 && score == lastscore)
                    || indexscore == position) {

                indexscore = position;

                lv.setSmoothScrollbarEnabled(true);
                // Scrolls the matched row to the top over 2000 ms.
                lv.smoothScrollToPositionFromTop(position, 0, 2000);
                v.startAnimation(AnimationUtils.loadAnimation(
                        activity.getApplicationContext(), R.anim.repeat));
            }

            v.setBackgroundResource(indexscore == position ? R.drawable.style_bgitems
                    : R.drawable.style_bgitem);
        }
        return v;
    }
}
