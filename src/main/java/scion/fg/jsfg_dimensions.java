/*
 * A mutable width and height pair with copying constructor, getter and setter, formatted as
 * widthxheight, e.g. 640x480.
 */
package scion.fg;

public class jsfg_dimensions 
{
	protected int height;
	protected int width;
	
	public jsfg_dimensions()
	{
		width = height = 0;
	}
	public jsfg_dimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	public jsfg_dimensions(jsfg_dimensions dim)
	{
		this.width = dim.get_width();
		this.height = dim.get_height();
	}
	public int get_width()
	{
		return width;
	}
	
	public int get_height()
	{
		return height;
	}
	/**
	 * Returns a new copy, so changes made to the result never alter this object.
	 */
	public jsfg_dimensions get_dimensions()
	{
		return new jsfg_dimensions(this);
	}
	
	public void set_width(int w)
	{
		width = w;
	}
	
	public void set_height(int h)
	{
		height = h;
	}
	
	/**
	 * Copies the two values rather than keeping dim, so later changes to dim don't reach this
	 * object.
	 */
	public void set_dimensions(jsfg_dimensions dim)
	{
		this.width = dim.get_width();
		this.height = dim.get_height();
	}
	
	public String toString()
	{
		return new String(width + "x" + height);
	}
	
	public static String toString(int width, int height)
	{
		return new String(width + "x" + height);
	}
	
	public static String toString(jsfg_dimensions dim)
	{
		return (new String(dim.get_width() + "x" + dim.get_height()));
	}
	
}
