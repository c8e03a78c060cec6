package scion.ui;

// jsfgl_ui_config
// this class allows you to read and write the operating parameters
// of the scion ui object. Not all of the values in this class makes
// sense through this interface. the camera_type, image_mode, video_mode,
// image_mode, separate_sync, odd_field and invert flags are only used
// for information and have no relavant control when used through this
// interface.
public class jsfgl_ui_config
{
	// camera device type
	// 0 : NTSC
	// 1 : PAL
	// read / write
	private int camera_type;

	// UI image_mode
	// 0 : gray_image
	// 1 : color_image
	// read / write
	private int image_mode;

	// channel
	// 1-4
	// read / write
	private int channel;

	// video_mode
	// 0 : NTSC
	// 1 : PAL
	// read / write
	private int video_mode;

	// separate_sync
	// 0 : no, video has embedded sync
	// 1 : yes, separate sync input
	// read / write
	private int separate_sync;

	// Invert the video input phase
	// 0 : no, standard
	// 1 : yes, inverted
	// read / write
	private int invert;

	// External Trigger
	// 0 : no, free running
	// 1 : yes, trigger on external signal
	// read / write
	private int external_trigger;

	// Pass through, short the external input to the output BNC
	// 0 : no
	// 1 : yes
	// read / write
	private int pass_through;

	// use odd or even in the frame
	// 0 : odd
	// 1 : even
	// read / write
	private int odd_field;

	// in high_res mode the resolution is increased by factor of two
	// 0 : no
	// 1 : yes
	// read / write
	private int high_res;

	// frame averaging options
	// 0 : no averaging
	// 1 : average a certain number of frames
	// 2 : continuous averaging
	// read / write
	private int average_opt;

	// number of frames to average
	// 1 - 1023
	// read / write
	private int average_frames;

	// integration options
	// 0 : no integration
	// 1 : integrate a certain number of periods of the video input
	// 2 : continuous integration
	// read / write
	private int integration_opt;

	// number of periods to integrate
	// 1 - 32767
	// read / write
	private int integration_periods;

	// Gray mode channel parameters
	// these will scale from 100%
	// R G B 50% is 100%
	// read / write
	private int red_gain;
	private int green_gain;
	private int blue_gain;
	private int red_offset;
	private int green_offset;
	private int blue_offset;

	// Composite mode parameters
	// these will scale from 100%
	// 50% is 100%
	// read / write
	private int ch1_gain;
	private int ch2_gain;
	private int ch3_gain;
	private int ch4_gain;
	private int ch1_offset;
	private int ch2_offset;
	private int ch3_offset;
	private int ch4_offset;

	// default constructor
	public jsfgl_ui_config ()
	{
		// Starts every field at a value its setter would accept, so a new object is valid before
		// any set_ call.
		defaults ();
	}

	// copy constructor
	public jsfgl_ui_config (jsfgl_ui_config init)
	{
		// The parameter shadows the name of the private init method, but the call still resolves
		// to the method. A null argument throws NullPointerException inside init.
		init (init);
	}

	/**
	 * Single source of default values, shared by the default constructor, the copy path and reset.
	 */
	private void defaults ()
	{
		camera_type = 0;
		image_mode = 0;
		channel = 1;

		video_mode = 0;
		separate_sync = 0;
		invert = 0;
		external_trigger = 0;
		pass_through = 0;
		odd_field = 0;
		high_res = 0;

		average_opt = 0;
		// 2 lies inside the 1-1023 range set_average_frames enforces, so it holds even while
		// average_opt is 0.
		average_frames = 2;

		integration_opt = 0;
		// 2 is inside the 1-32767 range even though integration is off by default.
		integration_periods = 2;

		// 50 is the midpoint of the 0-100 range the gain and offset setters accept; the field
		// comments call this 100%.
		red_gain = 50;
		green_gain = 50;
		blue_gain = 50;
		red_offset = 50;
		green_offset = 50;
		blue_offset = 50;

		ch1_gain = 50;
		ch2_gain = 50;
		ch3_gain = 50;
		ch4_gain = 50;
		ch1_offset = 50;
		ch2_offset = 50;
		ch3_offset = 50;
		ch4_offset = 50;
	}

	private void init (jsfgl_ui_config from)
	{
		// Every field is overwritten below, so this only matters for a field added here without a
		// copy line; it then keeps its default instead of 0.
		defaults ();

		// Values are assigned directly, bypassing the range checks in the set_ methods.
		camera_type = from.get_camera_type ();
		image_mode = from.get_image_mode ();
		channel = from.get_channel ();
		video_mode = from.get_video_mode ();
		separate_sync = from.get_separate_sync ();
		invert = from.get_invert ();
		external_trigger = from.get_external_trigger ();
		pass_through = from.get_pass_through ();
		odd_field = from.get_odd_field ();
		high_res = from.get_high_res ();

		average_opt = from.get_average_opt ();
		average_frames = from.get_average_frames ();
		integration_opt = from.get_integration_opt ();
		integration_periods = from.get_integration_periods ();

		red_gain = from.get_red_gain ();
		green_gain = from.get_green_gain ();
		blue_gain = from.get_blue_gain ();
		red_offset = from.get_red_offset ();
		green_offset = from.get_green_offset ();
		blue_offset = from.get_blue_offset ();

		ch1_gain = from.get_ch1_gain ();
		ch2_gain = from.get_ch2_gain ();
		ch3_gain = from.get_ch3_gain ();
		ch4_gain = from.get_ch4_gain ();
		ch1_offset = from.get_ch1_offset ();
		ch2_offset = from.get_ch2_offset ();
		ch3_offset = from.get_ch3_offset ();
		ch4_offset = from.get_ch4_offset ();
	}

	public int get_camera_type ()
	{
		return camera_type;
	}
	public int get_image_mode ()
	{
		return image_mode;
	}
	public int get_channel ()
	{
		return channel;
	}
	public int get_video_mode ()
	{
		return video_mode;
	}
	public int get_separate_sync ()
	{
		return separate_sync;
	}
	public int get_invert ()
	{
		return invert;
	}
	public int get_external_trigger ()
	{
		return external_trigger;
	}
	public int get_pass_through ()
	{
		return pass_through;
	}
	public int get_odd_field ()
	{
		return odd_field;
	}
	public int get_high_res ()
	{
		return high_res;
	}
	public int get_average_opt ()
	{
		return average_opt;
	}
	public int get_average_frames ()
	{
		return average_frames;
	}
	public int get_integration_opt ()
	{
		return integration_opt;
	}
	public int get_integration_periods ()
	{
		return integration_periods;
	}
	public int get_red_gain ()
	{
		return red_gain;
	}
	public int get_green_gain ()
	{
		return green_gain;
	}
	public int get_blue_gain ()
	{
		return blue_gain;
	}
	public int get_red_offset ()
	{
		return red_offset;
	}
	public int get_green_offset ()
	{
		return green_offset;
	}
	public int get_blue_offset ()
	{
		return blue_offset;
	}

	public int get_ch1_gain ()
	{
		return ch1_gain;
	}
	public int get_ch2_gain ()
	{
		return ch2_gain;
	}
	public int get_ch3_gain ()
	{
		return ch3_gain;
	}
	public int get_ch4_gain ()
	{
		return ch4_gain;
	}
	public int get_ch1_offset ()
	{
		return ch1_offset;
	}
	public int get_ch2_offset ()
	{
		return ch2_offset;
	}
	public int get_ch3_offset ()
	{
		return ch3_offset;
	}
	public int get_ch4_offset ()
	{
		return ch4_offset;
	}

	/**
	 * Each setter rejects out-of-range input by returning false and leaving the field unchanged;
	 * callers must check the result to know the value took.
	 */
	public boolean set_camera_type (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		camera_type = v;
		return true;
	}
	/**
	 * 0 and 1 match jsfglive.gray_image and rgb_image.
	 */
	public boolean set_image_mode (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		image_mode = v;
		return true;
	}

	/**
	 * Channels are numbered from 1, so 0 is rejected here while the flag setters accept it.
	 */
	public boolean set_channel (int v)
	{
		if ((v<1) || (v>4))
		{
			return false;
		}

		channel = v;
		return true;
	}

	public boolean set_video_mode (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		video_mode=v;
		return true;
	}
	public boolean set_separate_sync (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		separate_sync=v;
		return true;
	}
	public boolean set_invert (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		invert=v;
		return true;
	}
	public boolean set_external_trigger (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		external_trigger=v;
		return true;
	}
	public boolean set_pass_through (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		pass_through=v;
		return true;
	}
	public boolean set_odd_field (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		odd_field=v;
		return true;
	}
	public boolean set_high_res (int v)
	{
		if ((v<0) || (v>1))
		{
			return false;
		}

		high_res=v;
		return true;
	}
	public boolean set_average_opt (int v)
	{
		if ((v<0) || (v>2))
		{
			return false;
		}

		average_opt=v;
		return true;
	}
	/**
	 * 1023 is the largest value that fits in 10 bits; 0 frames is rejected.
	 */
	public boolean set_average_frames (int v)
	{
		if ((v<1) || (v>1023))
		{
			return false;
		}

		average_frames=v;
		return true;
	}
	public boolean set_integration_opt (int v)
	{
		if ((v<0) || (v>2))
		{
			return false;
		}

		integration_opt=v;
		return true;
	}
	public boolean set_integration_periods (int v)
	{
		// 32767 is the largest signed 16-bit value.
		if ((v<1) || (v>32767))
		{
			return false;
		}

		integration_periods=v;
		return true;
	}
	/**
	 * Gains and offsets are all limited to 0-100, with 50 as the default.
	 */
	public boolean set_red_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		red_gain=v;
		return true;
	}
	public boolean set_green_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		green_gain=v;
		return true;
	}
	public boolean set_blue_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		blue_gain=v;
		return true;
	}
	public boolean set_red_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		red_offset=v;
		return true;
	}
	public boolean set_green_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		green_offset=v;
		return true;
	}
	public boolean set_blue_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		blue_offset=v;
		return true;
	}

	public boolean set_ch1_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch1_gain=v;
		return true;
	}
	public boolean set_ch2_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch2_gain=v;
		return true;
	}
	public boolean set_ch3_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch3_gain=v;
		return true;
	}
	public boolean set_ch4_gain (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch4_gain=v;
		return true;
	}
	public boolean set_ch1_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch1_offset=v;
		return true;
	}
	public boolean set_ch2_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch2_offset=v;
		return true;
	}
	public boolean set_ch3_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch3_offset=v;
		return true;
	}
	public boolean set_ch4_offset (int v)
	{
		if ((v<0) || (v>100))
		{
			return false;
		}

		ch4_offset=v;
		return true;
	}

	// revert image processing parameters to default values
	public void reset ()
	{
		// Restores every field, including channel and the mode flags, not only the gain and offset
		// values.
		defaults ();
	}
}
