/*
 * Drives the UI control through open, configure, callback, enable, disable and close, recording
 * every callback message as "msg id obj mask". run forwards only transfer requests to the given
 * processor, where the test reads the image info and transfers parts of the picture into arrays.
 * The first run checks gray transfers from channel 2 and their error returns. The second checks
 * RGB transfers at video mode 1.
 */
package scion.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import scion.TestScene;
import scion.util.rect;

public class LiveUiTest
{
	/** Opens and configures a control, enables and disables it: the messages it sends. */
	private static List<String> run(jsfgl_ui_config config, ui_callback_processor transfer)
	{
		List<String> messages = new ArrayList<String>();
		jsfgl_ui ui = new jsfgl_ui();
		assertEquals(jsfglive.UI_OK, ui.open());
		assertEquals(jsfglive.UI_OK, ui.setup_config(config, 0));
		// The callback is registered with "data" and 7, which come back as obj and mask in every
		// message.
		assertEquals(jsfglive.UI_OK, ui.setup_callback((u, msg, id, obj, mask) -> {
			messages.add(msg + " " + id + " " + obj + " " + mask);
			// Every other message is answered with 0.
			return msg == ui_callback_processor.cbmsg_xfer_request ? transfer.ui_callback(u, msg, id, obj, mask) : 0;
		}, "data", 7));
		assertEquals(jsfglive.UI_OK, ui.enable_ui());
		assertEquals(jsfglive.UI_OK, ui.disable_ui());
		assertEquals(jsfglive.UI_OK, ui.remove_callback());
		assertEquals(jsfglive.UI_OK, ui.close());
		return messages;
	}

	@Test
	public void transfersTheScenesPixelsInGrayAndRgb() throws Exception
	{
		TestScene.write(TestScene.W, TestScene.H);
		jsfgl_ui_config config = new jsfgl_ui_config();
		config.set_channel(2);
		List<String> messages = run(config, (ui, msg, id, obj, mask) -> {
			jsfgl_image_info info = new jsfgl_image_info();
			assertEquals(jsfglive.UI_OK, ui.get_image_info(info));
			assertEquals(jsfgl_image_info.SFGF_GRAY8, info.get_format());
			assertEquals(640, info.get_width());
			byte[] pixels = new byte[100 * 50];
			// The rectangle (200, 100)-(300, 150) goes into a 100 by 50 array, so pixel (x, y)
			// holds channel 2's green at (200 + x, 100 + y).
			assertEquals(jsfglive.UI_OK, ui.xfer_image(info, 0, pixels, new rect(200, 100, 300, 150), 100, 50));
			for (int y = 0; y < 50; y += 7)
				for (int x = 0; x < 100; x += 3)
					assertEquals(TestScene.green(200 + x, 100 + y), pixels[y * 100 + x] & 255);
			// a region outside the picture, and an array too small
			assertEquals(jsfglive.UI_ERROR, ui.xfer_image(info, 0, pixels, new rect(600, 0, 700, 50), 100, 50));
			// Ten bytes cannot hold the 100 * 50 = 5000 pixels asked for.
			assertEquals(jsfglive.UI_ERROR, ui.xfer_image(info, 0, new byte[10], new rect(0, 0, 100, 50), 100, 50));
			return 0;
		});
		// The three messages arrive in this order, each with the registered data and mask.
		assertEquals(Arrays.asList("3 0 data 7", "2 1 data 7", "4 1 data 7"), messages);

		config.set_image_mode(jsfglive.rgb_image);
		// Video mode 1 gives 768 by 576 frames.
		config.set_video_mode(1);
		run(config, (ui, msg, id, obj, mask) -> {
			jsfgl_image_info info = new jsfgl_image_info();
			ui.get_image_info(info);
			assertEquals(jsfgl_image_info.SFGF_RGB32, info.get_format());
			assertEquals(768, info.get_width());
			assertEquals(576, info.get_height());
			int[] pixels = new int[768 * 576];
			assertEquals(jsfglive.UI_OK, ui.xfer_image_int(info, 1, pixels, new rect(0, 0, 768, 576), 768, 576));
			for (int y = 0; y < 576; y += 13)
				for (int x = 0; x < 768; x += 11) {
					// The 640 by 480 scene is stretched to 768 by 576. At x = 11, 11 * 640 / 768 =
					// 9 by integer division, and at y = 13, 13 * 480 / 576 = 10.
					int sx = x * 640 / 768, sy = y * 480 / 576;
					// Each int holds red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7,
					// with the top byte 0.
					assertEquals(TestScene.red(sx, sy) << 16 | TestScene.green(sx, sy) << 8 | TestScene.blue(sx, sy), pixels[y * 768 + x]);
				}
			return 0;
		});
	}
}
