/*
 * Opens the simulated board interface, builds the board list and checks its two entries: their
 * types, the vendor and product strings, and single capability bits of each. It then closes the
 * interface, with 0 returned by open, build and close.
 */
package scion.fg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoardListTest
{
	@Test
	public void listsTheSimulatedBoardsWithTheirDescriptions()
	{
		jsfg_interface fgi = new jsfg_interface();
		assertEquals(0, fgi.open());
		jsfg_list list = new jsfg_list();
		assertEquals(0, list.build(fgi));
		assertEquals(2, list.no_boards);
		assertEquals(jscionfg.CG7, list.list[0].type);
		assertEquals(jscionfg.LG3, list.list[1].type);
		assertEquals("Acme", list.list[0].desc.vendor_prefix);
		assertEquals("CG-7 Simulated Color Board", list.list[0].desc.product);
		assertEquals("LG-3 Simulated Gray Board", list.list[1].desc.product);
		assertEquals(0x800, list.get_fg_caps(jscionfg.CG7, 0) & 0x800);
		assertEquals(0, list.get_fg_caps(jscionfg.LG3, 0) & 0x10);
		// VG5 is not among the listed boards, so asking for its revision gives -1.
		assertEquals(-1, list.get_fg_revision(jscionfg.VG5, 0));
		assertEquals(0, fgi.close());
	}
}
