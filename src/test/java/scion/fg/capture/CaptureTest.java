/*
 * Checks the capture thread against a listener that records each callback as a string, so whole
 * call orders can be compared. start builds a capture on a board with a scale and an image count,
 * starts it and waits for the first new image. The cases cover a counted capture that ends by
 * itself, a stop that gives a full-size final image, a view that crops the final image, and aborts
 * during and before the run.
 */
package scion.fg.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import scion.TestScene;
import scion.fg.jscionfg;
import scion.fg.jsfg_fg;
import scion.util.rect;

public class CaptureTest
{
	private static class Recorder implements capture_listener
	{
		final List<String> events = new CopyOnWriteArrayList<String>();
		volatile simage last;

		public void initial_image(capture source, simage image) { events.add("initial"); }
		public void new_image(capture source, simage image) { events.add("new"); }
		public void image_updated(capture source, simage image) { events.add("updated"); }
		/**
		 * The width is recorded so a full-size final image can be told from a reduced one.
		 */
		public void final_image(capture source, simage image) { events.add("final " + image.getWidth()); last = image; }
		public void capture_stop(capture source, int status) { events.add("stop " + status); }
	}

	private static capture start(jsfg_fg fg, Recorder r, int scale, int images) throws Exception
	{
		capture cap = new capture(fg, new fg_config(fg), new fg_signal(fg), r, scale);
		cap.setImageCount(images);
		cap.start();
		// Waiting for the first image makes a following stop or abort act on a capture that is
		// already running.
		TestScene.waitFor("a new image", () -> r.events.contains("new"));
		return cap;
	}

	@Test
	public void aCountedCaptureCallsTheListenerInOrder() throws Exception
	{
		Recorder r = new Recorder();
		capture cap = start(TestScene.board(jscionfg.CG7), r, 1, 3);
		cap.join(10000);
		// With a count of 3, two images come as new and the third as the final image at width 640,
		// then stop with status 0.
		assertEquals(Arrays.asList("initial", "new", "new", "final 640", "stop 0"), r.events);
		assertTrue(cap.isComplete());
		TestScene.assertRed(r.last, 1);
	}

	@Test
	public void aStopTakesAFullSizeFinalImageAndAnAbortNone() throws Exception
	{
		jsfg_fg fg = TestScene.board(jscionfg.CG7);
		Recorder r = new Recorder();
		capture cap = start(fg, r, 2, 0);
		cap.stopCapture();
		cap.join(10000);
		// Only the last two events are checked, since how many new images come before the stop
		// depends on timing. Even at scale 2 the final image is 640 wide.
		assertEquals(Arrays.asList("final 640", "stop 0"), r.events.subList(r.events.size() - 2, r.events.size()));
		TestScene.assertRed(r.last, 1);

		// with a view the final image fills the view as given, at full size
		final Recorder v = new Recorder();
		cap = new capture(fg, new fg_config(fg), new fg_signal(fg), v, 2);
		cap.setView(new rect(0, 0, 320, 240), new rect(320, 240, 640, 480));
		cap.start();
		TestScene.waitFor("a new image", () -> v.events.contains("new"));
		cap.stopCapture();
		cap.join(10000);
		assertEquals("final 640", v.events.get(v.events.size() - 2));
		// Final pixel (x, y) inside 320 by 240 holds red at (x + 320, y + 240), so the second
		// rectangle is read and the first is filled. Pixels outside it stay 0.
		TestScene.assertGray(v.last, (x, y) -> x < 320 && y < 240 ? TestScene.red(x + 320, y + 240) : 0);

		r = new Recorder();
		cap = start(fg, r, 1, 0);
		cap.abortCapture();
		// The thread has already ended by the time abortCapture returns.
		assertFalse(cap.isAlive());
		assertEquals("stop " + capture.aborted, r.events.get(r.events.size() - 1));
		assertFalse(r.events.contains("final 640"));

		// aborted before it runs: no listener call at all
		r = new Recorder();
		cap = new capture(fg, new fg_config(fg), new fg_signal(fg), r);
		cap.abortCapture();
		cap.start();
		cap.join(10000);
		assertTrue(r.events.isEmpty());
		// The status still records the abort, although no callback ran.
		assertEquals(capture.aborted, cap.getStatus());
	}
}
