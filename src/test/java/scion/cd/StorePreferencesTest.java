/*
 * Checks that settings changed in the live window on the colour board are written by Store
 * Preferences to a file in the user's home directory and come back in a new window on the same
 * board. The changed settings are the status bar, the zoom, the video format, the channel, invert
 * and two signal sliders. Between the two windows the test reads the stored file directly. It ends
 * by showing that the gray board's format and signal position keep their own values. The file is
 * deleted in a finally block so no stored setting reaches later runs.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import scion.TestScene;
import scion.fg.capture.fg_config;
import scion.fg.capture.fg_signal;
import scion.fg.jscionfg;
import scion.util.ScionPrefs;

public class StorePreferencesTest
{
	@Test
	public void storedSettingsComeBackInANewWindow() throws Exception
	{
		File file = new File(System.getProperty("user.home"), ScionPrefs.PREFS_NAME);
		try {
			TestWin win = TestWin.open(jscionfg.CG7);
			TestWin.check((CheckboxMenuItem)win.item("Status Bar"), false);
			win.choose("Zoom In");
			PrefsDialog video = win.dialog(PrefsDialog.class, LiveCommand.lcmd_video_control);
			TestWin.select(video.format_select, 1);
			TestWin.check(video.ch3, true);
			TestWin.check(video.invert, true);
			SignalDialog balance = win.dialog(SignalDialog.class, LiveCommand.lcmd_signal_control);
			TestWin.slide(balance.boff_slider, 30);
			TestWin.slide(balance.bgain_slider, 10);
			// Storing comes after every change so the file holds them all, and Quit closes this
			// window before a second one opens.
			win.choose("Store Preferences");
			win.choose("Quit");

			Properties stored = new Properties();
			try (FileInputStream in = new FileInputStream(file)) {
				stored.load(in);
			}
			assertEquals("false", stored.getProperty(LiveWin.status_bar_key));
			// One "Zoom In" stores a scale of 2, which the new window shows below as "1:2".
			assertEquals("2", stored.getProperty(LiveWin.scale_key));
			// kept under the board's type and index
			assertEquals("1", stored.getProperty("fg.2.0." + fg_config.video_format_key));

			win = TestWin.open(jscionfg.CG7);
			assertFalse(win.status_panel.isVisible());
			assertTrue(win.live_panel.isVisible());
			assertEquals("1:2", win.scale.getText());
			fg_config c = win.getConfig();
			// Format index 1 chosen in the dialog returns as pal, and checking ch3 returns as
			// channel 3.
			assertEquals(fg_config.pal, c.get_video_format());
			assertEquals(3, c.get_channel());
			assertTrue(c.invert_set());
			balance = win.dialog(SignalDialog.class, LiveCommand.lcmd_signal_control);
			assertEquals(30, balance.boff_slider.getValue());
			assertEquals(10, balance.bgain_slider.getValue());
			win.choose("Quit");

			// the gray board keeps settings of its own
			fg_config gray = new fg_config(TestScene.board(jscionfg.LG3), true);
			assertEquals(fg_config.ntsc, gray.get_video_format());
			fg_signal signal = new fg_signal(gray.getFG());
			signal.load();
			assertEquals(50, signal.get_gray_brightness_pos(3));
		}
		finally {
			// Deleting the file keeps these settings away from other tests that open a window.
			file.delete();
		}
	}
}
