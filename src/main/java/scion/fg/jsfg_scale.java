package scion.fg;

/**
 * Integer position kept within min and max, with a default at the midpoint; subclasses map
 * positions to double values.
 */
public abstract class jsfg_scale {
	
	
	protected static final int default_min=0,default_max=100;
	protected int min,max,range,midpoint,midrange;
	protected int pos;
	protected int default_pos;
	
	/** Default constructor */ 
	public jsfg_scale() {
		min=default_min;max=default_max;
		// The midpoint rounds down: range 100 gives midpoint 50, and min 0 with max 5 gives
		// midpoint 2.
		range=max-min;midrange=range/2;midpoint=midrange+min;
		default_pos=midpoint;
		pos=default_pos;
		}
		
	/** Construct a scale setting position to pos */ 
	public jsfg_scale(int pos) {
		min=default_min;max=default_max;
		range=max-min;midrange=range/2;midpoint=midrange+min;
		default_pos=midpoint;
		if (pos<min) this.pos=min;
		else if (pos>max) this.pos=max;
		else this.pos=pos;
		}
		
	/**
	 * Construct a scale and set high,low and position values
	*/
	public jsfg_scale(int min,int max,int pos) {
		this.min=min;this.max=max;
		range=max-min;midrange=range/2;midpoint=midrange+min;
		default_pos=midpoint;
		if (pos<min) this.pos=min;
		else if (pos>max) this.pos=max;
		else this.pos=pos;
		}
		
	/**
	 * Set max and min values. The default value is set to the mid point.
	 * The position (pos) is set to min or max if outside range
	*/
	public void set_range(int min,int max) {
		// A reversed range is ignored and leaves every field unchanged; min equal to max is
		// accepted.
		if (min>max) return;
		
		this.min=min;
		this.max=max;
		range=max-min;
		midrange=range/2;
		midpoint=midrange+min;
		default_pos=midpoint;
		// Only pos is clamped here, while default_pos always moves to the new midpoint.
		if (pos<min) pos=min;
		else if (pos>max) pos=max;
		}
		
	
	
	/**
	 * get minimum value of the scale
	*/
	public int get_minimum() { return min; }
	
	
	/**
	 * get maximum value of the scale 
	*/
	public int get_maximum() { return max; }
	
	/** get position value as an integer */
	public int get() { return pos; }
	
	/** set position value, force to max/min if out of range */
	public void set(int pos) {
		if (pos<min) this.pos=min;
		else if (pos>max) this.pos=max;
		else this.pos=pos;
		}
	
	/** resets position to default */
	public void reset() { pos=default_pos; }
	
	/**
	 * get value as a double
	*/
	abstract public double get_value();

		
	/**
	 * set position to closest approximation to value
	*/
	abstract public void set_value(double value);
	
	/**
	 * translate position to value
	*/
	abstract public double translate(int position);
	
	/**
	 * translate from value to position
	*/
	abstract public int translate_to_pos(double value);
		

	/** toString, overridden by subclasses
	*/
	abstract public String toString();
	
	
	/** toString, overridden by subclasses
	*/
	abstract public String toString(double value);
	
	}
