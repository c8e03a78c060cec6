/*
 * Checks that an 8-bit or RGB ImageJ image is wrapped as an simage that uses the same pixel array,
 * so a write through either one is seen by both. Any other kind of image gives null.
 */
package scion.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;

import org.junit.Test;

import scion.fg.capture.simage;

public class ScionIJToolsTest
{
	@Test
	public void wrapsEightBitAndRgbImagesSharingTheirPixels()
	{
		ByteProcessor bp = new ByteProcessor(5, 3);
		bp.set(4, 2, 200);
		simage gray = ScionIJTools.createSimage(new ImagePlus("gray", bp));
		assertEquals(simage.gray_image, gray.getType());
		assertEquals(5, gray.getWidth());
		assertEquals(3, gray.getHeight());
		// Pixel (4, 2) of a 5-wide row-major array sits at index 2 * 5 + 4 = 14.
		assertEquals((byte)200, ((byte[])gray.getBuffer())[2 * 5 + 4]);
		assertSame(bp.getPixels(), gray.getBuffer());

		ColorProcessor cp = new ColorProcessor(4, 2);
		cp.set(1, 1, 0x123456);
		simage rgb = ScionIJTools.createSimage(new ImagePlus("rgb", cp));
		assertEquals(simage.rgb_image, rgb.getType());
		assertEquals(4, rgb.getWidth());
		// Index 4 + 1 = 5 is pixel (1, 1) of a 4-wide image. The mask keeps only the 24 colour
		// bits.
		assertEquals(0x123456, ((int[])rgb.getBuffer())[4 + 1] & 0xffffff);

		// A float image has no simage type and gives null.
		assertNull(ScionIJTools.createSimage(new ImagePlus("float", new FloatProcessor(2, 2))));
	}
}
