/*
 * Holds static settings in its own preferences file: the numeric mode, the audio toggle, one-shot
 * first-run and new-feature flags, a page number and free-form string data. getMyStoreName turns
 * the mode into a name such as "0_STORE_12". FileStore and SharedPrefStore use that name to keep a
 * separate file set per mode, so setMode changes which saved data they see.
 */
package m6world;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MyStore_Mode
{
	public static final String MODE          = "MODE";
	public static final String MODE_KIDS    = "MODE_KIDS";
	public static final String MODE_TODDLER = "MODE_TODDLER";
	public static final String MODE_DEFAULT = "MODE_DEFAULT";

	public static final String[] MODE_NAMES    = new String[]{ "Default", "Timed"};

	public final static String STORE = "STORE_12";

	private static SharedPreferences getStore(Context ctx)
	{
		return ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}
	public static String getMyStoreName(Context ctx){
		int mode = getMode(ctx);
		return mode + "_" + STORE;
	}
	static void setString(Context ctx, String k, String v)
	{
		Editor editor = getStore(ctx).edit();
		editor.putString(k, v);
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
	static void setInt(Context ctx, String k, int v)
	{
		Editor editor = getStore(ctx).edit();
		editor.putInt(k, v);
		editor.commit();
	}
	public static int getMode(Context ctx)
	{
		return getStore(ctx).getInt(MODE, 0);
	}
	public static void setMode(Context ctx, int m)
	{
		setInt(ctx, MODE, m);
	}


	public static void setData(Context ctx, String key, String dt)
	{
		setString(ctx, key, dt);
	}
	public static String getData(Context ctx, String key)
	{
		// The default depends on the key: "avatar", "best" and "curr" give "0", "name" gives
		// "anonymous", and any other key gives "".
		String def = key.equals("avatar") || key.equals("best") || key.equals("curr") ? "0" : (key.equals("name") ? "anonymous" : "");
		return getStore(ctx).getString(key, def);
	}

	/**
	 * Starts true, so sounds play until getAudio or setAudio first reads the stored value, which
	 * defaults to off.
	 */
	public static boolean isAudio = true;

	public static void setAudio(Context ctx)
	{
		// Stored as an int where 1 means on, and the flip starts from the stored value, not the
		// static field.
		int b = getAudio(ctx) ? 0 : 1;
		setInt(ctx, "AUDIO", b);
		isAudio =  b==1;
	}

	public static boolean getAudio(Context ctx)
	{
		isAudio = getStore(ctx).getInt("AUDIO", 0) == 1;
		return isAudio;
	}

	public static final String CONTINENT = "CONTINENT";

	public static int getFirstTime(Context ctx)
	{
		// FIRST is written as 1 after every read, so the first call returns 0 and each later call
		// returns 1.
		int b = getStore(ctx).getInt("FIRST", 0);
		setFirstTime(ctx,b);
		return b;
	}
	private static void setFirstTime(Context ctx, int b)
	{
		setInt(ctx, "FIRST", 1);
	}
	public static boolean getNewFeatures(Context ctx)
	{
		// Returns true only on the first call, because NEW0 is set to 1 every time.
		int b = getStore(ctx).getInt("NEW0", 0);
		setInt(ctx, "NEW0", 1);
		return b == 0;
	}

	public static void setPage(Context ctx, int b) {setInt(ctx,"MODE_PAGE",b);}
	public static  int getPage(Context ctx) {return getStore(ctx).getInt("MODE_PAGE",0);}
}
