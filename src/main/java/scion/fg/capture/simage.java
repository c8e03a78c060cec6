package scion.fg.capture;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

import scion.fg.jsfg_fg;
import scion.fg.jsfg_frame;

/**
 * Holds gray level or RGB image data together with a matching
 * jsfg_frame and, where available, an AWT Image built from the data.
 */
public class simage
{
    /**
     * Constant indicating that this simage contains gray level data only.
     */
    public static final int gray_image = 0;
    /**
     * Constant indicating that this simage contains RGB color data.
     */
    public static final int rgb_image = 1;

    /**
     * Current data type of this simage.
     * Internal (private) variable.
     */
    private int type = gray_image;
    /**
     * Current width ie. number of columns in this simage.
     * In a ImageJ image the width corresponds to num.columns.
     * Internal (private) variable.
     */
    private int width;
    /**
     * Current height ie. number of rows in this simage.
     * In a ImageJ image the height corresponds to num.rows.
     * Internal (private) variable.
     */
    private int height;
    /**
     * Current width of the data registry used to hold the data.
     * Internal (private) variable.
     */
    private int rowbytes;
    /**
     * Data registry for RGB data stored as integers.  Corresponds to a
     * data registry created for RGB data.
     * Internal (private) variable.
     */
    private int[] rgb_buffer;
    /**
     * Data registry for grey value data stored as bytes.
     * Corresponds to a data registry created for gray level data.
     * Internal (private) variable.
     */
    private byte[] buffer;
    /**
     * jsfg_frame holding the data if internal data access is necessary
     * or beneficial.
     * Internal (private) variable.
     */
    private jsfg_frame ipd;
    /**
     * ImageProducer using the above data registry as the data source.
     * Internal (private) variable.
     */
    private ImageProducer image_source;
    /**
     * Image object constructed by the ImageProducer.
     * Internal (private) variable.
     */
    private Image image;
    /**
     * ColorMode to be used with the MemoryImageSource.
     * Internal (private) variable.
     */
    private ColorModel cm;
    /**
     * A scale factor for the image. Presently only 1 used.
     * Internal (private) variable.
     */
    private int scale_factor;

    /**
     * Default constructor creating an empty simage.
     */
    public simage()
    {
        // The default constructor leaves every buffer, frame and image null and the size 0, so
        // getBuffer, getImage, getIP and getImageFrame all return null until another constructor
        // is used. The color model also stays null.
        type = gray_image;
        scale_factor = 1;
        width = 0;
        height = 0;
        rowbytes = 0;
        ipd = null;
        image_source = null;
        image = null;
        buffer = null;
        rgb_buffer = null;
    }

    /**
     * This constructor allocates a data structure capable of holding
     * image data of the given type, width, and height.
     *
     * @param type The data type of the simage.  Each image type has a
     *             corresponding constant to identify it.  This
     *             parameter needs to be set to an appropriate value.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param rowbytes Defines the number of elements per row of the
     *                buffer; values below the width are raised to it.
     */
    public simage(int type, int width, int height, int rowbytes)
    {
        this.type = type;
        scale_factor = 1;
        buffer = null;
        rgb_buffer = null;

        // The row stride is raised to at least the width so every row fits in one stride. For
        // example, width 640 with rowbytes 600 becomes 640. The buffer then holds rowbytes*height
        // elements.
        if(rowbytes < width) rowbytes = width;
        this.rowbytes = rowbytes;
        this.width = width;
        this.height = height;

        // Any type value other than rgb_image is handled as gray level data.
        if(type == rgb_image)
        {
            // allocate buffer for the rgb data
            this.rgb_buffer = new int[this.rowbytes*height];
            // The same int array is handed to both the frame and the MemoryImageSource below.
            ipd = new jsfg_frame(rgb_image,this.width,this.height,
                                 this.rowbytes,this.rgb_buffer);

            // Each int is read as 0xRRGGBB with no alpha. For example, 0x123456 gives red 0x12,
            // green 0x34 and blue 0x56, and the top 8 bits are ignored.
            this.cm = createColorModel();
            // Offset 0 and scansize rowbytes place pixel (x,y) at index y*rowbytes+x. With
            // rowbytes 1024, pixel (3,2) is at index 2051, and columns from width up to rowbytes
            // are not shown.
            image_source = new MemoryImageSource(this.width, this.height,
                                                 this.cm, this.rgb_buffer,0,
                                                 this.rowbytes);
        }
        else
        {
            // allocate buffer for the gray level data
            buffer = new byte[this.rowbytes*height];
            ipd = new jsfg_frame(gray_image,this.width,this.height,
                                 this.rowbytes,buffer);

            // Each gray byte is a palette index read as unsigned. A stored (byte)200, which Java
            // holds as -56, shows as gray level 200.
            this.cm = getGrayscaleCM();
            image_source = new MemoryImageSource(this.width, this.height,
                                                 this.cm, buffer,0,this.rowbytes);
        }
        // The Image is built from the producer, so it shows the buffer content through the color
        // model chosen above.
        image = Toolkit.getDefaultToolkit().createImage(image_source);
    }

    /**
     * Constructs a simage around existing pixel data and an existing
     * image without copying the data.
     *
     * @param type The data type of the simage.  Each image type has
     *             a corresponding constant to identify
     *             it. This parameter needs to be set to an
     *             appropriate value.
     * @param width The width of the image.
     * @param height The height of the image.
     * @param rowbytes Defines the number of elements per row of the
     *                buffer; values below the width are raised to it.
     * @param image Image to be set into the simage, may be null.
     * @param pixels Pixel data of the image, an int[] for rgb_image
     *               and a byte[] otherwise.
     */

    public simage(int type, int width, int height, int rowbytes,
                  Image image, Object pixels)
    {
        this.type = type;
        scale_factor = 1;
        buffer = null;
        rgb_buffer = null;

        // The stride is clamped to the width as in the allocating constructor, but the pixels
        // array is used as given, without reallocation.
        if(rowbytes < width) rowbytes = width;
        this.rowbytes = rowbytes;
        this.width = width;
        this.height = height;

        // The cast throws ClassCastException if pixels is not an int[] for rgb_image or a byte[]
        // otherwise. A null pixels passes the cast and leaves the buffer null.
        if(type == rgb_image)
        {
            // use the given rgb data
            this.rgb_buffer = (int[])pixels;
            ipd = new jsfg_frame(rgb_image,this.width,this.height,
                                 this.rowbytes,this.rgb_buffer);
        }
        else
        {
            // use the given gray level data
            buffer = (byte[])pixels;
            ipd = new jsfg_frame(gray_image,this.width,this.height,
                                 this.rowbytes,buffer);
        }

        // The producer is taken from the given image. With a null image, getImage and getIP return
        // null, and no color model is set here.
        if(image != null)
        {
            this.image = image;
            image_source = image.getSource();
        }
        else
        {
            this.image = null;
            image_source = null;
        }
    }

    /**
     * Returns the ImageProducer of the simage.
     * @return ImageProducer of the simage.
     */

    public synchronized ImageProducer getIP()
    {
        return image_source;
    }

    /**
     * Available for internal use. Returns the image as a jsfg_frame.
     * @return Image data as a jsfg_frame.
     */
    public synchronized jsfg_frame getImageFrame()
    {
        return ipd;
    }

    /**
     * Returns the image data set into the simage as an Image object.
     * @return simage image data as an image object.
     */
    public synchronized java.awt.Image getImage()
    {
        return image;
    }

    /**
     * Returns the data stored in the constructed buffer. The returned
     * data needs to be recast to either an int[] for rgb_images or to
     * a byte[] for gray_level images.
     *
     * @return Buffer holding the image data.
     */
    public synchronized Object getBuffer()
    {
        // Returns whichever array matches the type, so the caller must cast according to getType.
        // It returns null after destruct.
        if(type == rgb_image) return rgb_buffer;
        else return buffer;
    }

    /**
     * Returns the data type of the simage.
     * @return The data type of the simage.
     */
    public synchronized int getType()
    {
        return type;
    }

    /**
     * Returns the width of the simage.
     * @return The width of the simage.
     */
    public synchronized int getWidth()
    {
        return width;
    }

    /**
     * Returns the height of the simage.
     * @return The height of the simage.
     */
    public synchronized int getHeight()
    {
        return height;
    }

    /**
     * Returns the maximum number of columns of the simage buffer.
     * @return The maximum number of columns of the simage buffer.
     */
    public synchronized int getMaxCols()
    {
        return rowbytes;
    }

    /**
     * Packages the construction necessary to resize the simage to
     * another width and/or height.
     *
     * @param width The width of the simage after reconstruction.
     * @param height The height of the simage after reconstruction.
     * @param rowbytes Defines the number of elements per row of the
     *                 buffer.
     */

    private synchronized void resize(int width, int height, int rowbytes)
    {
      // The old frame is released before the new one replaces it. Width, height and rowbytes are
      // then read back from the new frame so the fields match what the frame holds.
      if(ipd != null) ipd.destruct();

      ipd = new jsfg_frame(type,width,height,rowbytes);
      this.rowbytes = ipd.rowbytes;
      this.width = ipd.width;
      this.height = ipd.height;
      // now re-create all other internal structures
      if(image != null)
      {
            // The producer and Image are rebuilt only when an Image existed before. A simage
            // without an Image keeps none after resize.
            image_source = new MemoryImageSource(width, height,
                                                 this.cm, this.buffer,0,rowbytes);
            image = Toolkit.getDefaultToolkit().createImage(image_source);
      }
    }

    /**
     * Defines the scale factor of the simage but will not do rescaling.
     *
     * @param scale_factor Defines the scale factor of the simage.
     */
    private synchronized void scale(int scale_factor)
    {
        this.scale_factor = scale_factor;
    }

    /**
     * Copies the image data of the given frame into this simage.
     *
     * @param data The frame holding the image data.
     */
    private synchronized void copyDataIn(jsfg_frame data)
    {
        if(scale_factor>1)
        {
            jsfg_fg.copy_image(this.ipd,data);
        }
        else
        {
            jsfg_fg.copy_image(this.ipd,data);
        }
    }

    /**
     * Destructor closing of the simage.
     */
    public void destruct()
    {
        // The native frame is released first, and then all references are dropped. A second call
        // is harmless because ipd is null by then. Type, width, height and rowbytes keep their old
        // values.
        if(ipd != null) ipd.destruct();
        buffer = null;
        rgb_buffer = null;
        ipd = null;
        image = null;
        image_source = null;
    }

    /**
     * Constructor of an index color model containing 256 shades of
     * gray.
     *
     * @return IndexColorMode used at construction of a simage.
     */
    protected java.awt.image.IndexColorModel getGrayscaleCM()
    {
        // Three equal ramps make palette entry i the gray (i,i,i).
        byte r[] = new byte[256];
        byte g[] = new byte[256];
        byte b[] = new byte[256];

        // Values 128 to 255 wrap to negative bytes, but IndexColorModel reads the entries as
        // unsigned, so the ramp stays 0 to 255.
        for (int i=0; i<256; i++)
        { r[i]=(byte)i; g[i]=(byte)i; b[i]=(byte)i; }

        // 8 bits per index with 256 entries covers every possible byte value.
        return new java.awt.image.IndexColorModel(8, 256, r, g, b);
    }

    /**
     * Constructor of a direct color model containing rgb data.
     * @return DirectColorMode used at construction of a simage.
     */
    protected java.awt.image.ColorModel createColorModel()
    {
        // The 24 bit masks carry no alpha mask, so every pixel is opaque.
        return new DirectColorModel(24,0xFF0000,0xFF00,0xFF);
	}
}
