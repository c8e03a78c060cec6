/*
 * Records Type and Index in a jsfg_board_info, has its desc fill itself, and always returns 0.
 */
package scion.fg;

public class jsfg_board_info_loader extends jscionfg
{
	private int cc;
	
	public int get(jsfg_board_info bi, jsfg_interface i, int Type, int Index)
	{
		bi.type = Type;
		bi.index = Index;
		bi.desc.get(i, Type, Index);
		return 0;	
	}		
}
