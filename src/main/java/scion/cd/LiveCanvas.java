package scion.cd;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.ImageObserver;

/* 
  An awt Canvas for displaying an Image, optionally scaled down and
  centered on the canvas.
*/
public class LiveCanvas extends Canvas implements ComponentListener
{
  /**
   * When set, the next paint flushes the image so it is redrawn from fresh data.
   */
  private boolean imageUpdated = false;
  /**
   * When set, the next paint fills the background once before drawing.
   */
  private boolean clear = true;
  private Rectangle destRect;
  private Rectangle srcRect;
  private Image os_image;
  private Dimension image_size;
  private int imageWidth, imageHeight;
  private boolean scalable = false;
  private int scale = 1;
  private int cwidth, cheight;
  private Dimension drawing_size;
  private int dwidth, dheight;
  
  //Constructors and initializers
  public LiveCanvas()
    {
    this(640, 480, 1);
      }
  
  
  /**
   * ifactor divides both sizes and must not be 0. Example: 640x480 at 2 gives a 320x240 canvas;
   * integer division drops remainders.
   */
  public LiveCanvas(int width, int height, int ifactor)
    {
    scale = ifactor;
    imageWidth = width;
    imageHeight = height;
    image_size = new Dimension(width, height);
    dwidth = width/ifactor;
    dheight = height/ifactor;
    drawing_size = new Dimension(dwidth, dheight);
    this.setSize(drawing_size);
    addComponentListener(this);
    }
  
  
  //Methods    
  // Removes all drawings from canvas
  public synchronized void clearCanvas() 
    {
    clear = true;  // forces the background to be repainted
    removeCurrentImage();
    repaint();
    }
  
  
  /**
   * Flushes the image's resources and drops the reference.
   */
  private void removeCurrentImage()
    {
    if (os_image != null)
      {
      os_image.flush();
      os_image = null;
      }
    }
  
  
  public synchronized void setImage(Image s_image)
    {
    os_image = s_image;
    scalable = false;    
    }
  
  
  /**
   * Stores the image without repainting; call displayImage() to show it.
   */
  public synchronized void SetScalableImage(Image s_image)
    {
    os_image = s_image;
    scalable = true;
    }
  
  
  //Major method for just displaying a received image
  //Does not clear canvas
  public synchronized void displayScalableImage(Image s_image)
    {
    os_image = s_image;
    scalable = true;    
    displayImage();
    }
  
  public synchronized void displayScalableImage(Image s_image, int ifactor)
    {
    // Resizing first means a non-scalable previous image is dropped before the new one is stored.
    if (ifactor != scale)
      setScale(ifactor);
    os_image = s_image;
    scalable = true;
    displayImage();
    }
  
  //Displays non-scalable image to screen immediately
  public synchronized void displayImage(Image s_image)
    {
    os_image = s_image;
    scalable = false;    
    displayImage();
    }
  
  
  // Displays image to screen immediately
  // Does not clear canvas
  public synchronized void displayImage()
    {
    if (os_image != null)
      {
      Rectangle img_bounds = getImageBounds();
      // Repaints only the image rectangle; the borders are left to paint().
      this.repaint(img_bounds.x, img_bounds.y, img_bounds.width, img_bounds.height);
      }
    }
  
  
  public synchronized Image getImage()
    {
    return os_image;
    }
  
  
  public synchronized boolean isScalableImage()
    {
    return scalable;
    }
  
  
  public synchronized int getScale()
    {
    return scale;
    }
  
  
  /**
   * Example: a 640x480 image at scale 2 on a 400x300 canvas gives (40, 30, 320, 240).
   */
  private Rectangle getImageBounds()
    {
    int w = os_image.getWidth(null);
    int h = os_image.getHeight(null);
    if (scalable) 
      {
      w /= scale;
      h /= scale;
      }
    Dimension dsize = this.getSize();
    int cw = dsize.width;
    int ch = dsize.height;
    int xoffset = 0;
    int yoffset = 0;
    if (w < cw)
      xoffset = (cw - w) / 2;
    if (h < ch)
      yoffset = (ch - h) / 2;
    return new Rectangle(xoffset, yoffset, w, h);      
    }
  
  
  // Marks the image as updated and requests a repaint
  public synchronized void updateAndDisplay()
    {
    imageUpdated = true;
    displayImage();
    }
  
  
  public synchronized void setImageUpdated()
    {
    imageUpdated = true;
    }
  
  
  // Paints without clearing the background first
  public void update(Graphics g)
    {
    // The image covers its area and drawCanvasImage clears the uncovered borders itself, so a full
    // clear would only cause flicker.
    paint(g);
    }
  
  
  public void paint(Graphics g)
    {     
    try
      {
      // Fills the background only once after a clearCanvas().
      if (clear)
	{
        super.paint(g);
        clear = false;
	}
      if (os_image == null)
	{
	super.paint(g);
	return;
	}
      if (imageUpdated)
	{
	imageUpdated = false;
	os_image.flush();   // ensures next call to drawImage causes image to be redrawn
	}
      
      drawCanvasImage(g);
      
      } 
    
    // painting is skipped when memory runs out
    catch (OutOfMemoryError e)
      {
      }
    }
  
  
  private void drawCanvasImage(Graphics g)
    {
    Rectangle crect = g.getClipBounds();
    int ow = os_image.getWidth(null);
    int oh = os_image.getHeight(null);
    int w = ow;
    int h = oh;       
    if (scalable) 
      {
      w /= scale;
      h /= scale;
      }
    Dimension dsize = this.getSize();
    int cw = dsize.width;
    int ch = dsize.height;
    int xoffset, yoffset;
    xoffset = yoffset = 0; 
    // Borders are cleared only along a dimension where the image is smaller than the canvas.
    if ((w < cw) || (h < ch))
      {
      
      // center the image and clear the uncovered border areas

      if (h < ch)
	{
	yoffset = (ch - h) / 2;
	if (hitRect(crect, 0, 0, cw, yoffset))
	  g.clearRect(0, 0, cw, yoffset);
	
	if (hitRect(crect, 0, yoffset + h, cw, ch))
	  g.clearRect(0, yoffset + h, cw, ch);
	}
      
      if (w < cw)
	{
	xoffset = (cw - w) / 2;
	if (hitRect(crect, 0, yoffset, xoffset, yoffset + h))
	  g.clearRect(0, yoffset, xoffset, yoffset + h);
	if (hitRect(crect, xoffset + w, yoffset, cw, yoffset + h))
	  g.clearRect(xoffset + w, yoffset, cw, yoffset + h);
	}
      
      
      if (scalable)
	g.drawImage(os_image, xoffset, yoffset, w, h, null);
      else
	g.drawImage(os_image, xoffset, yoffset, null);
      }
    else
      {
      if (scalable)
	{
	g.drawImage(os_image, xoffset, yoffset, w, h, null);
	
	}
      else
	g.drawImage(os_image, xoffset, yoffset, null);
      }
    }
  
  
  /**
   * Limits clearing to areas that touch the clip, so small repaints skip the borders.
   */
  private boolean hitRect(Rectangle tr, int x, int y, int w, int h)
    {
    Rectangle r = new Rectangle(x, y, w, h);
    if (r.intersects(tr))
      return true;
    else
      return false;
    }
  
  
  public Dimension getPreferredSize()
    {
    return new Dimension(dwidth, dheight);
    }
  
  
  public Dimension getMaximumSize()
    {
    return new Dimension(dwidth, dheight);
    }
  
  
  public Dimension getMinimumSize()
    {
    // Fixed minimum of 160x120 regardless of scale.
    return new Dimension(160, 120);
    }
  
  
  // semi-naive handling of Canvas resizing , for scale == 1
  public synchronized void resizeCanvas(int w, int h)
    {
    // Always drops the image and resets the scale to 1.
    os_image = null;  // delete all the images before resizing
    scale = 1;
    imageWidth = w;
    imageHeight = h;
    image_size.setSize(w, h);
    dwidth = w;
    dheight = h;  
    drawing_size.setSize(dwidth, dheight);
    this.setSize(dwidth, dheight);
    // The canvas must already be in a container, because getParent() is used here.
    this.getParent().validate();
    this.getParent().doLayout();
    }
  
  
  
  // New semi-naive handling of Canvas resizing, handles scaled images
  public synchronized void resizeCanvas(int w, int h,  int ifactor)
    {
    // A scalable image is kept because it can be redrawn at the new scale; a fixed-size one is
    // dropped.
    if (os_image != null)
      {
      if (!scalable)
	os_image = null;  // delete all the images before resizing
      }
    scale = ifactor;
    imageWidth = w;
    imageHeight = h;
    image_size.setSize(w, h);
    // Example: 640 at factor 3 gives 213.
    dwidth = w/ifactor;
    dheight = h/ifactor;
    drawing_size.setSize(dwidth, dheight);
    this.setSize(dwidth, dheight);
    this.getParent().validate();
    this.getParent().doLayout();
    // Redraws any kept scalable image at the new size.
    displayImage();
    }
  
  
  // Resizes the canvas for a new scale factor at the current image size
  public synchronized void setScale(int ifactor)
    {
    this.resizeCanvas(imageWidth, imageHeight,  ifactor);
    }
  
  
  
  // Receives updates of the image size and resizes the canvas until loading fails
  public boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height)
    {
    if (img == os_image)
      {
      // Only the dimensions flagged in infoFlags are updated.
      if ((infoFlags & ImageObserver.WIDTH) == ImageObserver.WIDTH)
	image_size.width = width;
      if ((infoFlags & ImageObserver.HEIGHT) == ImageObserver.HEIGHT)
	image_size.height = height;
      // Resizes unless loading reported ERROR or ABORT.
      if ((infoFlags & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0)
	{
	this.setSize(image_size);
	this.getParent().repaint();
	}
      }
    // Returning false tells the image producer no further updates are wanted.
    return false;
    }




  public void componentResized(ComponentEvent ce)
    {
    }
  
  
  public void componentMoved(ComponentEvent ce)
    {
    }
  
  
  public void componentShown(ComponentEvent ce)
    {
    }
  
  
  public void componentHidden(ComponentEvent ce)
    {
    }
}
