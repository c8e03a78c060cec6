package scion.util;

/**
 * Rectangle given by its edges; right and bottom are exclusive.
 */
public class rect {
  
  public int left;
  public int top;
  public int right;
  public int bottom;
  
  public rect(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }
  
} // class rect
