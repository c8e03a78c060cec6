/*
 * Manages one camera-control session for a given camera type. `show` opens the interface objects
 * in sequence and checks the integer result `cc` after each step, treating zero as success. When
 * every step succeeds it opens a dialog that calls back `camera_dialog_closed` on closing, and
 * that callback releases everything. On failure it closes whatever was already opened and shows an
 * alert. The `active` flag is the shared state read by `toFront`, `dispose`, `isWindowActive` and
 * `isDisposed`.
 */
package scion.cd;

import java.awt.Frame;

import scion.fg.cc.jscc_camera;
import scion.fg.cc.jscc_dialog;
import scion.fg.cc.jscc_dialog_listener;
import scion.fg.cc.jscc_interface;
import scion.fg.cc.jscc_list;
import scion.fg.jsfg_fg;
import scion.fg.jssi_interface;
import scion.fg.jssi_port;
import scion.util.InfoDialog;

public class CameraDialog  implements jscc_dialog_listener  {

   private jsfg_fg fg;
   private int     camera_type;
   private boolean active;

   private int            cc;
   private jssi_interface si;
   private jssi_port      port;
   private jscc_interface cc_interface;
   private jscc_camera    camera;
   private jscc_dialog    camera_dialog;
   private jscc_list      cc_list;
   private Frame          parent_window;

   public CameraDialog(jsfg_fg fg, int camera_type, Frame parent_window) {

      this.cc_interface = new jscc_interface();

      this.fg            = fg;
      this.camera_type   = camera_type;
      this.parent_window = parent_window;
      }

   public void show() {

      // Each failure branch below resets this flag to false, so it stays true only once the camera
      // dialog has been shown.
      active = true;
      si = new jssi_interface(fg);
      cc = si.open();
      if (cc == 0) {
         cc = cc_interface.open(si, "SOFTWARE\\Scion Corporation\\Camera Control");
         if (cc == 0) {
            cc_list = new jscc_list();
            cc = cc_list.build();
            camera = new jscc_camera(cc_interface);
            cc = camera.connect(camera_type, 0);
            if (cc == 0) {
               camera_dialog = new jscc_dialog(camera, this);
               camera_dialog.show();
               }
            else {
                   // This failure happens after both opens succeeded, so both are closed, the
                   // later one first.
                   cc_interface.close();
               si.close();
               si = null;
                  active = false;
               camera_alert();
               }
            }
          else {
                // Only the first open succeeded here, so only `si` is closed.
                si.close();
                si = null;
             active = false;
             camera_alert();
            }
         }
       else {
          // The first open failed, so there is nothing to close.
          active = false;
          camera_alert();
          }
      }

   private void camera_alert() {
      new InfoDialog(parent_window, "Camera Control Alert", 
            "Unable to establish communication with the selected camera.\n \n" +
            "Please make sure the camera is on and properly connected to\n" +
            "an Acme Frame Grabber Board that supports serial communication.\n \n" +
            "Camera control will not be enabled.", true);
      }

   public void toFront() {
      // `camera_dialog` is set only on the success path, which is the only path that leaves
      // `active` true, so the check guards against a null dialog.
      if (active)
         camera_dialog.toFront();
      }

   public void dispose() {
      if (active && camera_dialog != null)
         camera_dialog.dispose();
      }

   public boolean isWindowActive() {
      return active;
      }

   public boolean isDisposed() {
      return !active;
      }

   public void camera_dialog_closed(jscc_dialog dialog, int result) {

      // Resources are released in the reverse of their opening order. Clearing `active` afterwards
      // turns `toFront` and `dispose` into no-ops and makes `isDisposed` return true.
      camera.disconnect();
      cc_interface.close();
      si.close();
      si = null;
      active = false;
      }
}
