package scion.cd;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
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
	volatile simage live, last;
	volatile int frames;
	final List<simage> exports;

	static TestWin open(int type) throws Exception
	{
		return new TestWin(TestScene.board(type), new CopyOnWriteArrayList<simage>());
	}

	private TestWin(jsfg_fg fg, List<simage> exports)
	{
		super(null, fg, exports::add);
		this.exports = exports;
	}

	public void new_image(capture c, simage image)
	{
		super.new_image(c, image);
		live = image;
		frames++;
	}

	public void final_image(capture c, simage image)
	{
		super.final_image(c, image);
		last = image;
	}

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
			if (m instanceof Menu && (m = find((Menu)m, label)) != null) return m;
		}
		return null;
	}

	/** Chooses the menu item of that label. */
	void choose(String label)
	{
		actionPerformed(new ActionEvent(item(label), ActionEvent.ACTION_PERFORMED, label));
	}

	String status()
	{
		return status.getText();
	}

	/** Waits for frames of live video after the ones seen so far. */
	void waitLive(int more) throws InterruptedException
	{
		int seen = frames;
		TestScene.waitFor(more + " live frames", () -> frames >= seen + more);
	}

	void waitStatus(String text) throws InterruptedException
	{
		TestScene.waitFor("status " + text, () -> text.equals(status()));
	}
}
