package scion.fg;

public class jsfg_brightness extends jsfg_scale
{
	public jsfg_brightness()
	{
		super();
	}
	
	public jsfg_brightness(int position) {super(position);}
	public jsfg_brightness(int position, int min, int max) {super(position, min, max);}
	
	public double get_value()
	{
		return translate(pos);
	}
	
	public void set_value(double value)
	{
		pos = translate_to_pos(value);
	}
	
	/**
	 * Maps a clamped position from 1.0 at min down to -1.0 at min + range, so larger positions
	 * give smaller values. range must be nonzero. Example with min 0 and range 200: position 50
	 * gives 0.5.
	 */
	public double translate(int position)
	{
		if (position < min) position = min;
		else if (position > max) position = max;
		
		return (range - (position - min)) * (2.0 / range) - 1.0;
	}
	/**
	 * Inverse of translate, rounded to the nearest position. With min 0 and range 200, 0.5 gives 50
	 * and 0.333 gives 67, which translates back to 0.33.
	 */
	public int translate_to_pos(double value)
	{
		if (value < -1.0) value = -1.0;
		else if (value > 1.0) value = 1.0;
		
		double half_range = range/2.0;
		
		return (int)Math.round(range - (value + 1.0) * half_range  + min);
	}
	
	public String toString()
	{
		return toString(get_value());
	} 
	/**
	 * Prints one integer digit, a point and two truncated decimals, at most 5 bytes. Examples: 0.5
	 * prints as -0.50, 0.0 as 0.00, and 0.001 as -0.00.
	 */
	public String toString(double value)
	{
		int sz = 0;
		double n;
		byte[] buf = new byte[6];
		
		// the displayed sign is the negation of the value
		n = 0.0 - value;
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
