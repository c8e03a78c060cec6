package scion;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import scion.fg.capture.simage;
import scion.fg.jsfg_fg;
import scion.fg.jsfg_interface;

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

	/** Writes a w x h scene of the colours above. */
	public static void write(int w, int h) throws IOException
	{
		byte[] p = new byte[w * h * 3];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int i = (y * w + x) * 3;
				p[i] = (byte)red(x, y);
				p[i + 1] = (byte)green(x, y);
				p[i + 2] = (byte)blue(x, y);
			}
		try (OutputStream out = new FileOutputStream(System.getenv("FG_STANDIN_SCENE"))) {
			out.write(("P6\n" + w + " " + h + "\n255\n").getBytes());
			out.write(p);
		}
	}

	/** Writes a w x h scene and opens the simulated board of that type. */
	public static jsfg_fg board(int type, int w, int h) throws IOException
	{
		write(w, h);
		jsfg_interface fgi = new jsfg_interface();
		assertEquals(0, fgi.open());
		jsfg_fg fg = new jsfg_fg(fgi);
		assertEquals(0, fg.open(type, 0));
		return fg;
	}

	public static jsfg_fg board(int type) throws IOException
	{
		return board(type, W, H);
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

	public static int gray(simage image, int x, int y)
	{
		return ((byte[])image.getBuffer())[y * image.getMaxCols() + x] & 255;
	}

	public static int rgb(simage image, int x, int y)
	{
		return ((int[])image.getBuffer())[y * image.getMaxCols() + x] & 0xffffff;
	}

	/** A sum of grabbed values as the board keeps it: at most 255. */
	public static int clip(int v)
	{
		return Math.min(v, 255);
	}

	/** The rounded mean of f over the scale x scale block of the scene under (x, y) of a reduced picture. */
	public static int mean(IntBinaryOperator f, int x, int y, int scale)
	{
		int sum = 0;
		for (int j = 0; j < scale; j++)
			for (int i = 0; i < scale; i++) sum += f.applyAsInt(scale * x + i, scale * y + j);
		return (sum + scale * scale / 2) / (scale * scale);
	}

	/** A gray picture whose pixel (x, y) is expected(x, y). */
	public static void assertGray(simage image, IntBinaryOperator expected)
	{
		for (int y = 0; y < image.getHeight(); y += 11)
			for (int x = 0; x < image.getWidth(); x += 7)
				assertEquals(x + "," + y, expected.applyAsInt(x, y), gray(image, x, y));
	}

	/** A gray picture of the red plane, reduced scale times. */
	public static void assertRed(simage image, int scale)
	{
		assertGray(image, (x, y) -> mean(TestScene::red, x, y, scale));
	}

	/** An RGB picture whose component c of pixel (x, y) is expected(c, x, y). */
	public static void assertRgb(simage image, IntTernaryOperator expected)
	{
		assertEquals(simage.rgb_image, image.getType());
		for (int y = 0; y < image.getHeight(); y += 11)
			for (int x = 0; x < image.getWidth(); x += 7)
				assertEquals(x + "," + y, expected.apply(0, x, y) << 16 | expected.apply(1, x, y) << 8
						| expected.apply(2, x, y), rgb(image, x, y));
	}

	public interface IntTernaryOperator
	{
		int apply(int c, int x, int y);
	}

	/** Component c of the scene at (x, y). */
	public static int colour(int c, int x, int y)
	{
		return c == 0 ? red(x, y) : c == 1 ? green(x, y) : blue(x, y);
	}

	/** An RGB picture of the scene, reduced scale times. */
	public static void assertScene(simage image, int scale)
	{
		assertRgb(image, (c, x, y) -> mean((u, v) -> colour(c, u, v), x, y, scale));
	}
}
