package scion.fg;

/**
 * Board type and index, filled by sfg_open_any.
 */
public class jsfg_fg_type
{
	public int type;
	public int index;
}
