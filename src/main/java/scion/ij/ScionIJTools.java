/*
 * Converts an ImageJ ImagePlus into an simage that reuses its Image and pixel array, converts an
 * simage back by wrapping its Image, and hands out increasing image numbers.
 */
package scion.ij;

import ij.ImagePlus;

import java.awt.Image;

import scion.fg.capture.simage;
import scion.util.ObjectRef;

/**
 * Utilities to convert between ImageJ images and simage objects.
 */

public class ScionIJTools
{
    private static ObjectRef instance = null;
    private static int image_no = 0;

    public static synchronized int getImageNo()
    {
        if(instance==null) instance = new ObjectRef(new ScionIJTools());
        // Returns the value before incrementing, so the first call yields 0 and concurrent callers
        // never share a number.
        return image_no++;
    }

    public static simage createSimage(ImagePlus img)
    {
        simage result = null;
        Image old_image = null;
        Object pixels = null;

        int imgType = img.getType();
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        int rowbytes = imgWidth;
        int type;

        // Only GRAY8 and COLOR_RGB have simage counterparts, so any other type returns null.
        if(imgType==ImagePlus.GRAY8) type = simage.gray_image;
        else if(imgType==ImagePlus.COLOR_RGB) type = simage.rgb_image;
        else return result;

        old_image = img.getImage();
        pixels = img.getProcessor().getPixels();
        // The processor's pixel array is used directly, so changes through either object show in
        // both.
        result = new simage(type,imgWidth,imgHeight,rowbytes,old_image,pixels);
        return result;
    }

    public static ImagePlus createImagePlus(String title, simage image)
    {
        return new ImagePlus(title,image.getImage());
    }
}
