/*
 * Places a shell script named xdg-open in the first PATH folder, which appends each URL it
 * receives to a log. Each web item of the Help menu is then chosen, and the log must hold their
 * URLs in menu order. Finally the About box is opened and closed.
 */
package scion.cd;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import scion.TestScene;
import scion.fg.jscionfg;

public class HelpMenuTest
{
	@Test
	public void webItemsOpenTheirPagesAndAboutOpensAndCloses() throws Exception
	{
		// the first folder of the PATH gets an xdg-open that writes down the URL it is given
		File bin = new File(System.getenv("PATH").split(File.pathSeparator)[0]);
		File log = new File(bin, "urls.txt");
		bin.mkdirs();
		log.delete();
		File open = new File(bin, "xdg-open");
		Files.write(open.toPath(), ("#!/bin/sh\necho \"$1\" >> " + log + "\n").getBytes());
		open.setExecutable(true);

		TestWin win = TestWin.open(jscionfg.CG7);
		List<String> items = Arrays.asList("Technical Support", "Product Information", "Product News",
				"Contact Information", "Acme Home Page");
		// Waits for the log to reach i + 1 lines before choosing the next item, since the launcher
		// runs as a separate process and may write late.
		for (int i = 0; i < items.size(); i++) {
			win.choose(items.get(i));
			final int lines = i + 1;
			TestScene.waitFor(items.get(i), () -> log.exists() && lines(log).size() == lines);
		}
		assertEquals(Arrays.asList("http://www.acme.example/frames/fr_technical_support.htm",
				"http://www.acme.example/frames/fr_scion_products.htm",
				"http://www.acme.example/frames/fr_whats_new.htm",
				"http://www.acme.example/frames/fr_contact_us.htm",
				"http://www.acme.example"), lines(log));

		AboutScion about = win.dialog(AboutScion.class, LiveCommand.lcmd_about);
		TestWin.press(about.ok_button);
		TestScene.waitFor("About to close", () -> !about.isShowing());
		win.choose("Quit");
	}

	/**
	 * Wraps the IOException in an unchecked exception so the call can sit inside the waitFor
	 * lambda.
	 */
	private static List<String> lines(File f)
	{
		try {
			return Files.readAllLines(f.toPath());
		}
		catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
