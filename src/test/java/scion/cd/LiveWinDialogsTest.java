/*
 * Opens the live window on simulated boards and checks each settings dialog through its effect.
 * The tests cover frame processing results, field validation and Cancel, and video format and
 * channel choices as seen in the live picture. They also cover controls enabled by board type,
 * colour balance sliders against a model of the board's tuning, and the board information texts.
 * @After quits any window a test left open.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;

import scion.TestScene;
import scion.fg.capture.fg_config;
import scion.fg.capture.simage;
import scion.fg.jscionfg;

public class LiveWinDialogsTest
{
	private TestWin win;

	@After
	public void quit()
	{
		if (win != null) win.command(LiveCommand.lcmd_quit);
	}

	@Test
	public void frameProcessingGivesEachProcessItsOwnResult() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		TestScene.assertRed(win.process(0, null, 0, null, false), 1);
		// Option 1 with 3 frames gives the plain red plane again, while option 2 with 3 frames
		// triples it and clips: red 60 gives 180, and red 100 gives 255.
		TestScene.assertRed(win.process(1, "3", 0, null, false), 1);
		TestScene.assertGray(win.process(2, "3", 0, null, false), (x, y) -> TestScene.clip(3 * TestScene.red(x, y)));
		TestScene.assertGray(win.process(0, null, 1, "2", false), (x, y) -> TestScene.clip(2 * TestScene.red(x, y)));
		// Both stages clip: red 100 gives clip(200) = 200 and then clip(400) = 255, while red 50
		// gives 100 and then 200.
		TestScene.assertGray(win.process(2, "2", 1, "2", false), (x, y) -> TestScene.clip(2 * TestScene.clip(2 * TestScene.red(x, y))));
		TestScene.assertGray(win.process(1, "3", 1, "2", false), (x, y) -> TestScene.clip(2 * TestScene.red(x, y)));
	}

	@Test
	public void highResolutionFrameProcessingAssemblesTwoGrabs() throws Exception
	{
		// a scene of twice the frame size: the two grabs see its even and its odd pixels
		win = TestWin.open(TestScene.board(jscionfg.CG7, 1280, 960));
		simage image = win.process(0, null, 0, null, true);
		assertEquals(1280, image.getWidth());
		assertEquals(960, image.getHeight());
		// x / 2 * 2 + (y & 1) maps each pair of columns to one scene column chosen by row parity:
		// at y = 3, columns 4 and 5 both show scene column 5, and at y = 2 both show column 4.
		TestScene.assertGray(image, (x, y) -> TestScene.red(x / 2 * 2 + (y & 1), y));
	}

	@Test
	public void frameProcessingFieldsRefuseBadValuesAndCancelChangesNothing() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.startLive();
		MultiDialog d = win.dialog(MultiDialog.class, LiveCommand.lcmd_multi_frame);
		TestWin.select(d.accum_opt, 2);
		// Out-of-range or non-numeric entries are refused, and the field keeps its last accepted
		// value, 2.
		TestWin.enter(d.accum_frames, "2000");
		assertEquals("2", d.accum_frames.getText());
		TestWin.enter(d.accum_frames, "x");
		assertEquals("2", d.accum_frames.getText());
		TestWin.select(d.integration_opt, 1);
		// 40000 is refused while 7 is taken, yet after Cancel the config still holds both options
		// at 0 and integration periods of 2.
		TestWin.enter(d.integration_frames, "40000");
		assertEquals("2", d.integration_frames.getText());
		TestWin.enter(d.integration_frames, "7");
		assertEquals("7", d.integration_frames.getText());
		TestWin.press(d.cancel_button);
		TestScene.waitFor("the dialog to close", () -> !d.isShowing());
		fg_config c = win.getConfig();
		assertEquals(0, c.get_accumulation_opt());
		assertEquals(0, c.get_integration_opt());
		assertEquals(2, c.get_integration_periods());
		assertEquals("Image preview stopped", win.status());
		assertNotNull(win.item("Start Live Video"));
	}

	@Test
	public void videoControlsTakeEffectOnTheLivePicture() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		win.startLive();
		PrefsDialog d = win.dialog(PrefsDialog.class, LiveCommand.lcmd_video_control);
		TestWin.select(d.format_select, 1);
		win.waitLive(1);
		assertEquals("768x576", win.resolution.getText());
		assertEquals(768, win.live.getWidth());
		// The 768x576 picture stretches the 640x480 scene, so pixel 767 reads scene column 767 *
		// 640 / 768 = 639.
		TestScene.assertGray(win.live, (x, y) -> TestScene.red(x * 640 / 768, y * 480 / 576));
		TestWin.select(d.format_select, 0);
		// With ch2 checked the gray picture is the green plane; camera 0 then turns it into luma,
		// and image 1 with invert gives an inverted RGB picture.
		TestWin.check(d.ch2, true);
		win.waitLive(1);
		assertEquals(640, win.live.getWidth());
		TestScene.assertGray(win.live, TestScene::green);
		TestWin.select(d.camera_select, 0);
		win.waitLive(1);
		TestScene.assertGray(win.live, TestScene::luma);
		TestWin.select(d.camera_select, 1);
		TestWin.select(d.image_select, 1);
		TestWin.check(d.invert, true);
		win.waitLive(1);
		TestScene.assertRgb(win.live, (c, x, y) -> 255 - TestScene.colour(c, x, y));
		TestWin.select(d.image_select, 0);
		TestWin.check(d.high_res_select, true);
		win.waitLive(1);
		assertEquals("1280x960", win.resolution.getText());
		// the green channel, inverted, each pixel of the scene doubled in both directions
		TestScene.assertGray(win.live, (x, y) -> 255 - TestScene.green(x / 2, y / 2));
		TestWin.select(d.field_select, 1);
		TestWin.check(d.pass_thru, false);
		TestWin.check(d.ext_trigger_select, true);
		win.waitLive(1);
		assertEquals(0x10 | 0x4, win.getConfig().get_options() & (0x10 | 0x8 | 0x4));
	}

	@Test
	public void videoControlsFollowTheBoardsCapabilities() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		PrefsDialog d = win.dialog(PrefsDialog.class, LiveCommand.lcmd_video_control);
		assertTrue(d.pass_thru.isEnabled());
		assertTrue(d.high_res_select.isEnabled());
		assertEquals(2, d.format_select.getItemCount());
		win.command(LiveCommand.lcmd_quit);

		// built modal, it is closed before its constructor ends, and the config keeps no reference to it
		fg_config c = new fg_config(TestScene.board(jscionfg.CG7));
		AtomicBoolean built = new AtomicBoolean();
		EventQueue.invokeLater(() -> {
			new PrefsDialog(null, true, c);
			built.set(true);
		});
		TestScene.waitFor("the modal dialog", () -> TestWin.showing(PrefsDialog.class) != null);
		PrefsDialog m = TestWin.showing(PrefsDialog.class);
		TestWin.run(() -> m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING)));
		TestScene.waitFor("the constructor", built::get);
		assertEquals(0, c.countObservers());

		// On the LG3, pass-through is disabled while high resolution stays available.
		win = TestWin.open(jscionfg.LG3);
		d = win.dialog(PrefsDialog.class, LiveCommand.lcmd_video_control);
		assertFalse(d.pass_thru.isEnabled());
		assertTrue(d.high_res_select.isEnabled());
	}

	/** The board's tuning of v for slider positions of brightness b and contrast c. */
	private static int tuned(int v, int b, int c)
	{
		// b = 50 and c = 50 leave v unchanged. b = 75 and c = 100 give brightness -0.5 and
		// contrast 2.0, so v = 100 becomes 2 * (100 - 128) + 128 + 64 = 136. Results are clamped
		// to 0..255.
		double brightness = 1.0 - b / 50.0, contrast = c < 50 ? 0.5 + c / 100.0 : 1.0 + (c - 50) / 50.0;
		return Math.max(0, Math.min(255, (int)Math.round(contrast * (v - 128) + 128 - 128 * brightness)));
	}

	@Test
	public void colourBalanceSlidersChangeTheLivePicture() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		TestWin.run(() -> win.getConfig().set_image_type(fg_config.rgb_image));
		win.startLive();
		SignalDialog d = win.dialog(SignalDialog.class, LiveCommand.lcmd_signal_control);
		TestWin.slide(d.roff_slider, 75);
		TestWin.slide(d.rgain_slider, 100);
		win.waitLive(2);
		// Only the red offset and gain were moved, so green and blue stay as in the scene.
		TestScene.assertRgb(win.live, (c, x, y) -> c == 0 ? tuned(TestScene.red(x, y), 75, 100) : TestScene.colour(c, x, y));
		TestWin.press(d.reset);
		TestWin.slide(d.rgboff_slider, 25);
		TestWin.slide(d.rgbgain_slider, 25);
		win.waitLive(2);
		// After the reset, the shared sliders at 25 act on all three components.
		TestScene.assertRgb(win.live, (c, x, y) -> tuned(TestScene.colour(c, x, y), 25, 25));
		TestWin.press(d.reset);
		win.waitLive(2);
		TestScene.assertScene(win.live, 1);

		// in gray mode the rows are the channels, and channel 1 is in use
		TestWin.run(() -> win.getConfig().set_image_type(fg_config.gray_image));
		TestWin.slide(d.roff_slider, 80);
		win.waitLive(2);
		// The red gain was reset to 50, so only the offset of 80 applies.
		TestScene.assertGray(win.live, (x, y) -> tuned(TestScene.red(x, y), 80, 50));
	}

	@Test
	public void fgInformationDescribesTheBoard() throws Exception
	{
		win = TestWin.open(jscionfg.CG7);
		FGInfo info = win.dialog(FGInfo.class, LiveCommand.lcmd_fg_info);
		assertEquals("Acme CG-7 Simulated Color Board", info.fg_desc.getText());
		assertEquals("1", info.fg_rev.getText());
		assertEquals("NTSC/PAL", info.fg_format.getText());
		assertEquals("2", info.fg_rgb_buffers.getText());
		assertEquals("4", info.fg_gray_buffers.getText());
	}
}
