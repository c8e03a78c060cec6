package scion.fg.cc;

/**
 * Class to manage a camera connected to a camera control interface.
 *
 * <p><b>Description</b><br>
 * A camera is connected through a jscc_interface using the camera type
 * and the port to which the camera is connected. The connected camera
 * can then be used to open camera control dialogs.
 */
public class jscc_camera extends jscioncc
{
   /**
   * Internal handle used to communicate with the scion lib.
   */
    protected long handle;

    /**
    * Camera type selector. Possible values are listed e.g.
    * {@link scion.fg.cc.jscioncc#SCC_CAMERA_DAGE}.
    */
    protected int type;

    /**
    * Port identifier for the camera type requested.  The port is used
    * by the connect function.
    */
    protected int port;

    /**
    * Copy of the camera interface handle used by this camera.
    */
    private jscc_interface cc_interface;

    /**
     * Constructs a camera for the given camera control interface.
     * @param cc_interface cc_interface obtained previously
     *    through open.
     * @see scion.fg.cc.jscc_interface
     */
    public jscc_camera(jscc_interface cc_interface)
    {
        // A new camera starts with handle 0 and is not connected. The interface is kept for
        // connect and getInterface.
        this.cc_interface = cc_interface;
        handle = 0;
    }

    /**
    * Connect a camera of the given type at the given port.
    * @param type Camera type selecting the model class of cameras,
    *        e.g. {@link scion.fg.cc.jscioncc#SCC_CAMERA_DAGE}.
    * @param port Port at which the required camera is reachable.
    * @return Completion code.
    * @see scion.fg.cc.jscioncc#SCC_CAMERA_SONY
    */
    public int connect(int type, int port)
    {
        // Type and port are stored before the native call, so getType and getPort report the
        // requested values even when connect fails.
        this.type = type;
        this.port = port;
        // The result is one of the SCC_ completion codes declared in jscioncc.
        return scc_camera_connect(cc_interface,this,type,port);
    }

    /**
     * Disconnect the currently active camera.
     * @return Completion code.
     */
    public int disconnect()
    {
        // Disconnect does not clear type, port or the interface reference.
        return scc_camera_disconnect(this);
    }

    /**
     * Request the interface through which the camera is connected.
     * @return The camera control interface of this camera.
     */
    public jscc_interface getInterface() { return cc_interface; }

    /**
     * Get the camera type given at connect.
     * @return The camera type (e.g. jscioncc.SCC_CAMERA_DAGE)
     */
    public int getType() {return type;}

    /**
     * Get the port given at connect.
     * @return The port.
     */
    public int getPort() {return port;}
}
