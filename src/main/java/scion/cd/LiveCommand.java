/*
 * Defines integer command codes, numbered 0 through 19, and one method that implementers use to
 * act on a code.
 */
package scion.cd;

public interface LiveCommand {

  static final int lcmd_null = 0;
  static final int lcmd_stop = 1;
  static final int lcmd_start = 2;
  static final int lcmd_export = 3;
  static final int lcmd_multi_frame = 4;
  static final int lcmd_video_control = 5;
  static final int lcmd_signal_control = 6;
  static final int lcmd_fg_info = 7;
  static final int lcmd_hide_video_control = 8;
  static final int lcmd_hide_signal_control = 9;
  static final int lcmd_hide_fg_info = 10;
  static final int lcmd_zoom_in = 11;
  static final int lcmd_zoom_out = 12;
  static final int lcmd_www_home = 13;
  static final int lcmd_about = 14;
  static final int lcmd_quit = 15;
  static final int lcmd_store_prefs = 16;
  static final int lcmd_load_prefs = 17;
  static final int lcmd_dage_330 = 18;
  static final int lcmd_sony = 19;
    
  /**
   * Receives one of the codes above; what the boolean result means is left to each implementation.
   */
  boolean live_command(int action);
}
