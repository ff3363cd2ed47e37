/*
 * Wraps an AdMob banner. The two-argument constructor builds a smart banner with the fixed unit
 * id, adds it to the given layout and starts loading an ad at once. pause and resume then forward
 * lifecycle calls to that banner on the UI thread. Both constructors also open a MyStore on the
 * given context.
 */
package m6world;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MyAdmob
{
	private static final String AD_UNIT_ID              = "ca-app-pub-0000000000000000/0000000000";
	public static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/1111111111";

	InterstitialAd interstitial;
	MyStore store;

	Context ctx;

	public MyAdmob(Context context){
		this.ctx = context;
		store = new MyStore(ctx);
	}

	public MyAdmob(Activity activity, LinearLayout linearLayout){
		// The banner is built with the application context, not the activity; the activity is kept
		// only for posting work to the UI thread.
		this(activity.getApplicationContext());

		this.activity = activity;
		this.layout   = linearLayout;
		adView = new AdView(ctx);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		layout.addView(adView);

		// A default request with no extra targeting or keywords.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	public void interstitial(){
	}
	Activity            activity;
	LinearLayout        layout;
	private AdView       adView;

	/**
	 * Both lifecycle calls post to the UI thread through activity, which only the two-argument
	 * constructor sets; an instance from the Context-only constructor has no banner and does
	 * nothing.
	 */
	public void pause() {
		if (null == activity) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != adView) {
					adView.pause();
				}
			}
		});
	}

	public void resume() {
		if (null == activity) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != adView) {
					adView.resume();
				}
			}
		});
	}
}
