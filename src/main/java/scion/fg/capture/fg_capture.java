/*
 * Drives image acquisition through the jsfg_fg object held in field fg. Setup methods choose a
 * capture type (gray, rgb, or color built from three gray grabs), a resolution and a frame
 * process, build the option words and load them. Capture methods then grab into the caller's
 * simage. Each setup and capture entry point calls set_focus first and release_fg at the end, and
 * capture reloads settings when set_focus reports focus_reload. capture_dispatch and
 * capture_subset_dispatch route by resolution, scale and process to helpers that grab into buffer
 * numbers min_frame_no..max_frame_no, sum frames in a temporary jsfg_frame, and copy, clamp or
 * average the result into the image. Grabs run through start_frame, next_frame, last_frame and
 * wait_frame, which share multi_buffer_started, frame_no and next_frame_no; wait_frame also
 * honours the abort_request flag that abortCapture sets from another thread.
 */
package scion.fg.capture;

import scion.fg.jscionfg;
import scion.fg.jsfg_dimensions;
import scion.fg.jsfg_fg;
import scion.fg.jsfg_frame;
import scion.fg.jsfg_lut;
import scion.util.rect;
import scion.util.su;

/**
 * Only setup, setup_multi and the capture overloads are synchronized on the instance; the other
 * public setup_* methods and setters take the fg lock through set_focus but not the object
 * monitor, and the private helpers rely on being called from those entry points.
 */
public class fg_capture {
  /**
   * Capture type codes stored in type by setup_gray, setup_rgb and setup_prgb. prgb_capture fills
   * a color image one plane at a time with three gray grabs; get_capture_type picks it for rgb
   * images when rgb capture is not allowed or fg reports no rgb frames.
   */
  protected static final int gray_capture = 1;
  protected static final int rgb_capture = 2;
  protected static final int prgb_capture = 3;
  /**
   * Read by every capture helper to choose rgb or gray buffers, and by set_buffer_defaults to size
   * the buffer range, so it must be set before set_buffer_defaults runs.
   */
  protected int type;
  /**
   * Resolution codes stored in resolution. hr makes the setup methods add SFGO_HIGH_RESOLUTION to
   * the option word and makes capture route through the *_hr_* helpers, which assemble an image
   * from two grabs.
   */
  protected static final int nr = 0;
  protected static final int hr = 1;
  protected int resolution;
  /**
   * Process codes stored in process and switched on by both dispatch methods; a value outside 0..5
   * matches no case, so dispatch returns its initial error.
   */
  protected static final int normal_capture = 0;
  protected static final int average = 1;
  protected static final int accumulate = 2;
  protected static final int integrate = 3;
  protected static final int average_integrated = 4;
  protected static final int accumulate_integrated = 5;
  protected int process;
  /**
   * Holds a jscionfg SFGI_* value from get_integration_mode; it is passed unchanged to
   * fg.start_integration by every integrated grab.
   */
  protected int integration_mode = 0;
  /**
   * Defaults of 2 apply only until a setup method runs; setup replaces counts below the fg_config
   * minimums with the configured values, while the set_* setters store whatever they receive.
   */
  protected int average_frames = 2;
  protected int sum_frames = 2;
  protected int periods = 2;
  /**
   * options is the word currently loaded with setup_gray_capture or setup_rgb_capture. xt_options
   * keeps the external-trigger bit as configured and fg_options is the same word with
   * SFGO_EXTERNAL_TRIG cleared; load_gray_xt and load_rgb_xt switch options between these two and
   * reload only when it changes.
   */
  protected int options;
  /**
   * When true, the first grab of a capture uses xt_options; later grabs inside the same capture,
   * such as the second half of a high-resolution image or the second and third color planes, use
   * fg_options.
   */
  protected boolean xt_allowed = true;
  protected int xt_options;
  protected int fg_options;
  /**
   * Built once in the constructor; load_gray installs input_ilut when the config's invert flag is
   * set and input_lut otherwise, and installs output_lut only when pass-through is allowed.
   */
  private jsfg_lut input_lut;
  private jsfg_lut output_lut;
  private jsfg_lut input_ilut;
  /**
   * Remembered by setup_gray so reload_settings, load_xt_settings and update_signal_balance can
   * reload the same gray channel later; prgb capture uses channel 1 instead.
   */
  protected int channel;

  public static final int inactive = 0;
  public static final int inprocess = 1;
  public static final int complete = 2;
  /**
   * Set to inactive in the constructor and not changed anywhere else in this class.
   */
  private int state = inactive;
  /**
   * Result codes returned by the public setup and capture methods. translate_fg_cc and
   * translate_ip_cc map library codes onto them, so callers compare only against these six values.
   */
  public static final int success = 0;
  public static final int abort = 1;
  public static final int illegal_op = 2;
  public static final int time_out = 3;
  public static final int out_of_memory = 4;
  public static final int error = 5;
  private int status;
  private int sip_cc;
  private int sfg_cc;

  /**
   * Ring state for continuous grabbing. multi_buffer_started is true from start_frame or
   * start_int_frame until last_frame, abort_frame or an abort in wait_frame.
   * min_frame_no..max_frame_no is the buffer range that next_frame cycles through, frame_no is the
   * buffer that has just completed, and next_frame_no is the buffer currently being grabbed.
   */
  private boolean multi_buffer = false;
  private boolean multi_buffer_started = false;
  private int min_frame_no = 0;
  private int max_frame_no = 0;
  private int frame_no = 0;
  private int next_frame_no = 0;

  /**
   * Set by abortCapture and consumed by wait_frame, which clears it when it reports abort; a
   * request made while no grab is waited on stays pending and makes the next wait_frame return
   * abort immediately.
   */
  private boolean abort_request = false;

  /**
   * Interrupting the given thread wakes wait_frame or lock_fg out of Thread.sleep, so an abort
   * takes effect within one 5 ms poll instead of waiting for the grab to finish; a null thread
   * only sets the flag.
   */
  public void abortCapture(Thread thread) {
    abort_request = true;
    if (thread != null) {
      thread.interrupt();
    }
  }

  private jsfg_fg fg;
  private fg_config c;
  private fg_signal s;

  private int scale = 1;
  private jsfg_dimensions image_size;
  private int width;
  private int height;
  private int swidth;
  private int sheight;

  /**
   * Constructor.
   */
  public fg_capture(jsfg_fg fg, fg_config c, fg_signal s) {
    this.fg = fg;
    // get_image_dimensions is read from the stored config, and width and height are doubled when
    // high resolution is set; for example 640 x 480 becomes 1280 x 960.
    this.c = new fg_config(c);
    image_size = this.c.get_image_dimensions();
    if (this.c.high_res_set()) {
      width = image_size.get_width() * 2;
      height = image_size.get_height() * 2;
    }
    else {
      width = image_size.get_width();
      height = image_size.get_height();
    }
    this.s = s;
    // Both LUTs take the config's invert flag, while input_ilut is always constructed with true;
    // load_gray chooses between the two input tables.
    input_lut = new jsfg_lut(this.c.invert_set());
    output_lut = new jsfg_lut(this.c.invert_set());
    input_ilut = new jsfg_lut(true);
    state = inactive;
    status = success;
  }

  /**
   * Lock frame grabber.
   */
  protected boolean lock_fg() {
    // Retries fg.lock(this) every 5 ms until it succeeds. An interrupt during the sleep ends the
    // wait with false, which set_focus reports as focus_abort and the callers turn into the abort
    // result.
    while (!fg.lock(this)) {
      try {
        Thread.sleep(5);
      }
      catch (InterruptedException ie) {
        return false;
      }
    }
    return true;
  }

  /**
   * Release frame grabber after use.
   */
  protected void release_fg() {
    // Unlocks only when this object is the recorded owner, so a call after a failed or skipped
    // lock leaves another owner's lock in place.
    if (fg.get_owner() == this) {
      fg.unlock();
    }
  }

  /**
   * Check if the frame grabber has this focus.
   */
  protected boolean got_focus() {
    // True only when this object both owns the lock and holds the focus.
    if (fg.get_owner() != this) {
      return false;
    }
    if (fg.get_focus() == this) {
      return true;
    }
    return false;
  }

  /**
   * Results of set_focus. capture does nothing more on focus_regained, calls reload_settings on
   * focus_reload, and returns abort on focus_abort.
   */
  protected static int focus_regained = 0;
  protected static int focus_reload = 1;
  protected static int focus_abort = 2;

  /**
   * Set focus if not already set.
   */
  protected int set_focus() {
    // Locks only when this object is not already the owner, so nested calls do not block on their
    // own lock. The result of fg.set_focus(this) decides between focus_regained and focus_reload.
    if (fg.get_owner() != this) {
      if (!lock_fg()) {
        return focus_abort;
      }
    }
    if (fg.set_focus(this)) {
      return focus_regained;
    }
    return focus_reload;
  }

  /**
   * Setup acquisition.
   */
  public synchronized int setup() {
    // Uses the single-frame high-resolution flag; setup_multi reads mf_high_res_set instead, so
    // the same config can request different resolutions for the two kinds of setup.
    boolean high_res_set = c.high_res_set();
    int capture_type = get_capture_type(c);
    return setup_normal(capture_type, high_res_set);
  }

  /**
   * Setup acquisition for multi-buffer.
   */
  public synchronized int setup_multi() {
    // The accumulation option picks average, sum or neither, and any integration option other than
    // integrate_none adds integration, giving six combinations. For example accumulate_avg with an
    // integration option leads to setup_int_average, and no accumulation without integration leads
    // to setup_normal.
    boolean high_res_set = c.mf_high_res_set();
    int capture_type = get_capture_type(c);
    int process = c.get_accumulation_opt();
    boolean integration_set = (c.get_integration_opt() != fg_config.integrate_none);
    if (process == fg_config.accumulate_avg) {
      if (integration_set) {
        return setup_int_average(capture_type, high_res_set);
      }
      else {
        return setup_average(capture_type, high_res_set);
      }
    }
    else if (process == fg_config.accumulate_sum) {
      if (integration_set) {
        return setup_int_accumulate(capture_type, high_res_set);
      }
      else {
        return setup_accumulate(capture_type, high_res_set);
      }
    }
    else {
      if (integration_set) {
        return setup_integrate(capture_type, high_res_set);
      }
      else {
        return setup_normal(capture_type, high_res_set);
      }
    }
  }

  /**
   * Rgb images use rgb_capture only when c.rgb_allowed() is true and fg.no_rgb_frames is above
   * zero; otherwise they fall back to prgb_capture. Every non-rgb image type is captured as gray.
   */
  private int get_capture_type(fg_config c) {
    if (c.get_image_type() == fg_config.rgb_image) {
      if (c.rgb_allowed() && (fg.no_rgb_frames > 0)) {
        return rgb_capture;
      }
      else {
        return prgb_capture;
      }
    }
    else {
      return gray_capture;
    }
  }

  /**
   * Setup normal acquisition.
   */
  public int setup_normal(int type, boolean high_res) {
    // Delegates with the channel from the config.
    return setup_normal(type, high_res, c.get_channel());
  }

  /**
   * Setup normal acquisition with specified channel.
   */
  public int setup_normal(int type, boolean high_res, int channel) {
    // Each setup variant follows the same order: set_focus (locking fg when needed), store the
    // process parameters, load the type-specific options, reset the buffer range, release the
    // lock. When set_focus aborts, nothing has changed and no lock is released.
    if (set_focus() == focus_abort) {
      return abort;
    }
    process = normal_capture;
    if (high_res == true) {
      resolution = hr;
    }
    else {
      resolution = nr;
    }
    int status;
    // The default branch covers gray_capture and any unknown type code, so an unexpected value is
    // set up as gray.
    switch (type) {
      case rgb_capture:
        status =  setup_rgb();
        break;
      case prgb_capture:
        status =  setup_prgb();
        break;
      default:
        status =  setup_gray(channel);
        break;
    }
    // Runs after the switch because set_buffer_defaults sizes the range from type, which the
    // setup_* call has just set. It aborts any running grab, and its own outcome does not change
    // the returned status.
    set_buffer_defaults();
    release_fg();
    return status;
  }

  private int setup_gray(int channel) {
    type = gray_capture;
    // The high-resolution bit follows the resolution in use, which setup_multi takes from the
    // multi-frame setting.
    options = (c.get_options() & ~jscionfg.SFGO_HIGH_RESOLUTION)
        | (resolution == hr ? jscionfg.SFGO_HIGH_RESOLUTION : 0);
    // xt_options matches options here. The XOR runs only when SFGO_EXTERNAL_TRIG is set, so it
    // clears that bit; without the bit, fg_options equals options.
    xt_options = options;
    if ((options & jscionfg.SFGO_EXTERNAL_TRIG) != 0) {
      fg_options = options ^ jscionfg.SFGO_EXTERNAL_TRIG;
    }
    else {
      fg_options = options;
    }
    // Stored before loading so reload_settings and load_xt_settings can reload the same channel.
    this.channel = channel;
    return load_gray(channel);
  }

  private int load_gray(int channel) {
    // Must come before setup_gray_capture so the LUTs are installed before the capture setup is
    // loaded; a nonzero setup code is mapped through translate_fg_cc.
    s.gray_to_fg(channel);
    if (c.invert_set()) {
      fg.set_input_lut(input_ilut);
    }
    else {
      fg.set_input_lut(input_lut);
    }
    if (c.pass_thru_allowed()) {
      fg.set_output_lut(output_lut);
    }
    int cc = fg.setup_gray_capture(options, channel);
    if (cc != 0) {
      return translate_fg_cc(cc);
    }
    return success;
  }

  /**
   * Reloads only when options differs from the wanted word (xt_options or fg_options), so repeated
   * calls with the same flag do not touch fg. A reload aborts any running grab and clears
   * multi_buffer_started, so a running ring restarts on the next capture. The LUTs are not
   * reinstalled here.
   */
  private int load_gray_xt(int channel, boolean xt) {
    if (xt) {
      if (options != xt_options) {
        multi_buffer_started = false;
        int cc = fg.abort_frame();
        options = xt_options;
        int fg_cc = fg.setup_gray_capture(options, channel);
        return translate_fg_cc(fg_cc);
      }
    }
    else {
      if (options != fg_options) {
        multi_buffer_started = false;
        int cc = fg.abort_frame();
        options = fg_options;
        int fg_cc = fg.setup_gray_capture(options, channel);
        return translate_fg_cc(fg_cc);
      }
    }
    return success;
  }

  /**
   * Computes the option words the same way as setup_gray but records rgb_capture and loads with
   * load_rgb.
   */
  private int setup_rgb() {
    type = rgb_capture;
    options = (c.get_options() & ~jscionfg.SFGO_HIGH_RESOLUTION)
        | (resolution == hr ? jscionfg.SFGO_HIGH_RESOLUTION : 0);
    xt_options = options;
    if ((options & jscionfg.SFGO_EXTERNAL_TRIG) != 0) {
      fg_options = options ^ jscionfg.SFGO_EXTERNAL_TRIG;
    }
    else {
      fg_options = options;
    }
    return load_rgb();
  }

  private int load_rgb() {
    // No LUTs are installed for rgb capture; only the call on s and the rgb capture setup are
    // made.
    s.rgb_to_fg();
    int cc = fg.setup_rgb_capture(options);
    if (cc != 0) {
      return translate_fg_cc(cc);
    }
    return success;
  }

  /**
   * Same switching rule as load_gray_xt, using setup_rgb_capture; returns success without touching
   * fg when options already matches.
   */
  private int load_rgb_xt(boolean xt) {
    if (xt) {
      if (options != xt_options) {
        multi_buffer_started = false;
        int cc = fg.abort_frame();
        options = xt_options;
        int fg_cc = fg.setup_rgb_capture(options);
        return translate_fg_cc(fg_cc);
      }
    }
    else {
      if (options != fg_options) {
        multi_buffer_started = false;
        int cc = fg.abort_frame();
        options = fg_options;
        int fg_cc = fg.setup_rgb_capture(options);
        return translate_fg_cc(fg_cc);
      }
    }
    return success;
  }

  /**
   * Color built from gray planes is loaded as a gray capture on channel 1; the build_rgb_* helpers
   * then reprogram the channel and options for each plane during capture.
   */
  private int setup_prgb() {
    type = prgb_capture;
    options = (c.get_options() & ~jscionfg.SFGO_HIGH_RESOLUTION)
        | (resolution == hr ? jscionfg.SFGO_HIGH_RESOLUTION : 0);
    xt_options = options;
    if ((options & jscionfg.SFGO_EXTERNAL_TRIG) != 0) {
      fg_options = options ^ jscionfg.SFGO_EXTERNAL_TRIG;
    }
    else {
      fg_options = options;
    }
    return load_gray(1);
  }

  /**
   * Setup average process.
   */
  public int setup_average(int type, boolean high_res) {
    // Delegates with the configured frame count and channel.
    return setup_average(type, high_res, c.get_average_frames(), c.get_channel());
  }

  /**
   * Setup average process with specified frames.
   */
  public int setup_average(int type, boolean high_res, int average_frames, int channel) {
    if (set_focus() == focus_abort) {
      return abort;
    }
    process = average;
    // A count below fg_config.min_avg_frames, for example 0, is replaced by
    // c.get_average_frames(); any count at or above the minimum is kept as given.
    if (average_frames < fg_config.min_avg_frames) {
      average_frames = c.get_average_frames();
    }
    this.average_frames = average_frames;
    if (high_res == true) {
      resolution = hr;
    }
    else {
      resolution = nr;
    }
    int status;
    switch (type) {
      case rgb_capture:
        status =  setup_rgb();
        break;
      case prgb_capture:
        status =  setup_prgb();
        break;
      default:
        status =  setup_gray(channel);
        break;
    }
    set_buffer_defaults();
    release_fg();
    return status;
  }

  /**
   * Setup accumulate process.
   */
  public int setup_accumulate(int type, boolean high_res) {
    return setup_accumulate(type, high_res, c.get_accumulation_frames(), c.get_channel());
  }

  /**
   * Setup accumulate process with specified frames.
   */
  public int setup_accumulate(int type, boolean high_res, int accumulation_frames, int channel) {
    // A count below fg_config.min_accum_frames is replaced by the configured accumulation count;
    // the result goes into sum_frames, which capture_dispatch passes to the accumulate helpers.
    if (set_focus() == focus_abort) {
      return abort;
    }
    process = accumulate;
    if (accumulation_frames < fg_config.min_accum_frames) {
      accumulation_frames = c.get_accumulation_frames();
    }
    this.sum_frames = accumulation_frames;
    if (high_res == true) {
      resolution = hr;
    }
    else {
      resolution = nr;
    }
    int status;
    switch (type) {
      case rgb_capture:
        status =  setup_rgb();
        break;
      case prgb_capture:
        status =  setup_prgb();
        break;
      default:
        status =  setup_gray(channel);
        break;
    }
    set_buffer_defaults();
    release_fg();
    return status;
  }

  /**
   * Setup integrate process.
   */
  public int setup_integrate(int type, boolean high_res) {
    // Converts the config's integration option to an SFGI_* mode before delegating.
    int mode = get_integration_mode(c.get_integration_opt());
    return setup_integrate(type, high_res, mode, c.get_integration_periods(), c.get_channel());
  }

  /**
   * Setup integrate with specified periods.
   */
  public int setup_integrate(int type, boolean high_res, int mode, int integration_periods, int channel) {
    // Periods below fg_config.min_periods fall back to the configured value; mode is stored
    // unchecked.
    if (set_focus() == focus_abort) {
      return abort;
    }
    process = integrate;
    this.integration_mode = mode;
    if (integration_periods < fg_config.min_periods) {
      integration_periods = c.get_integration_periods();
    }
    this.periods = integration_periods;
    if (high_res == true) {
      resolution = hr;
    }
    else {
      resolution = nr;
    }
    int status;
    switch (type) {
      case rgb_capture:
        status =  setup_rgb();
        break;
      case prgb_capture:
        status =  setup_prgb();
        break;
      default:
        status =  setup_gray(channel);
        break;
    }
    set_buffer_defaults();
    release_fg();
    return status;
  }

  /**
   * Setup integrated average process.
   */
  public int setup_int_average(int type, boolean high_res) {
    int mode = get_integration_mode(c.get_integration_opt());
    return setup_int_average(type, high_res, c.get_average_frames(), mode, c.get_integration_periods(), c.get_channel());
  }

  /**
   * Setup integrated average process with specified frames and periods.
   */
  public int setup_int_average(int type, boolean high_res, int average_frames, int mode, int integration_periods, int channel) {
    // Both the frame count and the period count are checked against their minimums independently,
    // so one can fall back to the config while the other keeps the given value.
    if (set_focus() == focus_abort) {
      return abort;
    }
    process = average_integrated;
    this.integration_mode = mode;
    if (average_frames < fg_config.min_avg_frames) {
      average_frames = c.get_average_frames();
    }
    this.average_frames = average_frames;
    if (integration_periods < fg_config.min_periods) {
      integration_periods = c.get_integration_periods();
    }
    this.periods = integration_periods;
    if (high_res == true) {
      resolution = hr;
    }
    else {
      resolution = nr;
    }
    int status;
    switch (type) {
      case rgb_capture:
        status =  setup_rgb();
        break;
      case prgb_capture:
        status =  setup_prgb();
        break;
      default:
        status =  setup_gray(channel);
        break;
    }
    set_buffer_defaults();
    release_fg();
    return status;
  }

  /**
   * Setup integrated accumulate process.
   */
  public int setup_int_accumulate(int type, boolean high_res) {
    int mode = get_integration_mode(c.get_integration_opt());
    return setup_int_accumulate(type, high_res, c.get_accumulation_frames(), mode, c.get_integration_periods(), c.get_channel());
  }

  /**
   * Setup integrated accumulate process with specified frames and periods.
   */
  public int setup_int_accumulate(int type, boolean high_res, int accumulation_frames, int mode, int integration_periods, int channel) {
    // Same checks as setup_int_average, storing the count in sum_frames instead of average_frames.
    if (set_focus() == focus_abort) {
      return abort;
    }
    process = accumulate_integrated;
    this.integration_mode = mode;
    if (accumulation_frames < fg_config.min_accum_frames) {
      accumulation_frames = c.get_accumulation_frames();
    }
    this.sum_frames = accumulation_frames;
    if (integration_periods < fg_config.min_periods) {
      integration_periods = c.get_integration_periods();
    }
    this.periods = integration_periods;
    if (high_res == true) {
      resolution = hr;
    }
    else {
      resolution = nr;
    }
    int status;
    switch (type) {
      case rgb_capture:
        status =  setup_rgb();
        break;
      case prgb_capture:
        status =  setup_prgb();
        break;
      default:
        status =  setup_gray(channel);
        break;
    }
    set_buffer_defaults();
    release_fg();
    return status;
  }

  /**
   * Return integration mode.
   */
  public int get_integration_mode(int mode) {
    // Only integrate_trigger yields SFGI_EXT_TRIGGER; any other option yields SFGI_ON_CHIP.
    if (mode == fg_config.integrate_trigger) {
      return jscionfg.SFGI_EXT_TRIGGER;
    }
    else {
      return jscionfg.SFGI_ON_CHIP;
    }
  }

  /**
   * Called by capture when set_focus reports focus_reload. It stops any running grab, clears the
   * ring flag and reinstalls the LUTs and capture setup for the stored type; prgb reloads as gray
   * on channel 1.
   */
  protected int reload_settings() {
    multi_buffer_started = false;
    int cc = fg.abort_frame();
    if (type == rgb_capture) {
      return load_rgb();
    }
    else if (type == prgb_capture) {
      return load_gray(1);
    }
    else {
      return load_gray(channel);
    }
  }

  /**
   * Routes to the xt loader for the stored type; prgb uses the gray loader on channel 1.
   */
  protected int load_xt_settings(boolean xt) {
    if (type == rgb_capture) {
      return load_rgb_xt(xt);
    }
    else if (type == prgb_capture) {
      return load_gray_xt(1, xt);
    }
    else {
      return load_gray_xt(channel, xt);
    }
  }

  /**
   * Sets the range to every buffer of the current kind: 0..no_rgb_frames-1 for rgb,
   * 0..no_gray_frames-1 for gray and prgb. With four gray buffers the range is 0..3. Any running
   * grab is aborted because the ring bounds change.
   */
  public void set_buffer_defaults() {
    multi_buffer = true;
    multi_buffer_started = false;
    int cc = fg.abort_frame();
    min_frame_no = 0;
    if (type == rgb_capture) {
      max_frame_no = fg.no_rgb_frames - 1;
    }
    else {
      max_frame_no = fg.no_gray_frames - 1;
    }
  }

  /**
   * Restricts capture to the single buffer start, so the capture helpers take the one-shot
   * get_frame path.
   */
  public void set_available_buffers(int start) {
    multi_buffer = false;
    multi_buffer_started = false;
    int cc = fg.abort_frame();
    min_frame_no = start;
    max_frame_no = start;
  }

  /**
   * A range only forms when max is above start; for example (2, 5) gives buffers 2..5, while (3,
   * 3) or (5, 2) gives the single buffer start. Either way any running grab is aborted.
   */
  public void set_available_buffers(int start, int max) {
    if (max > start) {
      multi_buffer = true;
      multi_buffer_started = false;
      int cc = fg.abort_frame();
      min_frame_no = start;
      max_frame_no = max;
    }
    else {
      multi_buffer = false;
      multi_buffer_started = false;
      int cc = fg.abort_frame();
      min_frame_no = start;
      max_frame_no = start;
    }
  }

  /**
   * Reloads immediately; load_xt_settings touches fg only when the loaded option word actually
   * changes.
   */
  public void allow_ext_trigger() {
    xt_allowed = true;
    load_xt_settings(xt_allowed);
  }

  /**
   * Switches the loaded word to fg_options right away, so later first grabs run without the
   * external trigger bit.
   */
  public void disable_ext_trigger() {
    xt_allowed = false;
    load_xt_settings(xt_allowed);
  }

  /**
   * Stored without the minimum check the setup methods apply.
   */
  public void set_average_frames(int average_frames) {
    this.average_frames = average_frames;
  }

  public void set_accumulation_frames(int accumulation_frames) {
    this.sum_frames = accumulation_frames;
  }

  public void set_integration_periods(int integration_periods) {
    this.periods = integration_periods;
  }

  /**
   * prgb does nothing here because the build_rgb_* helpers call s.rgb_to_gray_fg for each plane at
   * capture time; rgb and gray repeat the call their load_* method made.
   */
  public void update_signal_balance() {
    if (type == prgb_capture) {
    }
    else if (type == rgb_capture) {
      s.rgb_to_fg();
    }
    else if (type == gray_capture) {
      s.gray_to_fg(channel);
    }
  }

  /**
   * Capture specified image.
   */
  public synchronized int capture(simage image) {
    // Full-image capture at scale 1.
    return capture(image, 1);
  }

  /**
   * Capture specified image at specified scale.
   */
  public synchronized int capture(simage image, int scale) {
    // Only focus_reload triggers reload_settings; focus_regained goes straight on.
    this.scale = scale;
    int status = success;
    int cc = set_focus();
    if (cc != focus_regained) {
      if (cc == focus_reload) {
        cc = reload_settings();
      }
      else {
        // The lock wait was interrupted: another object holds the grabber.
        return abort;
      }
    }
    // Requests a garbage collection before the trigger options are loaded and before the averaging
    // helpers allocate their temporary buffers.
    System.gc();
    // Restores the trigger choice from xt_allowed, since a previous high-resolution or color
    // capture may have left fg_options loaded.
    cc = load_xt_settings(xt_allowed);
    // An OutOfMemoryError raised while dispatching becomes out_of_memory, and the lock is still
    // released below.
    try {
      if (resolution == hr) {
        status = capture_dispatch(image, true, scale);
      }
      else {
        status = capture_dispatch(image, false, scale);
      }
    }
    catch (OutOfMemoryError e) {
      status = out_of_memory;
    }
    release_fg();
    return status;
  }

  private int capture_dispatch(simage image, boolean high_res, int scale) {
    // Resolution and scale select one of four switches. Averaging passes average_frames as both
    // count and divisor, while accumulate passes only its count and its helpers use divisor 1. An
    // unmatched process leaves status at error.
    jsfg_frame frame = image.getImageFrame();
    int status = error;
    if (scale <= 1) {
      if (high_res) {
        switch (process) {
          case normal_capture:
            status = get_hr_image(type, frame, min_frame_no, max_frame_no);
            break;
          case average:
            status = average_hr_image(type, frame, min_frame_no, max_frame_no, average_frames, average_frames);
            break;
          case accumulate:
            status = accumulate_hr_image(type, frame, min_frame_no, max_frame_no, sum_frames);
            break;
          case integrate:
            status = integrated_hr_image(type, frame, min_frame_no, max_frame_no, integration_mode, periods);
            break;
          case average_integrated:
            status = average_int_hr_image(type, frame, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames);
            break;
          case accumulate_integrated:
            status = accumulate_int_hr_image(type, frame, min_frame_no, max_frame_no, sum_frames, integration_mode, periods);
            break;
        }
      }
      else {
        switch (process) {
          case normal_capture:
            status = get_image(type, frame, min_frame_no, max_frame_no);
            break;
          case average:
            status = average_image(type, frame, min_frame_no, max_frame_no, average_frames, average_frames);
            break;
          case accumulate:
            status = accumulate_image(type, frame, min_frame_no, max_frame_no, sum_frames);
            break;
          case integrate:
            status = integrated_image(type, frame, min_frame_no, max_frame_no, integration_mode, periods);
            break;
          case average_integrated:
            status = average_int_image(type, frame, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames);
            break;
          case accumulate_integrated:
            status = accumulate_int_image(type, frame, min_frame_no, max_frame_no, sum_frames, integration_mode, periods);
            break;
        }
      }
    }
    else {
      if (high_res) {
        switch (process) {
          case normal_capture:
            // With scale above 1 the high-resolution helpers drop to the normal-resolution path at
            // scale / 2 (integer division), so scale 4 becomes a normal capture at scale 2 and
            // scale 3 becomes one at scale 1.
            status = get_hr_image(type, frame, min_frame_no, max_frame_no, scale);
            break;
          case average:
            status = average_hr_image(type, frame, min_frame_no, max_frame_no, average_frames, average_frames, scale);
            break;
          case accumulate:
            status = accumulate_hr_image(type, frame, min_frame_no, max_frame_no, sum_frames, scale);
            break;
          case integrate:
            status = integrated_hr_image(type, frame, min_frame_no, max_frame_no, integration_mode, periods, scale);
            break;
          case average_integrated:
            status = average_int_hr_image(type, frame, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames, scale);
            break;
          case accumulate_integrated:
            status = accumulate_int_hr_image(type, frame, min_frame_no, max_frame_no, sum_frames, integration_mode, periods, scale);
            break;
        }
      }
      else {
        switch (process) {
          case normal_capture:
            status = get_image(type, frame, min_frame_no, max_frame_no, scale);
            break;
          case average:
            status = average_image(type, frame, min_frame_no, max_frame_no, average_frames, average_frames, scale);
            break;
          case accumulate:
            status = accumulate_image(type, frame, min_frame_no, max_frame_no, sum_frames, scale);
            break;
          case integrate:
            status = integrated_image(type, frame, min_frame_no, max_frame_no, integration_mode, periods, scale);
            break;
          case average_integrated:
            status = average_int_image(type, frame, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames, scale);
            break;
          case accumulate_integrated:
            status = accumulate_int_image(type, frame, min_frame_no, max_frame_no, sum_frames, integration_mode, periods, scale);
            break;
        }
      }
    }
    return status;
  }

  /**
   * Capture specified image subset.
   */
  public synchronized int capture(simage image, rect dest, rect bounds) {
    return capture(image, dest, bounds, 1);
  }

  /**
   * Capture specified image subset at specified scale.
   */
  public synchronized int capture(simage image, rect dest, rect bounds, int scale) {
    // Same focus, reload, trigger and error handling as the full-image capture; dest and bounds go
    // through unchanged to the subset helpers, some of which shrink dest in place with
    // constrain_dest.
    this.scale = scale;
    int status = success;
    int cc = set_focus();
    if (cc != focus_regained) {
      if (cc == focus_reload) {
        cc = reload_settings();
      }
      else {
        return abort;
      }
    }
    System.gc();
    cc = load_xt_settings(xt_allowed);
    try {
      if (resolution == hr) {
        status = capture_subset_dispatch(image, dest, bounds, true, scale);
      }
      else {
        status = capture_subset_dispatch(image, dest, bounds, false, scale);
      }
    }
    catch (OutOfMemoryError e) {
      status = out_of_memory;
    }
    release_fg();
    return status;
  }

  private int capture_subset_dispatch(simage image, rect dest, rect bounds, boolean high_res, int scale) {
    // Mirrors capture_dispatch case for case, adding dest and bounds to every helper call; an
    // unmatched process again returns error.
    jsfg_frame frame = image.getImageFrame();
    int status = error;
    if (scale <= 1) {
      if (high_res) {
        switch (process) {
          case normal_capture:
            status = get_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no);
            break;
          case average:
            status = average_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, average_frames);
            break;
          case accumulate:
            status = accumulate_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames);
            break;
          case integrate:
            status = integrated_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, integration_mode, periods);
            break;
          case average_integrated:
            status = average_int_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames);
            break;
          case accumulate_integrated:
            status = accumulate_int_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames, integration_mode, periods);
            break;
        }
      }
      else {
        switch (process) {
          case normal_capture:
            status = get_image(type, frame, dest, bounds, min_frame_no, max_frame_no);
            break;
          case average:
            status = average_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, average_frames);
            break;
          case accumulate:
            status = accumulate_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames);
            break;
          case integrate:
            status = integrated_image(type, frame, dest, bounds, min_frame_no, max_frame_no, integration_mode, periods);
            break;
          case average_integrated:
            status = average_int_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames);
            break;
          case accumulate_integrated:
            status = accumulate_int_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames, integration_mode, periods);
            break;
        }
      }
    }
    else {
      if (high_res) {
        switch (process) {
          case normal_capture:
            status = get_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, scale);
            break;
          case average:
            status = average_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, average_frames, scale);
            break;
          case accumulate:
            status = accumulate_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames, scale);
            break;
          case integrate:
            status = integrated_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, integration_mode, periods, scale);
            break;
          case average_integrated:
            status = average_int_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames, scale);
            break;
          case accumulate_integrated:
            status = accumulate_int_hr_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames, integration_mode, periods, scale);
            break;
        }
      }
      else {
        switch (process) {
          case normal_capture:
            status = get_image(type, frame, dest, bounds, min_frame_no, max_frame_no, scale);
            break;
          case average:
            status = average_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, average_frames, scale);
            break;
          case accumulate:
            status = accumulate_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames, scale);
            break;
          case integrate:
            status = integrated_image(type, frame, dest, bounds, min_frame_no, max_frame_no, integration_mode, periods, scale);
            break;
          case average_integrated:
            status = average_int_image(type, frame, dest, bounds, min_frame_no, max_frame_no, average_frames, integration_mode, periods, average_frames, scale);
            break;
          case accumulate_integrated:
            status = accumulate_int_image(type, frame, dest, bounds, min_frame_no, max_frame_no, sum_frames, integration_mode, periods, scale);
            break;
        }
      }
    }
    return status;
  }

  private void constrain_dest(rect dest, rect bounds) {
    // Unscaled form.
    constrain_dest(dest, bounds, 1);
  }

  private void constrain_dest(rect dest, rect bounds, int scale) {
    // A scale below 1 is treated as 1, so the division below never divides by zero or a negative.
    if (scale < 1) {
      scale = 1;
    }
    // Only right and bottom move, and only to shrink dest to the scaled bounds size. For example
    // bounds 0..400 at scale 2 gives width 200, so dest 10..300 (width 290) becomes 10..210. The
    // caller's rect is changed in place.
    int bounds_width = (bounds.right - bounds.left) / scale;
    int bounds_height = (bounds.bottom - bounds.top) / scale;
    int dest_width = dest.right - dest.left;
    int dest_height = dest.bottom - dest.top;
    if (bounds_width < dest_width) {
      dest.right = dest.left + bounds_width;
    }
    if (bounds_height < dest_height) {
      dest.bottom = dest.top + bounds_height;
    }
  }

  private int get_image(int type, jsfg_frame image, int min_frame_no, int max_frame_no) {
    // Unscaled form.
    return get_image(type, image, min_frame_no, max_frame_no, 1);
  }

  private int get_image(int type, jsfg_frame image, int min_frame_no, int max_frame_no, int scale) {
    int status = error;
    // Rgb copies from an rgb buffer via capture_rgb, prgb assembles three planes with
    // build_rgb_image or build_rgb_simage using the stored options, gray copies from a gray
    // buffer; any other type, including the unset 0, returns error.
    if (type == rgb_capture) {
      status = capture_rgb(image, min_frame_no, max_frame_no, scale);
    }
    else if (type == prgb_capture) {
      if (scale <= 1) {
        status = build_rgb_image(image, options, min_frame_no, max_frame_no);
      }
      else {
        status = build_rgb_simage(image, options, min_frame_no, max_frame_no, scale);
      }
    }
    else if (type == gray_capture) {
      status = capture_gray(image, min_frame_no, max_frame_no, scale);
    }
    else {
      status = error;
    }
    return status;
  }

  private int get_hr_image(int type, jsfg_frame image, int min_frame_no, int max_frame_no) {
    // High-resolution grabs are done entirely by get_high_res.
    return get_high_res(type, image, min_frame_no, max_frame_no);
  }

  private int get_hr_image(int type, jsfg_frame image, int min_frame_no, int max_frame_no, int scale) {
    // Scale 1 or below stays high-resolution; larger scales fall back to a normal grab at half the
    // scale.
    if (scale <= 1) {
      return get_hr_image(type, image, min_frame_no, max_frame_no);
    }
    else {
      return get_image(type, image, min_frame_no, max_frame_no, scale / 2);
    }
  }

  private int get_image(int type, jsfg_frame image, rect dest, rect bounds,
      int min_frame_no, int max_frame_no) {
    return get_image(type, image, dest, bounds, min_frame_no, max_frame_no, 1);
  }

  /**
   * Subset form of get_image with the same type routing, passing dest and bounds to the copy or
   * plane routines.
   */
  private int get_image(int type, jsfg_frame image, rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int scale) {
    int status = error;
    if (type == rgb_capture) {
      status = capture_rgb(image, dest, bounds, min_frame_no, max_frame_no, scale);
    }
    else if (type == prgb_capture) {
      if (scale <= 1) {
        status = build_rgb_image(image, dest, bounds, options,
            min_frame_no, max_frame_no);
      }
      else {
        status = build_rgb_simage(image, dest, bounds, options,
            min_frame_no, max_frame_no, scale);
      }
    }
    else if (type == gray_capture) {
      status = capture_gray(image, dest, bounds, min_frame_no, max_frame_no, scale);
    }
    else {
      status = error;
    }
    return status;
  }

  private int get_hr_image(int type, jsfg_frame image, rect dest, rect bounds,
      int min_frame_no, int max_frame_no) {
    return get_high_res(type, image, dest, bounds, min_frame_no, max_frame_no);
  }

  private int get_hr_image(int type, jsfg_frame image, rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int scale) {
    // Same scale rule as the full-image form: scale above 1 becomes a normal-resolution grab at
    // scale / 2.
    if (scale <= 1) {
      return get_hr_image(type, image, dest, bounds, min_frame_no, max_frame_no);
    }
    else {
      return get_image(type, image, dest, bounds, min_frame_no, max_frame_no, scale / 2);
    }
  }

  private int integrated_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods) {
    return integrated_image(type, image, min_frame_no, max_frame_no,
        integration_mode, periods, 1);
  }

  private int integrated_image(int type, jsfg_frame image, int min_frame_no, int max_frame_no,
      int integration_mode, int periods, int scale) {
    // The target buffer is looked up before the grab because get_integrated_frame fills buffer
    // min_frame_no. prgb hands the whole job to build_int_rgb_image or build_int_rgb_simage, which
    // grab and assemble the planes themselves.
    jsfg_frame frame;
    if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else if (type == prgb_capture) {
      if (scale <= 1) {
        return build_int_rgb_image(image, options, min_frame_no, max_frame_no,
            integration_mode, periods);
      }
      else {
        return build_int_rgb_simage(image, options, min_frame_no, max_frame_no,
            integration_mode, periods, scale);
      }
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    // One integrated grab into buffer min_frame_no with flag 0; its result is already one of this
    // class's codes, so a failure is returned unchanged.
    int cc = get_integrated_frame(integration_mode, periods, min_frame_no, 0);
    if (cc != success) {
      return cc;
    }
    // scopy_image is used whenever scale exceeds 1, and both copy results go through
    // translate_ip_cc.
    if (scale <= 1) {
      cc = jsfg_fg.copy_image(image, frame);
    }
    else {
      cc = jsfg_fg.scopy_image(image, frame, scale);
    }
    return translate_ip_cc(cc);
  }

  private int integrated_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods) {
    // The high-resolution integrated grab and its assembly are done by get_int_high_res.
    return get_int_high_res(type, integration_mode, periods, image,
        min_frame_no, max_frame_no);
  }

  private int integrated_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods, int scale) {
    // Scale above 1 falls back to a normal integrated grab at scale / 2.
    if (scale <= 1) {
      return integrated_hr_image(type, image, min_frame_no, max_frame_no,
          integration_mode, periods);
    }
    else {
      return integrated_image(type, image, min_frame_no, max_frame_no,
          integration_mode, periods, scale / 2);
    }
  }

  private int integrated_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods) {
    return integrated_image(type, image, dest, bounds, min_frame_no, max_frame_no,
        integration_mode, periods, 1);
  }

  /**
   * Subset form: same single integrated grab into min_frame_no, then copy_image or scopy_image
   * limited to dest and bounds.
   */
  private int integrated_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods, int scale) {
    jsfg_frame frame;
    if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else if (type == prgb_capture) {
      if (scale <= 1) {
        return build_int_rgb_image(image, dest, bounds, options,
            min_frame_no, max_frame_no,
            integration_mode, periods);
      }
      else {
        return build_int_rgb_simage(image, dest, bounds, options,
            min_frame_no, max_frame_no,
            integration_mode, periods, scale);
      }
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    int cc = get_integrated_frame(integration_mode, periods, min_frame_no, 0);
    if (cc != success) {
      return cc;
    }
    if (scale <= 1) {
      cc = jsfg_fg.copy_image(image, frame, dest, bounds);
    }
    else {
      cc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
    }
    return translate_ip_cc(cc);
  }

  private int integrated_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods) {
    // Subset high-resolution integrated grab.
    return get_int_high_res(type, integration_mode, periods, image, dest, bounds,
        min_frame_no, max_frame_no);
  }

  private int integrated_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no,
      int integration_mode, int periods, int scale) {
    // Scale above 1 falls back to the normal subset integrated grab at scale / 2.
    if (scale <= 1) {
      return integrated_hr_image(type, image, dest, bounds, min_frame_no, max_frame_no,
          integration_mode, periods);
    }
    else {
      return integrated_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, integration_mode, periods, scale / 2);
    }
  }

  private int accumulate_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames) {
    // Accumulation reuses the averaging code with divisor 1, which makes it clamp the summed
    // buffer to 0..255 instead of averaging; three frames with a pixel of 100 sum to 300 and are
    // stored as 255.
    return average_image(type, image, min_frame_no, max_frame_no, frames, 1);
  }

  private int accumulate_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames, int scale) {
    return average_image(type, image, min_frame_no, max_frame_no, frames, 1, scale);
  }

  private int accumulate_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames) {
    // High-resolution accumulation: each frame is a full two-part grab, summed and clamped like
    // the normal case.
    return average_hr_image(type, image, min_frame_no, max_frame_no, frames, 1);
  }

  private int accumulate_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames, int scale) {
    return average_hr_image(type, image, min_frame_no, max_frame_no, frames, 1, scale);
  }

  private int accumulate_image(int type, jsfg_frame image,
      rect dest, rect bounds, int min_frame_no, int max_frame_no, int frames) {
    // Subset accumulation through the subset averaging code with divisor 1.
    return average_image(type, image, dest, bounds, min_frame_no, max_frame_no, frames, 1);
  }

  private int accumulate_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames, int scale) {
    return average_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, 1, scale);
  }

  private int accumulate_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames) {
    // Subset high-resolution accumulation with divisor 1.
    return average_hr_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, 1);
  }

  private int accumulate_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames, int scale) {
    return average_hr_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, 1, scale);
  }

  /**
   * Picks one of three grab strategies. If the range holds at least frames buffers, they are
   * grabbed back to back and then summed. If there are fewer buffers but at least two, two buffers
   * alternate so one is summed while the other is being grabbed. Otherwise, including every prgb
   * capture, the same buffer or the image itself is grabbed and summed frames times. Every return
   * after allocation destructs the temporary buffer.
   */
  private int average_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames, int average) {
    // Number of buffers in the range; 0..3 gives 4, so frames of 2 takes the first strategy,
    // frames of 8 the second, and a range of 2..2 the third.
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    // For prgb the image itself is the frame, because build_rgb_image assembles the color planes
    // directly into it before it is added to the sum.
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      // The temporary sum has the image's type, width and height; on Macintosh the constructor is
      // called without fg. Running out of memory returns out_of_memory before any grab starts.
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    // Clears the sum buffer so accumulation starts from zero.
    cc = jscionfg.sip_clear_image(buffer);
    if ((type != prgb_capture) && (frames <= no_frames)) {
      // Grabs buffers min_frame_no .. min_frame_no + frames - 1 one after another, waiting for
      // each, before any summing; for example min 2 with 3 frames fills buffers 2, 3 and 4.
      cc = get_sequence(min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      frame_no = min_frame_no;
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = fg.add_image(buffer, frame);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if ((type != prgb_capture) && (2 <= no_frames)) {
      frame_no = min_frame_no;
      start_frame(frame_no, min_frame_no, (min_frame_no + 1));
      for (i = 0; i < frames; i++) {
        // The final frame uses last_frame, which waits without starting another grab and clears
        // multi_buffer_started, so no grab is left running when the method returns.
        if (i < (frames - 1)) {
          cc = next_frame();
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        // this.frame_no is the buffer that next_frame or last_frame just waited on, not the local
        // counter.
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = fg.add_image(buffer, frame);
        if (ipcc != 0) {
          // Stops the grab that next_frame already started into the other buffer before returning
          // the error.
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
      }
    }
    else {
      // Each iteration is a full blocking grab: into buffer min_frame_no via get_frame, or, for
      // prgb, a full three-plane build into image, which frame refers to.
      for (i = 0; i < frames; i++) {
        if (type == prgb_capture) {
          cc = build_rgb_image(frame, options, min_frame_no, max_frame_no);
        }
        else {
          cc = get_frame(min_frame_no);
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = fg.add_image(buffer, frame);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    // average of 1 or less means accumulation: the sum is clamped to 0..255 and copied, and only
    // copy_image's code is reported.
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      // A single frame is copied as is. Otherwise the sum and the divisor go to fg.average_image;
      // from capture_dispatch the divisor equals average_frames, the same value used as the frame
      // count.
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, average);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames, int average, int scale) {
    // Scale 1 or below uses the unscaled routine. Here each grabbed frame is first scaled into
    // image and image is then added to the sum, so image is scratch space until the final result
    // overwrites it.
    if (scale <= 1) {
      return average_image(type, image, min_frame_no, max_frame_no, frames, average);
    }
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    // prgb is handled first: each pass builds a scaled color image into image with
    // build_rgb_simage and adds it to the sum.
    if (type == prgb_capture) {
      for (i = 0; i < frames; i++) {
        cc = build_rgb_simage(image, options, min_frame_no, max_frame_no, scale);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else if (frames <= no_frames) {
      // Same back-to-back sequence grab as the unscaled form, followed by a scaled copy and an add
      // for each buffer.
      cc = get_sequence(min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      frame_no = min_frame_no;
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if (2 <= no_frames) {
      // Two-buffer alternation as in the unscaled form; a failure after the grab stream started
      // calls abort_frame so no grab stays running.
      frame_no = min_frame_no;
      start_frame(frame_no, min_frame_no, (min_frame_no + 1));
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_frame();
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, scale);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
        ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          abort_frame();
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else {
      // Single-buffer fallback: each pass grabs buffer min_frame_no, scales it into image and adds
      // it.
      for (i = 0; i < frames; i++) {
        cc = get_frame(min_frame_no);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    // Same finishing rule as the unscaled form. Here frames is passed as the divisor; from
    // capture_dispatch this branch is reached only when average equals frames.
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  /**
   * Each of the frames passes is a full high-resolution grab into image through get_high_res over
   * the range, then added to the sum; there is no ring or sequence path. prgb gets illegal_op from
   * get_high_res on the first pass.
   */
  private int average_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames, int average) {
    int i;
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    for (i = 0; i < frames; i++) {
      cc = get_high_res(type, image, min_frame_no, max_frame_no);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      int ipcc = fg.add_image(buffer, image);
      if (ipcc != 0) {
        buffer.destruct();
        buffer = null;
        cc = translate_ip_cc(ipcc);
        return cc;
      }
    }
    // Finishing follows the same clamp, copy or average rule as average_image.
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames, int average, int scale) {
    // Scale above 1 falls back to normal-resolution averaging at scale / 2.
    if (scale <= 1) {
      return average_hr_image(type, image, min_frame_no, max_frame_no, frames, average);
    }
    else {
      return average_image(type, image, min_frame_no, max_frame_no, frames, average, scale / 2);
    }
  }

  /**
   * Subset form of average_image with the same three strategies. dest is shrunk to fit bounds
   * first, and fg buffers are added with dest and bounds. The prgb image, already placed at dest,
   * is added with dest for both rectangles.
   */
  private int average_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames, int average) {
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    // Shrinks dest in place before any grab so every add and the final copy cover the same area.
    constrain_dest(dest, bounds);
    if ((type != prgb_capture) && (frames <= no_frames)) {
      cc = get_sequence(min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      frame_no = min_frame_no;
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = fg.add_image(buffer, frame, dest, bounds);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if ((type != prgb_capture) && (2 <= no_frames)) {
      frame_no = min_frame_no;
      start_frame(frame_no, min_frame_no, (min_frame_no + 1));
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_frame();
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = fg.add_image(buffer, frame, dest, bounds);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
      }
    }
    else {
      for (i = 0; i < frames; i++) {
        if (type == prgb_capture) {
          cc = build_rgb_image(frame, dest, bounds, options, min_frame_no, max_frame_no);
          if (cc != success) {
            buffer.destruct();
            buffer = null;
            return cc;
          }
          // The assembled color image is already in destination coordinates, so dest serves as
          // both rectangles.
          int ipcc = fg.add_image(buffer, frame, dest, dest);
          if (ipcc != 0) {
            buffer.destruct();
            buffer = null;
            cc = translate_ip_cc(ipcc);
            return cc;
          }
        }
        else {
          cc = get_frame(min_frame_no);
          if (cc != success) {
            buffer.destruct();
            buffer = null;
            return cc;
          }
          int ipcc = fg.add_image(buffer, frame, dest, bounds);
          if (ipcc != 0) {
            buffer.destruct();
            buffer = null;
            cc = translate_ip_cc(ipcc);
            return cc;
          }
        }
      }
    }
    // Clamping and copying are limited to dest, leaving the rest of image as it was.
    if (average <= 1) {
      cc = fg.limit_image(buffer, dest, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer, dest, dest);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer, dest, dest);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, dest, dest, average);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no,
      int frames, int average, int scale) {
    // Subset scaled averaging: frames are scaled into image within dest, then image's dest area is
    // added to the sum.
    if (scale <= 1) {
      return average_image(type, image, dest, bounds, min_frame_no, max_frame_no, frames, average);
    }
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    // Shrinks dest to bounds divided by scale, since the scaled copy covers a region scale times
    // smaller than bounds.
    constrain_dest(dest, bounds, scale);
    if (type == prgb_capture) {
      for (i = 0; i < frames; i++) {
        cc = build_rgb_simage(image, dest, bounds, options,
            min_frame_no, max_frame_no, scale);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else if (frames <= no_frames) {
      cc = get_sequence(min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      frame_no = min_frame_no;
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if (2 <= no_frames) {
      frame_no = min_frame_no;
      start_frame(frame_no, min_frame_no, (min_frame_no + 1));
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_frame();
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
        ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          abort_frame();
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else {
      for (i = 0; i < frames; i++) {
        cc = get_frame(min_frame_no);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    // Same finishing rule as the other subset routines, with the copy and the average restricted
    // to dest.
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer, dest, dest);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer, dest, dest);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, dest, dest, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  /**
   * Subset high-resolution averaging: each pass is a full two-part grab assembled into image
   * within dest and bounds, then added over dest.
   */
  private int average_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames, int average) {
    int i;
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    // dest is shrunk before the loop so the assembly, the add and the final copy agree on its
    // size.
    constrain_dest(dest, bounds);
    for (i = 0; i < frames; i++) {
      cc = get_high_res(type, image, dest, bounds, min_frame_no, max_frame_no);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      int ipcc = fg.add_image(buffer, image, dest, dest);
      if (ipcc != 0) {
        buffer.destruct();
        buffer = null;
        cc = translate_ip_cc(ipcc);
        return cc;
      }
    }
    if (average <= 1) {
      cc = fg.limit_image(buffer, dest, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer, dest, dest);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer, dest, dest);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, dest, dest, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames, int average, int scale) {
    if (scale <= 1) {
      return average_hr_image(type, image, dest, bounds, min_frame_no, max_frame_no,
          frames, average);
    }
    else {
      return average_image(type, image, dest, bounds,
          min_frame_no, max_frame_no, frames, average, scale / 2);
    }
  }

  private int accumulate_int_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames,
      int integration_mode, int periods) {
    // Integrated accumulation reuses the integrated averaging code with divisor 1, so the sum is
    // clamped to 0..255.
    return average_int_image(type, image, min_frame_no, max_frame_no,
        frames, integration_mode, periods, 1);
  }

  private int accumulate_int_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames,
      int integration_mode, int periods, int scale) {
    return average_int_image(type, image, min_frame_no, max_frame_no,
        frames, integration_mode, periods, 1, scale);
  }

  private int accumulate_int_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames,
      int integration_mode, int periods) {
    // High-resolution integrated accumulation with divisor 1.
    return average_int_hr_image(type, image, min_frame_no, max_frame_no,
        frames, integration_mode, periods, 1);
  }

  private int accumulate_int_hr_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames,
      int integration_mode, int periods, int scale) {
    return average_int_hr_image(type, image, min_frame_no, max_frame_no,
        frames, integration_mode, periods, 1, scale);
  }

  private int accumulate_int_image(int type, jsfg_frame image,
      rect dest, rect bounds, int min_frame_no, int max_frame_no,
      int frames, int integration_mode, int periods) {
    // Subset integrated accumulation with divisor 1.
    return average_int_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, integration_mode, periods, 1);
  }

  private int accumulate_int_image(int type, jsfg_frame image,
      rect dest, rect bounds,
      int min_frame_no, int max_frame_no, int frames,
      int integration_mode, int periods, int scale) {
    return average_int_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, integration_mode, periods, 1, scale);
  }

  private int accumulate_int_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds, int min_frame_no, int max_frame_no,
      int frames, int integration_mode, int periods) {
    // Subset high-resolution integrated accumulation with divisor 1.
    return average_int_hr_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, integration_mode, periods, 1);
  }

  private int accumulate_int_hr_image(int type, jsfg_frame image,
      rect dest, rect bounds, int min_frame_no, int max_frame_no,
      int frames, int integration_mode, int periods, int scale) {
    return average_int_hr_image(type, image, dest, bounds,
        min_frame_no, max_frame_no, frames, integration_mode, periods, 1, scale);
  }

  /**
   * Follows average_image's three strategies with integrated grabs: get_int_sequence for
   * back-to-back buffers, start_int_frame and next_int_frame for the two-buffer alternation, and
   * get_integrated_frame or build_int_rgb_image for the single-buffer fallback.
   */
  private int average_int_image(int type, jsfg_frame image,
      int min_frame_no, int max_frame_no, int frames,
      int integration_mode, int periods, int average) {
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    if ((type != prgb_capture) && (frames <= no_frames)) {
      // Fills buffers min_frame_no onward with one integrated grab each; the local frame_no, which
      // starts at min_frame_no, then walks the same buffers for summing.
      cc = get_int_sequence(integration_mode, periods, min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = fg.add_image(buffer, frame);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if ((type != prgb_capture) && (2 <= no_frames)) {
      // The last pass uses last_frame rather than an integrated variant; last_frame only waits for
      // the grab already in flight, which next_int_frame started as an integration.
      start_int_frame(min_frame_no, min_frame_no, (min_frame_no + 1), integration_mode, periods);
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_int_frame(integration_mode, periods);
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = fg.add_image(buffer, frame);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
      }
    }
    else {
      // Each pass repeats an integrated grab into min_frame_no, or, for prgb, a full three-plane
      // integrated build into image.
      for (i = 0; i < frames; i++) {
        if (type == prgb_capture) {
          cc = build_int_rgb_image(frame, options, min_frame_no, max_frame_no,
              integration_mode, periods);
        }
        else {
          cc = get_integrated_frame(integration_mode, periods, min_frame_no, 0);
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = fg.add_image(buffer, frame);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    // Same clamp, copy or average finishing as the other averaging routines.
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_int_image(int type, jsfg_frame image,
         int min_frame_no, int max_frame_no, int frames,
         int integration_mode, int periods, int average, int scale) {
    // Scaled integrated averaging: frames are scaled into image before being added to the sum.
    if (scale <= 1) {
      return average_int_image(type, image, min_frame_no, max_frame_no, frames,
          integration_mode, periods, average);
    }
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    // prgb builds a scaled integrated color image into image for each pass.
    if (type == prgb_capture) {
      for (i = 0; i < frames; i++) {
        cc = build_int_rgb_simage(image, options, min_frame_no, max_frame_no,
            integration_mode, periods, scale);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else if (frames <= no_frames) {
      cc = get_int_sequence(integration_mode, periods, min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if (2 <= no_frames) {
      // Two-buffer integrated alternation; errors after the first start call abort_frame so the
      // pending integration is stopped.
      start_int_frame(min_frame_no, min_frame_no, (min_frame_no + 1), integration_mode, periods);
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_int_frame(integration_mode, periods);
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, scale);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
        ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          abort_frame();
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else {
      // Single-buffer fallback with repeated integrated grabs into min_frame_no.
      for (i = 0; i < frames; i++) {
        cc = get_integrated_frame(integration_mode, periods, min_frame_no, 0);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  /**
   * Each pass is a full two-part integrated grab via get_int_high_res, then added to the sum.
   */
  private int average_int_hr_image(int type, jsfg_frame image,
          int min_frame_no, int max_frame_no, int frames,
          int integration_mode, int periods, int average) {
    int i;
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    for (i = 0; i < frames; i++) {
      cc = get_int_high_res(type, integration_mode, periods, image,
          min_frame_no, max_frame_no);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      int ipcc = fg.add_image(buffer, image);
      if (ipcc != 0) {
        buffer.destruct();
        buffer = null;
        cc = translate_ip_cc(ipcc);
        return cc;
      }
    }
    if (average <= 1) {
      cc = fg.limit_image(buffer, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_int_hr_image(int type, jsfg_frame image,
          int min_frame_no, int max_frame_no, int frames,
          int integration_mode, int periods, int average, int scale) {
    // Scale above 1 falls back to normal integrated averaging at scale / 2.
    if (scale <= 1) {
      return average_int_hr_image(type, image, min_frame_no, max_frame_no,
          frames, integration_mode, periods, average);
    }
    else {
      return average_int_image(type, image, min_frame_no, max_frame_no,
          frames, integration_mode, periods, average, scale / 2);
    }
  }

  /**
   * Subset integrated averaging with dest shrunk to bounds first; fg buffers are added with dest
   * and bounds, while a prgb image is added with dest twice.
   */
  private int average_int_image(int type, jsfg_frame image,
          rect dest, rect bounds,
          int min_frame_no, int max_frame_no, int frames,
          int integration_mode, int periods, int average) {
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    // Shrinks dest before grabbing so every add and the final copy use the same size.
    constrain_dest(dest, bounds);
    if ((type != prgb_capture) && (frames <= no_frames)) {
      cc = get_int_sequence(integration_mode, periods, min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = fg.add_image(buffer, frame, dest, bounds);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if ((type != prgb_capture) && (2 <= no_frames)) {
      start_int_frame(min_frame_no, min_frame_no, (min_frame_no + 1), integration_mode, periods);
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_int_frame(integration_mode, periods);
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = fg.add_image(buffer, frame, dest, bounds);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
      }
    }
    else {
      for (i = 0; i < frames; i++) {
        if (type == prgb_capture) {
          cc = build_int_rgb_image(frame, dest, bounds, options, min_frame_no, max_frame_no,
              integration_mode, periods);
          if (cc != success) {
            buffer.destruct();
            buffer = null;
            return cc;
          }
          int ipcc = fg.add_image(buffer, frame, dest, dest);
          if (ipcc != 0) {
            buffer.destruct();
            buffer = null;
            cc = translate_ip_cc(ipcc);
            return cc;
          }
        }
        else {
          cc = get_integrated_frame(integration_mode, periods, min_frame_no, 0);
          if (cc != success) {
            buffer.destruct();
            buffer = null;
            return cc;
          }
          int ipcc = fg.add_image(buffer, frame, dest, bounds);
          if (ipcc != 0) {
            buffer.destruct();
            buffer = null;
            cc = translate_ip_cc(ipcc);
            return cc;
          }
        }
      }
    }
    // Clamping and copying are limited to dest.
    if (average <= 1) {
      cc = fg.limit_image(buffer, dest, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer, dest, dest);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer, dest, dest);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, dest, dest, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_int_image(int type, jsfg_frame image,
          rect dest, rect bounds,
          int min_frame_no, int max_frame_no, int frames,
          int integration_mode, int periods,
          int average, int scale) {
    // Subset scaled integrated averaging; dest is shrunk to bounds divided by scale before
    // grabbing.
    if (scale <= 1) {
      return average_int_image(type, image, dest, bounds, min_frame_no, max_frame_no,
          frames, integration_mode, periods, average);
    }
    int no_frames = max_frame_no - min_frame_no + 1;
    int frame_no = min_frame_no;
    int i;
    jsfg_frame frame;
    if (type == prgb_capture) {
      frame = image;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(min_frame_no);
    }
    else {
      frame = fg.get_gray_frame(min_frame_no);
    }
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    constrain_dest(dest, bounds, scale);
    if (type == prgb_capture) {
      for (i = 0; i < frames; i++) {
        cc = build_int_rgb_simage(image, dest, bounds, options,
            min_frame_no, max_frame_no, integration_mode, periods, scale);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else if (frames <= no_frames) {
      cc = get_int_sequence(integration_mode, periods, min_frame_no, frames);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      for (i = 0; i < frames; i++) {
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(frame_no);
        }
        else {
          frame = fg.get_gray_frame(frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        frame_no++;
      }
    }
    else if (2 <= no_frames) {
      start_int_frame(min_frame_no, min_frame_no, (min_frame_no + 1), integration_mode, periods);
      for (i = 0; i < frames; i++) {
        if (i < (frames - 1)) {
          cc = next_int_frame(integration_mode, periods);
        }
        else {
          cc = last_frame();
        }
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        if (type == rgb_capture) {
          frame = fg.get_rgb_frame(this.frame_no);
        }
        else {
          frame = fg.get_gray_frame(this.frame_no);
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
        if (ipcc != 0) {
          abort_frame();
          cc = translate_ip_cc(ipcc);
          buffer.destruct();
          buffer = null;
          return cc;
        }
        ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          abort_frame();
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    else {
      for (i = 0; i < frames; i++) {
        cc = get_integrated_frame(integration_mode, periods, min_frame_no, 0);
        if (cc != success) {
          buffer.destruct();
          buffer = null;
          return cc;
        }
        int ipcc = jsfg_fg.scopy_image(image, frame, dest, bounds, scale);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        ipcc = fg.add_image(buffer, image, dest, dest);
        if (ipcc != 0) {
          buffer.destruct();
          buffer = null;
          cc = translate_ip_cc(ipcc);
          return cc;
        }
      }
    }
    // Same finishing rule as the other subset routines.
    if (average <= 1) {
      cc = fg.limit_image(buffer, dest, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer, dest, dest);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer, dest, dest);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, dest, dest, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  /**
   * Subset high-resolution integrated averaging: each pass assembles two integrated grabs into
   * image within dest and bounds, then adds the dest area.
   */
  private int average_int_hr_image(int type, jsfg_frame image,
          rect dest, rect bounds,
          int min_frame_no, int max_frame_no, int frames,
          int integration_mode, int periods, int average) {
    int i;
    jsfg_frame buffer = null;
    int cc = success;
    try {
      if (su.isMacintosh()) {
        buffer = new jsfg_frame(image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
      else {
        buffer = new jsfg_frame(fg, image.type,
                                image.width,
                                image.height,
                                0,
                                2);
      }
    }
    catch (OutOfMemoryError e) {
      return out_of_memory;
    }
    cc = jscionfg.sip_clear_image(buffer);
    constrain_dest(dest, bounds);
    for (i = 0; i < frames; i++) {
      cc = get_int_high_res(type, integration_mode, periods, image,
          dest, bounds, min_frame_no, max_frame_no);
      if (cc != success) {
        buffer.destruct();
        buffer = null;
        return cc;
      }
      int ipcc = fg.add_image(buffer, image, dest, dest);
      if (ipcc != 0) {
        buffer.destruct();
        buffer = null;
        cc = translate_ip_cc(ipcc);
        return cc;
      }
    }
    if (average <= 1) {
      cc = fg.limit_image(buffer, dest, 0, 255);
      cc = jsfg_fg.copy_image(image, buffer, dest, dest);
      buffer.destruct();
      buffer = null;
      return translate_ip_cc(cc);
    }
    else {
      if (frames < 2) {
        cc = jsfg_fg.copy_image(image, buffer, dest, dest);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
      else {
        cc = fg.average_image(image, buffer, dest, dest, frames);
        if (cc != 0) {
          buffer.destruct();
          buffer = null;
          return translate_ip_cc(cc);
        }
      }
    }
    buffer.destruct();
    buffer = null;
    return success;
  }

  private int average_int_hr_image(int type, jsfg_frame image,
          rect dest, rect bounds,
          int min_frame_no, int max_frame_no, int frames,
          int integration_mode, int periods, int average, int scale) {
    // Scale above 1 falls back to normal subset integrated averaging at scale / 2.
    if (scale <= 1) {
      return average_int_hr_image(type, image, dest, bounds, min_frame_no, max_frame_no,
          frames, integration_mode, periods, average);
    }
    else {
      return average_int_image(type, image, dest, bounds,
          min_frame_no, max_frame_no, frames, integration_mode, periods, average, scale / 2);
    }
  }

  /**
   * Single-buffer high-resolution grab: buffer i is grabbed twice. The first grab uses the trigger
   * choice from xt_allowed and is assembled with index 0; the second runs with fg_options and
   * index 1 both in its start flag and in assemble_image. prgb is refused with illegal_op.
   */
  private int get_high_res(int type, jsfg_frame image, int i) {
    jsfg_frame frame;
    if (type == prgb_capture) {
      return illegal_op;
    }
    else if (type == rgb_capture) {
      frame = fg.get_rgb_frame(i);
    }
    else {
      frame = fg.get_gray_frame(i);
    }
    // Restores the trigger choice for the first grab, since an earlier call may have left
    // fg_options loaded.
    int cc = load_xt_settings(xt_allowed);
    cc = get_frame(i);
    if (cc != success) {
      return cc;
    }
    int ipcc = fg.assemble_image(image, frame, 0);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    // The second grab must not wait for a trigger, so fg_options is loaded; this can abort and
    // reload fg if the word changes, and fg_options stays loaded afterwards until the next
    // load_xt_settings.
    cc = load_xt_settings(false);
    cc = get_frame(i, 1);
    if (cc != success) {
      return cc;
    }
    ipcc = fg.assemble_image(image, frame, 1);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    return success;
  }

  /**
   * With two or more buffers, only min_frame_no and min_frame_no + 1 are used. The first is
   * grabbed and waited on, the second is started with flag 1 | 2, and the first is assembled while
   * the second is still being grabbed. A range of one buffer falls back to the single-buffer form.
   */
  private int get_high_res(int type, jsfg_frame image,
          int min_frame_no, int max_frame_no) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return get_high_res(type, image, i);
    }
    else {
      int j = i + 1;
      jsfg_frame frame1;
      jsfg_frame frame2;
      if (type == prgb_capture) {
        return illegal_op;
      }
      else if (type == rgb_capture) {
        frame1 = fg.get_rgb_frame(i);
        frame2 = fg.get_rgb_frame(j);
      }
      else {
        frame1 = fg.get_gray_frame(i);
        frame2 = fg.get_gray_frame(j);
      }
      cc = load_xt_settings(xt_allowed);
      cc = get_frame(i);
      if (cc != success) {
        return cc;
      }
      cc = load_xt_settings(false);
      // wait_frame below collects this grab's outcome before its buffer is assembled.
      fg.start_frame(j, 1 | 2);
      int ipcc = fg.assemble_image(image, frame1, 0);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      cc = wait_frame();
      if (cc != success) {
        return cc;
      }
      ipcc = fg.assemble_image(image, frame2, 1);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      return success;
    }
  }

  /**
   * Integrated two-part grab into buffer i with flags 0 then 1, each assembled with the matching
   * index. It does not switch trigger options, and every type other than rgb_capture reads gray
   * buffers.
   */
  private int get_int_high_res(int type, int mode, int periods,
          jsfg_frame image, int i) {
    int cc = success;
    jsfg_frame frame;
    if (type == rgb_capture) {
      frame = fg.get_rgb_frame(i);
    }
    else {
      frame = fg.get_gray_frame(i);
    }
    cc = get_integrated_frame(mode, periods, i, 0);
    if (cc != success) {
      return cc;
    }
    int ipcc = fg.assemble_image(image, frame, 0);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    cc = get_integrated_frame(mode, periods, i, 1);
    if (cc != success) {
      return cc;
    }
    ipcc = fg.assemble_image(image, frame, 1);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    return success;
  }

  /**
   * Pipelined integrated form: buffer i is integrated and waited on, the integration into i + 1
   * starts with flag 1 | 2, and i is assembled while i + 1 is in progress.
   */
  private int get_int_high_res(int type, int mode, int periods,
          jsfg_frame image, int min_frame_no, int max_frame_no) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return get_int_high_res(type, mode, periods, image, i);
    }
    else {
      int j = i + 1;
      jsfg_frame frame1;
      jsfg_frame frame2;
      if (type == rgb_capture) {
        frame1 = fg.get_rgb_frame(i);
        frame2 = fg.get_rgb_frame(j);
      }
      else {
        frame1 = fg.get_gray_frame(i);
        frame2 = fg.get_gray_frame(j);
      }
      cc = get_integrated_frame(mode, periods, i, 0);
      if (cc != success) {
        return cc;
      }
      cc = fg.start_integration(mode, j, 1 | 2, periods, 1);
      int ipcc = fg.assemble_image(image, frame1, 0);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      cc = wait_frame();
      if (cc != success) {
        return cc;
      }
      ipcc = fg.assemble_image(image, frame2, 1);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      return success;
    }
  }

  /**
   * Subset single-buffer high-resolution grab with the same trigger switching as the full-image
   * form; every type other than rgb_capture reads gray buffers.
   */
  private int get_high_res(int type, jsfg_frame image, rect dest, rect bounds, int i) {
    jsfg_frame frame;
    if (type == rgb_capture) {
      frame = fg.get_rgb_frame(i);
    }
    else {
      frame = fg.get_gray_frame(i);
    }
    int cc = load_xt_settings(xt_allowed);
    cc = get_frame(i);
    if (cc != success) {
      return cc;
    }
    int ipcc = fg.assemble_image(image, frame, dest, bounds, 0);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    cc = load_xt_settings(false);
    cc = get_frame(i, 1);
    if (cc != success) {
      return cc;
    }
    ipcc = fg.assemble_image(image, frame, dest, bounds, 1);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    return success;
  }

  /**
   * Subset pipelined form using buffers min_frame_no and min_frame_no + 1, assembling both into
   * dest and bounds.
   */
  private int get_high_res(int type, jsfg_frame image, rect dest, rect bounds,
      int min_frame_no, int max_frame_no) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return get_high_res(type, image, dest, bounds, i);
    }
    else {
      int j = i + 1;
      jsfg_frame frame1;
      jsfg_frame frame2;
      if (type == rgb_capture) {
        frame1 = fg.get_rgb_frame(i);
        frame2 = fg.get_rgb_frame(j);
      }
      else {
        frame1 = fg.get_gray_frame(i);
        frame2 = fg.get_gray_frame(j);
      }
      cc = load_xt_settings(xt_allowed);
      cc = get_frame(i);
      if (cc != success) {
        return cc;
      }
      cc = load_xt_settings(false);
      fg.start_frame(j, 1 | 2);
      int ipcc = fg.assemble_image(image, frame1, dest, bounds, 0);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      cc = wait_frame();
      if (cc != success) {
        return cc;
      }
      ipcc = fg.assemble_image(image, frame2, dest, bounds, 1);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      return success;
    }
  }

  /**
   * Subset integrated two-part grab into one buffer, flags 0 then 1.
   */
  private int get_int_high_res(int type, int mode, int periods,
          jsfg_frame image, rect dest, rect bounds, int frame_no) {
    int cc = success;
    jsfg_frame frame;
    if (type == rgb_capture) {
      frame = fg.get_rgb_frame(frame_no);
    }
    else {
      frame = fg.get_gray_frame(frame_no);
    }
    cc = get_integrated_frame(mode, periods, frame_no, 0);
    if (cc != success) {
      return cc;
    }
    int ipcc = fg.assemble_image(image, frame, dest, bounds, 0);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    cc = get_integrated_frame(mode, periods, frame_no, 1);
    if (cc != success) {
      return cc;
    }
    ipcc = fg.assemble_image(image, frame, dest, bounds, 1);
    if (ipcc != 0) {
      return translate_ip_cc(ipcc);
    }
    return success;
  }

  /**
   * Subset pipelined integrated grab across buffers min_frame_no and min_frame_no + 1.
   */
  private int get_int_high_res(int type, int mode, int periods,
          jsfg_frame image,
          rect dest, rect bounds,
          int min_frame_no, int max_frame_no) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return get_int_high_res(type, mode, periods, image, dest, bounds, i);
    }
    else {
      int j = i + 1;
      jsfg_frame frame1;
      jsfg_frame frame2;
      if (type == rgb_capture) {
        frame1 = fg.get_rgb_frame(i);
        frame2 = fg.get_rgb_frame(j);
      }
      else {
        frame1 = fg.get_gray_frame(i);
        frame2 = fg.get_gray_frame(j);
      }
      cc = get_integrated_frame(mode, periods, i, 0);
      if (cc != success) {
        return cc;
      }
      cc = fg.start_integration(mode, j, 1 | 2, periods, 1);
      int ipcc = fg.assemble_image(image, frame1, dest, bounds, 0);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      cc = wait_frame();
      if (cc != success) {
        return cc;
      }
      ipcc = fg.assemble_image(image, frame2, dest, bounds, 1);
      if (ipcc != 0) {
        return translate_ip_cc(ipcc);
      }
      return success;
    }
  }

  /**
   * Builds color from three blocking gray grabs into buffer min_frame_no. For each plane 1..3 it
   * calls s.rgb_to_gray_fg, loads a gray setup with the plane number as channel, grabs, and copies
   * the buffer into that plane of image. Only plane 1 may use xt_options. The gray setup for plane
   * 3 stays loaded afterwards.
   */
  private int build_rgb_image(jsfg_frame image, int options, int min_frame_no) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgoptions;
      if (i == 0) {
        if (xt_allowed) {
          fgoptions = xt_options;
        }
        else {
          fgoptions = fg_options;
        }
      }
      else {
        fgoptions = fg_options;
      }
      int fgcc = fg.setup_gray_capture(fgoptions, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc = get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
      int ipcc = fg.copy_plane(image,
        fg.get_gray_frame(min_frame_no), plane);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Scaled form of the single-buffer build, writing each plane through scopy_plane.
   */
  private int build_rgb_simage(jsfg_frame image, int options, int min_frame_no, int scale) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgoptions;
      if (i == 0) {
        if (xt_allowed) {
          fgoptions = xt_options;
        }
        else {
          fgoptions = fg_options;
        }
      }
      else {
        fgoptions = fg_options;
      }
      int fgcc = fg.setup_gray_capture(fgoptions, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc = get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
      int ipcc = fg.scopy_plane(image,
        fg.get_gray_frame(min_frame_no), plane, scale);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Pipelined build over two buffers, with i = min_frame_no and j = i + 1. Plane 1 is grabbed into
   * i and waited on; plane 2 is set up and started into j, and plane 1 is copied while it runs. On
   * the next pass plane 3 starts into i while plane 2 is copied from j. The last pass waits for
   * plane 3 and copies it from i.
   */
  private int build_rgb_image(jsfg_frame image,
          int options,
          int min_frame_no, int max_frame_no) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_rgb_image(image, options, i);
    }
    else {
      int j = i + 1;
      int plane = 1;
      // Alternate between two buffers so the next plane is grabbed while the current one is copied.
      for (int k = 0; k < 3; k++) {
        int sf;
        // Odd passes start their grab into min_frame_no and even passes into j; sf is also the
        // buffer the next pass copies from, through i = sf.
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgoptions;
          if (xt_allowed) {
            fgoptions = xt_options;
          }
          else {
            fgoptions = fg_options;
          }
          int fgcc = fg.setup_gray_capture(fgoptions, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_frame(i);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        // Only the first two passes start another plane, so no grab is left running once plane 3
        // is copied.
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgoptions = fg_options;
          int fgcc = fg.setup_gray_capture(fgoptions, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_frame(sf, 0 | 2);
        }
        int ipcc = fg.copy_plane(image,
          fg.get_gray_frame(i), plane);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Scaled form of the pipelined build; the buffer alternation and plane order are the same, with
   * scopy_plane doing the copy.
   */
  private int build_rgb_simage(jsfg_frame image,
          int options,
          int min_frame_no, int max_frame_no, int scale) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_rgb_simage(image, options, i, scale);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgoptions;
          if (xt_allowed) {
            fgoptions = xt_options;
          }
          else {
            fgoptions = fg_options;
          }
          int fgcc = fg.setup_gray_capture(fgoptions, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_frame(i);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgoptions = fg_options;
          int fgcc = fg.setup_gray_capture(fgoptions, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_frame(sf, 0 | 2);
        }
        int ipcc = fg.scopy_plane(image,
          fg.get_gray_frame(i), plane, scale);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Pipelined integrated build. It follows the same buffer alternation as build_rgb_image, but
   * every plane uses the options argument instead of the trigger switch, with get_integrated_frame
   * for plane 1 and start_integration for planes 2 and 3.
   */
  private int build_int_rgb_image(jsfg_frame image,
          int options,
          int min_frame_no, int max_frame_no,
          int integration_mode, int periods) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_int_rgb_image(image, options, i, integration_mode, periods);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgcc = fg.setup_gray_capture(options, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_integrated_frame(integration_mode, periods, i, 0);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgcc = fg.setup_gray_capture(options, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_integration(integration_mode, sf, 0 | 2, periods, 1);
        }
        int ipcc = fg.copy_plane(image,
          fg.get_gray_frame(i), plane);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Scaled form of the pipelined integrated build.
   */
  private int build_int_rgb_simage(jsfg_frame image,
          int options,
          int min_frame_no, int max_frame_no,
          int integration_mode, int periods, int scale) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_int_rgb_simage(image, options, i, integration_mode, periods, scale);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgcc = fg.setup_gray_capture(options, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_integrated_frame(integration_mode, periods, i, 0);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgcc = fg.setup_gray_capture(options, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_integration(integration_mode, sf, 0 | 2, periods, 1);
        }
        int ipcc = fg.scopy_plane(image,
          fg.get_gray_frame(i), plane, scale);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Single-buffer integrated build: three blocking integrated grabs into min_frame_no, one per
   * plane, all using the options argument.
   */
  private int build_int_rgb_image(jsfg_frame image,
          int options,
          int min_frame_no,
          int integration_mode, int periods) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgcc =  fg.setup_gray_capture(options, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc =  get_integrated_frame(integration_mode, periods, min_frame_no, 0);
      if (cc != success) {
        return cc;
      }
      int ipcc =  fg.copy_plane(image,
          fg.get_gray_frame(min_frame_no), plane);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Scaled form of the single-buffer integrated build.
   */
  private int build_int_rgb_simage(jsfg_frame image,
          int options,
          int min_frame_no,
          int integration_mode, int periods, int scale) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgcc =  fg.setup_gray_capture(options, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc =  get_integrated_frame(integration_mode, periods, min_frame_no, 0);
      if (cc != success) {
        return cc;
      }
      int ipcc =  fg.scopy_plane(image,
          fg.get_gray_frame(min_frame_no), plane, scale);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Subset single-buffer build; planes are copied into dest and bounds, with trigger options only
   * on plane 1.
   */
  private int build_rgb_image(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgoptions;
      if (i == 0) {
        if (xt_allowed) {
          fgoptions = xt_options;
        }
        else {
          fgoptions = fg_options;
        }
      }
      else {
        fgoptions = fg_options;
      }
      int fgcc = fg.setup_gray_capture(fgoptions, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc = get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
      int ipcc = fg.copy_plane(image,
          fg.get_gray_frame(min_frame_no), dest, bounds, plane);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Subset scaled single-buffer build.
   */
  private int build_rgb_simage(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no, int scale) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgoptions;
      if (i == 0) {
        if (xt_allowed) {
          fgoptions = xt_options;
        }
        else {
          fgoptions = fg_options;
        }
      }
      else {
        fgoptions = fg_options;
      }
      int fgcc = fg.setup_gray_capture(fgoptions, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc = get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
      int ipcc = fg.scopy_plane(image,
          fg.get_gray_frame(min_frame_no), dest, bounds, plane, scale);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Subset pipelined build with the same buffer alternation as the full-image form.
   */
  private int build_rgb_image(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no, int max_frame_no) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_rgb_image(image, dest, bounds, options, i);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgoptions;
          if (xt_allowed) {
            fgoptions = xt_options;
          }
          else {
            fgoptions = fg_options;
          }
          int fgcc = fg.setup_gray_capture(fgoptions, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_frame(i);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgoptions = fg_options;
          int fgcc = fg.setup_gray_capture(fgoptions, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_frame(sf, 0 | 2);
        }
        int ipcc = fg.copy_plane(image,
            fg.get_gray_frame(i), dest, bounds, plane);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Subset scaled pipelined build.
   */
  private int build_rgb_simage(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no, int max_frame_no, int scale) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_rgb_simage(image, dest, bounds, options, i, scale);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgoptions;
          if (xt_allowed) {
            fgoptions = xt_options;
          }
          else {
            fgoptions = fg_options;
          }
          int fgcc = fg.setup_gray_capture(fgoptions, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_frame(i);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgoptions = fg_options;
          int fgcc = fg.setup_gray_capture(fgoptions, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_frame(sf, 0 | 2);
        }
        int ipcc = fg.scopy_plane(image,
            fg.get_gray_frame(i), dest, bounds, plane, scale);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Subset single-buffer integrated build.
   */
  private int build_int_rgb_image(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no,
          int integration_mode, int periods) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgcc =  fg.setup_gray_capture(options, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc =  get_integrated_frame(integration_mode, periods, min_frame_no, 0);
      if (cc != success) {
        return cc;
      }
      int ipcc =  fg.copy_plane(image,
          fg.get_gray_frame(min_frame_no), dest, bounds, plane);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Subset scaled single-buffer integrated build.
   */
  private int build_int_rgb_simage(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no,
          int integration_mode, int periods, int scale) {
    int cc = success;
    int plane = 1;
    for (int i = 0; i < 3; i++) {
      s.rgb_to_gray_fg(plane);
      int fgcc =  fg.setup_gray_capture(options, plane);
      if (fgcc != 0) {
        cc = translate_fg_cc(fgcc);
        return cc;
      }
      cc =  get_integrated_frame(integration_mode, periods, min_frame_no, 0);
      if (cc != success) {
        return cc;
      }
      int ipcc =  fg.scopy_plane(image,
          fg.get_gray_frame(min_frame_no), dest, bounds, plane, scale);
      if (ipcc != 0) {
        cc = translate_ip_cc(ipcc);
        return cc;
      }
      plane++;
    }
    cc = success;
    return cc;
  }

  /**
   * Subset pipelined integrated build.
   */
  private int build_int_rgb_image(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no, int max_frame_no,
          int integration_mode, int periods) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_int_rgb_image(image, dest, bounds, options, i, integration_mode, periods);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgcc = fg.setup_gray_capture(options, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_integrated_frame(integration_mode, periods, i, 0);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgcc = fg.setup_gray_capture(options, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_integration(integration_mode, sf, 0 | 2, periods, 1);
        }
        int ipcc = fg.copy_plane(image,
              fg.get_gray_frame(i), dest, bounds, plane);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Subset scaled pipelined integrated build.
   */
  private int build_int_rgb_simage(jsfg_frame image, rect dest, rect bounds,
          int options,
          int min_frame_no, int max_frame_no,
          int integration_mode, int periods, int scale) {
    int cc = success;
    int i = min_frame_no;
    if (max_frame_no <= i) {
      return build_int_rgb_simage(image, dest, bounds, options, i, integration_mode, periods, scale);
    }
    else {
      int j = i + 1;
      int plane = 1;
      for (int k = 0; k < 3; k++) {
        int sf;
        if ((k & 0x01) == 0x01) {
          sf = min_frame_no;
        }
        else {
          sf = j;
        }
        if (k == 0) {
          s.rgb_to_gray_fg(plane);
          int fgcc = fg.setup_gray_capture(options, plane);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          cc = get_integrated_frame(integration_mode, periods, i, 0);
          if (cc != success) {
            return cc;
          }
        }
        else {
          cc = wait_frame();
          if (cc != success) {
            return cc;
          }
        }
        if (k < 2) {
          s.rgb_to_gray_fg(plane+1);
          int fgcc = fg.setup_gray_capture(options, plane+1);
          if (fgcc != 0) {
            cc = translate_fg_cc(fgcc);
            return cc;
          }
          fg.start_integration(integration_mode, sf, 0 | 2, periods, 1);
        }
        int ipcc = fg.scopy_plane(image,
            fg.get_gray_frame(i), dest, bounds, plane, scale);
        if (ipcc != 0) {
          cc = translate_ip_cc(ipcc);
          return cc;
        }
        plane++;
        i = sf;
      }
      cc = success;
      return cc;
    }
  }

  /**
   * Gray capture. With a range of two or more buffers, the ring keeps running between calls, so
   * each call returns the buffer grabbed since the previous one. With range 0..2 the first call
   * starts 0, waits for it, starts 1 and copies 0; the next call waits for 1, starts 2 and copies
   * 1. A single buffer is grabbed and waited on in each call.
   */
  private int capture_gray(jsfg_frame image,
                           int min_frame_no, int max_frame_no, int scale) {
    int cc = success;
    int frame_no = 0;
    int count = max_frame_no - min_frame_no + 1;
    if (count <= 1) {
      multi_buffer = false;
    }
    else {
      multi_buffer = true;
    }
    if (multi_buffer) {
      if (!multi_buffer_started) {
        cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
      }
      else {
        // capture_dispatch passes these same fields in, so the ring restarts only when
        // multi_buffer_started is false.
        if ((this.min_frame_no == min_frame_no) && (this.max_frame_no == max_frame_no)) {
        }
        else {
          cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
        }
      }
      // next_frame waits for the buffer in flight and starts the following one, leaving a grab
      // running after this method returns.
      if ((cc = next_frame()) != success) {
        return cc;
      }
      frame_no = this.frame_no;
    }
    else {
      frame_no = min_frame_no;
      cc =  get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
    }
    // Only the copy result is translated; the grab result was checked above.
    if (scale <= 1) {
      cc =  jsfg_fg.copy_image(image, fg.get_gray_frame(frame_no));
    }
    else {
      cc =  jsfg_fg.scopy_image(image, fg.get_gray_frame(frame_no), scale);
    }
    cc = translate_ip_cc(cc);
    return cc;
  }

  /**
   * Subset gray capture with the same ring behaviour, copying only dest and bounds.
   */
  private int capture_gray(jsfg_frame image, rect dest, rect bounds,
                           int min_frame_no, int max_frame_no, int scale) {
    int cc = success;
    int frame_no = 0;
    int count = max_frame_no - min_frame_no + 1;
    if (count <= 1) {
      multi_buffer = false;
    }
    else {
      multi_buffer = true;
    }
    if (multi_buffer) {
      if (!multi_buffer_started) {
        cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
      }
      else {
        if ((this.min_frame_no == min_frame_no) && (this.max_frame_no == max_frame_no)) {
        }
        else {
          cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
        }
      }
      if ((cc = next_frame()) != success) {
        return cc;
      }
      frame_no = this.frame_no;
    }
    else {
      frame_no = min_frame_no;
      cc =  get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
    }
    if (scale <= 1) {
      cc = jsfg_fg.copy_image(image, fg.get_gray_frame(frame_no),
          dest, bounds);
    }
    else {
      cc = jsfg_fg.scopy_image(image, fg.get_gray_frame(frame_no),
          dest, bounds, scale);
    }
    cc = translate_ip_cc(cc);
    return cc;
  }

  /**
   * Rgb capture with the same ring behaviour as capture_gray, reading rgb buffers.
   */
  private int capture_rgb(jsfg_frame image,
                          int min_frame_no, int max_frame_no, int scale) {
    int cc = success;
    int frame_no = 0;
    int count = max_frame_no - min_frame_no + 1;
    if (count <= 1) {
      multi_buffer = false;
    }
    else {
      multi_buffer = true;
    }
    if (multi_buffer) {
      if (!multi_buffer_started) {
        cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
      }
      else {
        if ((this.min_frame_no == min_frame_no) && (this.max_frame_no == max_frame_no)) {
        }
        else {
          cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
        }
      }
      if ((cc = next_frame()) != success) {
        return cc;
      }
      frame_no = this.frame_no;
    }
    else {
      frame_no = min_frame_no;
      cc =  get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
    }
    if (scale <= 1) {
      cc =  jsfg_fg.copy_image(image, fg.get_rgb_frame(frame_no));
    }
    else {
      cc =  jsfg_fg.scopy_image(image, fg.get_rgb_frame(frame_no), scale);
    }
    cc = translate_ip_cc(cc);
    return cc;
  }

  /**
   * Subset rgb capture with the same ring behaviour.
   */
  private int capture_rgb(jsfg_frame image, rect dest, rect bounds,
                          int min_frame_no, int max_frame_no, int scale) {
    int cc = success;
    int frame_no = 0;
    int count = max_frame_no - min_frame_no + 1;
    if (count <= 1) {
      multi_buffer = false;
    }
    else {
      multi_buffer = true;
    }
    if (multi_buffer) {
      if (!multi_buffer_started) {
        cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
      }
      else {
        if ((this.min_frame_no == min_frame_no) && (this.max_frame_no == max_frame_no)) {
        }
        else {
          cc =  start_frame(min_frame_no, min_frame_no, max_frame_no);
        }
      }
      if ((cc = next_frame()) != success) {
        return cc;
      }
      frame_no = this.frame_no;
    }
    else {
      frame_no = min_frame_no;
      cc =  get_frame(min_frame_no);
      if (cc != success) {
        return cc;
      }
    }
    if (scale <= 1) {
      cc = jsfg_fg.copy_image(image, fg.get_rgb_frame(frame_no),
              dest, bounds);
    }
    else {
      cc = jsfg_fg.scopy_image(image, fg.get_rgb_frame(frame_no),
              dest, bounds, scale);
    }
    cc = translate_ip_cc(cc);
    return cc;
  }

  private int start_frame(int frame_no,
                          int min_frame_no,
                          int max_frame_no) {
    // Stores the ring bounds and the starting buffer in the fields, marks the ring started, and
    // starts a grab into frame_no; next_frame later waits on that buffer.
    this.min_frame_no = min_frame_no;
    this.max_frame_no = max_frame_no;
    this.frame_no = frame_no;
    next_frame_no = frame_no;
    int cc = success;
    multi_buffer_started = true;
    cc = fg.start_frame(next_frame_no, 0 | 2);
    return translate_fg_cc(cc);
  }

  /**
   * frame_no takes the buffer in flight before the wait, so after success it names the completed
   * buffer. next_frame_no then advances with wrap-around; with range 0..1, buffer 1 is followed by
   * 0. The next grab starts before returning.
   */
  private int next_frame() {
    int cc = success;
    frame_no = next_frame_no;
    cc = wait_frame();
    // A failed or aborted grab stops the ring, so the next capture starts it again; next_frame_no
    // is left unchanged.
    if (cc != success) {
      abort_frame();
      return cc;
    }
    next_frame_no++;
    if (next_frame_no > max_frame_no) {
      next_frame_no = min_frame_no;
    }
    cc = fg.start_frame(next_frame_no, 0 | 2);
    return translate_fg_cc(cc);
  }

  /**
   * Like next_frame but starts no new grab, and clears multi_buffer_started so the next capture_*
   * call restarts the ring.
   */
  private int last_frame() {
    int cc = success;
    frame_no = next_frame_no;
    cc = wait_frame();
    if (cc != success) {
      abort_frame();
      return cc;
    }
    next_frame_no++;
    if (next_frame_no > max_frame_no) {
      next_frame_no = min_frame_no;
    }
    multi_buffer_started = false;
    return cc;
  }

  /**
   * Stops the current grab and marks the ring stopped; the fg code is translated.
   */
  private int abort_frame() {
    int cc = success;
    cc = fg.abort_frame();
    multi_buffer_started = false;
    return translate_fg_cc(cc);
  }

  private int start_int_frame(int frame_no,
                              int min_frame_no, int max_frame_no,
                              int integration_mode, int periods) {
    // Same bookkeeping as start_frame, but the first grab is an integration with the given mode
    // and periods.
    this.min_frame_no = min_frame_no;
    this.max_frame_no = max_frame_no;
    this.frame_no = frame_no;
    next_frame_no = frame_no;
    int cc = success;
    multi_buffer_started = true;
    cc = fg.start_integration(integration_mode, this.frame_no, 0 | 2, periods, 1);
    return translate_fg_cc(cc);
  }

  /**
   * Integrated counterpart of next_frame: wait, advance with wrap-around, then start the next
   * integration.
   */
  private int next_int_frame(int integration_mode, int periods) {
    int cc = success;
    frame_no = next_frame_no;
    cc = wait_frame();
    if (cc != success) {
      abort_frame();
      return cc;
    }
    next_frame_no++;
    if (next_frame_no > max_frame_no) {
      next_frame_no = min_frame_no;
    }
    cc = fg.start_integration(integration_mode, next_frame_no, 0 | 2, periods, 1);
    return translate_fg_cc(cc);
  }

  /**
   * One blocking grab into frame_no. On abort, fg.abort_frame is called again after wait_frame's
   * own abort; timeouts and errors are returned without aborting.
   */
  private int get_frame(int frame_no) {
    int cc = success;
    fg.start_frame(frame_no, 0 | 2);
    cc = wait_frame();
    if (cc ==  abort) {
      fg.abort_frame();
    }
    return cc;
  }

  /**
   * Same as get_frame, but the caller's flag is combined with 2; get_high_res passes 1 for the
   * second half.
   */
  private int get_frame(int frame_no, int flag) {
    int cc = success;
    fg.start_frame(frame_no, flag | 2);
    cc = wait_frame();
    if (cc ==  abort) {
      fg.abort_frame();
    }
    return cc;
  }

  /**
   * One blocking integrated grab; frame (0 or 1) is combined with 2 in the flag, and the result is
   * handled as in get_frame.
   */
  private int get_integrated_frame(int mode, int periods, int frame_no, int  frame) {
    int cc = success;
    fg.start_integration(mode, frame_no, frame | 2, periods, 1);
    cc = wait_frame();
    if (cc == abort) {
      fg.abort_frame();
    }
    return cc;
  }

  /**
   * Grabs consecutive buffers frame_no onward without wrap-around and stops at the first failure;
   * callers use it only when the range holds at least no_of_frames buffers.
   */
  private int get_sequence(int frame_no, int no_of_frames) {
    int cc = success;
    for (int i = 0; i < no_of_frames; i++) {
      cc = get_frame(frame_no);
      if (cc !=  success) {
        return cc;
      }
      frame_no++;
    }
    cc = success;
    return cc;
  }

  /**
   * Integrated counterpart of get_sequence, one blocking integration per consecutive buffer.
   */
  private int get_int_sequence(int mode, int periods, int frame_no, int no_of_frames) {
    int cc = success;
    for (int i = 0; i < no_of_frames; i++) {
      cc = get_integrated_frame(mode, periods, frame_no, 0);
      if (cc !=  success) {
        return cc;
      }
      frame_no++;
    }
    cc = success;
    return cc;
  }

  /**
   * abort_request is checked before, during and after polling, so a request made at any point ends
   * the wait with abort. Each abort path clears the flag, stops the grab and marks the ring
   * stopped.
   */
  private int wait_frame() {
    if (abort_request) {
      abort_request = false;
      int cc = fg.abort_frame();
      multi_buffer_started = false;
      // Clears an interrupt left by abortCapture so it does not throw out of a later sleep in
      // lock_fg or this loop.
      Thread.interrupted();
      return abort;
    }
    int cc = success;
    // Polls every 5 ms while check_for_complete reports SFG_FRAME_WAIT; SFG_OK ends the loop, and
    // any other code breaks out to be translated, so SFG_FRAME_TIMEOUT becomes time_out.
    while ((cc = fg.check_for_complete()) != jscionfg.SFG_OK) {
      if (abort_request) {
        abort_request = false;
        cc = fg.abort_frame();
        multi_buffer_started = false;
        Thread.interrupted();
        return abort;
      }
      // Keep polling only while the grab is still in progress.
      if (cc != jscionfg.SFG_FRAME_WAIT) {
        break;
      }
      try {
        Thread.sleep(5);
      }
      catch (InterruptedException ie) {
        // An interrupt without an abort request is still treated as an abort; the thrown exception
        // has already cleared the interrupt status.
        abort_request = false;
        cc = fg.abort_frame();
        multi_buffer_started = false;
        return abort;
      }
    }
    // Catches a request that arrived just as the grab completed, so the frame is reported as abort
    // rather than success.
    if (abort_request) {
      abort_request = false;
      cc = fg.abort_frame();
      multi_buffer_started = false;
      Thread.interrupted();
      return abort;
    }
    return translate_fg_cc(cc);
  }

  private int translate_fg_cc(int fg_cc) {
    // Maps the four recognised fg codes to this class's values; any other code becomes error.
    if (fg_cc == jscionfg.SFG_OK) {
      return success;
    }
    if (fg_cc == jscionfg.SFG_ABORT_REQUESTED) {
      return abort;
    }
    if (fg_cc == jscionfg.SFG_FRAME_TIMEOUT) {
      return time_out;
    }
    if (fg_cc == jscionfg.SFG_OUT_OF_MEMORY) {
      return out_of_memory;
    }
    return error;
  }

  /**
   * SIP_ILLEGAL_REQUEST and SIP_NOT_SUPPORTED both map to illegal_op; any other nonzero code
   * becomes error.
   */
  private int translate_ip_cc(int ip_cc) {
    // SIP_OK becomes success and SIP_OUT_OF_MEMORY becomes out_of_memory.
    if (ip_cc == jscionfg.SIP_OK) {
      return success;
    }
    if (ip_cc == jscionfg.SIP_OUT_OF_MEMORY) {
      return out_of_memory;
    }
    if (ip_cc == jscionfg.SIP_NOT_SUPPORTED) {
      return illegal_op;
    }
    if (ip_cc == jscionfg.SIP_ILLEGAL_REQUEST) {
      return illegal_op;
    }
    return error;
  }
}
