package m6world.fun.connect.the.dots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import m6world.fun.factory.Item;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: MainActivity with a GameView that draws into a bitmap, bounded waits and touches.
 */
class Game {
	/** A surface over a bitmap; hold lock to read a whole frame. */
	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		final ReentrantLock lock = new ReentrantLock();
		final Bitmap bitmap;
		final Surface surface = new Surface(new SurfaceTexture(false)) {
			@Override
			public boolean isValid() {
				return true;
			}
		};

		Holder(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			if (lock.isHeldByCurrentThread())
				lock.unlock();
		}
	}

	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity main = controller.get();
	final GameView view = main.gameView;
	final Holder holder = new Holder(view.getWidth(), view.getHeight());

	Game() {
		view.holder = holder;
	}

	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/** Starts a game with the given button and waits until it takes touches and the dots rest. */
	Game start(int button) {
		main.findViewById(button).performClick();
		until(() -> view.playing);
		until(this::still);
		return this;
	}

	boolean still() {
		for (int i = 0; i < view.items.length; i++)
			for (int j = 0; j < view.items[i].length; j++)
				if (view.items[i][j].getY() != view.base[i][j].getY())
					return false;
		return true;
	}

	Item at(int row, int col) {
		return view.items[row][col];
	}

	/** Gives every dot the value v. */
	void fill(int v) {
		for (Item[] row : view.items)
			for (Item it : row)
				it.setValue(v);
	}

	boolean touch(int action, int row, int col) {
		Item it = at(row, col);
		MotionEvent e = MotionEvent.obtain(0, 0, action, it.getX(), it.getY(), 0);
		boolean used = view.onTouchEvent(e);
		e.recycle();
		return used;
	}

	/** Drags over the cells given as row, col pairs and releases on the last. */
	void drag(int... cells) {
		touch(MotionEvent.ACTION_DOWN, cells[0], cells[1]);
		for (int k = 2; k < cells.length; k += 2)
			touch(MotionEvent.ACTION_MOVE, cells[k], cells[k + 1]);
		touch(MotionEvent.ACTION_UP, cells[cells.length - 2], cells[cells.length - 1]);
	}

	void end() {
		view.kill();
		view.resume();
	}
}
