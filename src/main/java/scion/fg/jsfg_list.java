/*
 * Lists the boards visible through an open jsfg_interface: build has the native list call fill
 * no_boards and list, then fetches each board's description. The lookups scan list by type and
 * index.
 */
package scion.fg;

///////////////////////////////////////////////////////////////////
//
// Class jsfg_list
//
///////////////////////////////////////////////////////////////////

public class jsfg_list	
							extends jscionfg {
	///////////////////////////////////////////////////////////////////
	//
	// public members	
	//
	///////////////////////////////////////////////////////////////////
	
	public int				no_boards;
	public jsfg_board_info[] list;

	///////////////////////////////////////////////////////////////////
	//
	// private members	
	//
	///////////////////////////////////////////////////////////////////
	
	private int cc;
	private int test;

	public jsfg_list()
	{
		no_boards = 0;
	}

	public int build( jsfg_interface fgi)
	{
		// Cleared first, so the lookups report not found if the native list call fails.
		list = null;
		cc = sfg_list( fgi, this);
		if( cc == 0) {
			for( int i=0; i<no_boards; i++) {
				// cc ends as the status of the last description fetch, which is what build
				// returns.
				cc = list[i].desc.get( fgi, list[i].type, list[i].index);
			}

		}
		return cc;
	}
	
	public int get_fg_revision( int type, int index)
	{
		// -1 means not built or no board with that type and index.
		if( list == null) return -1;
		for( int i=0; i<no_boards; i++) {
			if( list[i].type == type)
				if( list[i].index == index)
					return list[i].revision;
		}
		return -1;
	}
	
	public int get_fg_caps( int type, int index)
	{
		// 0 means not built or not found, so it matches a board reporting no capabilities.
		if( list == null) return 0;
		for( int i=0; i<no_boards; i++) {
			if( list[i].type == type)
				if( list[i].index == index)
					return list[i].capabilities;
		}
		return 0;
	}
		

}
