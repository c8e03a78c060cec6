package scion.ui;

import scion.util.rect;

/**
 * The class to fetch image information from the current image connected
 * to the UI control.
 */
public class jsfgl_image_info
{
    private int bp = 0;

    /**
     * format holds one of the SFGF_ constants, and the default 0 is SFGF_GRAY8.
     */
    protected int format = 0;
    protected int type = 0;

    protected int hd_image = 0;
    protected int width = 0;
    protected int height = 0;
    /**
     * The defaults describe an 8 bit, single component, one byte pixel until get_image_info fills
     * them in.
     */
    protected int depth = 8;
    protected int no_components = 1;
    protected int component_size = 1;
    protected int pixel_size = 1;
    protected int rowbytes = 0;

    protected int roi_selected = 0;
    protected int roi_col = 0;
    protected int roi_row = 0;
    protected int roi_width = 0;
    protected int roi_height = 0;

    /*
       Possible image formats.
     */
    /** Image is gray scale image of 8 bits per pixel.*/
    public static final int SFGF_GRAY8 = 0;
    /** Image is a RGB24, 24 bit color image, unsigned char values of 3 color
        components red, green and blue packed in 3 byte per pixel */
    public static final int SFGF_RGB24 = 3;
    /** Image is a RGB32, 32 bit  color image, unsigned char values of 3 color
        components red, green and blue packed in 4 byte per pixel
        the fourth component is not used */
    public static final int SFGF_RGB32 = 4;
    /** Image is a BGR24, 24 bit  color image, unsigned char values of 3 color
        components blue, green and red packed in 3 byte per pixel */
    public static final int SFGF_BGR24 = 5;
    /** Image is a BGR32, 32 bit  color image, unsigned char values of 3 color
        components blue, green and red packed in 4 byte per pixel
        the fourth component is not used */
    public static final int SFGF_BGR32 = 6;

    /**
     * Request the format of the image, e.g. SFGF_RGB32.
     * @return Image format.
     */
    public int get_format( ){return format;}

    /**
     * Request the type of the image.
     * @return Image type.
     */
    public int get_type(){return type;}

    /**
     * Request the current image width.
     * @return Image width in pixel.
     */
    public int get_width( )
    {
        return width;
    }

    /**
     * Request the current image height.
     * @return Image height in pixel.
     */
    public int get_height( )
    {
        return height;
    }

    /**
     * Request the width of the selected ROI, or the image width if no
     * ROI is selected.
     * @return ROI width in pixel.
     */
    public int get_roi_width( )
    {
        // Only the value 1 counts as a selected ROI, and any other value falls back to the full
        // image.
        if(roi_selected == 1) return roi_width;
        else return width;
    }

    /**
     * Request the height of the selected ROI, or the image height if no
     * ROI is selected.
     * @return ROI height in pixel.
     */
    public int get_roi_height( )
    {
        if(roi_selected == 1) return roi_height;
        else return height;
    }

    /**
     * Request the image depth per pixel. This is the number of bit per channel.
     * @return Pixel depth.
     */
    public int get_component_depth( ){return depth;}
    /**
     * No of channel of the image (1 for gray level, 3 for RGB & BGR)
     * @return Number of component for the image.
     */
    public int get_no_components( ){return no_components;}
    /**
     * Size of a component.
     * @return Component size.
     */
    public int get_component_size( ){return component_size;}
    /**
     * Number of bytes for a pixel
     * @return bytes for image pixel.
     */
    public int get_pixel_size( ){return pixel_size;}
    /**
     * With this function you get the current row increment in number of bytes.
     * @return Row increment in bytes.
     */
    public int get_bytes_per_row( )
    {
        if(roi_selected==1) return rowbytes;
        else return rowbytes;
    }

    /**
     * Check if the image is an HD image.
     * @return 1 if the image is an HD image, otherwise 0.
     */
    public int is_deep_image( )
    {
        // Normalizes the flag so only 1 reports an HD image.
        if(hd_image==1) return 1;
        else return 0;
    }
    /**
     * Get the ROI selection state.
     * @return Region of interest selection state (1 if a ROI is defined, 0 otherwise)
     */
    public int is_roi_selected( )
    {
        if(roi_selected==1) return 1;
        else return 0;
    }

    /**
     * Get the current image roi_dimension.
     * @return Region of interest dimension.
     */
    public rect get_roi_dimension( )
    {
        // The right and bottom edges are computed as col+width and row+height. For example, col 10
        // with width 100 gives right 110. The rect is built even when no ROI is selected, and is
        // all zero by default.
        return new rect(roi_col,roi_row,roi_col+roi_width,roi_row+roi_height);
    }
}
