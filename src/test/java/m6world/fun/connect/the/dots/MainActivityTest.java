/*
 * Drives MainActivity through Robolectric. It covers the home menu and its stored settings, the
 * mode buttons, and the paired spinners on the home menu and score panel. It also covers the audio
 * button, scores panel, options menu, About screen, back handling, pause and resume, the one-time
 * migration of old score stores, and small helpers. Settings are written into MyStore before an
 * activity is built, since the activity reads them during setup.
 */
package m6world.fun.connect.the.dots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import m6world.MyStore;
import m6world.MyStore_Mode;
import m6world.fun.factory.ItemBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final MyStore store = new MyStore(ctx);
	Game game;

	@After
	public void end() {
		// Only tests that build a Game set this field, so only they need it ended.
		if (game != null)
			game.end();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
	}

	@Test
	public void startsOnTheHomeMenuWithTheStoredSettings() {
		// Play mode 2, time-or-move 5 and dimension 3 must come back as spinner positions and as
		// mode key "235".
		store.setPlayMode(2);
		store.setTimeOrMove(5);
		store.setDimension(3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs work posted during setup before visibility is checked.
		ShadowLooper.idleMainLooper();
		for (int id : new int[] { R.id.llmenu, R.id.bStart, R.id.bplay_home, R.id.bclassic, R.id.bloop, R.id.bbox,
				R.id.bmem, R.id.bscores, R.id.ibAudio, R.id.admob })
			assertTrue(shown(main, id));
		assertFalse(shown(main, R.id.llgameover));
		assertFalse(main.gameView.getVisibility() == View.VISIBLE);
		assertEquals(2, selected(main, R.id.spPlayMode_home));
		assertEquals(5, selected(main, R.id.spTimeorMove_home));
		assertEquals(3, selected(main, R.id.spDimension_home));
		assertEquals("235", store.getMode());
	}

	@Test
	public void modeButtonsStartAGameInTheirMode() {
		game = new Game();
		// The memorize button stores play mode 3, labels the mode button and swaps the menu for
		// the game view. The home play button then starts a game in that stored mode.
		game.main.findViewById(R.id.bmem).performClick();
		assertEquals(3, store.getPlayMode());
		assertEquals("memorize", ((TextView) game.main.findViewById(R.id.bMode)).getText().toString());
		assertTrue(game.view.getVisibility() == View.VISIBLE);
		assertFalse(shown(game.main, R.id.llmenu));
		game.main.findViewById(R.id.bplay_home).performClick();
		assertEquals(3, game.view.playmode);
	}

	@Test
	public void twinSpinnersStoreTheChoiceAndShowThatModesScores() {
		// Two scores go to play mode 1 before switching back to 0, so the list shows none for mode
		// 0 and two after choosing mode 1.
		store.setPlayMode(1);
		store.setScore(7);
		store.setScore(8);
		store.setPlayMode(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(0, main.scoreView.lvScoreBox.getAdapter().getCount());
		((Spinner) main.findViewById(R.id.spPlayMode_home)).setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, store.getPlayMode());
		assertEquals(1, selected(main, R.id.spPlayMode));
		assertEquals(2, main.scoreView.lvScoreBox.getAdapter().getCount());
		((Spinner) main.findViewById(R.id.spDimension)).setSelection(4);
		((Spinner) main.findViewById(R.id.spTimeorMove)).setSelection(6);
		ShadowLooper.idleMainLooper();
		assertEquals(4, selected(main, R.id.spDimension_home));
		assertEquals(6, selected(main, R.id.spTimeorMove_home));
		// "146" is play mode 1, dimension 4 and time-or-move 6.
		assertEquals("146", store.getMode());
	}

	@Test
	public void audioButtonFlipsTheSettingAndItsIcon() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.widget.ImageButton audio = main.findViewById(R.id.ibAudio);
		// Audio starts off, shown by the noaudio drawable; each click toggles the stored flag and
		// the icon.
		assertEquals(R.drawable.noaudio, shadowOf(audio.getDrawable()).getCreatedFromResId());
		audio.performClick();
		assertTrue(MyStore_Mode.getAudio(ctx));
		assertEquals(R.drawable.audio, shadowOf(audio.getDrawable()).getCreatedFromResId());
		audio.performClick();
		assertFalse(MyStore_Mode.isAudio);
	}

	@Test
	public void scoresButtonShowsTheListWithoutGameOver() {
		store.setScore(12);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The scores button opens the game-over panel without its title or the player's score.
		main.findViewById(R.id.bscores).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(main, R.id.llgameover));
		assertFalse(shown(main, R.id.tvGameOver));
		assertFalse(shown(main, R.id.tvYouScored));
		assertEquals(1, main.scoreView.lvScoreBox.getAdapter().getCount());
	}

	@Test
	public void optionsMenuSharesRatesAndExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		// Share starts a chooser wrapping a text that ends with the store link for this package.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=m6world.fun.connect.the.dots"));

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
		assertEquals("market://details?id=m6world.fun.connect.the.dots", shadow.getNextStartedActivity().getDataString());
		// With activity checking on, starting an activity that nothing handles throws, and the
		// apps item reports that with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_apps));
		assertEquals("Error: Couldn't launch the market", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.bscores).performClick();
		ShadowLooper.idleMainLooper();
		// Settings returns from the scores panel to the menu; exit then finishes the activity.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
		assertTrue(shown(main, R.id.llmenu));
		assertFalse(shown(main, R.id.llgameover));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutOpensOnceUntilItReturns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutView.class.getName(), about.getComponent().getClassName());
		// A second About request before the first returns starts nothing.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
		assertNull(shadowOf(main).getNextStartedActivity());

		AboutView view = Robolectric.buildActivity(AboutView.class, about).setup().get();
		String text = ((TextView) view.findViewById(R.id.tvAbout)).getText().toString();
		assertTrue(text.contains("Connect three or more dots of one colour."));
		assertTrue(text.contains("Have fun!"));
		view.onBackPressed();
		assertTrue(view.isFinishing());
		// Delivering the About result clears that guard, so About opens again.
		shadowOf(main).receiveResult(about, Activity.RESULT_CANCELED, null);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
		assertEquals(AboutView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backReturnsToTheMenuOrMovesTheTaskBack() {
		game = new Game().start(R.id.bStart);
		// The first back during a game returns to the menu and stops play. Back on the menu moves
		// the task to the back instead of finishing.
		game.main.onBackPressed();
		assertTrue(shown(game.main, R.id.llmenu));
		assertFalse(game.view.playing);
		assertFalse(shadowOf(game.main).isTaskMovedToBack());
		game.main.onBackPressed();
		assertTrue(shadowOf(game.main).isTaskMovedToBack());
		assertFalse(game.main.isFinishing());
	}

	@Test
	public void pauseAndResumeReachTheGame() throws Exception {
		game = new Game().start(R.id.bStart);
		// While paused, the time left stays fixed across 100 ms; after resume it falls again.
		game.controller.pause();
		assertTrue(game.view.isPause());
		Thread.sleep(100);
		double left = game.view.timeLeft;
		Thread.sleep(100);
		assertEquals(left, game.view.timeLeft, 0);
		game.controller.resume();
		assertFalse(game.view.isPause());
		Game.until(() -> game.view.timeLeft < left);
	}

	@Test
	public void oldScoresAreMigratedOnce() {
		// Old scores sit in two older stores: a preferences file keyed by an old mode code, and a
		// per-mode store. Migration finishes only when the migrate flag clears, so the test waits
		// for it. The first list lands in mode 001 sorted descending, the second in 020.
		ctx.getSharedPreferences("STORE_2.0_06", Context.MODE_PRIVATE).edit().putString("060", "4.0,9.0").commit();
		SharedPreferences old = ctx.getSharedPreferences("21_STORE_12", Context.MODE_PRIVATE);
		old.edit().putString("SCORES", "30.0,20.0").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		Game.until(() -> !store.getMigrateScore());
		assertEquals(Arrays.asList(9.0, 4.0), store.getScores(ctx, "001"));
		assertEquals(Arrays.asList(30.0, 20.0), store.getScores(ctx, "020"));

		// A second migration must not read the old store again, so the later 50.0 never appears.
		old.edit().putString("SCORES", "50.0").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.migrateScores();
		assertEquals(Arrays.asList(30.0, 20.0), store.getScores(ctx, "020"));
	}

	@Test
	public void helpersFindPackagesAndCountDoublePresses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// isPackageExisted checks installed packages; startApp launches a package's launcher
		// activity, here MainActivity itself.
		assertTrue(main.isPackageExisted(ctx.getPackageName()));
		assertFalse(main.isPackageExisted("no.such.app"));
		main.startApp(ctx.getPackageName());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// backPressed is true only for a second press within the window. After 1.1 s a press
		// counts as a first one again and shows a toast.
		assertFalse(main.backPressed());
		assertTrue(main.backPressed());
		Thread.sleep(1100);
		assertFalse(main.backPressed());
		assertEquals("double tap to go back", ShadowToast.getTextOfLatestToast());

		// getBmp makes a bitmap twice the given size wide. For the same second argument it returns
		// the same bitmap even when asked for another size.
		Bitmap ball = ItemBase.getBmp(ctx, 20, 1);
		assertEquals(40, ball.getWidth());
		assertSame(ball, ItemBase.getBmp(ctx, 30, 1));
	}
}
