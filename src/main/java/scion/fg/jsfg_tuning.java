package scion.fg;

/**
 * Holds contrast, kept in 0.5-2.0, and brightness, kept in -1.0 to 1.0; the defaults are 1.0 and
 * 0.0.
 */
public class jsfg_tuning {
	protected double dcontrast,dbrightness;
	
	public jsfg_tuning() {
		dcontrast=1.0;
		dbrightness=0.0;
		}
		
	public jsfg_tuning(double contrast,double brightness) {
		// Going through the setters clamps out-of-range arguments, so contrast 3.0 stores 2.0.
		this.set_contrast(contrast);
		this.set_brightness(brightness);
		}
		
	
	public void set(double contrast,double brightness)
	{
		this.set_contrast(contrast);
		this.set_brightness(brightness);
	}
	
	
	/**
	 * set contrast
	 * if out of range (0.5-2.0) then constrained before
	 * being set
	*/
	public void set_contrast(double contrast) {
		if (contrast<0.5) contrast=0.5;
		else if (contrast>2.0) contrast=2.0;
		this.dcontrast=contrast;
		}
		
	
	/**
	 * set brightness, if out of range (-1.0 to 1.0)
	 * then value is only set as the maximum or minimum
	*/
	public void set_brightness(double brightness) {
		
		if (brightness<-1.0) brightness=-1.0;
		else if (brightness>1.0) brightness=1.0;
		this.dbrightness=brightness;
		}
		
		
	/** get contrast
	 * @return contrast
	*/
	public double get_contrast() {
		return this.dcontrast;
		}
		
		
	/** get brightness 
	 * @return brightness
	*/
	public double get_brightness() {
		return this.dbrightness;
		}
		
		
	}
