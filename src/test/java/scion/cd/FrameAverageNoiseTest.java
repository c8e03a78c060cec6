/*
 * Measures noise as the mean absolute difference between a gray capture and the scene's red plane,
 * sampled at every third pixel in both directions. A single frame must differ by more than 4, and
 * averaging 16 frames must more than halve that difference.
 */
package scion.cd;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import scion.TestScene;
import scion.fg.capture.simage;
import scion.fg.jscionfg;

/** Runs with FG_STANDIN_NOISE set. */
public class FrameAverageNoiseTest
{
	private static double deviation(simage image)
	{
		double sum = 0;
		int n = 0;
		for (int y = 0; y < image.getHeight(); y += 3)
			for (int x = 0; x < image.getWidth(); x += 3, n++)
				sum += Math.abs(TestScene.gray(image, x, y) - TestScene.red(x, y));
		return sum / n;
	}

	@Test
	public void averagingFramesIsLessNoisyThanOneFrame() throws Exception
	{
		TestWin win = TestWin.open(jscionfg.CG7);
		double one = deviation(win.process(0, null, 0, null, false));
		double average = deviation(win.process(1, "16", 0, null, false));
		assertTrue(one + " " + average, one > 4 && average < one / 2);
		win.choose("Quit");
	}
}
