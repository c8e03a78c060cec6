package scion.fg.cc;

/**
 * This is the interface to transfer information on available camera
 * descriptors.
 */
public class jscc_camera_desc extends jscioncc
{
   /**
   * The name of the this camera descriptor.
   */
    public String name;

    /**
    * The description of this camera descriptor.
    */
    public String description;

    /**
     * Holds the completion code of the last get call.
     */
    private int cc;

    /**
     * This function requests a camera descriptor and copies the
     * information into this jscc_camera_desc.
     * @param type Selector of the camera descriptor passed to the
     *        camera control library.
     * @return Completion code.
     * @see scion.fg.cc.jscioncc#scc_get_camera_desc
    */
    public int get(int  type)
    {
       // Name and description are filled in on this object by the native call. Check the returned
       // code before reading them.
       cc = scc_get_camera_desc(type,this);
       return cc;
    }
}
