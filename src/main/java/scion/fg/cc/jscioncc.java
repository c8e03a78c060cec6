package scion.fg.cc;

import scion.fg.jssi_interface;

/**
 * This class encapsulates the native camera control functions of the
 * jscioncc library.
 */
public class jscioncc
{

    /**
     * No valid camera of interface.
     */

    public static final int SCC_CAMERA_NONE = 0x0000;
    /**
    * Camera type DAGE.
    */
    public static final int SCC_CAMERA_DAGE = 0x0001;
    /**
    * Camera type SONY.
    */
    public static final int SCC_CAMERA_SONY = 0x0002;

    /**
    * Return code indicating that no error occurred.
    */
    public static final int SCC_OK = 0;
    /**
    * Return code indicating that an unspecified error occurred.
    */
    public static final int SCC_ERROR = 1;
    /**
    * Return code indicating that the camera type requested is not
    * supported.
    */
    public static final int SCC_CAMERA_NOT_SUPPORTED = 2;
    /**
    * Return code indicating an out of memory failure.
    */
    public static final int SCC_OUT_OF_MEMORY = 3;
    /**
    * Return code indicating that an illegal request occurred.
    */
    public static final int SCC_ILLEGAL_REQUEST = 4;
    /**
    * Return code indicating that the function called is not
    * supported in this implementation.
    */
    public static final int SCC_NOT_SUPPORTED = 5;
    /**
    * Return code indicating that the expected camera was not found.
    */
    public static final int SCC_CAMERA_NOT_DETECTED = 6;
    /**
    * Return code indicating that the operating system version is not
    * supported.
    */
    public static final int SCC_BAD_OS_VERSION = 7;

    /**
     * Loads the native library with the implementation of the scc functions.
     */
    static
    {
        // The library is loaded when this class or any subclass is first used. If it is not found
        // on java.library.path, UnsatisfiedLinkError is thrown and none of the native scc
        // functions can be called.
        System.loadLibrary("jscioncc");
    };

    /**
     * The function informs about the active version of the scion
     * camera control library.
     * @param data version data structure filled with data from the library
     * @return Completion code
     */
    public static native int scc_get_version(jscc_version data);

    /**
     * Opens a camera control interface on a frame grabber interface.
     * @param iface camera control interface to be opened
     * @param ssi frame grabber interface
     * @param architecture_id identifier of the interface name requested as text
     * @return Completion code
     */
    public static native int scc_open_interface(jscc_interface iface,jssi_interface ssi,String architecture_id);

    /**
     * Close a camera control interface.
     * @param iface interface opened with scc_open_interface.
     * @return Completion code
     */
    public static native int scc_close_interface(jscc_interface iface);

    /**
     * Get the camera control interfaces available on the system.
     * @param list list holding the number of interfaces and
     *           the list with interfaces
     * @return Completion code
     */
    public static native int scc_list(jscc_list list);

    /**
     * Get a camera descriptor from the camera control library.
     * @param count Selector of the camera descriptor.
     * @param camera Receives the descriptor data.
     * @return Completion code
     */
    public static native int scc_get_camera_desc(int count,jscc_camera_desc camera);

    /**
     * Connect a camera through a camera control interface.
     * @param ssi Camera control interface.
     * @param camera Camera to be connected.
     * @param type Camera type.
     * @param port Port requested by the camera.
     * @return Completion code
     */
    public static native int scc_camera_connect(jscc_interface ssi,jscc_camera camera,int type, int port);

    /**
     * Disconnects a camera.
     * @param camera Handle to the camera connected
     * @return Completion code
     */
    public static native int scc_camera_disconnect(jscc_camera camera);

    /**
     * Opens the modal camera control dialog for a camera.
     * @param dialog The camera dialog.
     * @param camera Handle to the camera connected.
     * @return Completion code
     */
    public static native int scc_modal_dialog(jscc_dialog dialog,jscc_camera camera);

    /**
     * Closes the camera control dialog.
     * @param dialog Handle to the camera dialog.
     * @return Completion code
     */
    public static native int scc_close_dialog(jscc_dialog dialog);

    /**
     * Brings the camera dialog to the front.
     * @param dialog Handle to the camera dialog.
     * @return Completion code
     */
    public static native int scc_dialog_to_front(jscc_dialog dialog);
}
