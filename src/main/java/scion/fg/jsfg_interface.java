/*
 * Holds the native driver connection that jsfg_fg and jsfg_list pass into their native calls. open
 * and close wrap the native interface calls, get_capabilities fills capabilities through it, and
 * close and finalize zero handle.
 */
package scion.fg;

///////////////////////////////////////////////////////////////////
//
// jsfg_interface
//
///////////////////////////////////////////////////////////////////

public class jsfg_interface	
						extends jscionfg {
	///////////////////////////////////////////////////////////////////
	//
	// public members
	//
	///////////////////////////////////////////////////////////////////
	public jsfg_interface_caps
					capabilities;
	
	///////////////////////////////////////////////////////////////////
	//
	// private members
	//
	///////////////////////////////////////////////////////////////////
	protected long	handle;
	private int		cc;

	
	public jsfg_interface()
	{
		this.capabilities = new jsfg_interface_caps();
		handle = 0;
	}
	public int open()
	{
		cc = sfg_open_interface( this);
		return cc;
	}
	public int close()
	{
		cc = sfg_close_interface( this);
		handle = 0;
		return cc;
	}
	
	public int get_capabilities()
	{
		cc = capabilities.get( this);
		return cc;
	}

	/**
	 * Closes only while handle is nonzero, so an interface already closed is skipped.
	 */
	public void finalize( )
	{
		if( handle != 0) {
			cc = sfg_close_interface( this);
			handle = 0;
		} 
	}

}
