/*
 * Wraps one frame grabber board behind a Java object. open or open_any passes this object to the
 * native open call through the shared jsfg_interface; on status 0, init reads the revision,
 * capabilities and buffer counts and builds one board-backed jsfg_frame per buffer. Nearly every
 * other instance method is a synchronized pass-through to a native sfg_ or sip_ routine that
 * stores its status in the shared cc field and returns it. The focus and lock pairs are
 * cooperative guards that callers check themselves; none of the pass-through methods consult them.
 * close or finalize release the board and zero handle.
 */
package scion.fg;

import scion.fg.capture.fg_config;
import scion.fg.capture.fg_signal;
import scion.util.double_ref;
import scion.util.int_ref;
import scion.util.rect;

/* 
	Handling frame grabber 
*/

public class jsfg_fg 
					extends jscionfg {
	
	///////////////////////
	//
	// public
	//
	///////////////////////

	public int				type;
	/**
	 * type and index are set by init from the open arguments; revision and capabilities fall back
	 * to 0 when their native query fails.
	 */
	public int 				index;
	public int 				revision;
	public int				capabilities;
	/**
	 * Buffer count reported at open; rgb_frames is only allocated when this is positive, with one
	 * entry per buffer index.
	 */
	public int				no_rgb_frames;
	protected jsfg_frame[]	rgb_frames;
	public int				no_gray_frames;
	protected jsfg_frame[]	gray_frames;

	///////////////////////
	//
	// private
	//
	///////////////////////

	// native handles
	protected long			handle;
	private int				capture_cb_handle;

	/**
	 * Assigned before the native call, so it refers to the last table passed in even if that call
	 * failed.
	 */
	private jsfg_lut		input_lut;
	/**
	 * Status of the most recent native call, overwritten by every wrapper.
	 */
	private int				cc = 0;
	// for int-references
	private scion.util.int_ref	int_reference = new scion.util.int_ref();
	// for fg maintenance
	private jsfg_interface	ni;
	// correct settings focus
	private Object			settings_focus	= null;
	
	// current settings focus
	public synchronized Object get_focus()
	{
		return settings_focus;
	}
	
	// Here we implment a critical region
	public synchronized boolean set_focus(Object user)
	{
		// Returns true only when the same user already holds focus; a first claim or a takeover
		// both record the new user and return false. Example: A gets false, A again gets true,
		// then B gets false and now holds focus, so A next gets false.
		if(settings_focus == null) {
			settings_focus = user;
			// can change fg-settings
			return false;
			} 
			else {
				if(settings_focus == user) {
					// can change fg-settings -> is owner
					return true;
					} else {
						settings_focus = user;
						return false;
					}					
		}
	}

	/**
	 * Releases focus for any caller, not only the holder.
	 */
	public synchronized void clear_focus()
	{
		settings_focus = null;
	}

	// fg lock (mutex)
	private Object			owner = null;
	private boolean			locked = false;

	/**
	 * Fails whenever locked, even for the current owner, so it is not reentrant; it never waits,
	 * so callers must retry.
	 */
	public synchronized boolean lock( Object user)
	{
		if(locked) return false;
		owner = user;
		locked = true;
		return true;
	}

	/**
	 * Clears the lock without checking that the caller is the owner, then yields so a thread
	 * retrying lock can run.
	 */
	public synchronized void unlock()
	{
		locked = false;
		owner = null;
		Thread t = Thread.currentThread();
		if(t != null) Thread.yield();
	}

	/**
	 * Gives null while unlocked, even though owner is also reset on unlock.
	 */
	public synchronized Object get_owner()
	{
		if( locked) return owner;
		return null;
	}
	

	/**
	 * handle 0 marks the board as not open; ni is kept for the later open and close calls.
	 */
	public jsfg_fg( jsfg_interface ni)
	{
		this.ni = ni;
		handle = 0;
	}

	/**
	 * Closes only when handle is nonzero, so a board already closed through close is not closed
	 * twice.
	 */
	public void finalize( )
	{
		if( handle != 0) {
			cc = sfg_close( ni, this);
			handle = 0;
		}
	}

	public jsfg_interface get_fg_interface()
	{
		return this.ni;
	}

	/**
	 * Any nonzero native status is returned as is and init is skipped, so the frame arrays keep
	 * whatever they held before.
	 */
	public synchronized int open( int type, int index)
	{
		cc = sfg_open( ni, type, index, this);
		if( cc == 0) {
			if( !init( type, index)) cc = 1;
		}
		return cc;
	}

	/**
	 * type and index for init come from fg_type; an init failure returns 1 without storing it in
	 * cc.
	 */
	public synchronized int open_any( jsfg_fg_type fg_type)
	{
		cc = sfg_open_any( ni, fg_type, this);
		if( cc == 0) {
			if( !init( fg_type.type, fg_type.index)) return 1;
		}
		return cc;
	}

	/**
	 * A failed count query leaves that count at 0, so no frame array of that kind is built; each
	 * frame is created with its buffer index and this grabber.
	 */
	private boolean init( int type, int index)
	{
		this.type = type;
		this.index = index;
		// int_reference is reused as the out-parameter for every query below, so each value is
		// read right after its own call.
		if( sfg_get_revision( this, int_reference) == 0)
			revision = int_reference.value;
		else
			revision = 0;
		if( sfg_get_capabilities( this, int_reference) == 0 )
			capabilities = int_reference.value;
		else
			capabilities = 0;
		no_rgb_frames = 0;
		no_gray_frames = 0;
		if( sfg_get_rgb_buffer_count( this, int_reference) == 0)
			no_rgb_frames = int_reference.value;
		if( sfg_get_gray_buffer_count( this, int_reference) == 0)
			no_gray_frames = int_reference.value;

		// create frames
		if( no_gray_frames > 0 ) { 
			gray_frames = new jsfg_frame[no_gray_frames];
			for( int i=0; i<no_gray_frames; ++i)
				gray_frames[i] = new jsfg_frame( this, jsfg_frame.gray_frame, i);
		}

		if( no_rgb_frames > 0 ) { 
			rgb_frames = new jsfg_frame[no_rgb_frames];
			for( int i=0; i<no_rgb_frames; ++i)
				rgb_frames[i] = new jsfg_frame( this, jsfg_frame.rgb_frame, i);
		}
		return true;
	}
	// frame operations 
	public synchronized int copy_frame( jsfg_frame src, jsfg_frame dst) 
	{
		cc = jscionfg.sip_copy_image( src, dst, false);
		return cc;
	}

	/**
	 * Same call as copy_frame, including the false useIPP flag.
	 */
	public synchronized int copyx_frame( jsfg_frame src, jsfg_frame dst) 
	{
		cc = jscionfg.sip_copy_image( src, dst, false);
		return cc;
	}

	/**
	 * The static copies bypass this object's monitor and cc; forms without useIPP pass false, and
	 * forms with rects copy a sub-view.
	 */
	public static int copy_image( jsfg_frame src, jsfg_frame dst) 
	{
		return jscionfg.sip_copy_image( src, dst, false);
	}

	public static int copy_image( jsfg_frame src, jsfg_frame dst, boolean useIPP) 
	{
		return jscionfg.sip_copy_image( src, dst, useIPP);
	}

	public static int copy_image( jsfg_frame src, jsfg_frame dst, rect src_rect, rect dst_rect) 
	{
		return jscionfg.sip_copy_view( src, dst, src_rect, dst_rect,false);
	}

	public static int copy_image( jsfg_frame src, jsfg_frame dst, rect src_rect, rect dst_rect, boolean useIPP) 
	{
		return jscionfg.sip_copy_view( src, dst, src_rect, dst_rect, useIPP);
	}


	/**
	 * Same native call as the three-argument scopy_image.
	 */
	public static int scopy_frame( jsfg_frame src, jsfg_frame dst, int scale_code) 
	{
		return jscionfg.sip_scopy_image( src, dst, scale_code);
	}

	public static int scopy_image( jsfg_frame src, jsfg_frame dst, int scale_code) 
	{
		return jscionfg.sip_scopy_image( src, dst, scale_code);
	}

	public static int scopy_image( jsfg_frame src, jsfg_frame dst, rect src_rect, rect dst_rect, int scale_code) 
	{
		return jscionfg.sip_scopy_view( src, dst, src_rect, dst_rect, scale_code);
	}

	/**
	 * Any index at or past the count gives null, so with a count of 0 every index gives null.
	 */
	public synchronized jsfg_frame get_gray_frame( int index)
	{
		if( index >= no_gray_frames) return null;
		return gray_frames[index];
	}

	public synchronized jsfg_frame get_rgb_frame( int index)
	{
		if( index >= no_rgb_frames) return null;
		return rgb_frames[index];
	}


	/**
	 * handle is zeroed whatever the status, so finalize will not close again.
	 */
	public synchronized int close()
	{
		cc = sfg_close( ni, this);
		handle = 0;		// clear handle
		return cc;
	}

	// 'frontend functions'
	public synchronized int get_info( int key, int_ref value)
	{
		// This and the following wrappers hand their ref or struct argument to the native call to
		// receive its output, as init does with int_reference.
		cc = sfg_get_info( this, key, value);
		return cc;
	}

	public synchronized int get_capabilities( int_ref cap)
	{
		cc = sfg_get_capabilities( this, cap);
		return cc;
	}

	public synchronized int get_revision( int_ref rev)
	{
		cc = sfg_get_revision( this, rev);
		return cc;
	}

	public synchronized int fg_desc( jsfg_fg_desc desc)
	{
		cc = sfg_fg_desc( this, desc);
		return cc;
	}

	public synchronized int setup_rgb_capture( int options)
	{
		cc = sfg_setup_rgb_capture( this, options);
		return cc;
	}

	public synchronized int setup_gray_capture( int options, int channel)
	{
		cc = sfg_setup_gray_capture( this, options, channel);
		return cc;
	}

	public synchronized int start_frame( int frame_no, int flags)
	{
		cc = sfg_start_frame( this, frame_no, flags);
		return cc;
	}

	public synchronized int start_integration( int mode, int frame_no, int flags, int periods, int option)
	{
		cc = sfg_start_integration( this, mode, frame_no, flags, periods, option);
		return cc;
	}

	public synchronized int check_for_complete( )
	{
		cc = sfg_check_for_complete( this);
		return cc;
	}

	public synchronized int abort_frame( )
	{
		cc = sfg_abort_frame( this);
		return cc;
	}

	public synchronized int get_max_frame_dimensions( jsfg_dimensions size)
	{
		cc = sfg_get_max_frame_dimensions( this, size);
		return cc;
	}

	public synchronized int get_pal_frame_dimensions( jsfg_dimensions size)
	{
		cc = sfg_get_pal_frame_dimensions( this, size);
		return cc;
	}

	public synchronized int get_ntsc_frame_dimensions( jsfg_dimensions size)
	{
		cc = sfg_get_ntsc_frame_dimensions( this, size);
		return cc;
	}
	
	public synchronized int set_input_lut( jsfg_lut lut)
	{
		input_lut = lut;
		cc = sfg_set_input_lut( this, lut);
		return cc;
	}

	public synchronized int set_output_lut( jsfg_lut lut)
	{
		cc = sfg_set_output_lut( this, lut);
		return cc;
	}

	public synchronized int set_rgb_tuning( jsfg_tuning red, jsfg_tuning green, jsfg_tuning blue)
	{
		cc = sfg_set_rgb_tuning( this, red, green, blue);
		return cc;
	}

	public synchronized int set_gray_tuning( int index, jsfg_tuning g)
	{
		cc = sfg_set_gray_tuning( this, index, g);
		return cc;
	}


	public synchronized int rgb_video_print( int mode)
	{
		cc = sfg_rgb_video_print( this, mode);
		return cc;
	}

	public synchronized int gray_video_print( int mode)
	{
		cc = sfg_gray_video_print( this, mode);
		return cc;
	}

	public synchronized int flush_rgb_frame_cache( int index)
	{
		cc = sfg_flush_rgb_frame_cache( this, index);
		return cc;
	}

	public synchronized int flush_gray_frame_cache( int index)
	{
		cc = sfg_flush_gray_frame_cache( this, index);
		return cc;
	}

	public synchronized int invert_gray_frame( int buffer, int left, int top, int right, int bottom)
	{
		cc = sfg_invert_gray_image( this, buffer, left, top, right, bottom);
		return cc;
	}

	public synchronized int get_port( int port, int_ref value)
	{
		cc = sfg_get_port( this, port, value);
		return cc;
	}

	public synchronized int set_port( int port, int value)
	{
		cc = sfg_set_port( this, port, value);
		return cc;
	}

	public synchronized int set_port_bits( int port, int value)
	{
		cc = sfg_set_port_bits( this, port, value);
		return cc;
	}

	public synchronized int clr_port_bits( int port, int value)
	{
		cc = sfg_clr_port_bits( this, port, value);
		return cc;
	}

	public synchronized int get_analog_port( int port, double_ref value)
	{
		cc = sfg_get_analog_port( this, port, value);
		return cc;
	}

	public synchronized int set_analog_port( int port, double value)
	{
		cc = sfg_set_analog_port( this, port, value);
		return cc;
	}

	public synchronized int get_analog_port_min( int port, double_ref value)
	{
		cc = sfg_get_analog_port_min( this, port, value);
		return cc;
	}

	public synchronized int get_analog_port_max( int port, double_ref value)
	{
		cc = sfg_get_analog_port_max( this, port, value);
		return cc;
	}

	public synchronized int register_capture_callback( jsfg_capture_cb callback, Object user_data, int mask)
	{	
		cc = sfg_register_capture_callback( this, callback, user_data, mask);
		return cc;
	}
	
	public synchronized int remove_capture_callback( )
	{
		cc = sfg_remove_capture_callback( this);
		return cc;
	}

	public synchronized int get_app_config( fg_config config, int type, int index)
	{
		cc = sfg_get_app_config( this, config, type, index);
		return cc;
	}

	public synchronized int get_app_signal_settings( fg_signal setting, int type, int index)
	{
		cc = sfg_get_app_signal_settings( this, setting, type, index);
		return cc;
	}

	public synchronized int assemble_image( jsfg_frame input, jsfg_frame output, int noblack)
	{
		// Only bit 0 of noblack matters and the native flag is its inverse: noblack 3 passes 0,
		// noblack 2 passes 1.
		if( (noblack & 1) == 1) {
			cc = jscionfg.sip_assemble_image( input, output, 0);
		} else {
			cc = jscionfg.sip_assemble_image( input, output, 1);
		}
		return cc;
	}

	public synchronized int assemble_image( jsfg_frame input, jsfg_frame output, rect source, rect dest, int noblack)
	{
		if( (noblack & 1) == 1) {
			cc = jscionfg.sip_assemble_view( input, output, source, dest, 0);
		} else {
			cc = jscionfg.sip_assemble_view( input, output, source, dest, 1);
		}
		return cc;
	}

	public synchronized int average_image( jsfg_frame input, jsfg_frame output, int count)
	{
		// A count of 0 or less returns 1 without a native call and leaves cc unchanged.
		if( count > 0 ) {
			cc = jscionfg.sip_avg_image( input, output, count);
			return cc;
			} else {
				return 1;	// invalid parameter
			}
	}

	public synchronized int average_image( jsfg_frame input, jsfg_frame output, rect source, rect dest, int count)
	{
		// Same count check as the whole-image form, applied to the source and dest views.
		if( count > 0 ) {
			cc = jscionfg.sip_avg_view( input, output, source, dest, count);
			return cc;
			} else {
				return 1;	// invalid parameter
			}
	}

	public synchronized int limit_image( jsfg_frame input, int min, int max)
	{
		cc = jscionfg.sip_limit_image( input, min, max);
		return cc;
	}

	public synchronized int limit_image( jsfg_frame input, rect source, int min, int max)
	{
		// The rect limits the clamp to a view of input; the whole-image form above passes no rect.
		cc = jscionfg.sip_limit_view( input, source, min, max);
		return cc;
	}

	public synchronized int add_image( jsfg_frame in, jsfg_frame out)
	{
		cc = jscionfg.sip_add_image( in, out);
		return cc;
	}

	public synchronized int add_image( jsfg_frame in, jsfg_frame out, rect min, rect mout)
	{	
		cc = jscionfg.sip_add_view( in, out, min, mout);
		return cc ;
	}

	public synchronized int copy_plane( jsfg_frame in, jsfg_frame out, int plane)
	{
		// plane picks which component plane of in is copied into out.
		cc = jscionfg.sip_copy_plane( in, out, plane);
		return cc;
	}

	public synchronized int copy_plane( jsfg_frame in, jsfg_frame out, rect min, rect mout, int plane)
	{
		cc = jscionfg.sip_copy_plane_view( in, out, min, mout, plane);
		return cc ;
	}
	
	public synchronized int scopy_plane( jsfg_frame in, jsfg_frame out, int plane, int scale_code)
	{
		cc = jscionfg.sip_scopy_plane( in, out, plane, scale_code);
		return cc;
	}

	public synchronized int scopy_plane( jsfg_frame in, jsfg_frame out, rect min, rect mout, int plane, int scale_code)
	{
		// View form of scopy_plane, taking both rects plus the plane and scale code.
		cc = jscionfg.sip_scopy_plane_view( in, out, min, mout, plane, scale_code);
		return cc;
	}

}
