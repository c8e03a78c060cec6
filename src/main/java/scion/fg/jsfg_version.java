package scion.fg;

/**
  * The version flags are only set/updated when
  * the get_version method is called
  *
*/
public class jsfg_version extends jscionfg {
	
	
	public int major;				//!< Major number part of framegraber version
   public int minor;				//!< Minor number part of framegraber version
   public int fix;					//!< Fix number part of framegraber version
   public int stage;					 //!< Development stage
   public int type;					 //!< Framegraber type
	
	/** These are for the java interface
   */
   public int jmajor;
   public int jminor;
   public int jfix;
   public int jstage;
   public int jtype;
	
	public jsfg_version() {}
	
	//! calls c/dll interface to get all version flags
	public int get_version() {
		// The native call fills this object's fields in place; its result is discarded and 0 is
		// always returned.
		sfg_get_version(this);
		return 0;
		}
	}
