/*
 * Checks that ScionPrefs returns typed values with defaults, falls back to the default when a
 * stored string doesn't parse as the asked type, and writes its properties file to the home folder
 * on store. A second test shows a file in the working folder is read when the home folder has
 * none.
 */
package scion.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;

public class ScionPrefsTest
{
	@Test
	public void valuesAreKeptByTypeAndWrittenToTheHomeFolder() throws Exception
	{
		File file = new File(System.getProperty("user.home"), ScionPrefs.PREFS_NAME);
		try {
			// Before any put, an unknown key yields the given default.
			assertEquals(7, ScionPrefs.getInt("int", 7));
			assertTrue(ScionPrefs.getBoolean("bool", true));
			ScionPrefs.putInt("int", 42);
			ScionPrefs.putBoolean("bool", false);
			ScionPrefs.putDouble("double", -0.25);
			ScionPrefs.putString("path", "a\\b");
			ScionPrefs.putString("bad", "x1");
			assertEquals(42, ScionPrefs.getInt("int", 7));
			assertFalse(ScionPrefs.getBoolean("bool", true));
			assertEquals(-0.25, ScionPrefs.getDouble("double", 1.0), 0.0);
			// "x1" isn't an int, so the default 3 comes back.
			assertEquals(3, ScionPrefs.getInt("bad", 3));
			assertEquals("a\\b", ScionPrefs.getString("path"));
			ScionPrefs.store();

			// Reading the file independently proves store wrote plain properties entries.
			Properties stored = new Properties();
			try (FileInputStream in = new FileInputStream(file)) {
				stored.load(in);
			}
			assertEquals("42", stored.getProperty("int"));
			assertEquals("false", stored.getProperty("bool"));
			assertEquals("a\\b", stored.getProperty("path"));
		}
		finally {
			file.delete();
		}
	}

	@Test
	public void aFileInTheWorkingFolderAloneIsRead() throws Exception
	{
		String cwd = System.getProperty("user.dir");
		File dir = new File(System.getProperty("user.home"), "work");
		dir.mkdirs();
		File file = new File(dir, ScionPrefs.PREFS_NAME);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("int=5\n".getBytes());
		}
		// With the home file gone, only the working-folder file can supply 5.
		new File(System.getProperty("user.home"), ScionPrefs.PREFS_NAME).delete();
		System.setProperty("user.dir", dir.getPath());
		// Dropping the loaded prefs forces a reload that sees the new user.dir.
		ScionPrefs.prefs = null;
		try {
			assertEquals(5, ScionPrefs.getInt("int", 7));
		}
		finally {
			System.setProperty("user.dir", cwd);
			// Cleared again so later code reloads from the real working folder.
			ScionPrefs.prefs = null;
			file.delete();
		}
	}
}
