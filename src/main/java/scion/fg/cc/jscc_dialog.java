package scion.fg.cc;

/**
 * Class to open a dialog for camera controls.
 *
 * <p><b>Description</b><br>
 * After a camera has been connected, this class opens the camera
 * control dialog in its own daemon thread. An optional listener is
 * informed once the dialog has been closed.
 */
public class jscc_dialog extends Thread
{
   /**
   * Internal handle used to communicate with the scion lib.
   */
    protected long handle;

    /**
    * Return result variable.  Holds the completion code when the result
    * of the last function call.
    */
    private int cc;

    /**
    * Copy of the camera interface used by this dialog.
    */
    private jscc_interface cc_interface;

    /**
    * Copy of the camera connected of the dialog.
    */
    private jscc_camera camera;

    /**
    * Dialog active flag.
    */

    private boolean active = false;

    /**
    * Camera dialog active.
    */
    public static final int ACTIVE = 0;
    /**
    * Camera dialog closed successfully.
    */
    public static final int SUCCESS = 1;
    /**
    * Camera dialog closed unsuccessful.
    */
    public static final int UNSUCCESSFUL = 2;
    /**
    * Camera dialog failed to be created because of memory failures.
    */
    public static final int OUT_OF_MEMORY = 3;

    /**
    * Return status of the dialog.
    */

    private int status = ACTIVE;

    /**
    * The listener to be informed once the dialog is closed.
    */
    private jscc_dialog_listener dl = null;

    /**
    * Constructs a jscc_dialog for the camera camera.
    * @param camera connected camera.
    * @param dl listener informed once the dialog is closed, may be null.
    * @see scion.fg.cc.jscc_camera
    */
    public jscc_dialog(jscc_camera camera, jscc_dialog_listener dl)
    {
        // As a daemon thread, an open dialog does not keep the JVM running at exit.
        setDaemon(true);
        this.dl = dl;
        cc_interface = camera.getInterface();
        this.camera = camera;
        handle = 0;
    }

    /**
    * Constructs a dialog for the camera camera without listeners to be
    * informed once the dialog is closed.
    * @see scion.fg.cc.jscc_camera
    */
    public jscc_dialog(jscc_camera camera)
    {
       this(camera,null);
    }

    /**
     * Starts the dialog thread. Because a Thread can be started only once, a second call throws
     * IllegalThreadStateException.
     */
    public void show()
    {
        start();
    }

    /**
     * Runs on the dialog thread. Calling run directly would block the caller inside the modal
     * dialog.
     */
    public void run()
    {
        show_dialog(); // activate the dialog ...
    }

    private void show_dialog()
    {
        // active is true only while the blocking modal call runs, so dispose and toFront reach the
        // native side only for an open dialog. active and status change under the same lock that
        // dispose, toFront and the getters take.
        synchronized(this) {active = true;}
        int result = jscioncc.scc_modal_dialog(this,camera); // activate the dialog ...
        synchronized(this) {
            active = false;

            // Any code other than SCC_OK and SCC_OUT_OF_MEMORY maps to UNSUCCESSFUL.
            if(result==jscioncc.SCC_OK) status = SUCCESS;
            else if(result==jscioncc.SCC_OUT_OF_MEMORY) status = OUT_OF_MEMORY;
            else status = UNSUCCESSFUL;
        }

        // The listener is called on the dialog thread, not on the AWT event thread.
        if(dl!=null) dl.camera_dialog_closed(this,status);
    }

    /**
    * Destroy the camera dialog window.
    */
    synchronized public void dispose()
    {
        // Has no effect once the dialog has returned or was never shown.
        if(active) jscioncc.scc_close_dialog(this);
        active = false;
    }

    /**
    * Try to bring the window on top of the graphics display.
    */
    synchronized public void toFront()
    {
        if(active) jscioncc.scc_dialog_to_front(this);
    }

    /**
     * Get the dialog active state of the camera dialog.
     * @return Active state of the camera dialog, true if active, otherwise false.
     */
    synchronized public boolean isActive() {return active;}

    /**
     * Reports ACTIVE until the modal call has returned.
     */
    synchronized public int getStatus() {return status;}
}
