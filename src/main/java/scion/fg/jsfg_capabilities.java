/*
 * Wraps sfg_get_capabilities for one grabber, keeping the capability bits, or 0 when the call
 * returns nonzero.
 */
package scion.fg;

import scion.util.int_ref;

public class jsfg_capabilities extends jscionfg
{
	public int capabilities;
	
	private int cc;
	
	public int get(jsfg_fg fg)
	{
		int_ref cap = new int_ref();
		cc = sfg_get_capabilities(fg, cap);
		capabilities = cap.value;
		if (cc != 0) capabilities = 0;
		return cc;
	}
}
