/*
 * Checks under Robolectric that the banner helper puts exactly one ad view into the layout it is
 * given, and that pause and resume work whether or not a banner was built. It also checks that the
 * sound helper plays through its SoundPool only once the stored audio flag is on. Both tests use
 * one plain activity built through its full lifecycle.
 */
package m6world;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import m6world.fun.connect.the.dots.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndSoundTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void bannerIsAddedToTheLayout() {
		LinearLayout layout = new LinearLayout(activity);
		MyAdmob admob = new MyAdmob(activity, layout);
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof AdView);
		admob.pause();
		admob.resume();
		// the Context-only instance, as the activities build it, has no banner to pause
		MyAdmob plain = new MyAdmob(activity);
		plain.pause();
		plain.resume();
	}

	@Test
	public void soundsPlayOnlyWhileAudioIsOn() {
		SoundFactory sounds = new SoundFactory(activity);
		ShadowSoundPool pool = shadowOf(sounds.soundPool);
		// Marks the pick sound as loaded in the shadow pool before any play is attempted.
		pool.notifyResourceLoaded(R.raw.pick, true);
		// In a fresh Robolectric context the stored audio flag starts off, so neither pick nor
		// coin may be recorded as played.
		MyStore_Mode.getAudio(activity);
		sounds.pick();
		sounds.coin();
		assertFalse(pool.wasResourcePlayed(R.raw.pick) || pool.wasResourcePlayed(R.raw.coin));

		// setAudio turns the flag on.
		MyStore_Mode.setAudio(activity);
		// A strength of -100 is expected to play nothing, while 50 gives a first recorded pick
		// playback at rate 1.5.
		sounds.pick(-100);
		assertFalse(pool.wasResourcePlayed(R.raw.pick));
		sounds.pick(50);
		assertEquals(1.5f, pool.getResourcePlaybacks(R.raw.pick).get(0).rate, 0);
		sounds.coin();
		sounds.ending();
		sounds.applause();
		assertTrue(pool.wasResourcePlayed(R.raw.coin) && pool.wasResourcePlayed(R.raw.endingx)
				&& pool.wasResourcePlayed(R.raw.applause));
	}
}
