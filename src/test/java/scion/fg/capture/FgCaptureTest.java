/*
 * Tests single captures on the two simulated boards. capturer builds a configuration with an image
 * type and sets the object up, and capture fills an image of the frame size divided by the scale.
 * Expected pixels come from TestScene's scene functions, so each value is computed from what the
 * board draws. The cases cover the capture type chosen per board, the buffer ring, abort requests,
 * status codes, multi-frame sums, averages and integrations, and high resolution built from two
 * grabs.
 */
package scion.fg.capture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import scion.TestScene;
import scion.fg.jscionfg;
import scion.fg.jsfg_fg;
import scion.util.rect;

public class FgCaptureTest
{
	private static fg_capture capturer(jsfg_fg fg, int image_type)
	{
		fg_config c = new fg_config(fg);
		c.set_image_type(image_type);
		fg_capture co = new fg_capture(fg, c, new fg_signal(fg));
		// setup must succeed before any capture, and it chooses the capture type that the tests
		// check.
		assertEquals(fg_capture.success, co.setup());
		return co;
	}

	private static simage capture(fg_capture co, int type, int scale)
	{
		// At scale 2 the image is 320 by 240, and at scale 4 it is 160 by 120.
		simage image = new simage(type, 640 / scale, 480 / scale, 640 / scale);
		assertEquals(fg_capture.success, co.capture(image, scale));
		return image;
	}

	@Test
	public void capturesGrayRgbAndThreePassColourAtEachScale() throws Exception
	{
		jsfg_fg colour = TestScene.board(jscionfg.CG7), gray = TestScene.board(jscionfg.LG3);
		// Runs at scales 1, 2 and 4.
		for (int scale = 1; scale <= 4; scale *= 2) {
			fg_capture co = capturer(colour, fg_config.gray_image);
			assertEquals(fg_capture.gray_capture, co.type);
			// A gray capture from the colour board matches the scene's red plane.
			TestScene.assertRed(capture(co, simage.gray_image, scale), scale);

			co = capturer(colour, fg_config.rgb_image);
			assertEquals(fg_capture.rgb_capture, co.type);
			TestScene.assertScene(capture(co, simage.rgb_image, scale), scale);

			// The gray board gets colour from three passes, type prgb_capture.
			co = capturer(gray, fg_config.rgb_image);
			assertEquals(fg_capture.prgb_capture, co.type);
			TestScene.assertScene(capture(co, simage.rgb_image, scale), scale);
		}
	}

	/**
	 * True when the board buffer, copied out, holds the scene's red value at (100, 50).
	 */
	private static boolean filled(jsfg_fg fg, int buffer)
	{
		simage copy = new simage(simage.gray_image, 640, 480, 640);
		jsfg_fg.copy_image(copy.getImageFrame(), fg.get_gray_frame(buffer));
		return TestScene.gray(copy, 100, 50) == TestScene.red(100, 50);
	}

	@Test
	public void grabsGoOnlyIntoTheBuffersOfTheRing() throws Exception
	{
		jsfg_fg fg = TestScene.board(jscionfg.CG7);
		fg_capture co = capturer(fg, fg_config.gray_image);
		// Buffers 2 and 3 form the ring, so three captures fill both and never touch 0 or 1.
		co.set_available_buffers(2, 3);
		for (int i = 0; i < 3; i++) capture(co, simage.gray_image, 1);
		assertEquals("0 1 2 3 " + false + false + true + true,
				"0 1 2 3 " + filled(fg, 0) + filled(fg, 1) + filled(fg, 2) + filled(fg, 3));
	}

	@Test
	public void anAbortRequestEndsOnlyTheNextCapture() throws Exception
	{
		jsfg_fg fg = TestScene.board(jscionfg.CG7);
		fg_capture co = capturer(fg, fg_config.gray_image);
		simage image = new simage(simage.gray_image, 640, 480, 640);
		// A pending abort ends the next capture with abort and is then gone, so the capture after
		// it succeeds.
		co.abortCapture(null);
		assertEquals(fg_capture.abort, co.capture(image));
		assertEquals(fg_capture.success, co.capture(image));
		TestScene.assertRed(image, 1);

		// an interrupted wait for a grabber that another object holds grabs nothing
		fg.lock(image);
		// The interrupt is set before capture, so the wait for the held grabber breaks as soon as
		// it starts.
		Thread.currentThread().interrupt();
		assertEquals(fg_capture.abort, co.capture(image));
		// Releases the grabber that the image was holding.
		fg.unlock();
	}

	@Test
	public void boardAndImageCodesBecomeCaptureStatuses() throws Exception
	{
		jsfg_fg gray = TestScene.board(jscionfg.LG3);
		// the gray board does not support RGB capture
		assertEquals(fg_capture.error, capturer(gray, fg_config.gray_image).setup_normal(fg_capture.rgb_capture, false));
		// colour from three grabs cannot go into a gray image
		fg_capture co = capturer(gray, fg_config.rgb_image);
		// Three-pass colour into a gray image is refused with illegal_op rather than an error.
		assertEquals(fg_capture.illegal_op, co.capture(new simage(simage.gray_image, 640, 480, 640)));
	}

	@Test
	public void sumsAveragesAndIntegrationsForEachCaptureTypeAndScale() throws Exception
	{
		jsfg_fg colour = TestScene.board(jscionfg.CG7), gray = TestScene.board(jscionfg.LG3);
		// Runs at scales 1 and 2.
		for (int scale = 1; scale <= 2; scale++) {
			final int s = scale;
			fg_capture co = capturer(colour, fg_config.gray_image);
			// five frames do not fit the four buffers: they are summed from a ring of two
			co.setup_accumulate(fg_capture.gray_capture, false, 5, 1);
			// Five summed frames give five times the s by s block mean of red, clipped once at the
			// end.
			TestScene.assertGray(capture(co, simage.gray_image, s), (x, y) -> TestScene.clip(5 * TestScene.mean(TestScene::red, x, y, s)));
			co = capturer(colour, fg_config.rgb_image);
			co.setup_average(fg_capture.rgb_capture, false, 3, 1);
			// Averaging three identical frames leaves the plain scene, so the ordinary check
			// holds.
			TestScene.assertScene(capture(co, simage.rgb_image, s), s);
			co = capturer(gray, fg_config.rgb_image);
			co.setup_accumulate(fg_capture.prgb_capture, false, 2, 1);
			TestScene.assertRgb(capture(co, simage.rgb_image, s),
					(c, x, y) -> TestScene.clip(2 * TestScene.mean((u, v) -> TestScene.colour(c, u, v), x, y, s)));

			co = capturer(colour, fg_config.gray_image);
			co.setup_integrate(fg_capture.gray_capture, false, 0, 3, 2);
			// Integrating 3 periods triples and clips each source pixel before the block mean, the
			// reverse of the summed case above.
			TestScene.assertGray(capture(co, simage.gray_image, s), (x, y) -> TestScene.mean((u, v) -> TestScene.clip(3 * TestScene.green(u, v)), x, y, s));
			co = capturer(colour, fg_config.rgb_image);
			co.setup_int_accumulate(fg_capture.rgb_capture, false, 2, 0, 2, 1);
			// Each pixel is doubled and clipped by integration, block-averaged, then doubled and
			// clipped again by accumulating two frames.
			TestScene.assertRgb(capture(co, simage.rgb_image, s),
					(c, x, y) -> TestScene.clip(2 * TestScene.mean((u, v) -> TestScene.clip(2 * TestScene.colour(c, u, v)), x, y, s)));
			co = capturer(gray, fg_config.rgb_image);
			co.setup_int_average(fg_capture.prgb_capture, false, 2, 0, 2, 1);
			TestScene.assertRgb(capture(co, simage.rgb_image, s),
					(c, x, y) -> TestScene.mean((u, v) -> TestScene.clip(2 * TestScene.colour(c, u, v)), x, y, s));
		}

		// three frames of one buffer averaged into a part of a reduced picture
		fg_capture co = capturer(colour, fg_config.gray_image);
		co.setup_average(fg_capture.gray_capture, false, 3, 1);
		// Only buffer 0 is available, so all three frames are grabbed into it.
		co.set_available_buffers(0);
		simage image = new simage(simage.gray_image, 320, 240, 320);
		assertEquals(fg_capture.success, co.capture(image, new rect(0, 0, 100, 50), new rect(200, 100, 400, 200), 2));
		// The 200 by 100 source at (200, 100) is halved into the 100 by 50 corner. Each pixel
		// there is the mean of a 2 by 2 block of red offset by (200, 100), and the rest of the
		// image stays 0.
		TestScene.assertGray(image, (x, y) -> x < 100 && y < 50 ? TestScene.mean((u, v) -> TestScene.red(u + 200, v + 100), x, y, 2) : 0);
	}

	@Test
	public void highResolutionAssemblesTheEvenAndTheOddGrab() throws Exception
	{
		// a scene of twice the frame size: the two grabs see its even and its odd pixels
		jsfg_fg colour = TestScene.board(jscionfg.CG7, 1280, 960), gray = TestScene.board(jscionfg.LG3, 1280, 960);
		fg_capture co = capturer(colour, fg_config.gray_image);
		co.setup_normal(fg_capture.gray_capture, true);
		simage image = new simage(simage.gray_image, 1280, 960, 1280);
		assertEquals(fg_capture.success, co.capture(image));
		// Even rows take even scene columns and odd rows odd ones, by x / 2 * 2 + (y & 1). Pixel
		// (5, 0) reads red(4, 0) and (5, 1) reads red(5, 1).
		TestScene.assertGray(image, (x, y) -> TestScene.red(x / 2 * 2 + (y & 1), y));
		// a part of it, from a single buffer
		co.set_available_buffers(0);
		image = new simage(simage.gray_image, 1280, 960, 1280);
		assertEquals(fg_capture.success, co.capture(image, new rect(0, 0, 200, 100), new rect(100, 50, 200, 100)));
		// The source corner (100, 50) lands at scene (200, 100), doubled in the 1280 by 960
		// picture, with the same even and odd column choice.
		TestScene.assertGray(image, (x, y) -> x < 200 && y < 100 ? TestScene.red(200 + x / 2 * 2 + (y & 1), 100 + y) : 0);
		co = capturer(colour, fg_config.rgb_image);
		co.setup_integrate(fg_capture.rgb_capture, true, 0, 2, 1);
		image = new simage(simage.rgb_image, 1280, 960, 1280);
		assertEquals(fg_capture.success, co.capture(image));
		// Integrating two periods doubles and clips each colour, with the same column choice.
		TestScene.assertRgb(image, (c, x, y) -> TestScene.clip(2 * TestScene.colour(c, x / 2 * 2 + (y & 1), y)));
		// at a reduction of 2 a high-resolution picture is one grab of the frame size
		co = capturer(colour, fg_config.gray_image);
		co.setup_normal(fg_capture.gray_capture, true);
		// Result pixel (x, y) of the 640 by 480 image is red at (2x, 2y).
		TestScene.assertGray(capture(co, simage.gray_image, 2), (x, y) -> TestScene.red(2 * x, 2 * y));

		co = capturer(gray, fg_config.rgb_image);
		co.setup_normal(fg_capture.prgb_capture, true);
		// Three-pass colour on the gray board refuses a high-resolution picture with illegal_op.
		assertEquals(fg_capture.illegal_op, co.capture(new simage(simage.rgb_image, 1280, 960, 1280)));
	}
}
