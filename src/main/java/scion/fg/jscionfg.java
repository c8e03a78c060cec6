/*
 * Declares the Java side of a native frame-grabber library: integer constants for board types,
 * information selectors, option and capability bit masks and status codes, plus native methods
 * bound by loading the jscionfg library in the static initializer. The protected instance natives
 * are reached through subclasses such as jsfg_capabilities, which call one native and copy its
 * output out of a ref holder. The static sip_ natives operate on jsfg_frame images directly. Every
 * native returns an int status, and each status family (SFG_, SSI_, SIP_) uses 0 for OK; results
 * come back through int_ref, long_ref and double_ref holders or through a passed-in object. Two
 * static counters record library loads and constructions.
 */
package scion.fg;

import scion.fg.capture.fg_config;
import scion.fg.capture.fg_signal;
import scion.util.double_ref;
import scion.util.int_ref;
import scion.util.long_ref;
import scion.util.rect;


/**
 * Every field is a static constant or a static counter, so instances carry no state of their own;
 * subclasses add their own fields and call the protected natives.
 */
public class jscionfg 
{

	// constants
	public static final int LG3 = 1;
	/**
	 * Together with LG3 above, these are six distinct codes 1 through 6, none equal to 0; they are
	 * sequential, not powers of two (3, 5 and 6 share bits), so compare them with == rather than
	 * &.
	 */
	public static final int CG7 = 2;
	public static final int VG5 = 3;
	public static final int AG5 = 4;
	public static final int FG7 = 5;
	public static final int ACUITY = 6;
        /**
         * Ordinal selectors 0 to 13, one per item of board information; being sequential they
         * cannot be combined, and 0 is a real selector rather than "none".
         */
        public static final int SFG_FG_ID                       = 0;
        public static final int SFG_FG_INDEX                    = 1;
        public static final int SFG_FG_REVISION                 = 2;
        public static final int SFG_FG_CAPS                     = 3;
        public static final int SFG_NO_GRAY_BUFFERS             = 4;
        public static final int SFG_NO_RGB_BUFFERS              = 5;
        public static final int SFG_MAX_WIDTH                   = 6;
        public static final int SFG_MAX_HEIGHT                  = 7;
        public static final int SFG_NTSC_WIDTH                  = 8;
        public static final int SFG_NTSC_HEIGHT                 = 9;
        public static final int SFG_PAL_WIDTH                   = 10;
        public static final int SFG_PAL_HEIGHT                  = 11;
        public static final int SFG_GRAY_BYTES_PER_ROW          = 12;
        public static final int SFG_RGB_BYTES_PER_ROW           = 13;
        /**
         * Single-bit option flags from 0x0001 to 0x0100 that combine with | and are tested with &,
         * e.g. SFGO_PAL | SFGO_INVERT gives 0x0021; a new flag needs an unused bit, the next free
         * one being 0x0200.
         */
        public static final int SFGO_PAL                        = 0x0001;
        public static final int SFGO_SEPARATE_SYNC              = 0x0002;
        public static final int SFGO_EXTERNAL_TRIG              = 0x0004;
        public static final int SFGO_PASS_THROUGH               = 0x0008;
        public static final int SFGO_START_ODD_FIELD            = 0x0010;
        public static final int SFGO_INVERT                     = 0x0020;
        public static final int SFGO_HIGH_RESOLUTION            = 0x0040;
	public static final int SFGO_RGB_CAMERA                 = 0x0080;
	public static final int SFGO_GRAY_CAMERA                = 0x0100;
        /**
         * Plain ordinal pairs with the values 0 and 1, not bit flags.
         */
        public static final int SFG_PHASE_NORMAL                = 0;
        public static final int SFG_PHASE_SHIFT                 = 1;
        /**
         * A lone flag at bit 0x0002, so it can share an int with other flags at different bits.
         */
        public static final int SFGF_FLUSH_CACHE                = 0x0002;
        public static final int SFGI_ON_CHIP                    = 0;
        public static final int SFGI_EXT_TRIGGER                = 1;
        /**
         * Capability bits 0x0001 to 0x2000, one per feature, tested against a capabilities word
         * with &, e.g. (caps & SFGC_DMA) != 0; jsfg_capabilities sets its word to 0 when the query
         * fails, so every such test then reads false.
         */
        public static final int SFGC_NTSC_PAL_MODES             = 0x0001;
        public static final int SFGC_NTSC_MODE                  = 0x0002;
        public static final int SFGC_PAL_MODE                   = 0x0004;
        public static final int SFGC_COLOR_CAMERA               = 0x0008;
        public static final int SFGC_RGB_CAPTURE                = 0x0010;
        public static final int SFGC_GRAY_CAPTURE               = 0x0020;
        public static final int SFGC_MULTIPLE_BUFFERS           = 0x0040;
        public static final int SFGC_ONBOARD_INTEGRATION        = 0x0080;
        public static final int SFGC_DMA                        = 0x0100;
        public static final int SFGC_VIDEO_OUT                  = 0x0200;
        public static final int SFGC_HIGH_RES                   = 0x0400;
        public static final int SFGC_SERIAL_INTERFACE           = 0x0800;
        public static final int SFGC_INPUT_LUT                  = 0x1000;
        public static final int SFGC_OUTPUT_LUT                 = 0x2000;
        /**
         * 0 means no attention, and the others are the distinct bits 1, 2 and 4, so a combined
         * value such as 6 (both buttons) still decodes with &.
         */
        public static final int SFG_NO_ATTN                     = 0;
        public static final int SFG_ESC_ATTN                    = 1;
        public static final int SFG_LEFT_BUTTON_ATTN            = 2;
        public static final int SFG_RIGHT_BUTTON_ATTN           = 4;
        /**
         * Ordinals 0 to 3 rather than the bit counts in their names; SFGD_16_BIT_565 is 2,
         * distinct from SFGD_16_BIT at 1.
         */
        public static final int SFGD_8_BIT                      = 0;
        public static final int SFGD_16_BIT                     = 1;
        public static final int SFGD_16_BIT_565                 = 2;
        public static final int SFGD_32_BIT                     = 3;
        /**
         * These bits have the same values as SFGC_NTSC_PAL_MODES, SFGC_NTSC_MODE and SFGC_PAL_MODE
         * (0x01, 0x02, 0x04).
         */
        public static final int SFGV_NTSC_PAL               = 0x01;
        public static final int SFGV_NTSC                   = 0x02;
        public static final int SFGV_PAL                    = 0x04;
        public static final int SFG_JAVA                    = 0;
        public static final int SFG_TWAIN                   = 1;
        /**
         * SFG_ status codes: 0 is OK, 1 to 17 are errors, 18 to 31 are unassigned, and 32 to 34
         * form a separate band; code that treats any nonzero result as failure, as
         * jsfg_capabilities does, counts those three as failures too.
         */
        public static final int SFG_OK                      = 0;
        public static final int SFG_ERROR                   = 1;
        public static final int SFG_BAD_VERSION             = 2;
        public static final int SFG_DRIVER_NOT_FOUND        = 3;
        public static final int SFG_BAD_OS_VERSION          = 4;
        public static final int SFG_BOARD_NOT_FOUND         = 5;
        public static final int SFG_FG_BUSY                 = 6;
        public static final int SFG_OUT_OF_MEMORY           = 7;
        public static final int SFG_ILLEGAL_REQUEST         = 8;
        public static final int SFG_NOT_SUPPORTED           = 9;
        public static final int SFG_ABORT_REQUESTED         = 10;
        public static final int SFG_NO_DRIVER_SUPPORT       = 11;
        public static final int SFG_INVALID_DMA_MAP_INDEX   = 12;
        public static final int SFG_DMA_MAP_INVALID         = 13;
        public static final int SFG_CAMERA_NOT_DETECTED     = 14;
        public static final int SFG_INVALID_FRAME_NO        = 15;
        public static final int SFG_INVALID_DMA_BUFFER      = 16;
        public static final int SFG_INVALID_PORT            = 17;
        /**
         * Placing these at 32 and above keeps them apart from the error codes, so a range check
         * such as cc >= SFG_FRAME_WAIT tells them apart.
         */
        public static final int SFG_FRAME_WAIT              = 32;
        public static final int SFG_FRAME_TIMEOUT           = 33;
        public static final int SFG_FRAME_ABORT             = 34;
        /**
         * Serial status codes, again 0 for OK; their numbers overlap the SFG_ codes with other
         * meanings (2 is SSI_OUT_OF_MEMORY here but SFG_BAD_VERSION there), so read a code against
         * the family of the call that produced it.
         */
        public static final int SSI_OK                      = 0;
        public static final int SSI_ERROR                   = 1;
        public static final int SSI_OUT_OF_MEMORY           = 2;
        public static final int SSI_NO_SERIAL_INTERFACE     = 3;
        public static final int SSI_BREAK                   = 4;
        public static final int SSI_OVERRUN                 = 5;
        public static final int SSI_FRAME_ERROR             = 6;
        public static final int SSI_PARITY_ERROR            = 7;
        public static final int SSI_RXBUF_EMPTY             = 8;
        public static final int SSI_TIMEOUT                 = 9;
        public static final int SSI_INVALID_PORT            = 10;
        public static final int SSI_NO_INTERFACE            = 11;
        /**
         * SSI_READ_WRITE equals SSI_READ | SSI_WRITE (1 | 2 = 3), so either direction can be
         * tested with &.
         */
        public static final int SSI_READ                    = 1;
        public static final int SSI_WRITE                   = 2;
        public static final int SSI_READ_WRITE              = 3;
        /**
         * Image-processing status codes, 0 for OK; values from 1 up overlap the other families
         * with different meanings, e.g. 3 is SIP_ILLEGAL_REQUEST here but SSI_NO_SERIAL_INTERFACE
         * above.
         */
        public static final int SIP_OK                      = 0;
        public static final int SIP_ERROR                   = 1;
        public static final int SIP_OUT_OF_MEMORY           = 2;
        public static final int SIP_ILLEGAL_REQUEST         = 3;
        public static final int SIP_NOT_SUPPORTED           = 4;
        public static final int SIP_INVALID_FRAME_NO        = 5;
        public static final int SIP_NO_BUFFER               = 6;
        public static final int SIP_INCOMPATIBLE            = 7;
        /**
         * Two separate ordinal groups, 0 to 2 and 0 to 1, that both reuse 0 and 1, so a value only
         * has meaning next to the query that returned it.
         */
        public static final int sip_frame_image             = 0;
        public static final int sip_memory_iamge            = 1;
        public static final int sip_native_image            = 2;
        public static final int sip_gray_image              = 0;
        public static final int sip_rgb_image               = 1;

	/**
	 * Counts constructions of jscionfg and its subclasses; the constructor increments it and
	 * nothing in this class decrements it.
	 */
	static int instance_count = 0;
	/**
	 * Incremented by the static initializer only after System.loadLibrary has returned.
	 */
	static int load_count = 0;
	
	/**
	 * Runs once when the class is initialized, before any native here can be called, and
	 * load_count is bumped only after loading succeeds.
	 */
	static 
	{
		// Searches java.library.path using the platform's library naming (for example
		// libjscionfg.so or jscionfg.dll); if the library is missing it throws
		// UnsatisfiedLinkError and class initialization fails, so every subclass and every static
		// sip_ call becomes unusable.
		System.loadLibrary("jscionfg");
		++load_count;
	}
	
	/**
	 * Instance natives are protected, so code outside the package reaches them only through
	 * subclasses; each returns an int status and takes its outputs as objects such as jsfg_version
	 * or the ref holders.
	 */
	protected native int    sfg_get_version(jsfg_version v);
		
	/**
	 * Interface-level calls take a jsfg_interface plus an output object, while the board calls
	 * below take a jsfg_fg handle, alone or together with the interface.
	 */
	protected native int    sfg_open_interface(jsfg_interface i);
	protected native int    sfg_close_interface(jsfg_interface i);
	protected native int 	sfg_get_interface_capabilities(jsfg_interface i, jsfg_interface_caps c);
	protected native int    sfg_list(jsfg_interface i, jsfg_list l);
	/**
	 * Type and Index select a board, the same pair jsfg_board_info_loader records before calling
	 * desc.get with it.
	 */
	protected native int    sfg_get_fg_desc(jsfg_interface i, int Type, int Index, jsfg_fg_desc fgd);
	
	/**
	 * sfg_open identifies a board by Type and Index, sfg_open_any by a jsfg_fg_type object; both,
	 * like sfg_close, take the interface alongside the jsfg_fg.
	 */
	protected native int    sfg_open(jsfg_interface i, int Type, int Index, jsfg_fg f);
	protected native int    sfg_open_any(jsfg_interface i, jsfg_fg_type t, jsfg_fg f);
	protected native int 	sfg_close(jsfg_interface i, jsfg_fg f);
	
	/**
	 * Query natives return a status and deliver values through mutable holders, so callers read
	 * .value after the call, as jsfg_capabilities does with its int_ref.
	 */
	protected native int    sfg_get_info(jsfg_fg f, int Index, int_ref Value);
	protected native int 	sfg_get_capabilities(jsfg_fg f, int_ref Capabilities);
	protected native int 	sfg_get_revision(jsfg_fg f, int_ref Revision);
	protected native int 	sfg_fg_desc(jsfg_fg f, jsfg_fg_desc fgd);
	/**
	 * Addresses travel as long values and long_ref holders, wide enough for 64-bit pointers.
	 */
	protected native int	sfg_virtual_to_physical(jsfg_fg f, long Virtual, long_ref Physical);
	protected native int 	sfg_get_register_base(jsfg_fg f, long_ref pRegisters);
	protected native int 	sfg_get_buffer_base(jsfg_fg f, long_ref pRegisters);
	
	/**
	 * Capture setup and control take plain int Option, Flags, Mode and Buffer arguments; the SFGO_
	 * and SFGF_ groups above are bit masks that can be OR-ed into such ints.
	 */
	protected native int 	sfg_setup_rgb_capture(jsfg_fg f, int Option);
	protected native int 	sfg_setup_gray_capture(jsfg_fg f, int Option, int Channel);
	protected native int 	sfg_start_frame(jsfg_fg f, int Buffer, int Flags);
	protected native int 	sfg_start_integration(jsfg_fg f, int Mode, int Buffer, int Flags, int Periods, int Option);
	protected native int 	sfg_check_for_complete(jsfg_fg f);
	protected native int 	sfg_abort_frame(jsfg_fg f);
	protected native int 	sfg_get_rgb_buffer_count(jsfg_fg f, int_ref Count);
	protected native int 	sfg_get_gray_buffer_count(jsfg_fg f, int_ref Count);
	/**
	 * Each address lookup writes one address into its long_ref, selected by the Buffer and Offset
	 * arguments.
	 */
	protected native int 	sfg_get_frame_address(jsfg_fg f, long_ref pRGB, int Buffer, int Offset);
	protected native int 	sfg_get_frame_rowbytes(jsfg_fg f, int_ref RowBytes);
	protected native int 	sfg_get_frame_size(jsfg_fg f, int_ref Width, int_ref Height);
	protected native int 	sfg_get_gray_frame_address(jsfg_fg f, long_ref gray, int Buffer, int Offset, int Flags);
	protected native int 	sfg_get_rgb_frame_address(jsfg_fg f, long_ref rgb, int Buffer, int Offset, int Flags);
	protected native int 	sfg_get_red_plane_address(jsfg_fg f, long_ref red, int Buffer, int Offset, int Flags);
	protected native int 	sfg_get_green_plane_address(jsfg_fg f, long_ref g, int Buffer, int Offset, int Flags);
	protected native int 	sfg_get_blue_plane_address(jsfg_fg f, long_ref b, int Buffer, int Offset, int Flags);
	protected native int	sfg_get_gray_frame_rowbytes(jsfg_fg f, int_ref rowbytes);
	protected native int	sfg_get_rgb_frame_rowbytes(jsfg_fg f, int_ref rowbytes);
	protected native int	sfg_get_plane_rowbytes(jsfg_fg f, int_ref rowbytes);
	/**
	 * Size queries write width and height into two separate int_ref holders; the jsfg_dimensions
	 * variants further down fill a single object instead.
	 */
	protected native int	sfg_get_frame_maxsize(jsfg_fg f, int_ref width, int_ref height);
	protected native int 	sfg_get_pal_frame_size(jsfg_fg f, int_ref Width, int_ref Height);
	protected native int 	sfg_get_ntsc_frame_size(jsfg_fg f, int_ref Width, int_ref Height);
	protected native int 	sfg_set_input_lut(jsfg_fg f, jsfg_lut Table);
	protected native int 	sfg_set_output_lut(jsfg_fg f, jsfg_lut Table);
	/**
	 * RGB tuning takes one jsfg_tuning per channel, gray tuning a single one plus a Mode.
	 */
	protected native int 	sfg_set_rgb_tuning(jsfg_fg f, jsfg_tuning red, jsfg_tuning g, jsfg_tuning b);
	protected native int	sfg_set_gray_tuning(jsfg_fg f, int Mode, jsfg_tuning g);
	protected native int 	sfg_rgb_video_print(jsfg_fg f, int Mode);
	protected native int 	sfg_gray_video_print(jsfg_fg f, int Mode);
	protected native int 	sfg_flush_rgb_frame_cache(jsfg_fg f, int Frame);
	protected native int 	sfg_flush_gray_frame_cache(jsfg_fg f, int Frame);
	/**
	 * The region is passed as four ints Left, Top, Right, Bottom rather than as a rect, unlike the
	 * sip_ view calls.
	 */
	protected native int 	sfg_invert_gray_image(jsfg_fg f, int Buffer, int Left, int Top, int Right, int Bottom);
	/**
	 * Digital ports are read through an int_ref and written either whole or through a Bits mask
	 * with the set/clr calls; analog ports use doubles and have min and max queries.
	 */
	protected native int 	sfg_get_port(jsfg_fg f, int Port, int_ref Value);
	protected native int 	sfg_set_port(jsfg_fg f, int Port, int Value);
	protected native int 	sfg_set_port_bits(jsfg_fg f, int Port, int Bits);
	protected native int 	sfg_clr_port_bits(jsfg_fg f, int Port, int Bits);
	protected native int 	sfg_get_analog_port(jsfg_fg f, int Port, double_ref Value);
	protected native int 	sfg_set_analog_port(jsfg_fg f, int Port, double Value);
	protected native int 	sfg_get_analog_port_min(jsfg_fg f, int Port, double_ref Value);
	protected native int 	sfg_get_analog_port_max(jsfg_fg f, int Port, double_ref Value);
	
	/**
	 * Registration takes a jsfg_capture_cb, an arbitrary Data object and Options, whereas removal
	 * is keyed on the jsfg_fg alone.
	 */
	protected native int 	sfg_register_capture_callback(jsfg_fg f, jsfg_capture_cb cb, Object Data, int Options);
	protected native int 	sfg_remove_capture_callback(jsfg_fg f);
	
	/**
	 * ssi_open_interface takes a jsfg_fg along with the jssi_interface, ssi_open_port takes the
	 * interface plus line settings, and the remaining serial calls take only the jssi_port.
	 */
	protected native int ssi_open_interface(jssi_interface i, jsfg_fg f);
	protected native int ssi_close_interface(jssi_interface i);
	protected native int ssi_open_port(jssi_interface i, jssi_port p, int BaudRate, int DataBits, int Parity, int StopBits, int FlowControl, int Rx);
	protected native int ssi_close_port(jssi_port p);
	protected native int ssi_is_txempty(jssi_port p);
	protected native int ssi_is_txready(jssi_port p);
	/**
	 * ssi_put passes one int value in, and ssi_get returns one through an int_ref.
	 */
	protected native int ssi_put(jssi_port p, int v);
	protected native int ssi_get(jssi_port p, int_ref v);
        protected native int ssi_flush(jssi_port p);
        protected native int ssi_nflush(jssi_port p, int n);
        
        /**
         * These fill a caller-supplied jsfg_dimensions whose width and height fields are
         * protected; JNI code is not bound by Java access rules, so it can set those fields
         * directly.
         */
        protected native int sfg_get_max_frame_dimensions(jsfg_fg f, jsfg_dimensions dimensions);
        protected native int sfg_get_pal_frame_dimensions(jsfg_fg f, jsfg_dimensions dimensions);
        protected native int sfg_get_ntsc_frame_dimensions(jsfg_fg f, jsfg_dimensions dimensions);
        /**
         * App and Index pick which configuration or signal entry is loaded into the fg_config or
         * fg_signal object.
         */
        protected native int sfg_get_app_config(jsfg_fg f, fg_config config, int App, int Index);
        protected native int sfg_get_app_signal_settings(jsfg_fg f, fg_signal signal, int App, int Index);
        
        //native image processing
        public native static int sip_create_image(jsfg_frame f);
        public native static int sip_destruct_image(jsfg_frame f);
        public native static int sip_resize_image(jsfg_frame f, int X, int Y);
        public native static int sip_get_image_size(jsfg_frame f, int_ref X, int_ref Y);
        public native static int sip_get_max_image_size(jsfg_frame f, int_ref X, int_ref Y);
        public native static int sip_get_image_rowbytes(jsfg_frame f, int_ref rowbytes);
        public native static int sip_get_image_type(jsfg_frame f, int_ref type);
        public native static int sip_get_image_source(jsfg_frame f, int_ref source);
        public native static int sip_clear_image(jsfg_frame f);
        /**
         * Each *_view call mirrors an *_image call and adds rect arguments: dview for the
         * destination, and sview for the source when two frames are involved.
         */
        public native static int sip_clear_view(jsfg_frame f, rect view);
        public native static int sip_init_image(jsfg_frame dest, int value);
        public native static int sip_init_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_limit_image(jsfg_frame dest, int vmin, int vmax);
        public native static int sip_limit_view(jsfg_frame dest, rect view, int vmin, int vmax);
        public native static int sip_get_gpixel(jsfg_frame src, int x, int y, int_ref value);
        public native static int sip_set_gpixel(jsfg_frame dest, int x, int y, int value);
        /**
         * Calls that take two frames put dest first and src second; init is a boolean, and vscale,
         * plane, decimate and mode are ints passed straight through.
         */
        public native static int sip_copy_image(jsfg_frame dest, jsfg_frame src, boolean init);
        public native static int sip_copy_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview, boolean init);
        public native static int sip_scopy_image(jsfg_frame dest, jsfg_frame src, int vscale);
        public native static int sip_scopy_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview, int vscale);
        public native static int sip_copy_plane(jsfg_frame dest, jsfg_frame src, int plane);
        public native static int sip_copy_plane_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview, int plane);
        public native static int sip_scopy_plane(jsfg_frame dest, jsfg_frame src, int plane, int vscale);
        public native static int sip_scopy_plane_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview, int plane, int vscale);
        public native static int sip_add_image(jsfg_frame dest, jsfg_frame src);
        public native static int sip_add_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview);
        public native static int sip_div_image(jsfg_frame dest, int value);
        public native static int sip_div_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_avg_image(jsfg_frame dest, jsfg_frame src, int decimate);
        public native static int sip_avg_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview, int decimate);
        public native static int sip_assemble_image(jsfg_frame dest, jsfg_frame src, int mode);
        public native static int sip_assemble_view(jsfg_frame dest, jsfg_frame src, rect dview, rect sview, int mode);
        /**
         * The b-prefixed calls apply one int value to dest alone, with no source frame.
         */
        public native static int sip_badd_image(jsfg_frame dest, int value);
        public native static int sip_badd_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_bsub_image(jsfg_frame dest, int value);
        public native static int sip_bsub_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_bmul_image(jsfg_frame dest, int value);
        public native static int sip_bmul_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_bdiv_image(jsfg_frame dest, int value);
        public native static int sip_bdiv_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_band_image(jsfg_frame dest, int value);
        public native static int sip_band_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_bnand_image(jsfg_frame dest, int value);
        public native static int sip_bnand_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_bor_image(jsfg_frame dest, int value);
        public native static int sip_bor_view(jsfg_frame dest, rect dview, int value);
        public native static int sip_bxor_image(jsfg_frame dest, int value);
        public native static int sip_bxor_view(jsfg_frame dest, rect dview, int value);

	/**
	 * Package-private, so only classes in scion.fg can subclass jscionfg; every subclass
	 * construction runs this and increments instance_count.
	 */
	jscionfg()
	{
		++instance_count;
	}
}
