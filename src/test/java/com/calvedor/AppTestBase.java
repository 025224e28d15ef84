/*
 * Base for the app's Robolectric tests. It starts one EpaperServer per JVM on PORT and supplies
 * waiting helpers: the app fetches on plain threads whose results post to the main looper, and
 * Robolectric runs those only when the looper is idled. drainWorkers runs finishWorkers after
 * every test, so a late reply is handled in the test that caused it. The remaining helpers replay
 * gestures that several screens share: delete-mode ticking, a slow drag and a double back press.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.BindException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.TYDaily.R;

import stubserver.EpaperServer;

/** Starts the stand-in server once (surefire points epaper.host at it) and waits on the app's worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Read from the system property epaper.port, falling back to 18088.
	 */
	protected static final int PORT = Integer.getInteger("epaper.port", 18088);
	/**
	 * Shared by every subclass through the static field, so tests can read what the server has
	 * stored.
	 */
	protected static EpaperServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Later test classes in the same class loader reuse the running server.
		if (server != null) return;
		try {
			server = EpaperServer.start(PORT);
		} catch (BindException alreadyRunning) {
			// another sandbox of this JVM started it
		}
	}

	/** The app's worker threads of this test post their last results here, not in the next test. */
	@After
	public void drainWorkers() {
		finishWorkers();
	}

	/**
	 * Runs the main looper until the app's worker threads (plain java.lang.Thread "Thread-N"; Volley's
	 * dispatchers live on) have finished and their results are handled.
	 */
	protected static void finishWorkers() {
		// Capped at 10 seconds; after that the loop stops even if workers are still alive.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && workersAlive()) {
			// Running queued results lets a worker that is waiting on the main thread move on and
			// end.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		// A final pass handles results posted between the last alive check and the worker's exit.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's worker threads to end, leaving their replies queued on the main thread. */
	protected static void waitForWorkers() {
		// Has no time limit and never idles the looper, so the workers' replies stay queued.
		while (workersAlive())
			LockSupport.parkNanos(10000000L);
	}

	private static boolean workersAlive() {
		// The class must be exactly Thread, which leaves out every subclass, and the name must
		// still be the default numbered one, which leaves out named threads.
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass() == Thread.class && t.isAlive() && t.getName().matches("Thread-\\d+"));
	}

	/** Runs the main looper until the condition holds (the app fetches on its own threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked only after an idle pass, so one that already holds returns
			// after a single pass; the limit is 20 seconds.
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * In the screen's delete mode (top_right), ticks the first row and binds that row's view again as a scroll
	 * would: it still shows ticked; reused for the second, unticked row, it shows unticked. Returns the row.
	 */
	protected static View tickFirstRowAndRebind(Activity screen, ListView list) {
		// top_right switches the screen into delete mode, which shows the unticked box on each row
		// only once the looper has run.
		screen.findViewById(R.id.top_right).performClick();
		View row = list.getChildAt(0);
		waitFor(() -> row.findViewById(R.id.delete_uncheck).isShown());
		row.findViewById(R.id.delete_uncheck).performClick();
		// Passing the row as the recycled view makes the adapter bind position 0 into the same
		// view again.
		list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_check).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.delete_uncheck).getVisibility());
		// Binding position 1 into that view must clear the tick, so the ticked state has to follow
		// the position, not the view.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.delete_check).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_uncheck).getVisibility());
		return row;
	}

	/** A slow 20 px drag up the list, held still before the finger lifts (no fling). */
	protected static void slowDragUp(View list) {
		// The finger goes down at y 300 and moves 5 px every 100 ms to y 280 by t+400. It stays
		// there until a move at t+800, then lifts at t+1000, so the speed at lift is zero.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 300 - 5 * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, 100, 280, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 280, 0));
	}

	/** Back twice, as a reader leaves a screen that asks for a second back before it finishes. */
	protected static void pressBackTwice(Activity screen) {
		// Two key-down events are sent one right after the other, with no key-up between them.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
