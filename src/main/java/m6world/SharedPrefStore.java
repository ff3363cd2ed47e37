/*
 * Keeps one top-five score list and the last score in the preferences file named by the current
 * mode in MyStore_Mode, so each mode has its own list; getScores_ instead reads raw scores from
 * any named preferences file. setScores records the last score, adds the new score to the list,
 * sorts it highest first, trims it to five and writes it back as comma-separated text.
 */
package m6world;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharedPrefStore
{
	static SharedPreferences getStore_(Context ctx, String s){
		return ctx.getSharedPreferences(s, Context.MODE_PRIVATE);
	}
    public static List<Double> getScores_(int resid, Context ctx, String storeName) {
        // Reads key "060" from the named file and returns every value parsed, without the
        // five-entry limit that getScores applies. A bad entry stops parsing, and the earlier
        // values are kept.
        String s = SharedPrefStore.getStore_(ctx, storeName).getString("060", "");
        List<Double> v = new ArrayList<>();
        if (!s.equals("")) {
            String[] a = s.split(",");
            try {
                for (String i : a)
                    v.add(Double.parseDouble(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

	static SharedPreferences getStore(Context ctx)
	{
		return ctx.getSharedPreferences(MyStore_Mode.getMyStoreName(ctx), Context.MODE_PRIVATE);
	}
	static void setString(Context ctx, String k, String v)
	{
		Editor editor = getStore(ctx).edit();
		editor.putString(k, v);
		editor.commit();
	}
	static void setInt(Context ctx, String k, int v)
	{
		Editor editor = getStore(ctx).edit();
		editor.putInt(k, v);
		editor.commit();
	}
	static String getString(Context ctx, String k)
	{
		return getStore(ctx).getString(k, "0");
	}
	static String getString(Context ctx, String k, String def)
	{
		return getStore(ctx).getString(k, def);
	}

	static final String SCORES = "SCORES";

	public final static int MAX_TOP_SCORE_COUNT = 5;

	public static void setScores(Context ctx, double score)
	{
		setLastScore(ctx, score);
		List<Double> v = getScores(ctx); v.add(score);
		Collections.sort(v); Collections.reverse(v);
		while(v.size()>MAX_TOP_SCORE_COUNT)
			v.remove(v.size()-1);
		// For example, [9.5, 8.0] prints as "[9.5, 8.0]" and is stored as "9.5,8.0". An empty list
		// is stored as "", which getScores treats as no scores.
		String vs = "" + v, s = vs.substring(1, vs.length()-1).replace(" ","");
		setString(ctx, SCORES, s);
	}
	public static List<Double> getScores(Context ctx)
	{
		String s = getStore(ctx).getString(SCORES, "");
		List<Double> v = new ArrayList<>();
		if(!s.equals(""))
			try{
				for (String i : s.split(",")) v.add(Double.parseDouble(i)); }
			catch (Exception e){ e.printStackTrace(); }

		while(v.size() > MAX_TOP_SCORE_COUNT)
			v.remove(v.size()-1);
		return v;
	}
	public static void setLastScore(Context ctx, double score)
	{
		setString(ctx, "LAST_SCORE", score+"");
	}
	public static double getLastScore(Context ctx)
	{
		// The stored text defaults to "0", and a value that fails to parse also leaves 0.
		double lastScore = 0f;
		try{
			String s = getString(ctx, "LAST_SCORE", "0");
			lastScore = Double.parseDouble(s);
		} catch(Exception e){ e.printStackTrace(); }
		return lastScore;
	}
}
