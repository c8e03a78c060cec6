/*
 * Maps an integer position to a contrast factor and back along two linear segments, using bounds
 * inherited from jsfg_scale. The lower segment starts at 0.5 at min, and the upper one starts at
 * exactly 1.0 at midrange and rises by 1.0 over each (max - midpoint) positions.
 */
package scion.fg;

public class jsfg_contrast extends jsfg_scale
{
	public jsfg_contrast()
	{
		super();
	}
	
	public jsfg_contrast(int position)
	{
		super(position);
	}
	
	public jsfg_contrast(int position, int min, int max)
	{
		super(position, min, max);
	}
	
	public double get_value()
	{
		return translate(pos);
	}
	public void set_value(double value)
	{
		pos = translate_to_pos(value);
	}
	
	public double translate(int position)
	{
		if (position < min) position = min;
		else if (position > max) position = max;
		
		double value;
		position = position - min;
		// position is now relative to min, so it is compared with midrange directly; the lower
		// formula divides by midpoint - min.
		if (position < midrange) {
			value = 0.5 + (0.5 * position / (midpoint - min));
		}
		else {
			double df = position - midrange;
			df = df / (max - midpoint);
			value = 1.0 + df;
		}
		return value;
	}
	
	/**
	 * Inverse of translate with the same clamp, rounded to the nearest position. With the numbers
	 * above, 0.75 gives 50 and 1.5 gives 150.
	 */
	public int translate_to_pos(double value)
	{
		if (value < 0.5) value = 0.5;
		else if (value > 2.0) value = 2.0;
		
		double v;
		
		// Values below 1.0 invert the lower segment and the rest invert the upper one, so 1.0 maps
		// to midrange + min.
		if (value < 1.0) {
			v = value - 0.5;
			v = v * (midpoint - min);
			v = v / 0.5;
		}
		else {
			v = value - 1.0;
			v = v * (max - midpoint);
			v = v + midrange;
		}
		return (int)Math.round(v + min);
	}
	
	public String toString()
	{
		return toString(get_value());
	} 
	/**
	 * Truncates rather than rounds, to one integer digit and two decimals, e.g. 1.25 gives "1.25"
	 * and 0.5 gives "0.50"; buf has room for a sign plus four characters.
	 */
	public String toString(double value)
	{
		int sz = 0;
		double n;
		byte[] buf = new byte[6];
		
		n = value;
		if (n < 0.0) {
			n = 0.0 - n;
			buf[sz++] = '-';
		}
		buf[sz++] = (byte)('0' + (int)n % 10);
		buf[sz++] = '.';
		n = n * 10.0;
		buf[sz++] = (byte)('0' + (int)n % 10);
		n = n * 10.0;
		buf[sz++] = (byte)('0' + (int)n % 10);
		
		return new String(buf, 0, sz);
		
	}	
}
