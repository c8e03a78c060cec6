package scion.ui;

// ui_callback_processor
// This is the interface that a class must implement to receive
// callback notifications from jsfgl_ui objects. The use of this class
// is optional.

public interface ui_callback_processor
{
  /**
   * Values passed as cbmsg to ui_callback. Interface fields are implicitly public, static and
   * final.
   */
  static final int cbmsg_null = 0;
  static final int cbmsg_exit_request = 1;
  static final int cbmsg_xfer_request = 2;
  static final int cbmsg_ui_enabled = 3;
  static final int cbmsg_ui_disabled = 4;

  // ui_callback is invoked when callback events are transmittied to this object.
  public abstract int ui_callback
  (jsfgl_ui ui, int cbmsg, int id, java.lang.Object obj, int cbmap);
}
// end public interface
