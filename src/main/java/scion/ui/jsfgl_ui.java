package scion.ui;

import scion.util.rect;

/**
 * User interface control for image display.
 *
 * <p><b>Note</b><br>
 * Refer to jsfgl_image_info for more details on data retrieval from the
 * UI control element.
 */
public class jsfgl_ui extends jsfglive
{
   /**
   * Return result variable.  Holds the completion code when the result
   * of the last function call.
   */
    private int cc;
    /**
     * A nonzero value tells finalize that a callback is still registered.
     */
    private long cb_handle;

    private int image_present;

   /**
   * Constructor to build the user interface.
   */
    public jsfgl_ui()
    {
        handle = 0;
        cb_handle = 0;
        image_present = 0;
    }

    /**
     * Runs only for an opened control. Any callback is removed before the control is closed, and
     * handle is reset so the close is not repeated.
     */
    public void finalize()
    {
       if(handle != 0)
       {
           if(cb_handle != 0) sfgl_remove_callback(this);
           cc = sfgl_close(this);
           handle = 0;
       }
       super.finalize();
    }

   /**
    * The function opens the UI control.
    * @return Completion code
    * @see scion.ui.jsfgl_ui
    */
    public int open (){cc = sfgl_open(this);return cc;}

    /**
     * This function closes the UI control and releases the resources used.
     * @return Completion code
     */
    public int close(){cc = sfgl_close(this);return cc;}

    /**
     * This function enables the UI control.
     * @return Completion code
     */
    public int enable_ui(){cc = sfgl_enable_ui(this);return cc;}

    /**
     * This function disables the UI control.
     * @return Completion code
     */
    public int disable_ui(){cc = sfgl_disable_ui(this);return cc;}

    /**
     * This function configures the UI control.
     * @param config Configuration to apply.
     * @param flags Configuration flags.
     * @return Completion code
     */
    public int setup_config(jsfgl_ui_config config, int flags){cc = sfgl_set_config(this, config, flags);return cc;}

    /**
     * This function registers a callback handler.
     * @return Completion code
     */
    public int setup_callback(ui_callback_processor process,Object object,int flags)
    {
       // The processor and the object are both passed to the native side together with the flags.
       cc = sfgl_reg_callback(this,process,object,flags);
       return cc;
    }

    /**
     * This function removes the currently active callback handler.
     * @return Completion code
     */
    public int remove_callback(){cc = sfgl_remove_callback(this);return cc;}

    /**
     * This function gets the properties of the current image.
     * @param image_info_ptr Receives the image properties.
     * @return Completion code
     */
    public int get_image_info(jsfgl_image_info image_info_ptr)
    {
        // Fills the fields of image_info_ptr from the current image.
        cc = sfgl_get_image_info(this,image_info_ptr);
        return cc;
    }

    /**
     * Read image data in bytes into destination.
     * @param image_info Image properties.
     * @param source_type Source image type of the image (transfer image type)
     * @param dest Array to hold the image data.
     * @param source Rectangle defining the region of the source image in pixel.
     * @param rowbytes Defines the width of the destination buffer.
     * @param colbytes Defines the height of the destination buffer.
     * @return Completion code
     */
    public int xfer_image(jsfgl_image_info image_info,int source_type, byte[] dest,rect source,int rowbytes, int colbytes)
    {
        // dest is described as rowbytes wide and colbytes high. For 640 by 480, that describes
        // 307200 elements.
        cc = sfgl_xfer_image(this,image_info,source_type,dest,source,rowbytes,colbytes);
        return cc;
    }

    /**
     * Read image data in shorts into destination.
     * @param image_info Image properties.
     * @param source_type Source image type of the image (transfer image type)
     * @param dest Array to hold the image data.
     * @param source Rectangle defining the region of the source image in pixel.
     * @param rowbytes Defines the width of the destination buffer.
     * @param colbytes Defines the height of the destination buffer.
     * @return Completion code
     */
    public int xfer_image_short(jsfgl_image_info image_info,int source_type, short[] dest,rect source,int rowbytes, int colbytes)
    {
        // Same parameter meaning as xfer_image, with short elements in dest.
        cc = sfgl_xfer_image_short(this,image_info,source_type,dest,source,rowbytes,colbytes);
        return cc;
    }

    /**
     * Read image data in ints into destination.
     * @param image_info Image properties.
     * @param source_type Source image type of the image (transfer image type)
     * @param dest Array to hold the image data.
     * @param source Rectangle defining the region of the source image in pixel.
     * @param rowbytes Defines the width of the destination buffer.
     * @param colbytes Defines the height of the destination buffer.
     * @return Completion code
     */
    public int xfer_image_int(jsfgl_image_info image_info,int source_type, int[] dest,rect source,int rowbytes, int colbytes)
    {
        // Same parameter meaning as xfer_image, with int elements in dest.
        cc = sfgl_xfer_image_int(this,image_info,source_type,dest,source,rowbytes,colbytes);
        return cc;
    }
}
