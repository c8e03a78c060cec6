/*
 * Describes one image buffer and where its pixels live. source marks a Java array (mem_frame), a
 * grabber buffer selected by frame_no (fg_frame), or a native image created by sip_create_image
 * (native_frame). Each constructor sets type, rowbytes, pixel_size and dimensions and leaves valid
 * false. destruct drops what the source holds and resets source to null_frame.
 */
package scion.fg;

import scion.util.int_ref;

///////////////////////////////////////////////////////////////////
//
// jsfg_frame
//
///////////////////////////////////////////////////////////////////

public class jsfg_frame {

	// frame type
	public int				type;
	/**
	 * Values for type; any other value is treated like gray when sizes are computed.
	 */
	public final static int gray_frame = 0;
	public final static int rgb_frame = 1;

	// frame source
	public int				source;
	public final static int null_frame = 0;
	public final static int mem_frame = 1;
	public final static int fg_frame = 2;
	public final static int native_frame = 3;	// scion image proc only
	// frame state
	public boolean			available;
	public boolean			valid;
	// frame data
	private boolean			own_buffer;
	/**
	 * The byte[] constructor stores the caller array here whatever the type.
	 */
	protected byte[]			buffer;		// for gray frames only
	protected int[]			rgb_buffer;	// for rgb frames noly
	// for internal use
	protected long			frame_ref;
	protected jsfg_fg		fg;				// associated fg, maybe null
	protected int			frame_no;
	// frame infos
	public int				rowbytes;
	public int				depth;
	public int				component_size;
	public int				pixel_size;
	// frame dimensions
	protected int_ref		fg_width = new int_ref();
	protected int_ref		fg_height = new int_ref();
	public int				width, height;
	public jsfg_dimensions	size = new jsfg_dimensions();

	public jsfg_frame()
	{
		available = true;
		source = null_frame;	// invalid data source
		valid = false;			// invalid frame
		frame_no = 0;
		own_buffer = false;
		buffer = null;
		frame_ref = 0;
		rowbytes = 0;
		depth = 0;
		pixel_size = 0;
		component_size = 0;
		width = height = 0;
	}

	/**
	 * Defaults component_size to 1.
	 */
	public jsfg_frame( int type, int width, int height, int row_bytes)
	{
		this( type, width, height, row_bytes, 1);
	}
	public jsfg_frame( int type, int width, int height, int row_bytes, int component_size)
	{
		this.type = type;
		available = true;
		valid = false;
		source = mem_frame; // memory based frame
		frame_no = 0;
		buffer = null;
		rgb_buffer = null;
		frame_ref = 0;
		// Clamps component_size into 1..2: 0 becomes 1, 3 becomes 2.
		if( component_size < 1) component_size = 1;
		else if( component_size > 2) component_size = 2;
		this.component_size = component_size;
		// Rows are never shorter than width.
		if( row_bytes < width) row_bytes = width;
		if( type == rgb_frame) {
			// Example: width 640, row_bytes 640, component_size 2 gives rowbytes 5120 and
			// pixel_size 8.
			rowbytes = 4 * row_bytes * component_size;
			depth = 8;
			pixel_size = 4*component_size;
			} 
			else if( type == gray_frame) {
				rowbytes = row_bytes * component_size;
				depth = 8;
				pixel_size = 1*component_size;
				} 
				else {
					rowbytes = row_bytes * component_size;
					depth = 8;
					pixel_size = 1*component_size;
				}
		this.width = width;
		this.height = height;
		if( type == rgb_frame) {
			// Either array gets rowbytes * height elements, counted in array elements rather than
			// bytes.
			rgb_buffer = new int[rowbytes * height];
			} else 
				buffer = new byte[rowbytes * height];
		own_buffer = true;
		available = true;
	}

	/**
	 * Wraps the caller array without allocating, own_buffer false; component_size is fixed at 1,
	 * so rowbytes is not scaled.
	 */
	public jsfg_frame( int type, int width, int height, int row_bytes, byte[] frame)
	{
		this.type = type;
		available = true;
		valid = false;
		source = mem_frame; // memory based frame
		frame_no = 0;
		buffer = null;
		rgb_buffer = null;
		frame_ref = 0;
		if( row_bytes < width) row_bytes = width;
		if( type == rgb_frame) {
			rowbytes = 4 * row_bytes;
			depth = 8;
			pixel_size = 4;
			} 
			else if( type == gray_frame) {
				rowbytes = row_bytes;
				depth = 8;
				pixel_size = 1;
				} 
				else {
					rowbytes = row_bytes;
					depth = 8;
					pixel_size = 1;
				}
		this.width = width;
		this.height = height;
		component_size = 1;
		buffer = frame;
		own_buffer = false;
		available = true;
	}

	/**
	 * int[] counterpart of the constructor above, storing the array in rgb_buffer.
	 */
	public jsfg_frame( int type, int width, int height, int row_bytes, int[] frame)
	{
		this.type = type;
		available = true;
		valid = false;
		source = mem_frame; // memory based frame
		frame_no = 0;
		buffer = null;
		rgb_buffer = null;
		frame_ref = 0;
		if( row_bytes < width) row_bytes = width;
		if( type == rgb_frame) {
			rowbytes = 4 * row_bytes;
			depth = 8;
			pixel_size = 4;
			} 
			else if( type == gray_frame) {
				rowbytes = row_bytes;
				depth = 8;
				pixel_size = 1;
				} 
				else {
					rowbytes = row_bytes;
					depth = 8;
					pixel_size = 1;
				}
		this.width = width;
		this.height = height;
		component_size = 1;
		rgb_buffer = frame;
		own_buffer = false;
		available = true;
	}


	/**
	 * Sizes are computed as in the memory constructor, but the pixels come from sip_create_image;
	 * a nonzero status throws OutOfMemoryError.
	 */
	public jsfg_frame( jsfg_fg fg, int type, int width, int height, int row_bytes, int component_size)
	{
		this.type =	type;
		this.fg = fg;
		available = true;
		valid = false;
		source = native_frame;	// SIP (scion image processing) drawer 
		frame_no = 0;
		buffer = null;
		rgb_buffer = null;
		frame_ref = 0;
		if( row_bytes < width) row_bytes = width;
		if( row_bytes < width) row_bytes = width;
		if( component_size < 1) component_size = 1;
		else if( component_size > 2) component_size = 2;
		this.component_size = component_size; 
		if( type == rgb_frame) {
			rowbytes = 4 * row_bytes * component_size;
			depth = 8;
			pixel_size = 4*component_size;
			} 
			else if( type == gray_frame) {
				rowbytes = row_bytes * component_size;
				depth = 8;
				pixel_size = 1*component_size;
				} 
				else {
					rowbytes = row_bytes * component_size;
					depth = 8;
					pixel_size = 1*component_size;
				} 
		this.width = width;
		this.height = height;
		if( jscionfg.sip_create_image( this) == 0) {
			available = true;
			} else throw new OutOfMemoryError();
	}

	/**
	 * rowbytes and dimensions are asked from the grabber for this buffer; a type other than gray
	 * or rgb leaves rowbytes and pixel_size at 0.
	 */
	public jsfg_frame( jsfg_fg fg, int type, int number)
	{
		this.type =	type;
		this.fg = fg;
		available = true;
		valid = false;
		source = fg_frame;	// frame grabber 
		frame_no = number;
		buffer = null;
		rgb_buffer = null;
		frame_ref = 0;
		if( type == rgb_frame) {
			int_ref rb = new int_ref();
			fg.sfg_get_rgb_frame_rowbytes( fg, rb);
			rowbytes = rb.value;
			depth = 8;
			pixel_size = 4;
			} 
			else if( type == gray_frame) {
				int_ref rb = new int_ref(0);
				fg.sfg_get_gray_frame_rowbytes( fg, rb);
				rowbytes = rb.value;
				depth = 8;
				pixel_size = 1;
			}
		component_size = 1;
		fg.sfg_get_frame_maxsize( fg, fg_width, fg_height);
		width = fg_width.value;
		height = fg_height.value;
	}


	/**
	 * Board frames release nothing here; afterwards available is false and get_frame_no returns 0.
	 */
	public void destruct()
	{
		available = false;
		if( source == native_frame) {
		   if( frame_ref != 0)
			jscionfg.sip_destruct_image( this);
		   frame_ref = 0; 
		   } else if( source == fg_frame) {
			   } else if( source == mem_frame) {
					rgb_buffer = null;
					buffer = null;
		}
		source = null_frame;
	}
	
	/**
	 * Non-board frames report 0, the same as board buffer 0.
	 */
	public int get_frame_no()
	{
		if( source == fg_frame)
			return frame_no;
		return 0;
	}

}
