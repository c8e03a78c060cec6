/*
 * Builds and displays a fixed-size about dialog. Text labels sit in a grid-bag panel below an
 * image canvas, and the dialog is centred on the parent's screen. The constructors chain to the
 * three-argument one, which turns on window events and calls the component setup; that setup ends
 * by showing the dialog. Both the OK button and the window's close box go through `cancel`, which
 * disposes the dialog.
 */
package scion.cd;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class AboutScion extends Dialog {

   Panel about_panel = new Panel();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   Label copyright_label = new Label();
   Label www_label = new Label();
   Label email_label = new Label();
   Label version_label = new Label();
   Button ok_button = new Button();
   Label prod_desc = new Label();
   Label copyright = new Label();
   Label www_address = new Label();
   Label email_address = new Label();
   Label version = new Label();
   Panel image_panel = new Panel();
   Canvas about_canvas;
   FlowLayout flowLayout1 = new FlowLayout();

   //Construct the dialog box
   public AboutScion(Frame parent, String title, boolean modal) {
      super(parent, title, modal);
      // Without this mask, `processWindowEvent` would not receive window events unless a window
      // listener were registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      // Any failure during setup is only printed, so the constructor still returns a dialog
      // object, possibly incomplete.
      try {
         jbInit(parent);
         pack();
         }
      catch (Exception ex) {
         ex.printStackTrace();
         }
      }

   //Construct the dialog box with default title
   public AboutScion(Frame parent) {
      // Uses a fixed default title and makes the dialog non-modal.
      this(parent, "About Java for Acme Frame Grabbers", false);
      }

   //Construct the dialog box with modal
   public AboutScion(Frame parent, boolean modal) {
      this(parent, "About Java for Acme Frame Grabbers", modal);
      }

   //Construct the dialog box with title
   public AboutScion(Frame parent, String title) {
      this(parent, title, false);
      }

   //Component initialization
   void jbInit(Frame parent) throws Exception {

      // The layout must be set before the components are added so that their grid-bag constraints
      // take effect.
      about_panel.setLayout(gridBagLayout1);

      // build the copyright field
      copyright_label.setName("copyright label");
      copyright_label.setText("Copyright:");
      // build the web site field
      www_label.setName("www label");
      www_label.setText("Web Site:");
      // build the email field
      email_label.setName("email label");
      email_label.setText("E-Mail:");
      // build the version field
      version_label.setName("version label");
      version_label.setText("Version:");
      // build a Ok button
      ok_button.setName("ok button");
      ok_button.setLabel("OK");
      // The OK button uses the same close path as the window's close box, so both end in
      // `dispose`.
      ok_button.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               cancel();
               }
            });
      // build the product description label
      prod_desc.setName("Product Desc");
      prod_desc.setText("Acme PCI Frame Grabber Package for Java Applications.");
      // build the copyright info
      copyright.setName("copyright");
      copyright.setText("(C) 2001-2006 Acme Inc.");
      // build the WWW Web site address
      www_address.setName("www address");
      www_address.setText("www.vendor.example");
      // build email field
      email_address.setName("email address");
      email_address.setText("info@vendor.example");
      // build the version field
      version.setName("version");
      version.setText("1.3");

      // build the "about image" panel
      image_panel.setName("Image Panel");
      // Building the canvas starts its image load, so the image may still be arriving when the
      // dialog first paints.
      about_canvas = new AboutCanvas();
      image_panel.add(about_canvas);

      // build the panel
      about_panel.setName("About Info Panel");
      about_panel.add(copyright_label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      about_panel.add(email_label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      about_panel.add(version_label, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      about_panel.add(prod_desc, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      about_panel.add(copyright, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      about_panel.add(www_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      about_panel.add(www_address, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      about_panel.add(email_address, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      about_panel.add(version, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // An ipadx of 20 widens the OK button beyond its natural width, and SOUTHEAST pins it to the
      // bottom-right of its cell.
      about_panel.add(ok_button, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 20, 0));
      about_panel.add(image_panel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // A null constraint under the dialog's default BorderLayout places the panel in the centre.
      add(about_panel, null);

      setResizable(false);
      // The dialog is packed before its size is read, so `getSize` below returns the laid-out size
      // rather than zero.
      pack();
      Dimension screen_size = parent.getToolkit().getScreenSize();
      Dimension window_size = getSize();
      // For example, a 1024x768 screen and a 400x200 window give a location of (312, 284).
      setLocation((screen_size.width - window_size.width) / 2, (screen_size.height - window_size.height) / 2);
      // Showing happens inside setup, so constructing the dialog displays it. For a modal dialog,
      // the constructor does not return until the dialog is closed.
      show();
      }

   //Overridden so we can close when window is closed
   protected void processWindowEvent(WindowEvent e) {
      // The close request disposes the dialog, and the event is still passed on to the superclass.
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
         cancel();
      super.processWindowEvent(e);
      }

   //Close the dialog
   void cancel() {
      dispose();
      }

   //Override getInsets() to allow separation from the edge of the window
   public Insets getInsets() {
      Insets in = super.getInsets();
      // Adds 5 pixels on the left, bottom and right but none on top. For example, insets of
      // (25,4,4,4) become (25,9,9,9).
      Insets ins = new Insets(in.top, in.left + 5, in.bottom + 5, in.right + 5);
      return ins;
      }

}
