/*
 * Callback type for sfg_register_capture_callback, whose Object argument has the same type as data
 * here.
 */
package scion.fg;

public interface jsfg_capture_cb
{
	public int capture(jsfg_fg fg, Object data, int ticks);
}
