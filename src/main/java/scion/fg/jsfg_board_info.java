/*
 * Holds one board's identifying fields; the constructor allocates desc so that loaders can fill it
 * in place.
 */
package scion.fg;

public class jsfg_board_info 
{
	public int type;
	public int index;
	public int device_id;
	public int vendor_id;
	public int revision;
	public int video_format;
	public int capabilities;
	public jsfg_fg_desc desc;

	public jsfg_board_info()
	{
		desc = new jsfg_fg_desc();
	}	
}
