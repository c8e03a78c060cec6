/*
 * Carries one change report from fg_signal to its observers. Each event holds the source, a
 * command (init, reset or update) and an item id saying which setting or group of settings
 * changed. Observers read these through the getters, and toString and idToString turn the command
 * and id into display text. All three fields are set once in the constructor and have no setters.
 */
package scion.fg.capture;

/**
 * Signal event object used to communicate modifications to the
 * framegrabber card's signal adjustments via an fg_signal object.
 */
public class fg_signal_event
{
  //---------------------------------------------------------------------
  //
  //  Event Types
  //
  //---------------------------------------------------------------------

  public static final int init         = 0;
  /**
   * Commands: init after construction or a successful load, reset after defaults are restored, and
   * update after a single setting changes.
   */
  public static final int reset        = 1;
  public static final int update       = 2;

  //---------------------------------------------------------------------
  //
  //  Event Id's
  //
  //---------------------------------------------------------------------

  public static final int all_id       = 0;
  /**
   * Ids 1 to 16 name one brightness or contrast setting each, for the RGB slots and then gray
   * channels 1 to 4.
   */
  public static final int red_brightness_id     = 1;
  public static final int red_contrast_id       = 2;
  public static final int green_brightness_id   = 3;
  public static final int green_contrast_id     = 4;
  public static final int blue_brightness_id    = 5;
  public static final int blue_contrast_id      = 6;
  public static final int alpha_brightness_id   = 7;
  public static final int alpha_contrast_id     = 8;
  public static final int ch1_brightness_id     = 9;
  public static final int ch1_contrast_id       = 10;
  public static final int ch2_brightness_id     = 11;
  public static final int ch2_contrast_id       = 12;
  public static final int ch3_brightness_id     = 13;
  public static final int ch3_contrast_id       = 14;
  public static final int ch4_brightness_id     = 15;
  public static final int ch4_contrast_id       = 16;
  /**
   * Group ids used by reset events: rgb_channels_id covers all four RGB slots, and ch1_id to
   * ch4_id each cover both settings of one gray channel.
   */
  public static final int rgb_channels_id       = 17;
  public static final int ch1_id       = 18;
  public static final int ch2_id       = 19;
  public static final int ch3_id       = 20;
  public static final int ch4_id       = 21;



  //---------------------------------------------------------------------
  //
  //  Fields
  //
  //---------------------------------------------------------------------

  private int          command;
  private int          event_id;
  private fg_signal source;

  //---------------------------------------------------------------------
  //
  //  Constructor
  //
  //---------------------------------------------------------------------

  public
  fg_signal_event(fg_signal source)
  {
    // A source-only event defaults to an init command with all_id.
    this(source, init, all_id);
  }

  public
  fg_signal_event(fg_signal source, int command)
  {
    // Leaving out the id gives all_id, which is how fg_signal's one-argument modified reports
    // whole-object changes.
    this(source, command, all_id);
  }

  public
  fg_signal_event(fg_signal source, int command, int event_id)
  {
    this.source = source;
    this.command = command;
    this.event_id = event_id;
  }

  //---------------------------------------------------------------------
  //
  //  getCommand
  //
  //---------------------------------------------------------------------

  public int
  getCommand()
  {
    return command;
  }

  //---------------------------------------------------------------------
  //
  //  getId
  //
  //---------------------------------------------------------------------

  public int
  getId()
  {
    return event_id;
  }

  //---------------------------------------------------------------------
  //
  //  getSource
  //
  //---------------------------------------------------------------------

  public fg_signal
  getSource()
  {
    return source;
  }

  //---------------------------------------------------------------------
  //
  //  toString
  //
  //---------------------------------------------------------------------

  public String
  toString()
  {
    // Returns text for the three known commands and null for any other command value, so callers
    // that print it must handle null.
    switch (command)
    {
      case init:
        return new String("Signal Adjustments initialized");

      case reset:
        return new String("Signal Adjustments set to defaults");

      case update:
        return new String("Signal Adjustment item modified");
    }
    return null;
  }

  //---------------------------------------------------------------------
  //
  //  idToString
  //
  //---------------------------------------------------------------------

  public String
  idToString()
  {
    // Gives a readable name for every id from 0 to 21 and null for any value outside that set.
    switch (event_id)
    {
      case all_id:
        return new String("All parameters");

      case red_brightness_id:
        return new String("Red Brightness");

      case red_contrast_id:
        return new String("Red Contrast");

      case green_brightness_id:
        return new String("Green Brightness");

      case green_contrast_id:
        return new String("Green Contrast");

      case blue_brightness_id:
        return new String("Blue Brightness");

      case blue_contrast_id:
        return new String("Blue Contrast");

      case alpha_brightness_id:
        return new String("Alpha Brightness");

      case alpha_contrast_id:
        return new String("Alpha Contrast");

      case ch1_brightness_id:
        return new String("Channel 1 Brightness");

      case ch1_contrast_id:
        return new String("Channel 1 Contrast");

      case ch2_brightness_id:
        return new String("Channel 2 Brightness");

      case ch2_contrast_id:
        return new String("Channel 2 Contrast");

      case ch3_brightness_id:
        return new String("Channel 3 Brightness");

      case ch3_contrast_id:
        return new String("Channel 3 Contrast");

      case ch4_brightness_id:
        return new String("Channel 4 Brightness");

      case ch4_contrast_id:
        return new String("Channel 4 Contrast");

      case rgb_channels_id:
        return new String("RGB Channels");

      case ch1_id:
        return new String("Channel 1 Adjustments");

      case ch2_id:
        return new String("Channel 2 Adjustments");

      case ch3_id:
        return new String("Channel 3 Adjustments");

      case ch4_id:
        return new String("Channel 4 Adjustments");

    }
    return null;
  }
}
