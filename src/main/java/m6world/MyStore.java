/*
 * Keeps game settings and per-mode high scores in one private preferences file. Play mode, board
 * dimension and time-or-move are stored separately, and each of their setters rebuilds a combined
 * mode string. Score and last-score keys are prefixed with that string, so changing any of the
 * three switches which list getScores, setScore and getLastScore use. Scores are stored as
 * comma-separated text, at most five, highest first.
 */
package m6world;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStore
{
	protected final String STORE = "STORE_010";

	Context ctx;
	public MyStore(Context context){
		ctx = context;
	}
	protected SharedPreferences getStore()
	{
		return ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}
	public int getInterstitial(){return getStore().getInt("INTERSTITIAL", 0); }
	public void setInterstitial(){getStore().edit().putInt("INTERSTITIAL",getInterstitial()+1).commit();}

	public void setInt(String k, int v)
	{
		getStore().edit().putInt(k, v).commit();
	}
	int getInt(String k)
	{
		return getStore().getInt(k, 0);
	}
	public void setString(String k, String v)
	{
		getStore().edit().putString(k, v).commit();
	}
	String getString(String k)
	{
		return getStore().getString(k, "");
	}
	public String getMode()
	{
		// The default "001" is what setMode would build from the getter defaults: play mode 0,
		// dimension 0 and time-or-move 1.
		return getStore().getString("MODE", "001");
	}
	private void setMode()
	{
		// Digits are joined with no separator, so play mode 0, dimension 12 and time-or-move 1
		// give "0121".
		setString("MODE", getPlayMode() + "" + getDimension() + "" + getTimeOrMove());
	}
	public String buildMode(int playMode, int dimension, int timeOrMove)
	{
		return playMode + "" + dimension + "" + timeOrMove;
	}

	public int getTheme()
	{
		return getStore().getInt("THEME", 0);
	}
	public void setTheme(int theme)
	{
		getStore().edit().putInt("THEME", theme).commit();
	}
	public static boolean isAudio = false;

	/**
	 * Flips the stored flag and updates the shared static isAudio in the same step.
	 */
	public void setAudio()
	{
		getStore().edit().putBoolean("AUDIO", (isAudio = !(getAudio()))).commit();
	}

	public boolean getAudio()
	{
		return (isAudio = (getStore().getBoolean("AUDIO", false)));
	}

	int MAX_TOP_SCORE_COUNT = 5;

	public void setScore(double score)
	{
		setLastScore(score);
		List<Double> v   = getScores(ctx);
		v.add(score);
		Collections.sort(v);
		Collections.reverse(v);
		while(v.size() > MAX_TOP_SCORE_COUNT)
			v.remove(v.size()-1);
		// Example: stored "9.0,7.5" plus 8 gives [9.0, 8.0, 7.5] after sorting and reversing, and
		// removing the brackets and spaces stores "9.0,8.0,7.5". An empty list is stored as "",
		// which getScores reads back as empty.
		String vs = "" + v, s = vs.substring(1,vs.length()-1).replace(" ","");
		setString(getMode() + "SCORES", s);
	}
	public void setScores(List<Double> scores, String mode)
	{
		// Merges into the named mode's list rather than the current one, still keeping only the
		// top five.
		List<Double>v = getScores(ctx, mode);
		v.addAll(scores);
		Collections.sort(v);
		Collections.reverse(v);
		while (v.size() > MAX_TOP_SCORE_COUNT)
			v.remove(v.size() - 1);
		String vs = "" + v, s = vs.substring(1, vs.length() - 1).replace(" ", "");
		setString(mode + "SCORES", s);
	}
	public List<Double> getScores(Context ctx)
	{
		return getScores(ctx, getMode());
	}
	public List<Double> getScores(Context ctx, String mode)
	{
		String s = getString(mode + "SCORES");
		List<Double> v = new ArrayList<>();
		if(!s.equals(""))
			try
			{
				// A bad entry stops parsing, but the values parsed before it are kept.
				for(String i : s.split(","))
					v.add(Double.parseDouble(i));
			}
			catch(Exception e){ e.printStackTrace(); }

		while(v.size() > MAX_TOP_SCORE_COUNT)
			v.remove(v.size()-1);
		return v;
	}
	public void setLastScore(double score)
	{
		setString(getMode() + "LASTSCORE", score + "");
	}
	public double getLastScore()
	{
		try
		{
			// A missing key gives "", which fails to parse, so the result is 0.
			return Double.parseDouble(getString(getMode() + "LASTSCORE"));
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public int getDimension()
	{
		return getStore().getInt("BOARD_DIMENSION", 0);
	}
	public void setDimension(int dimension)
	{
		setInt("BOARD_DIMENSION", dimension);
		setMode();
	}

	public int getTimeOrMove()
	{
		return getStore().getInt("TIME_OR_MOVES", 1);
	}

	public void setTimeOrMove(int timeOrMoves)
	{
		setInt("TIME_OR_MOVES", timeOrMoves);
		setMode();
	}
	public int getPlayMode()
	{
		return getStore().getInt("PLAYMODE", 0);
	}

	public void setPlayMode(int playMode)
	{
		setInt("PLAYMODE", playMode);
		setMode();
	}

    public boolean getMigrateScore()
    {
        return getStore().getBoolean("MIGRATE_SCORES", true);
    }
    public void setMigrateScores()
    {
        getStore().edit().putBoolean("MIGRATE_SCORES", false).commit();
    }
}
