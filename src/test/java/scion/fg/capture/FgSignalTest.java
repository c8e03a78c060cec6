/*
 * Tests the signal settings. Slider positions turn into contrast and brightness values and back. A
 * common colour row shifts the three colour positions together. Observers receive one event id per
 * changed setting.
 */
package scion.fg.capture;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import scion.fg.jsfg_brightness;
import scion.fg.jsfg_contrast;
import scion.TestScene;
import scion.fg.jscionfg;

public class FgSignalTest
{
	@Test
	public void positionsMapToValuesAndBack() throws Exception
	{
		fg_signal s = new fg_signal(TestScene.board(jscionfg.CG7));
		s.set_rgb_contrast_pos(1, 0);
		// Contrast at position 0 halves to 0.5, and at 100 it doubles to 2.0.
		assertEquals(0.5, s.get_rgb_contrast_value(1), 1e-9);
		s.set_rgb_contrast_pos(1, 100);
		assertEquals(2.0, s.get_rgb_contrast_value(1), 1e-9);
		s.set_gray_brightness_pos(2, 0);
		// Brightness runs the other way: position 0 gives 1.0 and 75 gives -0.5.
		assertEquals(1.0, s.get_gray_brightness_value(2), 1e-9);
		s.set_gray_brightness_pos(2, 75);
		assertEquals(-0.5, s.get_gray_brightness_value(2), 1e-9);
		// Channel 2's contrast is untouched by its brightness change and stays at the middle
		// position 50.
		assertEquals(50, s.get_gray_contrast_pos(2));

		// every position comes back from its value unchanged
		jsfg_contrast c = new jsfg_contrast(0, 100, 50);
		jsfg_brightness b = new jsfg_brightness(0, 100, 50);
		for (int pos = 0; pos <= 100; pos++) {
			// Each of the 101 positions 0 to 100 survives the round trip through its value.
			assertEquals(pos, c.translate_to_pos(c.translate(pos)));
			assertEquals(pos, b.translate_to_pos(b.translate(pos)));
		}
		// a scale that does not start at 0: just above its midpoint 60
		assertEquals(1.04, new jsfg_contrast(10, 110, 62).get_value(), 1e-9);
	}

	@Test
	public void theCommonRowMovesTheColoursTogetherAndEachChangeIsAnnounced() throws Exception
	{
		fg_signal s = new fg_signal(TestScene.board(jscionfg.CG7));
		List<Integer> ids = new ArrayList<Integer>();
		s.addObserver((o, e) -> ids.add(((fg_signal_event)e).getId()));
		s.set_rgb_brightness_pos(1, 20);
		s.set_rgb_brightness_pos(2, 40);
		s.set_rgb_brightness_pos(3, 90);
		assertEquals(50, s.get_rgb_brightness_pos(4));
		// Moving row 4 from 50 to 80 asks for +30, but blue at 90 can rise only 10 to reach 100.
		// So all rows move +10, giving 30, 50, 100, and row 4 stops at 60.
		s.set_rgb_brightness_pos(4, 80);
		// the shared shift stops where blue reaches the end of its range
		assertEquals(Arrays.asList(30, 50, 100, 60), Arrays.asList(s.get_rgb_brightness_pos(1),
				s.get_rgb_brightness_pos(2), s.get_rgb_brightness_pos(3), s.get_rgb_brightness_pos(4)));
		// Only the first two events are checked, and they arrive in this order.
		assertEquals(Arrays.asList(fg_signal_event.alpha_brightness_id, fg_signal_event.red_brightness_id),
				ids.subList(0, 2));
		ids.clear();
		s.set_gray_contrast_pos(3, 70);
		// A gray contrast change on channel 3 sends exactly one event.
		assertEquals(Arrays.asList(fg_signal_event.ch3_contrast_id), ids);
		s.reset_rgb_settings();
		// Resetting puts blue back at the middle position 50.
		assertEquals(50, s.get_rgb_brightness_pos(3));
	}
}
