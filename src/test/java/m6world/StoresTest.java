/*
 * Exercises the persistent stores against a fresh Robolectric application. It covers MyStore's
 * per-mode top-five score lists, last score, interstitial counter and audio flag, and
 * MyStore_Mode's per-mode store names, flags and data defaults. It also covers SharedPrefStore's
 * score lists, FileStore's per-mode objects and Values' string lookups. MyStore's mode key is
 * three digits built from play mode, dimension and time-or-move, and it defaults to "001".
 */
package m6world;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final MyStore store = new MyStore(ctx);

	@Test
	public void myStoreKeepsTheTopFivePerMode() {
		// Seven scores go in and five are kept, sorted descending. The duplicate 9 is kept twice,
		// the lowest values 2 and 1 are dropped, and the last score is the last value set.
		for (double s : new double[] { 5, 1, 9, 3, 7, 2, 9 })
			store.setScore(s);
		assertEquals(Arrays.asList(9.0, 9.0, 7.0, 5.0, 3.0), store.getScores(ctx));
		assertEquals(9.0, store.getLastScore(), 0);
		// The list is stored as a comma-joined string under the mode key followed by SCORES.
		assertEquals("9.0,9.0,7.0,5.0,3.0", store.getString("001SCORES"));

		store.setPlayMode(1);
		store.setDimension(2);
		store.setTimeOrMove(0);
		// Play mode 1, dimension 2 and time-or-move 0 give "120", digit by digit in that order.
		assertEquals("120", store.getMode());
		assertEquals(store.buildMode(1, 2, 0), store.getMode());
		assertTrue(store.getScores(ctx).isEmpty());
		assertEquals(0, store.getLastScore(), 0);
		// setScores merges into mode "001": 9,9,7,5,3 plus 4 and 8 gives the top five 9,9,8,7,5.
		// The current mode "120" is left empty.
		store.setScores(Arrays.asList(4.0, 8.0), "001");
		assertEquals(Arrays.asList(9.0, 9.0, 8.0, 7.0, 5.0), store.getScores(ctx, "001"));
		assertTrue(store.getScores(ctx).isEmpty());
	}

	@Test
	public void storedListsAreParsedUpToABadEntry() {
		// Parsing stops at the first entry that is not a number, so the 3.0 after x is lost. A
		// stored list of six is cut to five on read.
		store.setString("001SCORES", "8.0,7.0,x,3.0");
		assertEquals(Arrays.asList(8.0, 7.0), store.getScores(ctx));
		store.setString("001SCORES", "6,5,4,3,2,1");
		assertEquals(5, store.getScores(ctx).size());
		store.setString("001LASTSCORE", "none");
		assertEquals(0, store.getLastScore(), 0);
		// An empty list is stored as the empty string.
		store.setScores(Collections.emptyList(), "777");
		assertEquals("", store.getString("777SCORES"));
	}

	@Test
	public void myStoreCountsInterstitialsAndTogglesAudio() {
		// Each setInterstitial call adds one to the counter.
		store.setInterstitial();
		store.setInterstitial();
		assertEquals(2, store.getInterstitial());
		assertFalse(store.getAudio());
		store.setAudio();
		assertTrue(store.getAudio() && MyStore.isAudio);
	}

	@Test
	public void myStoreModeNamesEachModesStoreAndKeepsFlags() {
		// The store name begins with the current mode number, so switching to mode 21 changes the
		// name and every per-mode value read through it.
		assertEquals("0_STORE_12", MyStore_Mode.getMyStoreName(ctx));
		MyStore_Mode.setMode(ctx, 21);
		assertEquals("21_STORE_12", MyStore_Mode.getMyStoreName(ctx));
		assertFalse(MyStore_Mode.getAudio(ctx));
		MyStore_Mode.setAudio(ctx);
		assertTrue(MyStore_Mode.getAudio(ctx) && MyStore_Mode.isAudio);
		// setAudio toggles rather than sets, so a second call turns the flag off again.
		MyStore_Mode.setAudio(ctx);
		assertFalse(MyStore_Mode.isAudio);

		// Unset keys have per-key defaults: "0" for best, "anonymous" for name, and empty for any
		// other key.
		assertEquals("0", MyStore_Mode.getData(ctx, "best"));
		assertEquals("anonymous", MyStore_Mode.getData(ctx, "name"));
		assertEquals("", MyStore_Mode.getData(ctx, "other"));
		MyStore_Mode.setData(ctx, "name", "ann");
		assertEquals("ann", MyStore_Mode.getData(ctx, "name"));

		// getFirstTime returns 0 on the first call and 1 on the second; getNewFeatures is true
		// once, then false.
		assertEquals(0, MyStore_Mode.getFirstTime(ctx));
		assertEquals(1, MyStore_Mode.getFirstTime(ctx));
		assertTrue(MyStore_Mode.getNewFeatures(ctx));
		assertFalse(MyStore_Mode.getNewFeatures(ctx));
		MyStore_Mode.setPage(ctx, 4);
		assertEquals(4, MyStore_Mode.getPage(ctx));
	}

	@Test
	public void sharedPrefStoreKeepsScoresPerMode() {
		// SharedPrefStore also keeps the top five, but its last score is the last value set, 4,
		// not the best.
		for (double s : new double[] { 1, 6, 2, 5, 3, 4 })
			SharedPrefStore.setScores(ctx, s);
		assertEquals(Arrays.asList(6.0, 5.0, 4.0, 3.0, 2.0), SharedPrefStore.getScores(ctx));
		assertEquals(4.0, SharedPrefStore.getLastScore(ctx), 0);
		MyStore_Mode.setMode(ctx, 1);
		assertTrue(SharedPrefStore.getScores(ctx).isEmpty());
		assertEquals(0, SharedPrefStore.getLastScore(ctx), 0);

		// getScores_ reads a named preferences file and mode key directly, and is expected not to
		// cap the seven entries at five.
		ctx.getSharedPreferences("old", Context.MODE_PRIVATE).edit().putString("060", "1,2,3,4,5,6,7").commit();
		assertEquals(7, SharedPrefStore.getScores_(60, ctx, "old").size());
	}

	@Test
	public void fileStoreKeepsAnObjectPerMode() {
		assertNull(FileStore.read(ctx, "board"));
		FileStore.write(ctx, "board", new int[] { 3, 4 });
		assertEquals(4, ((int[]) FileStore.read(ctx, "board"))[1]);
		// FileStore keys objects by mode, so after switching to mode 2 the same name reads null.
		MyStore_Mode.setMode(ctx, 2);
		assertNull(FileStore.read(ctx, "board"));
	}

	@Test
	public void valuesReadTheAppsStrings() {
		Values values = new Values(ctx);
		assertEquals("Have fun!", values.havefun());
		assertEquals("Connect the Dots", values.getStringRes(ctx, m6world.fun.connect.the.dots.R.string.app_name));
	}
}
