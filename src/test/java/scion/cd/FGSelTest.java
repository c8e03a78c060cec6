/*
 * Drives the frame grabber chooser the way the program's start does. Its constructor runs on a
 * separate thread while the test finds the shown box and selects a list item. The test then sends
 * either the list's action event, as a double click does, or a window-closing event.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import org.junit.Test;

import scion.TestScene;
import scion.fg.jsfg_interface;
import scion.fg.jsfg_list;

public class FGSelTest
{
	private FGSel sel;

	/** Opens the board chooser as the start does, picks the item by a double click or closes the box. */
	private FGSel choose(jsfg_list boards, int item, boolean close_box) throws Exception
	{
		sel = null;
		// sel is written by the starting thread and read after the join, so it stays null if the
		// constructor has not returned within 10 seconds.
		Thread start = new Thread(() -> sel = new FGSel(new Frame(), "Select Frame Grabber", boards));
		start.start();
		TestScene.waitFor("the board chooser", () -> TestWin.showing(FGSel.class) != null);
		FGSel d = TestWin.showing(FGSel.class);
		TestWin.run(() -> {
			List l = list(d);
			l.select(item);
			if (close_box) d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			else d.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, l.getSelectedItem()));
		});
		start.join(10000);
		return sel;
	}

	private static List list(Container c)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof List) return (List)k;
			List l = k instanceof Container ? list((Container)k) : null;
			if (l != null) return l;
		}
		return null;
	}

	@Test
	public void aDoubleClickChoosesTheBoardAndTheCloseBoxCancels() throws Exception
	{
		jsfg_interface fgi = new jsfg_interface();
		assertEquals(0, fgi.open());
		jsfg_list boards = new jsfg_list();
		assertEquals(0, boards.build(fgi));

		// Needs at least two boards in the simulated list, since item 1 is the one picked.
		FGSel s = choose(boards, 1, false);
		assertEquals(FGSel.selected, s.getState());
		assertEquals(1, s.get_selection());

		// the close box leaves the first selection, as Cancel does
		s = choose(boards, 1, true);
		assertEquals(FGSel.canceled, s.getState());
		assertEquals(0, s.get_selection());
	}
}
