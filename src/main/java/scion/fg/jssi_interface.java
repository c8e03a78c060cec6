package scion.fg;

public class jssi_interface extends jscionfg {
	protected long handle;
	
	private jsfg_fg fg;
	/**
	 * Result code of the last open or close, also returned to the caller.
	 */
	private int cc;
	
	public jssi_interface(jsfg_fg fg) {
		this.fg=fg;
		}
		
	/** Opens a serial interface
	 * @return 0 success
	 */	
	public int open() {
		
		// Passes the frame grabber given at construction to the native open.
		cc=ssi_open_interface(this,fg);
		return cc;
		
		}
	
	/** Closes a serial interface
	 * @return 0 success
	 */	

	public int close() {
	
	cc=ssi_close_interface(this);
	return cc;
	}
	
	/** @return  The frame grabber associated with this serial interface */
	public jsfg_fg get_fg() { return fg; }
	
	}
