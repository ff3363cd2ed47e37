/*
 * Plays real games on MainActivity's GameView through the Game helper, with native graphics so
 * frames land in the helper's bitmap. Each test starts a game from a menu button and waits until
 * the dots rest. It then sets colours directly, drags over chosen cells, and checks the score,
 * which items moved, the time or moves left, or the drawn pixels. Every test must assign game,
 * since the After method ends it unconditionally.
 */
package m6world.fun.connect.the.dots;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import m6world.MyStore;
import m6world.fun.factory.Item;
import m6world.fun.factory.ItemFactory;
import m6world.scoring.ScoreBoardAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final MyStore store = new MyStore(ctx);
	Game game;

	@After
	public void end() {
		// If a test fails before assigning game, this line throws NullPointerException on top of
		// that failure.
		game.end();
	}

	@Test
	public void classicChainScoresAndIsRenewedFromTheTop() {
		// Dimension setting 2 is expected to give a 6 by 6 board.
		store.setDimension(2);
		game = new Game().start(R.id.bStart);
		assertEquals(6, game.view.items.length);
		game.fill(1);
		Item a = game.at(5, 0), b = game.at(5, 1), c = game.at(5, 2);
		a.setValue(0);
		b.setValue(0);
		c.setValue(0);
		// A fourth dot of colour 0 means the three-dot chain does not remove the whole colour,
		// which would double its points.
		game.at(0, 5).setValue(0);
		game.drag(5, 0, 5, 1, 5, 2);
		assertEquals(6, game.view.score, 0);
		// Removed dots are reused: each moves to the top of its column, so the same objects now
		// sit in row 0.
		assertSame(a, game.at(0, 0));
		assertSame(c, game.at(0, 2));
		// The score label is updated through the main looper, so it is read only after idling.
		ShadowLooper.idleMainLooper();
		assertEquals("6", ((TextView) game.main.findViewById(R.id.tvScore)).getText().toString());
	}

	@Test
	public void chainFollowsTheNeighbourRuleAndNeedsThreeDots() {
		game = new Game().start(R.id.bclassic);
		game.fill(0);
		game.at(1, 3).setValue(1);
		game.touch(MotionEvent.ACTION_DOWN, 4, 0);
		// A jump two cells away diagonally is not a neighbour, so the chain stays at one dot.
		game.touch(MotionEvent.ACTION_MOVE, 2, 2);
		assertEquals(1, game.view.sitems.size());
		game.touch(MotionEvent.ACTION_MOVE, 3, 1);
		// Moving back onto the previous dot removes the last one from the chain and unselects it.
		game.touch(MotionEvent.ACTION_MOVE, 4, 0);
		assertEquals(1, game.view.sitems.size());
		assertFalse(game.at(3, 1).isSelected());
		game.touch(MotionEvent.ACTION_MOVE, 3, 1);
		game.touch(MotionEvent.ACTION_MOVE, 1, 2);
		// (1,3) has another colour and is refused, leaving (4,0), (3,1) and (1,2) in the chain.
		game.touch(MotionEvent.ACTION_MOVE, 1, 3);
		assertEquals(3, game.view.sitems.size());
		game.touch(MotionEvent.ACTION_UP, 1, 2);
		// a diagonal step scores 8, a knight's step 12
		assertEquals(20, game.view.score, 0);

		// A two-dot chain scores nothing, and its dots stay in place, unselected.
		Item a = game.at(4, 4);
		game.drag(4, 4, 3, 4);
		assertEquals(20, game.view.score, 0);
		assertSame(a, game.at(4, 4));
		assertFalse(a.isSelected());
	}

	@Test
	public void loopTriplesTheBonusAndClearingAColourDoublesThePoints() {
		game = new Game().start(R.id.bStart);
		game.fill(0);
		// The drag returns to its starting dot, closing a loop around a 2 by 2 square, and is
		// expected to score 24.
		game.drag(3, 0, 3, 1, 4, 1, 4, 0, 3, 0);
		assertEquals(12 + 12, game.view.score, 0);

		// The loop removed dots, so the test waits for the new ones to land before recolouring.
		Game.until(game::still);
		game.fill(1);
		game.at(4, 2).setValue(2);
		game.at(4, 3).setValue(2);
		game.at(4, 4).setValue(2);
		double before = game.view.timeLeft;
		// These three are the only dots of colour 2, so the chain clears that colour. Its 6 points
		// are doubled to 12 on top of the 24, and the time left is then expected to grow.
		game.drag(4, 2, 4, 3, 4, 4);
		assertEquals(24 + 6 + 12, game.view.score, 0);
		Game.until(() -> game.view.timeLeft > before);
	}

	@Test
	public void loopsModeScoresOnlyLoopsAndRecoloursOpenChains() {
		game = new Game().start(R.id.bloop);
		game.fill(1);
		// With a colour count of 1, a recoloured open chain can only get colour 0, so the value
		// checks below are exact.
		ItemFactory.COLOR_COUNT = 1;
		Item a = game.at(4, 0);
		// In loops mode an open chain scores nothing; its dots stay in place and are recoloured.
		game.drag(4, 0, 4, 1, 4, 2);
		assertEquals(0, game.view.score, 0);
		assertSame(a, game.at(4, 0));
		assertEquals(0, a.getValue());
		assertEquals(0, game.at(4, 2).getValue());

		game.fill(1);
		game.drag(3, 0, 3, 1, 4, 1, 4, 0, 3, 0);
		assertEquals(24, game.view.score, 0);
	}

	@Test
	public void boxesFallOffTheBottomAndComeBackOnTop() {
		game = new Game().start(R.id.bbox);
		for (int col = 0; col < 5; col++)
			assertTrue(game.at(0, col).isbox);
		for (int col = 0; col < 5; col++) {
			game.fill(0);
			// Each drag clears rows 1 to 4 of one column. The score waited for is five times 11
			// plus five times 200, one pair per column.
			game.drag(1, col, 2, col, 3, col, 4, col);
		}
		Game.until(() -> game.view.score == 5 * 11 + 5 * 200);
		// A new box must then appear in row 0 of every column while row 4 holds a dot.
		Game.until(() -> {
			for (int col = 0; col < 5; col++)
				if (!game.at(0, col).isbox)
					return false;
			return true;
		});
		assertFalse(game.at(4, 0).isbox);
	}

	@Test
	public void memorizeDrawsStillDotsInOneColour() throws Exception {
		game = new Game().start(R.id.bmem);
		Game.until(() -> !game.view.moving);
		// After movement stops, 100 ms gives the drawing thread time to draw a frame of the
		// resting board.
		Thread.sleep(100);
		Item it = game.at(2, 2);
		// Colour index 6 is the memorize colour: a still dot must show it somewhere in its square
		// and never its own colour.
		int own = GameView.colors[it.getValue()], memo = GameView.colors[6];
		int[] seen = pixels(it);
		assertTrue(Arrays.stream(seen).anyMatch(p -> p == memo));
		assertFalse(Arrays.stream(seen).anyMatch(p -> p == own));

		// Touching the dot reveals its own colour at its centre.
		game.touch(MotionEvent.ACTION_DOWN, 2, 2);
		Thread.sleep(100);
		assertEquals(own, pixels(it)[0]);
	}

	/** The centre pixel, then the dot's square. */
	int[] pixels(Item it) {
		// Holding the holder's lock keeps the drawing thread from writing a frame while the pixels
		// are copied.
		game.holder.lock.lock();
		try {
			int x = (int) it.getX(), y = (int) it.getY(), r = (int) it.r / 2;
			// One slot holds the centre pixel, followed by a square of side 2r+1 around it, where
			// r is half the dot's r. For example, a dot r of 20 gives 10, a side of 21 and 442
			// slots. Offset 1 with stride 2r+1 puts the square after the centre pixel.
			int[] square = new int[(2 * r + 1) * (2 * r + 1) + 1];
			square[0] = game.holder.bitmap.getPixel(x, y);
			game.holder.bitmap.getPixels(square, 1, 2 * r + 1, x - r, y - r, 2 * r + 1, 2 * r + 1);
			return square;
		} finally {
			game.holder.lock.unlock();
		}
	}

	@Test
	public void theLimitEndsTheGameAndSavesTheScore() {
		// Time-or-move setting 4 gives a move game of 20 moves; two scores are stored first to
		// rank against.
		store.setTimeOrMove(4);
		store.setScore(10);
		store.setScore(3);
		game = new Game().start(R.id.bStart);
		assertFalse(game.view.istimed);
		assertEquals(20, game.view.moves);
		// With one move left, the next scoring chain ends the game.
		game.view.moves = 1;
		game.fill(0);
		game.drag(4, 0, 4, 1, 4, 2);
		View panel = game.main.findViewById(R.id.llgameover);
		Game.until(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(500, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The chain's 6 lands between the stored 10 and 3. Once getView has built every row, the
		// adapter marks the new score at index 1.
		assertEquals(Arrays.asList(10.0, 6.0, 3.0), store.getScores(ctx));
		assertEquals("you 6", ((TextView) game.main.findViewById(R.id.tvYouScored)).getText().toString());
		ScoreBoardAdapter adapter = (ScoreBoardAdapter) game.main.scoreView.lvScoreBox.getAdapter();
		for (int k = 0; k < adapter.getCount(); k++)
			adapter.getView(k, null, game.main.scoreView.lvScoreBox);
		assertEquals(1, adapter.indexscore);

		// Setting 0 gives a timed game of about 30 seconds, started again from the game-over
		// panel.
		store.setTimeOrMove(0);
		game.start(R.id.bplay_score);
		assertTrue(game.view.istimed);
		assertTrue(game.view.timeLeft > 29 && game.view.timeLeft <= 30.49);
		// 0.05 s left lets the clock run out quickly; the game view is hidden once the game-over
		// panel shows.
		game.view.timeLeft = 0.05;
		Game.until(() -> game.view.gameover && panel.getVisibility() == View.VISIBLE);
		assertNotEquals(View.VISIBLE, game.view.getVisibility());
	}
}
