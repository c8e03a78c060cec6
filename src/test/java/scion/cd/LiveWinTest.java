/*
 * Exercises the live window on simulated boards. It covers gray and colour live video, the
 * full-size frame taken on stop, and the ways a stop can be cancelled or come early. It also
 * covers export with and without live video, zoom steps with their button and menu states, hiding
 * the bars, and quitting. Each test keeps its window in win so that @After can quit it.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;

import org.junit.After;
import org.junit.Test;

import scion.TestScene;
import scion.fg.capture.capture;
import scion.fg.capture.fg_config;
import scion.fg.capture.simage;
import scion.fg.jscionfg;

public class LiveWinTest
{
	private static final String start = "Start Live Video", stop = "Stop Live Video (capture)";

	private TestWin win;

	@After
	public void quit()
	{
		// Also called inside a test to close one window before opening the next; win is cleared so
		// that a second call does nothing.
		if (win != null) win.command(LiveCommand.lcmd_quit);
		win = null;
	}

	@Test
	public void startShowsGrayLiveVideo() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.startLive();
		assertEquals(new Dimension(640, 480), win.live_canvasx.getPreferredSize());
		assertEquals(640, win.live.getWidth());
		// the default setting: a colour camera's channel 1, the red plane
		TestScene.assertRed(win.live, 1);
	}

	@Test
	public void startShowsColourFromRgbBuffersAndFromThreeGrabsOnTheGrayBoard() throws Exception
	{
		// Each board must yield the full colour scene at 1:1 once the image type is RGB.
		for (int type : new int[] {jscionfg.LG3, jscionfg.CG7}) {
			quit();
			win = TestWin.open(type);
			TestWin.run(() -> win.getConfig().set_image_type(fg_config.rgb_image));
			win.startLive();
			TestScene.assertScene(win.live, 1);
		}
	}

	@Test
	public void stopTakesOneMoreFullSizeFrame() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.choose("Zoom In");
		win.startLive();
		// Zoom In halves the live width to 320, yet the frame kept on stop is 640 wide.
		assertEquals(320, win.live.getWidth());
		win.choose(stop);
		win.waitStatus("Image captured");
		assertEquals(640, win.last.getWidth());
		TestScene.assertRed(win.last, 1);
		assertNotNull(win.item(start));

		// a second stop cancels the final capture, and Start is offered again
		win.startLive();
		// Both stops run back to back in one run call, so the second one arrives while the final
		// capture is still pending and aborts it.
		TestWin.run(() -> {
			win.live_command(LiveCommand.lcmd_stop);
			win.live_command(LiveCommand.lcmd_stop);
		});
		assertEquals("Capture aborted", win.status());
		assertNotNull(win.item(start));

		// a stop that comes before the capture has set up still ends it with a full-size frame
		win.last = null;
		TestWin.run(() -> {
			win.live_command(LiveCommand.lcmd_start);
			win.live_command(LiveCommand.lcmd_stop);
		});
		win.waitStatus("Image captured");
		assertEquals(640, win.last.getWidth());
	}

	@Test
	public void exportSendsTheCapturedImageAndResumesLiveVideo() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.startLive();
		win.choose(stop);
		win.waitStatus("Image captured");
		win.choose("Export Image");
		// Export after a stop completes at once: there is exactly one export, and it is the very
		// object kept as last.
		assertEquals(1, win.exports.size());
		assertSame(win.last, win.exports.get(0));

		win.startLive();
		win.choose("Export Image");
		// During live video the export arrives later, so the test waits for it, then waits on live
		// frames before checking that Stop is offered again.
		TestScene.waitFor("the export", () -> win.exports.size() == 2);
		TestScene.assertRed(win.exports.get(1), 1);
		win.waitLive(2);
		assertNotNull(win.item(stop));
	}

	@Test
	public void stopRightAfterAnExportDuringLiveVideoEndsLiveVideo() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.startLive();
		// Taken before the export, so the join checks that this capture thread ends within 1.5 s.
		Thread before = capturing();
		win.choose("Export Image");
		// the capture that took the exported frame ends at once, handing the restart on
		before.join(1500);
		assertFalse(before.isAlive());
		win.choose(stop);
		win.waitStatus("Image captured");
		assertNotNull(win.item(start));
		TestScene.waitFor("no capture running", () -> capturing() == null);
	}

	private static Thread capturing()
	{
		// Finds a live thread of the capture class, or returns null when none is running.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof capture && t.isAlive()) return t;
		return null;
	}

	private static Button button(Component bar, String label)
	{
		// Casts every child of the bar to Button, which holds because LiveControlBar adds only
		// buttons.
		for (Component c : ((LiveControlBar)bar).getComponents())
			if (label.equals(((Button)c).getLabel())) return (Button)c;
		return null;
	}

	@Test
	public void zoomStepsThroughTheScalesAndRestartsTheCapture() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		Button in = button(win.livebar, "Zoom In"), out = button(win.livebar, "Zoom Out");
		assertFalse(out.isEnabled());
		assertFalse(win.item("Zoom Out").isEnabled());
		win.startLive();
		// n runs through 2, 4 and 8, giving widths of 320, 160 and 80 and heights of 480 / n; each
		// pixel is the rounded mean of an n x n block of red.
		for (int n = 2; n <= 8; n *= 2) {
			if (n == 2) win.choose("Zoom In");
			else TestWin.press(in);
			final int width = 640 / n;
			assertEquals("1:" + n, win.scale.getText());
			assertEquals(new Dimension(width, 480 / n), win.live_canvasx.getPreferredSize());
			TestScene.waitFor("frames at 1:" + n, () -> win.live.getWidth() == width);
			TestScene.assertRed(win.live, n);
		}
		// At 1:8, Zoom In is disabled on both the bar and the menu.
		assertFalse(in.isEnabled());
		assertFalse(win.item("Zoom In").isEnabled());
		assertTrue(out.isEnabled());

		// Three Zoom Out steps return from 1:8 to 1:1, where Zoom Out is disabled again.
		win.choose("Zoom Out");
		TestWin.press(out);
		TestWin.press(out);
		assertEquals("1:1", win.scale.getText());
		assertFalse(out.isEnabled());
		assertFalse(win.item("Zoom Out").isEnabled());
		assertTrue(in.isEnabled());
		TestScene.waitFor("frames at 1:1", () -> win.live.getWidth() == 640);
	}

	@Test
	public void barsHideAndShow() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		CheckboxMenuItem tool = (CheckboxMenuItem)win.item("Tool Bar");
		CheckboxMenuItem status = (CheckboxMenuItem)win.item("Status Bar");
		TestWin.check(tool, false);
		assertFalse(win.live_panel.isVisible());
		TestWin.check(status, false);
		assertFalse(win.status_panel.isVisible());
		TestWin.check(tool, true);
		TestWin.check(status, true);
		assertTrue(win.live_panel.isVisible());
		assertTrue(win.status_panel.isVisible());
	}

	@Test
	public void quitStopsTheCaptureAndClosesTheWindow() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.startLive();
		win.choose("Quit");
		assertTrue(win.isDisposed());
		assertFalse(win.isDisplayable());
		// The frame counter must not move during the 200 ms after Quit, which shows that capture
		// has stopped.
		int frames = win.frames;
		Thread.sleep(200);
		assertEquals(frames, win.frames);
		// Cleared so that @After does not quit the disposed window again.
		win = null;
	}
}
