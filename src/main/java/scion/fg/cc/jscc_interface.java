package scion.fg.cc;

import scion.fg.jssi_interface;

/**
 * Camera control interface opened on a frame grabber interface.
 * Don't forget to close the created interface to avoid leaks.
 */

public class jscc_interface extends jscioncc
{
   /**
   * Internal handle used to communicate with the scion lib.
   */
    protected long handle = 0;

    /**
    * Return result variable.  Holds the completion code when the result
    * of the last function call.
    */
    private int cc;

    /**
     * Opens the camera control interface for the given frame grabber
     * interface.
     * @param ssi Frame grabber interface.
     * @param architecture_id architecture_id of the requested interface.
     * @return Completion code
     */

    public int open(jssi_interface ssi,String architecture_id)
    {
        // Opens the interface on the given frame grabber interface. Pair every open with close,
        // and open before passing this object to a jscc_camera.
        cc = scc_open_interface(this,ssi,architecture_id);
        return cc;
    }

    /**
     * Close the interface class.
     * @return Completion code
     */
    public int close()
    {
        // Returns the code of the native close and keeps it in cc.
        cc = scc_close_interface(this);
        return cc;
    }
}
