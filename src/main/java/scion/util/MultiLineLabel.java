/*
 * Sizes itself to the widest line plus a 10-pixel margin on every side, and paints the lines from
 * the top-left margin, one font height apart.
 */
package scion.util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Label that shows its text split at each newline, one line under the other.
 */
public class MultiLineLabel extends Canvas {
  
  private static final int margin = 10;
  
  private String[] lines;
  
  public MultiLineLabel(String text) {
    lines = text.split("\n");
  }
  
  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    int width = 0;
    for (int i = 0; i < lines.length; i++)
      width = Math.max(width, fm.stringWidth(lines[i]));
    // For example, three lines with the widest at 120 px and a font height of 15 give 140 x 65.
    return new Dimension(width + 2 * margin, lines.length * fm.getHeight() + 2 * margin);
  }
  
  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    // y is a baseline, so the first line's ascent sits just below the top margin.
    int y = margin + fm.getAscent();
    for (int i = 0; i < lines.length; i++) {
      g.drawString(lines[i], margin, y);
      y += fm.getHeight();
    }
  }
  
} // class MultiLineLabel
