/*
 * Runs the ImageJ plug-in by class name, finds the live window it opens among the visible frames
 * and checks its title and size. It then drives start, stop and export on the event thread and
 * checks that ImageJ received one image equal to the scene's red plane. The scene is written at
 * its standard size before the plug-in opens a board.
 */
package scion.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.process.ImageProcessor;

import java.awt.EventQueue;
import java.awt.Frame;

import org.junit.Test;

import scion.TestScene;
import scion.cd.LiveCommand;
import scion.cd.LiveWin;

public class LiveCapturePlugInTest
{
	@Test
	public void opensTheLiveWindowAndExportsIntoImageJ() throws Exception
	{
		TestScene.write(TestScene.W, TestScene.H);
		IJ.runPlugIn("scion.ij.LiveCapturePlugIn", "");
		// The window may appear after runPlugIn returns, so the test polls for it.
		TestScene.waitFor("the live window", () -> window() != null);
		final LiveWin w = window();
		assertEquals("Acme Live Video Capture", w.getTitle());
		// with the picture area below the bars
		assertTrue(w.getHeight() > TestScene.H);

		EventQueue.invokeAndWait(() -> w.live_command(LiveCommand.lcmd_start));
		// Live video runs for 300 ms before the stop.
		Thread.sleep(300);
		EventQueue.invokeAndWait(() -> w.live_command(LiveCommand.lcmd_stop));
		TestScene.waitFor("the final image", () -> "Image captured".equals(TestScene.text(w, "status")));
		EventQueue.invokeAndWait(() -> w.live_command(LiveCommand.lcmd_export));
		// The count of 1 assumes no other ImageJ image is open.
		TestScene.waitFor("the export", () -> WindowManager.getImageCount() == 1);

		ImagePlus imp = WindowManager.getCurrentImage();
		assertEquals(TestScene.W, imp.getWidth());
		assertEquals(TestScene.H, imp.getHeight());
		ImageProcessor ip = imp.getProcessor();
		// the default setting: a colour camera's channel 1, the red plane
		for (int y = 0; y < TestScene.H; y += 7)
			for (int x = 0; x < TestScene.W; x += 5)
				assertEquals(TestScene.red(x, y), ip.getPixel(x, y) & 255);
		// Quitting closes the window, so later lookups do not find it still visible.
		EventQueue.invokeAndWait(() -> w.live_command(LiveCommand.lcmd_quit));
	}

	private static LiveWin window()
	{
		// Returns the first visible LiveWin, or null.
		for (Frame f : Frame.getFrames())
			if (f instanceof LiveWin && f.isVisible()) return (LiveWin)f;
		return null;
	}
}
