/*
 * A live window on a simulated board that a test drives the way a user would, running each action
 * on the AWT event thread. It overrides the capture callbacks to keep the latest live and final
 * images and a frame count. The wait helpers poll these from the test thread, so they are
 * volatile, and exported images go to a copy-on-write list. The static helpers set a control's
 * state and then call its listeners by hand, because setting AWT state from code fires no events.
 * The dialog helpers start a command without blocking and wait for its window to show.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import scion.TestScene;
import scion.fg.capture.capture;
import scion.fg.capture.simage;
import scion.fg.jsfg_fg;

/**
 * The live window on a simulated board, as the start opens it, recording what its capture
 * listener gets and what it exports.
 */
class TestWin extends LiveWin
{
	/**
	 * live is the latest frame passed to new_image and last the latest passed to final_image,
	 * written in the callbacks and read by the waits.
	 */
	volatile simage live, last;
	/**
	 * Counts new_image calls. waitLive compares it against a snapshot taken before waiting.
	 */
	volatile int frames;
	final List<simage> exports;

	static TestWin open(int type) throws Exception
	{
		return open(TestScene.board(type));
	}

	static TestWin open(jsfg_fg fg)
	{
		// A copy-on-write list lets the window add exports while the test iterates over them.
		return new TestWin(fg, new CopyOnWriteArrayList<simage>());
	}

	private TestWin(jsfg_fg fg, List<simage> exports)
	{
		// Passing the list's add means each image the window exports ends up in exports.
		super(null, fg, exports::add);
		this.exports = exports;
	}

	public void new_image(capture c, simage image)
	{
		// The window handles the frame before the count rises, so a waiter that sees the new count
		// sees a frame the window has already taken.
		super.new_image(c, image);
		live = image;
		frames++;
	}

	public void final_image(capture c, simage image)
	{
		super.final_image(c, image);
		last = image;
	}

	/**
	 * Searches the bar's menus in order and then the help menu, returning the first item whose
	 * label matches, or null.
	 */
	MenuItem item(String label)
	{
		MenuBar bar = getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			MenuItem m = find(bar.getMenu(i), label);
			if (m != null) return m;
		}
		return find(bar.getHelpMenu(), label);
	}

	private static MenuItem find(Menu menu, String label)
	{
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem m = menu.getItem(i);
			if (label.equals(m.getLabel())) return m;
			// Submenus are searched depth first, so a match inside a submenu wins over a later
			// item of the same label in the parent menu.
			if (m instanceof Menu && (m = find((Menu)m, label)) != null) return m;
		}
		return null;
	}

	/** Runs r on the event thread, as the window's controls run. */
	static void run(Runnable r)
	{
		try {
			// invokeAndWait blocks until r finishes, so the next step sees its effects. An
			// exception from r arrives wrapped and is rethrown unchecked.
			EventQueue.invokeAndWait(r);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void command(int command)
	{
		run(() -> live_command(command));
	}

	/** Runs the command later on the event thread and waits for the window of that class it shows. */
	<T extends Window> T dialog(Class<T> type, int command) throws InterruptedException
	{
		// invokeLater is used because showing a dialog can block, as a modal one does, and
		// invokeAndWait would then not return until it closed.
		EventQueue.invokeLater(() -> live_command(command));
		TestScene.waitFor(type.getSimpleName(), () -> showing(type) != null);
		// Looks the window up again after the wait and returns the first showing window of that
		// class.
		return showing(type);
	}

	static <T extends Window> T showing(Class<T> type)
	{
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		return null;
	}

	/** Frame Processing with these settings of the dialog, then OK: the image it takes. */
	simage process(int accumulate, String frames, int integrate, String periods, boolean high_res)
			throws Exception
	{
		MultiDialog d = dialog(MultiDialog.class, LiveCommand.lcmd_multi_frame);
		check(d.high_res_select, high_res);
		select(d.accum_opt, accumulate);
		if (frames != null) enter(d.accum_frames, frames);
		select(d.integration_opt, integrate);
		if (periods != null) enter(d.integration_frames, periods);
		// Clearing last before OK means the wait below accepts only the image that this OK
		// produces.
		last = null;
		press(d.ok_button);
		// Waits for both a new final image and the status text, so neither is checked before the
		// other has arrived.
		TestScene.waitFor("the processed image", () -> last != null && "Image captured".equals(status()));
		return last;
	}

	/** Chooses the menu item of that label. */
	void choose(String label)
	{
		// Calls the window's own actionPerformed as a menu click would, with the found item as
		// source and the label as action command. An unknown label gives a null source.
		run(() -> actionPerformed(new ActionEvent(item(label), ActionEvent.ACTION_PERFORMED, label)));
	}

	String status()
	{
		return status.getText();
	}

	/** Starts live video from the menu and waits for it. */
	void startLive() throws InterruptedException
	{
		choose("Start Live Video");
		// Waiting for two frames shows that the live loop is delivering images, not merely
		// started.
		waitLive(2);
		assertEquals("Live video in progress", status());
		assertNotNull(item("Stop Live Video (capture)"));
	}

	/** Waits for frames of live video after the ones seen so far. */
	void waitLive(int more) throws InterruptedException
	{
		// Only frames after this call count: with 5 seen and more = 2, the wait ends at 7.
		int seen = frames;
		TestScene.waitFor(more + " live frames", () -> frames >= seen + more);
	}

	void waitStatus(String text) throws InterruptedException
	{
		TestScene.waitFor("status " + text, () -> text.equals(status()));
	}

	static void press(Button b)
	{
		// Each listener gets an event carrying the button's label as action command.
		run(() -> {
			for (ActionListener l : b.getActionListeners())
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
		});
	}

	/** Types text into the field and presses Enter. */
	static void enter(TextField f, String text)
	{
		run(() -> {
			f.setText(text);
			for (ActionListener l : f.getActionListeners())
				l.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text));
		});
	}

	static void select(Choice c, int index)
	{
		run(() -> {
			// select fires no item event, so each listener gets a SELECTED event that names the
			// chosen item.
			c.select(index);
			for (ItemListener l : c.getItemListeners())
				l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(index), ItemEvent.SELECTED));
		});
	}

	static void check(Checkbox box, boolean on)
	{
		run(() -> {
			box.setState(on);
			// Listeners get SELECTED or DESELECTED to match on.
			changed(box, box.getItemListeners(), on);
		});
	}

	static void check(CheckboxMenuItem item, boolean on)
	{
		run(() -> {
			item.setState(on);
			changed(item, item.getItemListeners(), on);
		});
	}

	private static void changed(ItemSelectable source, ItemListener[] listeners, boolean on)
	{
		for (ItemListener l : listeners)
			l.itemStateChanged(new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, source,
					on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	static void slide(Scrollbar bar, int value)
	{
		run(() -> {
			// Listeners get a TRACK event with value as passed in, as if the thumb had been
			// dragged there.
			bar.setValue(value);
			for (AdjustmentListener l : bar.getAdjustmentListeners())
				l.adjustmentValueChanged(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
						AdjustmentEvent.TRACK, value));
		});
	}
}
