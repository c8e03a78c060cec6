package scion;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The scene that the tests' simulated camera sees: a 640x480 PPM written to FG_STANDIN_SCENE,
 * with the colours given here, and helpers to wait for and read the windows.
 */
public class TestScene
{
	public static final int W = 640, H = 480;

	public static int red(int x, int y) { return (x + 2 * y) & 255; }
	public static int green(int x, int y) { return (3 * x + y + 40) & 255; }
	public static int blue(int x, int y) { return (255 - x + y / 2) & 255; }

	public static int luma(int x, int y)
	{
		return (299 * red(x, y) + 587 * green(x, y) + 114 * blue(x, y) + 500) / 1000;
	}

	public static void write() throws IOException
	{
		byte[] p = new byte[W * H * 3];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int i = (y * W + x) * 3;
				p[i] = (byte)red(x, y);
				p[i + 1] = (byte)green(x, y);
				p[i + 2] = (byte)blue(x, y);
			}
		try (OutputStream out = new FileOutputStream(System.getenv("FG_STANDIN_SCENE"))) {
			out.write(("P6\n" + W + " " + H + "\n255\n").getBytes());
			out.write(p);
		}
	}

	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	/** The text of the TextField of that name in c. */
	public static String text(Container c, String name)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof TextField && name.equals(k.getName())) return ((TextField)k).getText();
			if (k instanceof Container) {
				String t = text((Container)k, name);
				if (t != null) return t;
			}
		}
		return null;
	}
}
