/*
 * Shows a modal, non-resizable message box with a multi-line text label above a centred OK button,
 * placed in the middle of the screen. Because the dialog is modal, the constructor's final show()
 * call does not return until the dialog is hidden. Both the OK button and the window's close
 * control go through close(), which detaches the window listener, hides the dialog and releases
 * its native resources.
 */
package scion.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class InfoDialog extends Dialog implements ActionListener, WindowListener {
  
  private Button ok_button;
  
  private MultiLineLabel info_area;
  
  public InfoDialog(Frame parent, String title, String infoText) {
    // Callers that omit the flag get no beep.
    this(parent, title, infoText, false);
  }
  
  public InfoDialog(Frame parent, String title, String infoText, boolean beep) {
    // The third argument makes the dialog modal, blocking input to the parent frame while it is
    // shown.
    super(parent, title, true);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    if (beep)
      toolkit.beep();
    setLayout(new BorderLayout());
    info_area = new MultiLineLabel(infoText);
    info_area.setFont(new Font("Dialog", Font.PLAIN, 12));
    add("Center", info_area);
    ok_button = new Button("  OK  ");
    ok_button.addActionListener(this);
    Panel ok_panel = new Panel();
    ok_panel.setLayout(new FlowLayout());
    ok_panel.add(ok_button);
    add("South", ok_panel);
    
    setResizable(false);
    
    // pack() must run before getSize() so the size used for centring reflects the laid-out
    // components rather than zero.
    pack();
    
    Dimension screenSize = toolkit.getScreenSize();
    Dimension dialogSize = this.getSize();
    
    // Centres the dialog, for example a 1024x768 screen and a 200x100 dialog give a location of
    // (412, 334).
    setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    
    addWindowListener(this);
    // For a modal dialog this blocks until close() hides it, so the listeners must be registered
    // beforehand.
    show();
  }
  
  private void close() {
    // The listener is removed first so no further window events reach this object once it is
    // hidden and disposed.
    removeWindowListener(this);
    setVisible(false);
    dispose();
  }
  
  //--------------------------------------------------------------------------
  //  ActionListener Implementation
  //--------------------------------------------------------------------------
  
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // Only the OK button registers this listener, yet the source is still checked before closing.
    if (source == ok_button)
      close();
  }
  
  //--------------------------------------------------------------------------
  //  WindowListener Implementation
  //--------------------------------------------------------------------------
  
  /**
   * Implements WindowListener.windowActivated().
   */
  public void windowActivated(WindowEvent e) {
  }
  
  /**
   * Implements WindowListener.windowClosed().
   */
  public void windowClosed(WindowEvent e) {
  }
  
  /**
   * Implements WindowListener.windowClosing().
   */
  public void windowClosing(WindowEvent e) {
    // Closing from the title bar dismisses the dialog exactly as the OK button does.
    close();
  }
  
  /**
   * Implements WindowListener.windowDeactivated().
   */
  public void windowDeactivated(WindowEvent e) {
  }
  
  /**
   * Implements WindowListener.windowDeiconified().
   */
  public void windowDeiconified(WindowEvent e) {
  }
  
  /**
   * Implements WindowListener.windowIconified().
   */
  public void windowIconified(WindowEvent e) {
  }
  
  /**
   * Implements WindowListener.windowOpened().
   */
  public void windowOpened(WindowEvent e) {
  }
  
} // class InfoDialog
