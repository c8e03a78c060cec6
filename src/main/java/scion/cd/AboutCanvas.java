/*
 * Shows a fixed image in a canvas with a preferred and minimum size of 390 by 90. Loading starts
 * when the canvas is built, and the image-observer callback records whether the image has finished
 * loading or was aborted.
 */
package scion.cd;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

class AboutCanvas extends Canvas implements ImageObserver {

   private Dimension ps;
   Image about_image;
   private boolean imageLoaded;

   public AboutCanvas() {

      about_image = load_image("jscion.gif");
      // The size is fixed and does not follow the image's real dimensions, so a larger image is
      // clipped and a smaller one leaves blank space.
      ps = new Dimension(390, 90);
   }

   public void paint(Graphics g) {
      g.drawImage(about_image, 0, 0, null);
   }

   public Dimension getPreferredSize() {
      return ps;
   }

   public Dimension getMinimumSize() {
      return ps;
   }

   private Image load_image(String file_name) {

      Image        image;

      // get the image
      image = Toolkit.getDefaultToolkit().getImage("scion/images/" + file_name);
      // start loading it
      imageLoaded = false;
      prepareImage(image, this);
      return image;
      }

    public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {

       super.imageUpdate (image, flags, x, y, width, height);
       // Loading counts as finished on a complete image, a complete frame or an abort. Returning
       // false then tells the toolkit to stop sending updates for this image.
       imageLoaded = (((flags & ALLBITS) != 0) || ((flags & FRAMEBITS) != 0) || ((flags & ABORT) !=0));
          return !imageLoaded;
    }
}
