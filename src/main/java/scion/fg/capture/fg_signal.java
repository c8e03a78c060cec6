/*
 * Holds the brightness and contrast settings for one frame grabber and reports every change to
 * registered observers through java.util.Observable. The settings are four RGB slots and four gray
 * channels. Callers move a setting by slider position or by control value. The RGB setters keep
 * the fourth slot at the truncated average of red, green and blue, and moving that fourth slot
 * shifts all three together. Settings come either from saved preferences keyed by the grabber's
 * type and index (load, store) or from the grabber's per-application settings (load_app_prefs).
 * They reach the card only when rgb_to_fg, rgb_to_gray_fg or gray_to_fg is called, and each change
 * path ends in modified, which emits an fg_signal_event.
 */
package scion.fg.capture;

import java.util.Observable;

import scion.fg.jscionfg;
import scion.fg.jsfg_brightness;
import scion.fg.jsfg_contrast;
import scion.fg.jsfg_fg;
import scion.fg.jsfg_tuning;
import scion.util.ScionPrefs;


/**
 * <code>fg_signal</code> is an interface between the "jsfg_fg" framegrabber
 * card and the outside world.
 *
 */
public class fg_signal extends Observable
{
  //---------------------------------------------------------------------
  //
  //  Default preference keys
  //
  //---------------------------------------------------------------------

    public static final String red_brightness_key    =
			        new String("Red_Brightness");
    /**
     * Preference keys for the saved RGB and gray settings, each kept under the grabber's root_key.
     * Each key holds a control value rather than a slider position, stored as a double. These are
     * distinct String instances, so compare keys with equals, not ==.
     */
    public static final String red_contrast_key      =
			        new String("Red_Contrast");
    public static final String green_brightness_key  =
			        new String("Green_Brightness");
    public static final String green_contrast_key    =
			        new String("Green_Contrast");
    public static final String blue_brightness_key   =
			        new String("Blue_Brightness");
    public static final String blue_contrast_key     =
			        new String("Blue_Contrast");

    /**
     * Gray keys, one brightness and one contrast per channel 1 to 4, are read by load_gray and
     * written by store and store_gray; no key exists for the fourth RGB slot, which is rebuilt
     * from red, green and blue on load.
     */
    public static final String ch1_brightness_key    =
			        new String("Ch1_Brightness");
    public static final String ch1_contrast_key      =
			        new String("Ch1_Contrast");
    public static final String ch2_brightness_key    =
			        new String("Ch2_Brightness");
    public static final String ch2_contrast_key      =
			        new String("Ch2_Contrast");
    public static final String ch3_brightness_key    =
			        new String("Ch3_Brightness");
    public static final String ch3_contrast_key      =
			        new String("Ch3_Contrast");
    public static final String ch4_brightness_key    =
			        new String("Ch4_Brightness");
    public static final String ch4_contrast_key      =
			        new String("Ch4_Contrast");


  //---------------------------------------------------------------------
  //
  //  Fields
  //
  //---------------------------------------------------------------------

    private String   root_key;

    /**
     * Channel numbers are 1-based, and every per-channel method subtracts one to index the arrays;
     * the gray methods take the same 1 to 4 range for channels 1 to 4.
     */
    public static final int red_channel      = 1;
    public static final int green_channel    = 2;
    public static final int blue_channel     = 3;
    public static final int alpha_channel    = 4;

    /**
     * Zero-based array slots derived from the channel numbers: red 0, green 1, blue 2, alpha 3.
     */
    private static final int red_index       = red_channel - 1;
    private static final int green_index     = green_channel - 1;
    private static final int blue_index      = blue_channel - 1;
    private static final int alpha_index     = alpha_channel - 1;

    /**
     * Slider positions run from 0 to 100 and start at 50; every contrast and brightness object is
     * built with these bounds, and the alpha shift clamps against them.
     */
    public static final int min_pos          = 0;
    public static final int max_pos          = 100;
    public static final int default_pos      = 50;

    /**
     * Set to true by each modified call and only read by has_changed; nothing in this class clears
     * it, so it stays true from construction onward.
     */
    private boolean    changed;
    private jsfg_fg          fg;
    /**
     * RGB settings, where slots 0 to 2 are red, green and blue and slot 3 is alpha; after any
     * non-alpha RGB setter, load_rgb or load_app_prefs, slot 3 holds the truncated average of the
     * other three positions.
     */
    private jsfg_contrast[]  contrast;
    private jsfg_brightness[] brightness;
    /**
     * Gray settings for channels 1 to 4, stored in slots 0 to 3; unlike the RGB arrays, the slots
     * are independent and no slot is averaged.
     */
    private jsfg_contrast[]  gcontrast;
    private jsfg_brightness[] gbrightness;

    /**
     * Reusable holders that are filled just before each hand-off to the grabber; gray_tuning is
     * shared by rgb_to_gray_fg and gray_to_fg, so its contents after a call are whichever of the
     * two ran last.
     */
    private jsfg_tuning red_tuning   = new jsfg_tuning();
    private jsfg_tuning green_tuning = new jsfg_tuning();
    private jsfg_tuning blue_tuning  = new jsfg_tuning();
    private jsfg_tuning gray_tuning  = new jsfg_tuning();

    //-----------------------------------------------------------------
    //
    //  These fields receive the settings read by
    //  get_app_signal_settings.
    //
    //-----------------------------------------------------------------

    private int ch1_gain;
    private int ch2_gain;
    private int ch3_gain;
    private int ch4_gain;

    /**
     * load_app_prefs copies these offsets into the gray brightness positions and the gains into
     * the gray contrast positions, so they are treated as slider positions rather than control
     * values.
     */
    private int ch1_offset;
    private int ch2_offset;
    private int ch3_offset;
    private int ch4_offset;

    /**
     * load_app_prefs copies the red, green and blue gains into contrast slots 0 to 2 and the
     * offsets into brightness slots 0 to 2, as positions.
     */
    private int red_gain;
    private int green_gain;
    private int blue_gain;
    private int rgb_gain;

    private int red_offset;
    private int green_offset;
    private int blue_offset;
    private int rgb_offset;

  //-----------------------------------------------------------------
  //
  //  These constants select the application whose signal adjustment
  //  settings are loaded by load_app_prefs.
  //
  //-----------------------------------------------------------------

    public static final int LIVE_JAVA        = 0;
    /**
     * load_app_prefs maps TWAIN to jscionfg.SFG_TWAIN and every other value, LIVE_JAVA included,
     * to jscionfg.SFG_JAVA.
     */
    public static final int TWAIN            = 1;

  //---------------------------------------------------------------------
  //
  //  Constructor
  //
  //---------------------------------------------------------------------

  public
  fg_signal(jsfg_fg fg)
  {
    // All sixteen settings start at default_pos and are kept apart from the grabber until one of
    // the *_to_fg methods is called.
    this.fg = fg;
    // The preference prefix is "fg.", the grabber type, ".", the grabber index and "."; each key
    // constant is appended to it, so two grabbers of different type or index save to separate
    // keys.
    root_key = new String("fg." + fg.type + "." + fg.index + ".");
    contrast = new jsfg_contrast[4];
    brightness = new jsfg_brightness[4];
    gcontrast = new jsfg_contrast[4];
    gbrightness = new jsfg_brightness[4];
    for (int i = 0 ; i < 4 ; i++)
    {
	// Each slot gets its own object, so changing one channel never moves another through a shared
	// reference.
	contrast[i] = new jsfg_contrast(min_pos, max_pos, default_pos);
	brightness[i] = new jsfg_brightness(min_pos, max_pos, default_pos);
	gcontrast[i] = new jsfg_contrast(min_pos, max_pos, default_pos);
	gbrightness[i] = new jsfg_brightness(min_pos, max_pos, default_pos);
    }
    // No observer can have been added while the constructor runs, so this init event reaches
    // nobody; its only lasting effect is setting changed.
    modified(fg_signal_event.init);
  }


  //---------------------------------------------------------------------
  //
  //  Copy Constructor
  //
  //---------------------------------------------------------------------

  public
  fg_signal(fg_signal object)
  {
    // The copy uses the same jsfg_fg reference as the source, so both objects build the same
    // root_key and save to the same preference keys.
    init(object.get_fg(), object);
  }


  //---------------------------------------------------------------------
  //
  //  Constructor by component
  //
  //---------------------------------------------------------------------

  public
  fg_signal(jsfg_fg fg, fg_signal signal)
  {
    // Takes the settings from signal but the grabber and preference prefix from fg, which lets one
    // grabber's settings be applied to another.
    init(fg, signal);
  }


  //---------------------------------------------------------------------
  //
  //  Init by component
  //
  //---------------------------------------------------------------------

  private void
  init(jsfg_fg fg, fg_signal signal)
  {
    this.fg = fg;
    // The root_key comes from the fg argument, not from signal, so the copy loads and stores under
    // the new grabber's keys.
    root_key = new String("fg." + fg.type + "." + fg.index + ".");
    contrast = new jsfg_contrast[4];
    brightness = new jsfg_brightness[4];
    gcontrast = new jsfg_contrast[4];
    gbrightness = new jsfg_brightness[4];

    for (int i = 0 ; i < 4 ; i++)
    {
	contrast[i] = new jsfg_contrast(min_pos, max_pos, default_pos);
	// Copies the integer slider position of each slot into a new object rather than sharing the
	// source's objects, so later changes to either signal stay separate. The tunings and the gain
	// and offset fields are not copied.
	contrast[i].set((signal.get_rgb_contrast(i + 1)).get());
	brightness[i] = new jsfg_brightness(min_pos, max_pos, default_pos);
	brightness[i].set((signal.get_rgb_brightness(i + 1)).get());

	gcontrast[i] = new jsfg_contrast(min_pos, max_pos, default_pos);
	gcontrast[i].set((signal.get_gray_contrast(i + 1)).get());
	gbrightness[i] = new jsfg_brightness(min_pos, max_pos, default_pos);
	gbrightness[i].set((signal.get_gray_brightness(i + 1)).get());
    }
    // As in the main constructor, this init event is sent before any observer can register.
    modified(fg_signal_event.init);
  }


  //---------------------------------------------------------------------
  //
  //  get_fg
  //
  //---------------------------------------------------------------------

  public jsfg_fg
  get_fg()
  {
    return fg;
  }


  //---------------------------------------------------------------------
  //
  //  reset
  //
  //---------------------------------------------------------------------

  public void
  reset()
  {
    // Observers see six events in this order: four gray per-channel resets (ch1_id to ch4_id), one
    // rgb_channels_id reset, then a reset with all_id.
    reset_gray_settings();
    reset_rgb_settings();
    modified(fg_signal_event.reset);
  }


  //---------------------------------------------------------------------
  //
  //  reset_gray_settings
  //
  //---------------------------------------------------------------------

  public void
  reset_gray_settings()
  {
    // reset_gray_channel sends one reset event per channel, so this loop sends four.
    for (int i = 1 ; i <= 4 ; i++)
    {
	reset_gray_channel(i);
    }
  }


  //---------------------------------------------------------------------
  //
  //  reset_gray_channel
  //
  //---------------------------------------------------------------------

  public void
  reset_gray_channel(int ch)
  {
    // Any ch outside 1 to 4 throws ArrayIndexOutOfBoundsException here, before any notification is
    // sent.
    gcontrast[ch - 1].reset();
    gbrightness[ch - 1].reset();
    gray_channel_reset(ch);
  }


  //---------------------------------------------------------------------
  //
  //  gray_channel_reset
  //
  //---------------------------------------------------------------------

  private void
  gray_channel_reset(int ch)
  {
    // Only 1 to 4 can reach this switch, since the caller has already indexed the arrays with ch -
    // 1; other values would send no event.
    switch (ch)
    {
      case 1:
        modified(fg_signal_event.reset,fg_signal_event.ch1_id);
      return;

      case 2:
        modified(fg_signal_event.reset,fg_signal_event.ch2_id);
      return;

      case 3:
        modified(fg_signal_event.reset,fg_signal_event.ch3_id);
      return;

      case 4:
        modified(fg_signal_event.reset,fg_signal_event.ch4_id);
      return;
    }
  }


  //---------------------------------------------------------------------
  //
  //  reset_rgb_settings
  //
  //---------------------------------------------------------------------

  public void
  reset_rgb_settings()
  {
    // Alpha is reset by its own objects rather than rebuilt as the average of red, green and blue.
    for (int i = red_channel ; i <= alpha_channel ; i++)
    {
	reset_rgb_channel(i);
    }
    // Only one event is sent for all four RGB slots, because reset_rgb_channel itself sends none.
    modified(fg_signal_event.reset,fg_signal_event.rgb_channels_id);
  }


  //---------------------------------------------------------------------
  //
  //  reset_rgb_channel
  //
  //---------------------------------------------------------------------

  private void
  reset_rgb_channel(int ch)
  {
    // Private and silent; reset_rgb_settings sends the single combined event after all slots are
    // done.
    contrast[ch - 1].reset();
    brightness[ch - 1].reset();
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_contrast
  //
  //---------------------------------------------------------------------

  public jsfg_contrast
  get_rgb_contrast(int ch)
  {
    // Returns the live object, not a copy, so setting it directly skips both the alpha averaging
    // and the observer notification. A ch outside 1 to 4 returns null, while the text, pos and
    // value getters throw for the same input.
    if (ch >= red_channel && ch <= alpha_channel)
      {
	return contrast[ch - 1];
      }
    return null;
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_contrast
  //
  //---------------------------------------------------------------------

  public jsfg_contrast
  get_gray_contrast(int ch)
  {
    // Uses the RGB channel constants only as the bounds 1 and 4, so gray channels 1 to 4 are
    // accepted and any other ch gives null.
    if (ch >= red_channel && ch <= alpha_channel)
      {
	return gcontrast[ch - 1];
      }
    return null;
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_brightness
  //
  //---------------------------------------------------------------------

  public jsfg_brightness
  get_rgb_brightness(int ch)
  {
    // Returns the live brightness object for ch 1 to 4 and null for any other ch, as with
    // get_rgb_contrast.
    if (ch >= red_channel && ch <= alpha_channel)
      {
	return brightness[ch - 1];
      }
    return null;
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_brightness
  //
  //---------------------------------------------------------------------

  public jsfg_brightness
  get_gray_brightness(int ch)
  {
    // Same range rule as get_gray_contrast, returning the live gray brightness object.
    if (ch >= red_channel && ch <= alpha_channel)
      {
	return gbrightness[ch - 1];
      }
    return null;
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_contrast_text
  //
  //---------------------------------------------------------------------

  public String
  get_rgb_contrast_text(int ch)
  {
    // No range check is made, so a ch outside 1 to 4 throws ArrayIndexOutOfBoundsException; the
    // text comes from the object's own toString.
    return contrast[ch - 1].toString();
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_contrast_text
  //
  //---------------------------------------------------------------------

  public String
  get_gray_contrast_text(int ch)
  {
    return gcontrast[ch - 1].toString();
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_brightness_text
  //
  //---------------------------------------------------------------------

  public String
  get_rgb_brightness_text(int ch)
  {
    return brightness[ch - 1].toString();
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_brightness_text
  //
  //---------------------------------------------------------------------

  public String
  get_gray_brightness_text(int ch)
  {
    return gbrightness[ch - 1].toString();
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_contrast_pos
  //
  //---------------------------------------------------------------------

  public int
  get_rgb_contrast_pos(int ch)
  {
    // Returns the integer slider position, in min_pos to max_pos, rather than the double control
    // value that get_rgb_contrast_value returns.
    return contrast[ch - 1].get();
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_contrast_pos
  //
  //---------------------------------------------------------------------

  public int
  get_gray_contrast_pos(int ch)
  {
    return gcontrast[ch - 1].get();
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_brightness_pos
  //
  //---------------------------------------------------------------------

  public int
  get_rgb_brightness_pos(int ch)
  {
    return brightness[ch - 1].get();
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_brightness_pos
  //
  //---------------------------------------------------------------------

  public int
  get_gray_brightness_pos(int ch)
  {
    return gbrightness[ch - 1].get();
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_contrast_value
  //
  //---------------------------------------------------------------------

  public double
  get_rgb_contrast_value(int ch)
  {
    // Returns the double control value that the contrast object derives from its position; this is
    // what rgb_to_fg sends and what store saves.
    return contrast[ch - 1].get_value();
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_contrast_value
  //
  //---------------------------------------------------------------------

  public double get_gray_contrast_value(int ch)
  {
    return gcontrast[ch - 1].get_value();
  }


  //---------------------------------------------------------------------
  //
  //  get_rgb_brightness_value
  //
  //---------------------------------------------------------------------

  public double get_rgb_brightness_value(int ch)
  {
    return brightness[ch - 1].get_value();
  }


  //---------------------------------------------------------------------
  //
  //  get_gray_brightness_value
  //
  //---------------------------------------------------------------------

  public double get_gray_brightness_value(int ch)
  {
    return gbrightness[ch - 1].get_value();
  }


  //---------------------------------------------------------------------
  //
  //  set_rgb_contrast_pos
  //
  //---------------------------------------------------------------------

  public void
  set_rgb_contrast_pos(int ch, int pos)
  {
    // With ch equal to alpha, the RGB contrasts move together and one update is sent for each of
    // red, green and blue, then rgb_contrast_modified sends the alpha update.
    if (ch == alpha_channel)
      {
	adjAlphaContrast(pos);
        modified(fg_signal_event.update,fg_signal_event.red_contrast_id);
        modified(fg_signal_event.update,fg_signal_event.green_contrast_id);
        modified(fg_signal_event.update,fg_signal_event.blue_contrast_id);
      }
    else
      {
        // Sets one colour, recomputes alpha as the average of the three, then sends the alpha
        // update before the update for the colour itself. Example: positions 40, 50 and 60 with
        // green set to 80 give an alpha of 180 / 3 = 60.
        contrast[ch - 1].set(pos);
	adjRGBContrast();
        modified(fg_signal_event.update,fg_signal_event.alpha_contrast_id);
      }
    // A ch outside 1 to 4 has already thrown at contrast[ch - 1] (or reached the alpha path when
    // equal to 4), so this switch always finds a case.
    rgb_contrast_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  rgb_contrast_modified
  //
  //---------------------------------------------------------------------

  private void
  rgb_contrast_modified(int ch)
  {
    // Maps the 1-based RGB channel to its contrast event id; the case labels are the channel
    // constants 1 to 4.
    switch (ch)
    {
      case red_channel:
        modified(fg_signal_event.update,fg_signal_event.red_contrast_id);
      return;

      case green_channel:
        modified(fg_signal_event.update,fg_signal_event.green_contrast_id);
      return;

      case blue_channel:
        modified(fg_signal_event.update,fg_signal_event.blue_contrast_id);
      return;

      case alpha_channel:
        modified(fg_signal_event.update,fg_signal_event.alpha_contrast_id);
      return;
    }
  }


  //---------------------------------------------------------------------
  //
  //  set_gray_contrast_pos
  //
  //---------------------------------------------------------------------

  public void
  set_gray_contrast_pos(int ch, int pos)
  {
    // Gray channels are independent, so this sets one slot and sends one update with no averaging.
    gcontrast[ch - 1].set(pos);
    gray_contrast_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  gray_contrast_modified
  //
  //---------------------------------------------------------------------

  private void
  gray_contrast_modified(int ch)
  {
    // Maps gray channel 1 to 4 to its contrast event id; the caller's array index has already
    // rejected other values.
    switch (ch)
    {
      case 1:
        modified(fg_signal_event.update,fg_signal_event.ch1_contrast_id);
      return;

      case 2:
        modified(fg_signal_event.update,fg_signal_event.ch2_contrast_id);
      return;

      case 3:
        modified(fg_signal_event.update,fg_signal_event.ch3_contrast_id);
      return;

      case 4:
        modified(fg_signal_event.update,fg_signal_event.ch4_contrast_id);
      return;
    }
  }


  //---------------------------------------------------------------------
  //
  //  set_rgb_brightness_pos
  //
  //---------------------------------------------------------------------

  public void
  set_rgb_brightness_pos(int ch, int pos)
  {
    // The brightness counterpart of set_rgb_contrast_pos, following the same alpha and non-alpha
    // paths and sending the same order of events.
    if (ch == alpha_channel)
      {
	adjAlphaBrightness(pos);
        modified(fg_signal_event.update,fg_signal_event.red_brightness_id);
        modified(fg_signal_event.update,fg_signal_event.green_brightness_id);
        modified(fg_signal_event.update,fg_signal_event.blue_brightness_id);
      }
    else
      {
        // After red, green or blue changes, alpha becomes their truncated average and the alpha
        // update is sent before the colour's own.
        brightness[ch - 1].set(pos);
	adjRGBBrightness();
        modified(fg_signal_event.update,fg_signal_event.alpha_brightness_id);
      }
    rgb_brightness_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  rgb_brightness_modified
  //
  //---------------------------------------------------------------------

  private void
  rgb_brightness_modified(int ch)
  {
    // Maps the 1-based RGB channel to its brightness event id.
    switch (ch)
    {
      case red_channel:
        modified(fg_signal_event.update,fg_signal_event.red_brightness_id);
      return;

      case green_channel:
        modified(fg_signal_event.update,fg_signal_event.green_brightness_id);
      return;

      case blue_channel:
        modified(fg_signal_event.update,fg_signal_event.blue_brightness_id);
      return;

      case alpha_channel:
        modified(fg_signal_event.update,fg_signal_event.alpha_brightness_id);
      return;
    }
  }


  //---------------------------------------------------------------------
  //
  //  set_gray_brightness_pos
  //
  //---------------------------------------------------------------------

  public void
  set_gray_brightness_pos(int ch, int pos)
  {
    // Sets one gray brightness position and sends a single update; the other channels are left
    // alone.
    gbrightness[ch - 1].set(pos);
    gray_brightness_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  gray_brightness_modified
  //
  //---------------------------------------------------------------------

  private void
  gray_brightness_modified(int ch)
  {
    // Maps gray channel 1 to 4 to its brightness event id.
    switch (ch)
    {
      case 1:
        modified(fg_signal_event.update,fg_signal_event.ch1_brightness_id);
      return;

      case 2:
        modified(fg_signal_event.update,fg_signal_event.ch2_brightness_id);
      return;

      case 3:
        modified(fg_signal_event.update,fg_signal_event.ch3_brightness_id);
      return;

      case 4:
        modified(fg_signal_event.update,fg_signal_event.ch4_brightness_id);
      return;
    }
  }


  //---------------------------------------------------------------------
  //
  //  set_rgb_contrast_value
  //
  //---------------------------------------------------------------------

  public void
  set_rgb_contrast_value(int ch, double value)
  {
    if (ch == alpha_channel)
      {
	// The value is turned into a position with the alpha object's translate_to_pos, so the alpha
	// shift works in whole positions like the pos setter does.
	adjAlphaContrast(contrast[ch - 1].translate_to_pos(value));
        modified(fg_signal_event.update,fg_signal_event.red_contrast_id);
        modified(fg_signal_event.update,fg_signal_event.green_contrast_id);
        modified(fg_signal_event.update,fg_signal_event.blue_contrast_id);
      }
    else
      {
        // Non-alpha channels take the double directly through set_value; the alpha average is
        // still computed from the resulting integer positions.
        contrast[ch - 1].set_value(value);
	adjRGBContrast();
        modified(fg_signal_event.update,fg_signal_event.alpha_contrast_id);
      }
    rgb_contrast_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  set_gray_contrast_value
  //
  //---------------------------------------------------------------------

  public void
  set_gray_contrast_value(int ch, double value)
  {
    // Stores the control value on one gray channel and sends its contrast update; no other slot
    // changes.
    gcontrast[ch - 1].set_value(value);
    gray_contrast_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  set_rgb_brightness_value
  //
  //---------------------------------------------------------------------

  public void
  set_rgb_brightness_value(int ch, double value)
  {
    if (ch == alpha_channel)
      {
	// The same position conversion as set_rgb_contrast_value, applied to brightness before the
	// alpha shift.
	adjAlphaBrightness(brightness[ch - 1].translate_to_pos(value));
        modified(fg_signal_event.update,fg_signal_event.red_brightness_id);
        modified(fg_signal_event.update,fg_signal_event.green_brightness_id);
        modified(fg_signal_event.update,fg_signal_event.blue_brightness_id);
      }
    else
      {
        // Sets one colour's value, then averages the positions into alpha and sends the alpha
        // update first, as in set_rgb_brightness_pos.
        brightness[ch - 1].set_value(value);
	adjRGBBrightness();
        modified(fg_signal_event.update,fg_signal_event.alpha_brightness_id);
      }
    rgb_brightness_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  set_gray_brightness_value
  //
  //---------------------------------------------------------------------

  public void
  set_gray_brightness_value(int ch, double value)
  {
    // Sets one gray brightness value and sends its update.
    gbrightness[ch - 1].set_value(value);
    gray_brightness_modified(ch);
  }


  //---------------------------------------------------------------------
  //
  //  adjRGBBrightness
  //
  //---------------------------------------------------------------------

  private void
  adjRGBBrightness()
  {
    // Integer division truncates toward zero, so positions 10, 10 and 11 give 31 / 3 = 10 rather
    // than 10.33 rounded.
    int b;

    b  = brightness[red_index].get();
    b += brightness[green_index].get();
    b += brightness[blue_index].get();
    b = b / 3;

    brightness[alpha_index].set(b);
  }


  //---------------------------------------------------------------------
  //
  //  adjRGBContrast
  //
  //---------------------------------------------------------------------

  private void
  adjRGBContrast()
  {
    // Same truncating average as adjRGBBrightness, over the red, green and blue contrast
    // positions.
    int c;

    c  = contrast[red_index].get();
    c += contrast[green_index].get();
    c += contrast[blue_index].get();
    c = c / 3;

    contrast[alpha_index].set(c);
  }


  //---------------------------------------------------------------------
  //
  //  adjAlphaBrightness
  //
  //---------------------------------------------------------------------

  private void
  adjAlphaBrightness(int pos)
  {
    // Shifts red, green, blue and alpha brightness by one shared delta, which keeps the gaps
    // between the three colours. The delta is cut down when needed so that none of the three
    // leaves min_pos to max_pos.
    int delta;

    //------------------------------------
    //  Clamp position to the valid range
    //------------------------------------

    int min = min_pos;
    int max = max_pos;

    // Clamps the requested alpha position first, so a request of 150 is handled as 100 and a
    // request of -20 as 0.
    if (pos < min_pos)
      {
        pos = min_pos;
      }
    else if (pos > max_pos)
      {
        pos = max_pos;
      }

    //------------------------------------
    //  Calculate delta
    //------------------------------------

    int a = brightness[alpha_index].get();
    // Delta is the requested move of alpha from where it stands now, and may be shrunk below.
    delta = pos - a;

    //------------------------------------
    //  Find range of RGB positions
    //------------------------------------

    int r = brightness[red_index].get();
    // The locals min and max are reused here to hold the lowest and highest of the three colour
    // positions; b is seeded with r but replaced before it is read.
    int b = min = max = r;

    int g = brightness[green_index].get();
    // An else-if is enough, since min never exceeds max and a value cannot be both below the one
    // and above the other.
    if (g < min)
      {
	min = g;
      }
    else if (g > max)
      {
	max = g;
      }

    b = brightness[blue_index].get();
    if (b < min)
      {
	min = b;
      }
    else if (b > max)
      {
	max = b;
      }

    //------------------------------------
    //  Set new values
    //------------------------------------

    if (delta < 0)
      {
	// Downward moves are limited so the lowest colour stops at min_pos; with min_pos at 0 the test
	// is whether -delta exceeds min. Example: red 30, green 50, blue 70, alpha 50 and pos 10 give
	// delta -40, which is cut to -30, leaving 0, 20, 40 and alpha 20.
	if (min_pos - delta > min - min_pos)
	  {
	    delta = min_pos - (min - min_pos);
	  }
      }
    else
      {
	// Upward moves are limited so the highest colour stops at max_pos. Example: the same 30, 50,
	// 70 and alpha 50 with pos 90 give delta 40, which is cut to 100 - 70 = 30, leaving 60, 80,
	// 100 and alpha 80.
	if (delta > max_pos - max)
	  {
	    delta = max_pos - max;
	  }
      }

    // Alpha moves by the same delta rather than being set to pos, so after a cut it ends short of
    // the request and stays in step with the colours.
    brightness[red_index].set(r + delta);
    brightness[green_index].set(g + delta);
    brightness[blue_index].set(b + delta);
    brightness[alpha_index].set(a + delta);
    return;
  }


  //---------------------------------------------------------------------
  //
  //  adjAlphaContrast
  //
  //---------------------------------------------------------------------

  private void
  adjAlphaContrast(int pos)
  {
    // Contrast version of adjAlphaBrightness, with the same clamping of pos and the same limiting
    // of delta by the lowest and highest colour positions.
    int delta;

    //------------------------------------
    //  Clamp position to the valid range
    //------------------------------------

    int min = min_pos;
    int max = max_pos;

    if (pos < min_pos)
      {
        pos = min_pos;
      }
    else if (pos > max_pos)
      {
        pos = max_pos;
      }

    //------------------------------------
    //  Calculate delta
    //------------------------------------

    int a = contrast[alpha_index].get();
    delta = pos - a;

    //------------------------------------
    //  Find range of RGB positions
    //------------------------------------

    int r = contrast[red_index].get();
    int b = min = max = r;

    int g = contrast[green_index].get();
    if (g < min)
      {
	min = g;
      }
    else if (g > max)
      {
	max = g;
      }

    b = contrast[blue_index].get();
    if (b < min)
      {
	min = b;
      }
    else if (b > max)
      {
	max = b;
      }

    //------------------------------------
    //  Set new values
    //------------------------------------

    if (delta < 0)
      {
	// The same lower limit as in the brightness shift: the lowest contrast position stops at
	// min_pos.
	if (min_pos - delta > min - min_pos)
	  {
	    delta = min_pos - (min - min_pos);
	  }
      }
    else
      {
	// The same upper limit as in the brightness shift: the highest contrast position stops at
	// max_pos.
	if (delta > max_pos - max)
	  {
	    delta = max_pos - max;
	  }
      }

    // All four contrast slots move by the final delta, so the alpha slot stays level with the
    // colours' shift.
    contrast[red_index].set(r + delta);
    contrast[green_index].set(g + delta);
    contrast[blue_index].set(b + delta);
    contrast[alpha_index].set(a + delta);
    return;
  }


  //---------------------------------------------------------------------
  //
  //  rgb_to_fg
  //
  //---------------------------------------------------------------------

  public void
  rgb_to_fg()
  {
    // Sends control values, not positions, for red, green and blue only; the alpha slot is never
    // sent to the grabber.
    red_tuning.set(contrast[red_index].get_value(), 
	           brightness[red_index].get_value());
    green_tuning.set(contrast[green_index].get_value(), 
		     brightness[green_index].get_value());
    blue_tuning.set(contrast[blue_index].get_value(), 
		    brightness[blue_index].get_value());
    // All three tunings are filled before a single call, so the grabber receives the colours
    // together.
    fg.set_rgb_tuning(red_tuning, green_tuning, blue_tuning);
  }


  //---------------------------------------------------------------------
  //
  //  rgb_to_gray_fg
  //
  //---------------------------------------------------------------------

  public void
  rgb_to_gray_fg(int ch)
  {
    // Any ch outside 1 to 4 is ignored without an error or an event.
    if (ch >= red_channel && ch <= alpha_channel)
      {
	int i = ch - 1;
	// Takes its values from the RGB arrays rather than the gray ones, so ch 4 sends the alpha
	// slot's contrast and brightness.
	gray_tuning.set(contrast[i].get_value(), 
			brightness[i].get_value());
	fg.set_gray_tuning(ch, gray_tuning);
      }
    return;
  }


  //---------------------------------------------------------------------
  //
  //  gray_to_fg
  //
  //---------------------------------------------------------------------

  public void
  gray_to_fg(int ch)
  {
    // Sends the gray channel's own values for ch 1 to 4 and ignores any other ch without an error
    // or an event.
    if (ch >= red_channel && ch <= alpha_channel)
      {
	int i = ch - 1;
	gray_tuning.set(gcontrast[i].get_value(), 
			gbrightness[i].get_value());
	fg.set_gray_tuning(ch, gray_tuning);
      }
    return;
  }


  //---------------------------------------------------------------------
  //
  //  load_app_prefs
  //
  //---------------------------------------------------------------------

  public boolean
  load_app_prefs(int appId, int index)
  {
    int  app_type;

    if (appId == TWAIN)
      {
	app_type = jscionfg.SFG_TWAIN;
      }
    else
      {
	app_type = jscionfg.SFG_JAVA;
      }

    // The grabber receives this object and fills the gain and offset fields; the index is passed
    // through unchanged.
    int result = fg.get_app_signal_settings(this, app_type, index);
    // Any non-zero result restores the defaults through reset, which sends its six reset events,
    // and returns false without using the fields.
    if (result != 0)
      {
	setDefaults();
	return false;
      }
    
    //---------------------------
    //  Initialize values
    //---------------------------
    
    gbrightness[0].set(ch1_offset);
    // Writing straight to the objects sends no per-item events; the single init event at the end
    // covers every change.
    gbrightness[1].set(ch2_offset);
    gbrightness[2].set(ch3_offset);
    gbrightness[3].set(ch4_offset);

    gcontrast[0].set(ch1_gain);
    gcontrast[1].set(ch2_gain);
    gcontrast[2].set(ch3_gain);
    gcontrast[3].set(ch4_gain);

    brightness[0].set(red_offset);
    brightness[1].set(green_offset);
    brightness[2].set(blue_offset);
    contrast[0].set(red_gain);
    contrast[1].set(green_gain);
    contrast[2].set(blue_gain);

    int r = brightness[0].get();
    int g = brightness[1].get();
    int b = brightness[2].get();
    // Rebuilds each alpha slot as the truncated average of the three colour positions loaded just
    // above.
    brightness[3].set((r + g + b) / 3);

    r = contrast[0].get();
    g = contrast[1].get();
    b = contrast[2].get();
    contrast[3].set((r + g + b) / 3);
    // One init event with all_id follows a successful load, and the method then returns true.
    modified(fg_signal_event.init);
    return true;
  }


  //---------------------------------------------------------------------
  //
  //  load
  //
  //---------------------------------------------------------------------

  public void
  load()
  {
    // Runs load_rgb and then load_gray; neither sends any event, so observers are not told about
    // loaded values.
    load_rgb();
    load_gray();
  }


  //---------------------------------------------------------------------
  //
  //  load_rgb
  //
  //---------------------------------------------------------------------
  
  public void
  load_rgb()
  {
    //---------------------------
    //  Initialize values
    //---------------------------

    brightness[0].set_value(ScionPrefs.getDouble(root_key + red_brightness_key, 
				                0.0));
    // Any missing key falls back to brightness 0.0 and contrast 1.0; these are control values
    // passed through set_value, not slider positions.
    contrast[0].set_value(ScionPrefs.getDouble(root_key + red_contrast_key, 
				               1.0));

    brightness[1].set_value(ScionPrefs.getDouble(root_key + green_brightness_key, 
				                 0.0));
    contrast[1].set_value(ScionPrefs.getDouble(root_key + green_contrast_key, 
				               1.0));

    brightness[2].set_value(ScionPrefs.getDouble(root_key + blue_brightness_key, 
				                 0.0));
    contrast[2].set_value(ScionPrefs.getDouble(root_key + blue_contrast_key, 
				               1.0));

    // Alpha is not saved, so it is rebuilt here from the loaded positions, the same way the RGB
    // setters do it.
    int r = brightness[0].get();
    int g = brightness[1].get();
    int b = brightness[2].get();
    brightness[3].set((r + g + b) / 3);

    r = contrast[0].get();
    g = contrast[1].get();
    b = contrast[2].get();
    contrast[3].set((r + g + b) / 3);
  }


  //---------------------------------------------------------------------
  //
  //  load_gray
  //
  //---------------------------------------------------------------------
  
  public void
  load_gray()
  {
    //---------------------------
    //  Init Channel 1
    //---------------------------

    gbrightness[0].set_value(ScionPrefs.getDouble(root_key + ch1_brightness_key, 
				                  0.0));
    // Each gray channel loads on its own under its own key, with the same 0.0 and 1.0 fallbacks
    // and no averaging.
    gcontrast[0].set_value(ScionPrefs.getDouble(root_key + ch1_contrast_key, 
				                1.0));

    //---------------------------
    //  Init Channel 2
    //---------------------------

    gbrightness[1].set_value(ScionPrefs.getDouble(root_key + ch2_brightness_key, 
				                  0.0));
    gcontrast[1].set_value(ScionPrefs.getDouble(root_key + ch2_contrast_key, 
				                1.0));

    //---------------------------
    //  Init Channel 3
    //---------------------------

    gbrightness[2].set_value(ScionPrefs.getDouble(root_key + ch3_brightness_key, 
				                  0.0));
    gcontrast[2].set_value(ScionPrefs.getDouble(root_key + ch3_contrast_key, 
				                1.0));

    //---------------------------
    //  Init Channel 4
    //---------------------------

    gbrightness[3].set_value(ScionPrefs.getDouble(root_key + ch4_brightness_key, 
				                  0.0));
    gcontrast[3].set_value(ScionPrefs.getDouble(root_key + ch4_contrast_key, 
				                1.0));
  }


  //---------------------------------------------------------------------
  //
  //  store
  //
  //---------------------------------------------------------------------
  
  public void
  store()
  {
    //---------------------------
    //  Store RGB values
    //---------------------------

    ScionPrefs.putDouble(root_key + red_brightness_key, brightness[0].get_value());
    // Only control values are saved, and alpha is left out; the matching loads rebuild alpha from
    // red, green and blue.
    ScionPrefs.putDouble(root_key + red_contrast_key, contrast[0].get_value());

    ScionPrefs.putDouble(root_key + green_brightness_key, brightness[1].get_value());
    ScionPrefs.putDouble(root_key + green_contrast_key, contrast[1].get_value());

    ScionPrefs.putDouble(root_key + blue_brightness_key, brightness[2].get_value());
    ScionPrefs.putDouble(root_key + blue_contrast_key, contrast[2].get_value());

    //---------------------------
    //  Store Gray Values
    //---------------------------

    ScionPrefs.putDouble(root_key + ch1_brightness_key, gbrightness[0].get_value());
    ScionPrefs.putDouble(root_key + ch1_contrast_key, gcontrast[0].get_value());

    ScionPrefs.putDouble(root_key + ch2_brightness_key, gbrightness[1].get_value());
    ScionPrefs.putDouble(root_key + ch2_contrast_key, gcontrast[1].get_value());

    ScionPrefs.putDouble(root_key + ch3_brightness_key, gbrightness[2].get_value());
    ScionPrefs.putDouble(root_key + ch3_contrast_key, gcontrast[2].get_value());

    ScionPrefs.putDouble(root_key + ch4_brightness_key, gbrightness[3].get_value());
    ScionPrefs.putDouble(root_key + ch4_contrast_key, gcontrast[3].get_value());
    // The values are put first and then written out in one call to ScionPrefs.store at the end.
    ScionPrefs.store();
  }


  //---------------------------------------------------------------------
  //
  //  store_rgb
  //
  //---------------------------------------------------------------------
  
  public void
  store_rgb()
  {
    //---------------------------
    //  Store RGB values
    //---------------------------

    ScionPrefs.putDouble(root_key + red_brightness_key, brightness[0].get_value());
    ScionPrefs.putDouble(root_key + red_contrast_key, contrast[0].get_value());

    ScionPrefs.putDouble(root_key + green_brightness_key, brightness[1].get_value());
    ScionPrefs.putDouble(root_key + green_contrast_key, contrast[1].get_value());

    ScionPrefs.putDouble(root_key + blue_brightness_key, brightness[2].get_value());
    ScionPrefs.putDouble(root_key + blue_contrast_key, contrast[2].get_value());

    // Writes out only the RGB keys; the gray keys keep whatever they last held.
    ScionPrefs.store();
  }


  //---------------------------------------------------------------------
  //
  //  store_gray
  //
  //---------------------------------------------------------------------
  
  public void
  store_gray()
  {
    //---------------------------
    //  Store Gray values
    //---------------------------

    ScionPrefs.putDouble(root_key + ch1_brightness_key, gbrightness[0].get_value());
    ScionPrefs.putDouble(root_key + ch1_contrast_key, gcontrast[0].get_value());

    ScionPrefs.putDouble(root_key + ch2_brightness_key, gbrightness[1].get_value());
    ScionPrefs.putDouble(root_key + ch2_contrast_key, gcontrast[1].get_value());

    ScionPrefs.putDouble(root_key + ch3_brightness_key, gbrightness[2].get_value());
    ScionPrefs.putDouble(root_key + ch3_contrast_key, gcontrast[2].get_value());

    ScionPrefs.putDouble(root_key + ch4_brightness_key, gbrightness[3].get_value());
    ScionPrefs.putDouble(root_key + ch4_contrast_key, gcontrast[3].get_value());
    // Writes out only the gray keys; the RGB keys are left as they were.
    ScionPrefs.store();
  }


  //---------------------------------------------------------------------
  //
  //  setDefaults
  //
  //---------------------------------------------------------------------

  public void
  setDefaults()
  {
    // Delegates to reset, so observers receive its full sequence of reset events.
    this.reset();
  }


  //---------------------------------------------------------------------
  //
  //  has_changed
  //
  //---------------------------------------------------------------------

  private boolean
  has_changed()
  {
    return changed;
  }


  //---------------------------------------------------------------------
  //
  //  modified
  //
  //---------------------------------------------------------------------

  private void
  modified(int type, int id)
  {
    // Observable.notifyObservers does nothing unless setChanged runs first; it then calls each
    // observer's update on the current thread with the event as its argument.
    changed = true;
    setChanged();
    notifyObservers(new fg_signal_event(this, type, id));
  }

  private void
  modified(int type)
  {
    // Uses the two-argument event constructor, so the event carries all_id; reset and the init
    // paths use this form.
    changed = true;
    setChanged();
    notifyObservers(new fg_signal_event(this, type));
  }
}
