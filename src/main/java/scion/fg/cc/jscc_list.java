package scion.fg.cc;

/**
 * This is the class to list the available camera control interfaces.
 */
public class jscc_list extends jscioncc
{
   /**
    * Number of interfaces available for request.
    */
    public int no_interfaces = 0;

   /**
    * List of the available interfaces.
    */
    public jscc_interface_info[] list;

    private int cc;
    private int x;

    /**
     * The function informs about available interfaces and
     * copies the information into the jscc_interface_info list.
     * @return Completion code.
    */
    public int build()
    {
        // The native call fills no_interfaces and list. list stays null until a build call fills
        // it.
        cc = scc_list(this);
        return cc;
    }
}
