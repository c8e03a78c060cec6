/*
 * Invoked on the jscc_dialog's own thread with its final status once the modal call returns.
 */
package scion.fg.cc;

public interface jscc_dialog_listener
{
    public void camera_dialog_closed(jscc_dialog dialog, int status);
}
