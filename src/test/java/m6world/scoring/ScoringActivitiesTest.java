/*
 * Checks GameOverActivity and ShowScoresActivity. The game-over screen shows the last score unless
 * it is -1, lists the current mode's scores and stores spinner choices as the mode key. Its moves
 * button starts MainActivity and finishes. ShowScoresActivity sets the last score to -1 before
 * opening the game-over screen.
 */
package m6world.scoring;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import m6world.MyStore;
import m6world.fun.connect.the.dots.MainActivity;
import m6world.fun.connect.the.dots.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoringActivitiesTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final MyStore store = new MyStore(ctx);

	static String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gameOverShowsTheLastScoreStoresSettingsAndPlays() {
		store.setScore(15);
		store.setScore(42);
		GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		TextView you = over.findViewById(R.id.tvYouScored);
		// The line shows the last score set, 42, not the best.
		assertEquals("you 42", you.getText().toString());
		assertEquals(View.VISIBLE, you.getVisibility());
		assertEquals(2, over.scoreView.lvScoreBox.getAdapter().getCount());

		((Spinner) over.findViewById(R.id.spDimension)).setSelection(2);
		((Spinner) over.findViewById(R.id.spTimeorMove)).setSelection(7);
		((Spinner) over.findViewById(R.id.spPlayMode)).setSelection(3);
		ShadowLooper.idleMainLooper();
		// Play mode 3, dimension 2 and time-or-move 7 give "327".
		assertEquals("327", store.getMode());

		// The moves button starts MainActivity and finishes the screen; a later click on timed
		// starts nothing more.
		over.findViewById(R.id.bmoves).performClick();
		assertEquals(MainActivity.class.getName(), startedClass(over));
		assertTrue(over.isFinishing());
		over.findViewById(R.id.btimed).performClick();
		assertNull(shadowOf(over).getNextStartedActivity());

		// A last score of -1 hides the score line.
		store.setLastScore(-1);
		GameOverActivity shown = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		assertEquals(View.GONE, shown.findViewById(R.id.tvYouScored).getVisibility());
		shown.exit(null);
		assertTrue(shown.isFinishing());
	}

	@Test
	public void showScoresOpensGameOverWithoutALastScore() {
		store.setScore(42);
		ShowScoresActivity show = Robolectric.buildActivity(ShowScoresActivity.class).setup().get();
		// The timed button here sets the last score to -1, so the game-over screen it opens hides
		// the score line.
		show.findViewById(R.id.btimed).performClick();
		assertEquals(-1, store.getLastScore(), 0);
		assertEquals(GameOverActivity.class.getName(), startedClass(show));
		assertTrue(show.isFinishing());
	}
}
