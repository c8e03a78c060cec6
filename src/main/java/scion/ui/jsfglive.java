package scion.ui;

import scion.util.rect;

// jsfglive
// Base class that is used to load the jsfglive
// JNI shared library.  Most of this class is of interest
// only to the other classes in this package.
// UIS (User Interfaces) are objects that present a
// user interface for acquiring video via a Scion Imaging 
// Framegrabber.

public class jsfglive
{
  // The sfgl native handle of this object
  protected long handle;

  private int cc;

	// static variables
	public static final int UI_OK = 0;
	public static final int UI_ERROR = 1;
	/**
	 * These values match the 0-1 range accepted by jsfgl_ui_config.set_image_mode.
	 */
	public static final int gray_image = 0;
	public static final int rgb_image = 1;

  // count how many instances of this object are present
  static int instance_count = 0;

  /**
   * Incremented only in the static initializer below, which runs once when the class is loaded.
   */
  static int load_count = 0;

  static { System.loadLibrary ("jsfglive"); load_count++; }

  // native methods
  protected native int sfgl_get_version (jsfgl_version vi);
  protected native int sfgl_open (jsfgl_ui ui);
  protected native int sfgl_close (jsfgl_ui ui);
  protected native int sfgl_enable_ui (jsfgl_ui ui);
  protected native int sfgl_disable_ui (jsfgl_ui ui);
  protected native int sfgl_ui_active (jsfgl_ui ui);
  protected native int sfgl_send_cmd (jsfgl_ui ui, int c1, int c2, int c3, int c4,int c5);
  protected native int sfgl_get_image_info (jsfgl_ui ui, jsfgl_image_info ii);
  protected native int sfgl_set_config (jsfgl_ui ui, jsfgl_ui_config cfg, int mode);
  protected native int sfgl_reg_callback (jsfgl_ui ui, ui_callback_processor cbp, java.lang.Object obj, int mask);
  protected native int sfgl_remove_callback (jsfgl_ui ui);
  protected native int sfgl_xfer_image (jsfgl_ui ui, jsfgl_image_info ii, int source_type, byte [] dest, rect source, int rowbytes, int colbytes);
  protected native int sfgl_xfer_image_short (jsfgl_ui ui, jsfgl_image_info ii, int source_type, short [] dest, rect source, int rowbytes, int colbytes);
  protected native int sfgl_xfer_image_int (jsfgl_ui ui, jsfgl_image_info ii, int source_type, int [] dest, rect source, int rowbytes, int colbytes);

  // constructor
  jsfglive ()
  {
    instance_count++;
    // 0 means no native handle is held yet.
    handle = 0;
  }

  // destructor
  public void finalize ()
  {
    // The guard keeps the count from dropping below 0 if finalize is called more than once.
    if (instance_count > 0)
    {
      instance_count--;
    }
    // Only the Java field is cleared; nothing here calls sfgl_close.
    handle = 0;
  }
};
