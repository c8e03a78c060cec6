/*
 * Holds one frame grabber's capture settings, keeps them within what the grabber's capability bits
 * allow, and tells Observable listeners about changes with fg_config_event objects. Every
 * constructor first calls init, which builds the preference key prefix, reads the NTSC, PAL and
 * maximum frame sizes and sets the allowed-feature flags from the jsfg_fg. The settings are then
 * filled from defaults, saved preferences, an application config or another fg_config, and these
 * paths reapply the capability limits and pick frame_size from the video format. Most setters
 * reject or clamp bad values and fire an update event only on a real change. setup_fg and
 * get_options turn the settings into the grabber's SFGO option bit mask, and setup_fg hands that
 * mask to the grabber's RGB or gray capture setup.
 */
package scion.fg.capture;

import java.util.Observable;

import scion.fg.jscionfg;
import scion.fg.jsfg_dimensions;
import scion.fg.jsfg_fg;
import scion.util.ScionPrefs;

/**
 * Observers receive an fg_config_event as the notify argument, built by the private modified
 * methods at the end of the class.
 */
public class fg_config extends Observable {
    /**
     * Preference names shared by load and store, each kept under the grabber's root_key. Renaming
     * one makes load read a different entry than the one store wrote.
     */
    public static final String camera_type_key = new String("Camera_Type");
    public static final String video_format_key = new String("Video_Format");
    public static final String image_type_key = new String("Image_Type");
    public static final String ch_selection_key = new String("Channel_Selection");
    public static final String high_res_key = new String("High_Resolution");
    public static final String start_field_key = new String("Start_Field");
    public static final String invert_key = new String("Invert");
    public static final String pass_thru_key = new String("Pass_Through");
    public static final String ext_trigger_key = new String("Ext_Trigger");
    public static final String mf_high_res_key = new String("Multi_Frame_High_Resolution");
    public static final String accum_opt_key = new String("Accumulate_Option");
    public static final String accum_frames_key = new String("Accumulate_Frames");
    public static final String avg_frames_key = new String("Average_Frames");
    public static final String integrate_opt_key = new String("Integration_Option");
    public static final String integrate_periods_key = new String("Integration_Periods");

    /**
     * Built in init as "fg." + type + "." + index + ".", so each grabber type and index keeps its
     * own preference entries; with index 0 the camera entry is the prefix followed by Camera_Type.
     */
    private String root_key;

    private jsfg_fg fg;

    // Camera type
    public static final int color_camera = 1;
    public static final int grayscale_camera = 0;
    /**
     * Holds grayscale_camera (0) or color_camera (1); set_camera_type accepts nothing else.
     */
    private int camera_type;

    public static final int rgb_image = 1;
    public static final int gray_image = 0;
    // Image Type
    private int image_type;

    /**
     * Set in init: true when the RGB capture bit is present or color cameras are allowed, so it is
     * false only when neither applies.
     */
    private boolean rgb_allowed = false;
    private boolean color_camera_allowed = false;
    
    // Channel
    private int channel = 0;

    // Video Format Supported
    public static final int ntsc_support = 1;
    public static final int pal_support = 2;
    /**
     * Bit mask of ntsc_support (1) and pal_support (2); 3 means both. It is tested with & against
     * those bits, unlike video_format, which holds ntsc (0) or pal (1).
     */
    private int supported_format = 0;

    // Video Format
    public static final int ntsc = 0;
    public static final int pal = 1;
    private int video_format;

    // Invert
    private boolean invert = false;

    // Ext. Trigger
    private boolean ext_trigger = false;
    
    // Pass Through
    private boolean pass_thru_allowed = false;
    /**
     * Set from the video-out capability in init; when false, pass_thru is forced off by load,
     * load_app_prefs, the copy-from-grabber constructor and set_pass_thru.
     */
    private boolean pass_thru = false;

    // Start Field
    public static final int odd_field_first = 1;
    public static final int even_field_first = 0;
    private int start_field;

    // High Resolution
    private boolean high_res_allowed = false;
    private boolean high_res = false;
    /**
     * high_res doubles the single-image size in get_image_dimensions, mf_high_res doubles the
     * multi-frame size in get_mutli_dimensions; both are gated by the same high_res_allowed flag.
     */
    private boolean mf_high_res = false;

    // Accumulate Option
    public static final int accumulate_none = 0;
    public static final int accumulate_avg = 1;
    public static final int accumulate_sum = 2;
    /**
     * Holds accumulate_none, accumulate_avg or accumulate_sum (0 to 2).
     */
    private int accum_opt;
    /**
     * The frame and period counts are clamped to the min and max constants below only by their
     * setters; load and the copy constructors take stored values as they are.
     */
    private int accum_frames;
    private int avg_frames;

    // Integrate Option
    public static final int integrate_none = 0;
    public static final int integrate_on_chip = 1;
    public static final int integrate_trigger = 2;
    private int integrate_opt;
    private int integrate_periods;

    // Number of accumulation frames and min and max values
    public static final int min_accum_frames = 2;
    /**
     * Setters clamp to these bounds instead of rejecting, e.g. 5000 frames becomes 1023 and 0
     * becomes 2.
     */
    public static final int max_accum_frames = 1023;
    // Number of frames to average and min and max values
    public static final int min_avg_frames = 2;
    public static final int max_avg_frames = 127;
    // Number of periods to integrate and min and max values
    public static final int min_periods = 2;
    public static final int max_periods = 32767;

    /**
     * Selectors for load_app_prefs: TWAIN maps to jscionfg.SFG_TWAIN and any other value to
     * jscionfg.SFG_JAVA.
     */
    public static final int LIVE_JAVA = 0;
    public static final int TWAIN = 1;
    private int cc;

    // Has the configuration been changed since the FG was set up
    private boolean changed = false;

    /**
     * Filled by the grabber in init; frame_size copies pal_size or ntsc_size whenever the video
     * format is set, and the dimension getters hand out new jsfg_dimensions objects built from it.
     */
    private jsfg_dimensions max_size = new jsfg_dimensions();
    private jsfg_dimensions ntsc_size = new jsfg_dimensions();
    private jsfg_dimensions pal_size = new jsfg_dimensions();

    private jsfg_dimensions frame_size = new jsfg_dimensions();

    // Constructors
    public fg_config(jsfg_fg fg) {
        // The reset event fired by setDefaults here reaches no one, since no observer can be
        // registered before construction ends.
        this.fg = fg;
        init();
        setDefaults();
    }

    /**
     * With load_saved the settings come from preferences, otherwise from defaults; the image type
     * and frame size checks after that repeat what both paths already do.
     */
    public fg_config(jsfg_fg fg, boolean load_saved) {
        this.fg = fg;
        init();
        if (load_saved)
            load();
        else
            setDefaults();
        if (camera_type==grayscale_camera || !rgb_allowed)
            image_type = gray_image;
        if (video_format==pal)
            frame_size.set_dimensions(pal_size);
        else
            frame_size.set_dimensions(ntsc_size);
    }

    /**
     * Copies another config, possibly one for a different grabber, clamping each
     * hardware-dependent value to this grabber's capabilities; accumulation and integration values
     * are copied unchecked.
     */
    public fg_config(jsfg_fg fg, fg_config src) {
        this.fg = fg;
        init();
        setDefaults();

        camera_type = src.get_camera_type();
        if (!color_camera_allowed)
            camera_type = grayscale_camera;
        if (camera_type==grayscale_camera || !rgb_allowed)
            image_type = gray_image;
        else
            image_type = src.get_image_type();
        // Without color camera support only channel 1 is used, matching set_channel.
        if (!color_camera_allowed)
            channel = 1;
        else
            channel = src.get_channel();
        video_format = src.get_video_format();
        // An unsupported standard switches to the other one: copying PAL onto an NTSC-only grabber
        // (supported_format 1) gives 1 & 2 == 0, so video_format becomes ntsc.
        if (video_format == ntsc) {
            if ((supported_format & ntsc_support) == 0)
                video_format = pal;
        }
        else if (video_format == pal) {
            if ((supported_format & pal_support) == 0)
                video_format = ntsc;
        }
        high_res = src.high_res_set();
        if (!high_res_allowed)
            high_res = false;
        start_field = src.get_start_field();
        invert = src.invert_set();
        pass_thru = src.pass_thru_set();
        if (!pass_thru_allowed)
        	pass_thru = false;
        ext_trigger = src.ext_trigger_set();
        mf_high_res = src.mf_high_res_set();
        if (!high_res_allowed)
            mf_high_res = false;
        accum_opt = src.get_accumulation_opt();
        accum_frames = src.get_accumulation_frames();
        avg_frames = src.get_average_frames();
        integrate_opt = src.get_integration_opt();
        integrate_periods = src.get_integration_periods();
        if (video_format == pal)
            frame_size.set_dimensions(pal_size);
        else
            frame_size.set_dimensions(ntsc_size);
        modified(fg_config_event.init);
    }

    /**
     * Copies a config for the same grabber, so only the camera, image type and channel are
     * rechecked against the capabilities read by init.
     */
    public fg_config(fg_config src) {
        this.fg = src.getFG();
        init();
        setDefaults();

        camera_type = src.get_camera_type();
        image_type = src.get_image_type();
        channel = src.get_channel();
        video_format = src.get_video_format();
        high_res = src.high_res_set();
        start_field = src.get_start_field();
        invert = src.invert_set();
        pass_thru = src.pass_thru_set();
        ext_trigger = src.ext_trigger_set();
        mf_high_res = src.mf_high_res_set();
        accum_opt = src.get_accumulation_opt();
        accum_frames = src.get_accumulation_frames();
        avg_frames = src.get_average_frames();
        integrate_opt = src.get_integration_opt();
        integrate_periods = src.get_integration_periods();
        if (!color_camera_allowed) {
            camera_type = grayscale_camera;
            image_type = gray_image;
            channel = 1;
        }

        if (camera_type==grayscale_camera || !rgb_allowed)
            image_type = gray_image;
        if (video_format == pal)
            frame_size.set_dimensions(pal_size);
        else
            frame_size.set_dimensions(ntsc_size);

        modified(fg_config_event.init);
    }

    /**
     * Must run before setDefaults or load, since both read the allowed flags, supported_format and
     * frame sizes set here.
     */
    private void init() {
        root_key = new String("fg." + fg.type + "." + fg.index + ".");

        // The grabber writes the sizes into the jsfg_dimensions objects passed in, which is why
        // these fields are created at declaration.
        fg.get_max_frame_dimensions(max_size);
        fg.get_pal_frame_dimensions(pal_size);
        fg.get_ntsc_frame_dimensions(ntsc_size);

        // Check supported video formats and rgb/gray
        // capabilities
        if ((fg.capabilities & jscionfg.SFGC_NTSC_PAL_MODES) != 0)
            supported_format = ntsc_support|pal_support;
        else if ((fg.capabilities & jscionfg.SFGC_PAL_MODE) != 0)
            supported_format = pal_support;
        else
            supported_format = ntsc_support;

        // Check if high-resolution is supported
        if ((fg.capabilities & jscionfg.SFGC_HIGH_RES) != 0)
            high_res_allowed = true;
        else
            high_res_allowed = false;

        // Check if video pass-through is supported
        if ((fg.capabilities & jscionfg.SFGC_VIDEO_OUT) != 0)
            pass_thru_allowed = true;
        else
            pass_thru_allowed = false;

        if ((fg.capabilities & jscionfg.SFGC_COLOR_CAMERA) != 0)
            color_camera_allowed = true;
        else
            color_camera_allowed = false;

        // A color camera implies RGB capture even without the separate RGB capture bit.
        if ((fg.capabilities & jscionfg.SFGC_RGB_CAPTURE) != 0)
            rgb_allowed = true;
        else if (color_camera_allowed)
            rgb_allowed = true;
        else
            rgb_allowed = false;
    }

    /**
     * Asks the grabber to fill this config from a stored application setting; a nonzero result
     * counts as failure, restores defaults (a reset event) and returns false. On success the same
     * capability limits as load are reapplied and an init event fired.
     */
    public boolean load_app_prefs(int type, int index) {
        int app_type;
        if (type==TWAIN)
            app_type = jscionfg.SFG_TWAIN;
        else
            app_type = jscionfg.SFG_JAVA;
        
        // The grabber receives this config itself, so the fields checked below are whatever it
        // left in them.
        if (fg.get_app_config(this, app_type, index)!=0) {
            setDefaults();
            return false;
        }
        // Check if high-resolution is supported
        if (!high_res_allowed) {
            high_res = false;
            mf_high_res = false;
        }

        // Check if video pass-through is supported
        if (!pass_thru_allowed)
            pass_thru = false;

        // Check supported video formats
        if (video_format == ntsc) {
            if ((supported_format & ntsc_support) == 0)
                video_format = pal;
        }
        else if (video_format == pal) {
            if ((supported_format & pal_support) == 0)
                video_format = ntsc;
        }

        // Without color support the camera, image type and channel fall back together to
        // grayscale, gray and channel 1.
        if (!color_camera_allowed) {
            camera_type = grayscale_camera;
            image_type = gray_image;
            channel = 1;
        }

        // Check if rgb is supported if using a color camera
        if (camera_type==grayscale_camera || !rgb_allowed)
            image_type = gray_image;

        if (video_format == pal)
            frame_size.set_dimensions(pal_size);
        else
            frame_size.set_dimensions(ntsc_size);

        modified(fg_config_event.init);

        return true;
    }

    /**
     * Reads each setting under root_key, then applies the capability limits and fires one init
     * event. Missing entries get defaults; camera type defaults to color and pass-through to true
     * even when not allowed, and the checks below correct those.
     */
    public void load() {
        camera_type = ScionPrefs.getInt(root_key + camera_type_key, color_camera);

        // The default standard is NTSC whenever it is supported, PAL only on PAL-only grabbers, as
        // in setDefaults.
        if ((supported_format & ntsc_support)!=0)
            video_format = ScionPrefs.getInt(root_key + video_format_key, ntsc);        
        else
        	video_format = ScionPrefs.getInt(root_key + video_format_key, pal);

        image_type = ScionPrefs.getInt(root_key + image_type_key, gray_image);
        channel = ScionPrefs.getInt(root_key + ch_selection_key, 1);
        high_res = ScionPrefs.getBoolean(root_key + high_res_key, false);
        start_field = ScionPrefs.getInt(root_key + start_field_key, even_field_first);
        invert = ScionPrefs.getBoolean(root_key + invert_key, false);
        pass_thru = ScionPrefs.getBoolean(root_key + pass_thru_key, true);
        ext_trigger = ScionPrefs.getBoolean(root_key + ext_trigger_key, false);
        mf_high_res = ScionPrefs.getBoolean(root_key + mf_high_res_key, false);
        accum_opt = ScionPrefs.getInt(root_key + accum_opt_key, accumulate_none);
        accum_frames = ScionPrefs.getInt(root_key + accum_frames_key, 2);
        avg_frames = ScionPrefs.getInt(root_key + avg_frames_key, 2);
        integrate_opt = ScionPrefs.getInt(root_key + integrate_opt_key, integrate_none);
        integrate_periods = ScionPrefs.getInt(root_key + integrate_periods_key, 2);

        // Check if high-resolution is supported
        if (!high_res_allowed) {
            high_res = false;
            mf_high_res = false;
        }

        // Check if video pass-through is supported
        if (!pass_thru_allowed)
            pass_thru = false;

        // Check supported video formats
        if (video_format == ntsc) {
            if ((supported_format & ntsc_support) == 0)
                video_format = pal;
        }
        else if (video_format == pal) {
            if ((supported_format & pal_support) == 0)
                video_format = ntsc;
        }

        if (!color_camera_allowed) {
            camera_type = grayscale_camera;
            image_type = gray_image;
            channel = 1;
        }

        // Check if rgb is supported if using a color camera
        if (camera_type==grayscale_camera || !rgb_allowed)
            image_type = gray_image;

        if (video_format == pal)
            frame_size.set_dimensions(pal_size);
        else
            frame_size.set_dimensions(ntsc_size);
        modified(fg_config_event.init);
    }

    /**
     * Writes the current values under the same keys load reads, then ScionPrefs.store persists
     * them all in one step.
     */
    public void store() {
        ScionPrefs.putInt(root_key + camera_type_key, camera_type);
        ScionPrefs.putInt(root_key + video_format_key, video_format);
        ScionPrefs.putInt(root_key + image_type_key, image_type);
        ScionPrefs.putInt(root_key + ch_selection_key, channel);
        ScionPrefs.putBoolean(root_key + high_res_key, high_res);
        ScionPrefs.putInt(root_key + start_field_key, start_field);
        ScionPrefs.putBoolean(root_key + invert_key, invert);
        ScionPrefs.putBoolean(root_key + pass_thru_key, pass_thru);
        ScionPrefs.putBoolean(root_key + ext_trigger_key, ext_trigger);
        ScionPrefs.putBoolean(root_key + mf_high_res_key, mf_high_res);
        ScionPrefs.putInt(root_key + accum_opt_key, accum_opt);
        ScionPrefs.putInt(root_key + accum_frames_key, accum_frames);
        ScionPrefs.putInt(root_key + avg_frames_key, avg_frames);
        ScionPrefs.putInt(root_key + integrate_opt_key, integrate_opt);
        ScionPrefs.putInt(root_key + integrate_periods_key, integrate_periods);
        ScionPrefs.store();
    }

    /**
     * Resets each setting, choosing the camera type, video format and pass-through from the
     * capability flags, and fires a reset event instead of per-item updates.
     */
    public void setDefaults() {
        if (color_camera_allowed)
        	camera_type = color_camera;
        else
        	camera_type = grayscale_camera;
        if ((supported_format & ntsc_support)!=0)
        	video_format = ntsc;
        else
        	video_format = pal;
        image_type = gray_image;
        channel = 1;
        high_res = false;
        start_field = even_field_first;
        invert = false;
        if (pass_thru_allowed)
        	pass_thru = true;
        else
        	pass_thru = false;
        ext_trigger = false;
        mf_high_res = false;
        accum_opt = accumulate_none;
        accum_frames = 2;
        avg_frames = 2;
        integrate_opt = integrate_none;
        integrate_periods = 2;
        if (video_format == pal)
            frame_size.set_dimensions(pal_size);
        else
            frame_size.set_dimensions(ntsc_size);
        modified(fg_config_event.reset);
    }

    // Access
    public jsfg_fg getFG() { return this.fg; }

    public int get_camera_type() { return camera_type; }

    /**
     * Rejects values outside 0 to 1 and color when color cameras are not allowed. Switching to
     * grayscale also forces a gray image through set_image_type, so observers see the camera_type
     * event before the image_type event.
     */
    public boolean set_camera_type(int type) {
        if (type < 0 || type > 1)
            return false;

        if (!color_camera_allowed && type==color_camera)
            return false;

        if (camera_type != type) {
            camera_type = type;
            modified(fg_config_event.update, fg_config_event.camera_type_id);
            if (camera_type==grayscale_camera)
                set_image_type(gray_image);
        }
        return true;
    }

    public boolean rgb_allowed() { return rgb_allowed; }
    public boolean color_camera_allowed() { return color_camera_allowed; }
    
    public int get_image_type() { return image_type; }

    /**
     * A gray image is always accepted; RGB is refused when the camera is grayscale or RGB is not
     * allowed.
     */
    public boolean set_image_type(int type) {
        if (type < 0 || type > 1)
            return false;

        if ((camera_type==grayscale_camera || !rgb_allowed) && type!=gray_image)
            return false;

        if (image_type != type) {
            image_type = type;
            modified(fg_config_event.update, fg_config_event.image_type_id);
        }
        return true;
    }

    public int get_channel() { return channel; }

    /**
     * Accepts channels 1 to 4; without color camera support any valid channel is turned into 1 and
     * true is still returned.
     */
    public boolean set_channel(int ch) {
        if (ch < 1 || ch > 4)
            return false;

        if (!color_camera_allowed)
            ch = 1;

        if (channel != ch) {
            channel = ch;
            modified(fg_config_event.update, fg_config_event.channel_id);
        }
        return true;
    }

    public int get_supported_format() { return supported_format; }

    public int get_video_format() { return video_format; }

    /**
     * Refuses an unsupported standard and returns false. Unlike the other setters it refreshes
     * frame_size and fires an update event even when the format is unchanged.
     */
    public boolean set_video_format(int format) {
        if (format < 0 || format > 1)
            return false;

        if (format == pal) {
            if ((supported_format & pal_support)==0)
                return false;
            video_format = format;
            frame_size.set_dimensions(pal_size);
            modified(fg_config_event.update, fg_config_event.video_format_id);
        }
        else if (format == ntsc) {
            if ((supported_format & ntsc_support)==0)
                return false;
            video_format = format;
            frame_size.set_dimensions(ntsc_size);
            modified(fg_config_event.update, fg_config_event.video_format_id);
        } 
        else
            return false;

        return true;
    }

    public jsfg_dimensions get_frame_dimensions() { return new jsfg_dimensions(frame_size); }

    /**
     * High resolution doubles both sides, so a 640 by 480 frame gives a 1280 by 960 image.
     */
    public jsfg_dimensions get_image_dimensions() { 
        if (high_res_set())
            return new jsfg_dimensions(frame_size.get_width()*2, frame_size.get_height()*2);
        else
            return new jsfg_dimensions(frame_size);
    }

    public jsfg_dimensions get_mutli_dimensions() { 
        if (mf_high_res_set())
            return new jsfg_dimensions(frame_size.get_width()*2, frame_size.get_height()*2);
        else
            return new jsfg_dimensions(frame_size);
    }

    /**
     * Depends only on the capability, giving the size a high-resolution image would have whether
     * or not high_res is set.
     */
    public jsfg_dimensions get_hr_image_dimensions() {
        if (high_res_allowed())
            return new jsfg_dimensions(frame_size.get_width()*2, frame_size.get_height()*2);
        else
            return new jsfg_dimensions(frame_size);
    }

    public boolean ext_trigger_set() { return ext_trigger; }
    public void set_ext_trigger() {
        if (!ext_trigger) {
            ext_trigger = true;
            modified(fg_config_event.update, fg_config_event.ext_trigger_id);
        }
    }

    public void clear_ext_trigger() {
        if (ext_trigger) {
            ext_trigger = false;
            modified(fg_config_event.update, fg_config_event.ext_trigger_id);
        }
    }

    public boolean invert_set() { return invert; }
    public void set_invert() {
        if (!invert) {
            invert = true;
            modified(fg_config_event.update, fg_config_event.invert_id);
        }
    }

    public void clear_invert() {
        if (invert) {
            invert = false;
            modified(fg_config_event.update, fg_config_event.invert_id);
        }
    }
    
    public boolean pass_thru_allowed() { return pass_thru_allowed; }
    public boolean pass_thru_set() { return pass_thru; }
    /**
     * When pass-through is not allowed the flag is forced off with no event and no failure signal.
     */
    public void set_pass_thru() {
    	if (!pass_thru_allowed)
    		pass_thru = false;
    	else if (!pass_thru) {
            pass_thru = true;
            modified(fg_config_event.update, fg_config_event.pass_thru_id);
        }
    }

    public void clear_pass_thru() {
        if (pass_thru) {
        	pass_thru = false;
            modified(fg_config_event.update, fg_config_event.pass_thru_id);
        }
    }
    
    public boolean high_res_allowed() { return high_res_allowed; }
    public boolean high_res_set() { return high_res; }
    /**
     * Returns false and clears high_res without firing an event when the grabber lacks high
     * resolution.
     */
    public boolean set_high_res() {
        if (!high_res_allowed) {
            high_res = false;
            return false;
        }

        if (!high_res) {
            high_res = true;
            modified(fg_config_event.update, fg_config_event.high_res_id);
        }
        return true;
    }

    public void clear_high_res() {
        if (high_res) {
            high_res = false;
            modified(fg_config_event.update, fg_config_event.high_res_id);
        }
    }

    public boolean mf_high_res_set() { return mf_high_res; }
    /**
     * Gated by the same high_res_allowed flag as set_high_res; observers receive this change with
     * high_res_id.
     */
    public boolean set_mf_high_res() {
        if (!high_res_allowed) {
            mf_high_res = false;
            return false;
        }

        if (!mf_high_res) {
            mf_high_res = true;
            modified(fg_config_event.update, fg_config_event.high_res_id);
        }
        return true;
    }

    public void clear_mf_high_res() {
        if (mf_high_res) {
            mf_high_res = false;
            modified(fg_config_event.update, fg_config_event.high_res_id);
        }
    }

    public int get_start_field() { return start_field; }
    /**
     * Accepts even_field_first (0) or odd_field_first (1) only.
     */
    public boolean set_start_field(int field) {
        if (field < 0 || field > 1)
            return false;

        if (start_field != field) {
            start_field = field;
            modified(fg_config_event.update, fg_config_event.start_field_id);
        }
        return true;
    }

    public int get_accumulation_opt() { return accum_opt; }
    /**
     * Accepts accumulate_none through accumulate_sum (0 to 2).
     */
    public boolean set_accumulation_opt(int opt) {
        if (opt < 0 || opt > 2)
            return false;
        if (accum_opt != opt) {
            accum_opt = opt;
            modified(fg_config_event.update, fg_config_event.accum_opt_id);
        }
        return true;
    }
    
    public int get_accumulation_frames() { return accum_frames; }
    /**
     * Always returns true because out-of-range counts are clamped rather than refused.
     */
    public boolean set_accumulation_frames(int frames) {
        if (frames < min_accum_frames)
            frames = min_accum_frames;
        else if (frames > max_accum_frames)
            frames = max_accum_frames;
        if (accum_frames != frames) {
            accum_frames = frames;
            modified(fg_config_event.update, fg_config_event.accum_frames_id);
        }
        return true;
    }

    public int get_average_frames() { return avg_frames; }
    /**
     * Clamps to 2 through 127, e.g. 200 becomes 127.
     */
    public boolean set_average_frames(int frames) {
        if (frames < min_avg_frames)
            frames = min_avg_frames;
        else if (frames > max_avg_frames)
            frames = max_avg_frames;
        if (avg_frames != frames) {
            avg_frames = frames;
            modified(fg_config_event.update, fg_config_event.avg_frames_id);
        }
        return true;
    }
    
    public int get_integration_opt() { return integrate_opt; }
    /**
     * Accepts integrate_none through integrate_trigger (0 to 2).
     */
    public boolean set_integration_opt(int opt) {
        if (opt < 0 || opt > 2)
            return false;

        if (integrate_opt != opt) {
            integrate_opt = opt;
            modified(fg_config_event.update, fg_config_event.integrate_opt_id);
        }
        return true;
    }

    public int get_integration_periods() { return integrate_periods; }
    /**
     * Clamps to 2 through 32767 and always returns true.
     */
    public boolean set_integration_periods(int periods) {
        if (periods < min_periods)
            periods = min_periods;
        else if (periods > max_periods)
            periods = max_periods;
        if (integrate_periods != periods) {
            integrate_periods = periods;
            modified(fg_config_event.update, fg_config_event.integrate_periods_id);
        }
        return true;
    }

    private boolean has_changed() { return changed; }

    /**
     * Clears changed, builds the option mask from the current settings and returns the grabber's
     * setup result. A grayscale camera on NTSC with a gray image, no invert, even field first and
     * the other flags off gives SFGO_GRAY_CAMERA | SFGO_INVERT.
     */
    public int setup_fg() { 
        int rval = 0;
        int options = 0;

        changed = false;
        // Build the capture option bits from the current settings
        if (camera_type == color_camera)
            options |= jscionfg.SFGO_RGB_CAMERA;
        else
        	options |= jscionfg.SFGO_GRAY_CAMERA;
        if (video_format == pal)
            options |= jscionfg.SFGO_PAL;
        // SFGO_INVERT is set exactly when "gray image" and "invert" differ.
        if (image_type == gray_image) {
            // Gray images set this bit unless inverted
            if (!invert)
                options |= jscionfg.SFGO_INVERT;
        }
        else {
        	// RGB images set it only when inverted
        	if (invert)
        		options |= jscionfg.SFGO_INVERT;
        }
        if (ext_trigger)
        	options |= jscionfg.SFGO_EXTERNAL_TRIG;
        if (pass_thru)
        	options |= jscionfg.SFGO_PASS_THROUGH;
        if (high_res)
            options |= jscionfg.SFGO_HIGH_RESOLUTION;
        if (start_field==odd_field_first)
        	options |= jscionfg.SFGO_START_ODD_FIELD;
        
        // The capture call follows image_type, not camera_type: a color camera with a gray image
        // uses gray capture with the selected channel.
        if (image_type == rgb_image)
            rval = fg.setup_rgb_capture(options);
        else
            rval = fg.setup_gray_capture(options, channel);

        return rval;
    }

    /**
     * Builds the same mask as setup_fg without touching the grabber, and also clears changed; the
     * two bodies must be changed together to stay equal.
     */
    public int get_options() {
        int options = 0;

        changed = false;
        // Same option bits as setup_fg builds
        if (camera_type == color_camera)
            options |= jscionfg.SFGO_RGB_CAMERA;
        else
        	options |= jscionfg.SFGO_GRAY_CAMERA;
        if (video_format == pal)
            options |= jscionfg.SFGO_PAL;
        if (image_type == gray_image) {
            // Gray images set this bit unless inverted
            if (!invert)
                options |= jscionfg.SFGO_INVERT;
        }
        else {
        	// RGB images set it only when inverted
        	if (invert)
        		options |= jscionfg.SFGO_INVERT;
        }
        if (ext_trigger)
        	options |= jscionfg.SFGO_EXTERNAL_TRIG;
        if (pass_thru)
        	options |= jscionfg.SFGO_PASS_THROUGH;
        if (high_res)
            options |= jscionfg.SFGO_HIGH_RESOLUTION;
        if (start_field==odd_field_first)
        	options |= jscionfg.SFGO_START_ODD_FIELD;
        
        return options;
    }

    /**
     * setChanged is needed because Observable.notifyObservers only calls observers when its
     * changed flag is set; observers run synchronously on the caller's thread.
     */
    private void modified(int command, int id) {
        changed = true;
        setChanged();
        notifyObservers(new fg_config_event(this, command, id));
    }

    /**
     * Used for whole-config init and reset events, which carry all_id.
     */
    private void modified(int command) {
        changed = true;
        setChanged();
        notifyObservers(new fg_config_event(this, command));
    }
}
