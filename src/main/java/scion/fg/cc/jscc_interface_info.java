package scion.fg.cc;

/**
 * This is the interface to transfer information on available camera
 * interfaces.
 */
public class jscc_interface_info
{
   /**
   * The type of this interface.
   */
    public int type;

   /**
   * The name of the this interface.
   */
    public String name;

    /**
    * The description of this interface.
    */
    public String description;

}
