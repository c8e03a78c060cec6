/*
 * Holds a 256-entry byte lookup table, filled as identity or reversed, then changed one entry at a
 * time or inverted in place.
 */
package scion.fg;

public class jsfg_lut {
	protected byte [] lut=new byte[256];
	
	public jsfg_lut() {
		for (int count=0;count<256;count++)
			lut[count]=(byte)count;
		}
		
	public jsfg_lut(boolean invert){
		if (invert) {
			// Entry 0 gets 255 and entry 255 gets 0; the byte cast stores values above 127 as
			// negative bytes.
			for(int count=0;count<256;count++)
				lut[count]=(byte)(255-count);
			} else {
			for(int count=0;count<256;count++)
				lut[count]=(byte)count;
			}
		}	
	
	public void set_value(int index, byte value) {
		if (index<256) lut[index]=value;
		}
		
	/** Invert is XOR with 255, can reverse again */
	public void invert() {
		// Flipping all eight bits turns entry 10 into 245, the same as subtracting from 255.
		for (int count=0;count<256;count++)
			lut[count]^=(byte)255;
		} 
		
	}
