package scion.util;

//--------------------
// class image_type
//--------------------

/**
 * Specifies the type of image data. The image type can be changed or set. Use the is_gray and is_rgb methods to determine the
 * type of the image.
 */

public class image_type {
  
  /**
   * The only valid types. The range checks assume gray and rgb are the two ends of the range.
   */
  public static final int gray = 0;
  
  public static final int rgb = 1;
  
  /** Image type */
  private int type;
  
  /**
   * Default constructor, image is initialized to monochrome.
   */
  public image_type() {
    type = image_type.gray;
  }
  
  /**
   * Specify the image type.
   * 
   * @param type
   *          Image type.
   */
  public image_type(int type) {
    // Out-of-range values fall back to gray, so 5 becomes gray.
    if ((type < image_type.gray) || (type > image_type.rgb))
      type = image_type.gray;
    this.type = type;
  }
  
  public int get_type() {
    return type;
  }
  
  public void set_type(int type) {
    // Unlike the constructor, an invalid type is ignored here and the current one is kept.
    if ((type < image_type.gray) || (type > image_type.rgb))
      return;
    this.type = type;
  }
  
  public boolean is_gray() {
    return (type == gray);
  }
  
  public boolean is_rgb() {
    return (type == rgb);
  }
  
  /**
   * Any type other than rgb reports as grayscale.
   */
  public String toString() {
    if (type == rgb)
      return new String("32-Bit RGB Image");
    return new String("8-Bit Grayscale Image");
  }
  
} // class image_type
