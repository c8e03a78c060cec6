/*
 * Describes one change to an fg_config for its observers: a command saying whether the whole
 * configuration was initialized, reset to defaults or had one item updated, plus an id naming that
 * item. fg_config builds these in its modified methods and passes them as the notify argument, and
 * toString and idToString turn the command and id into readable text.
 */
package scion.fg.capture;

public class fg_config_event {
    /**
     * init comes from constructors and loading, reset from setDefaults, update from individual
     * setters.
     */
    public static final int init = 0;
    public static final int reset = 1;
    public static final int update = 2;

    /**
     * Paired with init and reset, which concern every setting rather than one item.
     */
    public static final int all_id = 0;
    public static final int camera_type_id = 1;
    public static final int video_format_id = 2;
    public static final int image_type_id = 3;
    public static final int channel_id = 4;
    public static final int high_res_id = 5;
    public static final int start_field_id = 6;
    public static final int invert_id = 7;
	public static final int pass_thru_id = 8;
    public static final int ext_trigger_id = 9;
    public static final int mf_high_res_id = 10;
    public static final int accum_opt_id = 11;
    public static final int accum_frames_id = 12;
    public static final int avg_frames_id = 13;
    public static final int integrate_opt_id = 14;
    public static final int integrate_periods_id = 15;

    private int command;
    private int event_id;
    private fg_config source;

    /**
     * A config-only event defaults to init with all_id.
     */
    public fg_config_event(fg_config source) { this(source, init, all_id); }
    public fg_config_event(fg_config source, int command) { this(source, command, all_id); }
    public fg_config_event(fg_config source, int command, int id) {
        this.source = source;
        this.command = command;
        this.event_id = id;
    }

    public int getCommand() { return command; }
    public int getId() { return event_id; }
    public fg_config getSource() { return source; }

    /**
     * Returns null for a command outside 0 to 2.
     */
    public String toString() {
        switch (command) {
            case init:
                return new String("Configuration initialized");
            case reset:
                return new String("Configuration set to defaults");
            case update:
                return new String("Configuration item modified");
        }
        return null;
    }

    /**
     * Returns null for an id outside 0 to 15.
     */
    public String idToString() {
        switch (event_id) {
            case all_id:
                return new String("All parameters");
            case camera_type_id:
                return new String("Camera Type");
            case video_format_id:
                return new String("Video Format");
            case image_type_id:
                return new String("Image Type");
            case channel_id:
                return new String("Channel");
            case high_res_id:
                return new String("High Resolution");
            case start_field_id:
                return new String("Start Field");
            case invert_id:
                return new String("Invert");
            case pass_thru_id:
                return new String("Video Pass Through");
            case ext_trigger_id:
                return new String("External Trigger");
            case mf_high_res_id:
                return new String("Multi-Frame High Resolution");
            case accum_opt_id:
                return new String("Accumulation Option");
            case accum_frames_id:
                return new String("Accumulation Frames");
            case avg_frames_id:
                return new String("Average Frames");
            case integrate_opt_id:
                return new String("Integration Option");
            case integrate_periods_id:
                return new String("Integration Periods");
        }
        return null;
    }
}
