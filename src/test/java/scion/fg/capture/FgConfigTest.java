/*
 * Checks how a configuration follows its board's capabilities and how its settings show in the
 * option word. Given a second board and an earlier configuration, the constructor keeps what the
 * new board allows and drops what it does not. Image and frame sizes follow from the video format
 * and the high-resolution setting.
 */
package scion.fg.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import scion.TestScene;
import scion.fg.jscionfg;
import scion.fg.jsfg_fg;

public class FgConfigTest
{
	@Test
	public void capabilitiesDecideWhatASettingMayBe() throws Exception
	{
		jsfg_fg colour = TestScene.board(jscionfg.CG7), gray = TestScene.board(jscionfg.LG3);
		fg_config c = new fg_config(colour);
		assertTrue(c.pass_thru_allowed());
		assertTrue(c.pass_thru_set());
		c.set_image_type(fg_config.rgb_image);
		c.set_high_res();

		// the gray board has no video out, and colour only from three grabs
		fg_config g = new fg_config(gray, c);
		// On the gray board pass-through is dropped, while the RGB image type and high resolution
		// carry over.
		assertFalse(g.pass_thru_allowed());
		assertFalse(g.pass_thru_set());
		assertTrue(g.rgb_allowed());
		assertEquals(fg_config.rgb_image, g.get_image_type());
		assertTrue(g.high_res_set());
		// setup_fg on the gray board answers SFG_NOT_SUPPORTED for this configuration.
		assertEquals(jscionfg.SFG_NOT_SUPPORTED, g.setup_fg());

		// a gray camera takes gray images only
		assertTrue(c.set_camera_type(fg_config.grayscale_camera));
		assertEquals(fg_config.gray_image, new fg_config(c).get_image_type());
		// Camera type 2 is refused with false and leaves the gray camera in place.
		assertFalse(c.set_camera_type(2));
		// High resolution under NTSC gives 1280 by 960 images, twice the 640 by 480 frame. Under
		// PAL the frame is 768 by 576 and the image 1536 by 1152.
		assertEquals("1280x960", new fg_config(c).get_image_dimensions().toString());
		assertTrue(c.set_video_format(fg_config.pal));
		assertEquals("1536x1152", c.get_image_dimensions().toString());
		assertEquals("768x576", c.get_frame_dimensions().toString());
		c.setDefaults();
		assertEquals("640x480", c.get_frame_dimensions().toString());
	}

	@Test
	public void optionBitsFollowTheSettings() throws Exception
	{
		fg_config c = new fg_config(TestScene.board(jscionfg.CG7));
		// colour camera, NTSC, gray not inverted, pass-through
		assertEquals(0x80 | 0x20 | 0x8, c.get_options());
		c.set_video_format(fg_config.pal);
		c.set_invert();
		c.clear_pass_thru();
		c.set_ext_trigger();
		c.set_start_field(fg_config.odd_field_first);
		c.set_high_res();
		// Compared with the defaults, 0x20 and 0x8 are gone and 0x1, 0x4, 0x10 and 0x40 are added.
		assertEquals(0x80 | 0x1 | 0x4 | 0x10 | 0x40, c.get_options());
		c.set_image_type(fg_config.rgb_image);
		// The RGB image type brings 0x20 back.
		assertEquals(0x80 | 0x1 | 0x20 | 0x4 | 0x10 | 0x40, c.get_options());
		c.set_camera_type(fg_config.grayscale_camera);
		// A gray camera swaps 0x80 for 0x100 and drops 0x20, as the image type falls back to gray.
		assertEquals(0x100 | 0x1 | 0x4 | 0x10 | 0x40, c.get_options());
		assertEquals(0, c.setup_fg());
	}
}
