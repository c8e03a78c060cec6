/*
 * Modal or modeless AWT dialog for editing multi-frame capture options held in an fg_config: a
 * high-resolution flag, an accumulation mode with a frame count, and an integration mode with a
 * period count. The constructor copies the preferences into private fields, builds the widgets and
 * shows the dialog. For a modal dialog the constructor returns only after the dialog is closed, so
 * callers can read getState() right away. Each keystroke in a count field is checked against a
 * working copy, and the value is committed on focus loss or OK. Only ok() writes back to
 * fg_config, while cancel and window close leave it untouched; update() refreshes the widgets when
 * the observed fg_config reports changes.
 */
package scion.cd;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import scion.fg.capture.fg_config;
import scion.fg.capture.fg_config_event;

/**
 * Multi Frame Dialog:
 * Dialog window used for the options set for Multi Frame
 * It contains GUI element for accumulation method
 * and or integration time
 * It observes the fg_config class which
 * is used to hold preferences
 */

public class MultiDialog extends Dialog implements Observer {


    // dialog states

    public final static int active = 0;
    public final static int ok = 1;
    public final static int canceled = 2;
    /**
     * Starts as active; ok() sets ok, cancel() or a window close sets canceled. Callers read it
     * through getState() once the dialog has gone away.
     */
    private int state = active;

    // font for the gui elements

    Font tfont = new Font("Dialog", Font.PLAIN, 12);

    /**
     * dialog_panel holds three rows: opts_panel with the checkbox, multi_opt_panel with the
     * accumulation and integration panels, and ack_panel with the buttons.
     */
    Panel dialog_panel = new Panel();
    Panel multi_opt_panel = new Panel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
	Checkbox high_res_select = new Checkbox();
    Choice accum_opt = new Choice();
    /**
     * One text field serves both accumulation counts; a_opt decides whether it shows and validates
     * frames (sum) or avg_frames (average).
     */
    TextField accum_frames = new TextField();
    Label accum_opt_label = new Label();
    Label accum_for_label = new Label();
	Label integration_for_label = new Label();
    Choice integration_opt = new Choice();
    Label integration_opt_label = new Label();
    TextField integration_frames = new TextField();

    Panel ack_panel = new Panel();
    Button ok_button = new Button();
    Button cancel_button = new Button();

    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    Panel opts_panel = new Panel();
    Panel accum_panel = new Panel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    Panel integraion_panel = new Panel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    Label integration_frames_label = new Label();
    Label accum_frames_label = new Label();
    GridBagLayout gridBagLayout6 = new GridBagLayout();

    // variables to hold values in dialog

	private boolean high_res;
    /**
     * Holds the Choice index of the accumulation mode and is compared directly with the fg_config
     * accumulation codes, so item positions and codes are used interchangeably; i_opt works the
     * same way for integration.
     */
    private int a_opt;
    private int i_opt;
    /**
     * Committed counts; the initial values of 2 are replaced by the preferences in jbInit before
     * any widget uses them.
     */
    private int frames = 2;
    /**
     * Working copies, used only while the matching field has focus; 0 stands for an empty field,
     * so the first digit typed is compared against "" rather than a number.
     */
    private int wframes;
    private int avg_frames = 2;
    private int wavg_frames;
    /**
     * True between a non-temporary focus gain and focus loss of the field; it switches the
     * validators between working mode and committed mode.
     */
    private boolean frames_focus = false;
    private int periods = 2;
    private int wperiods;
    private boolean periods_focus = false;

    // preferences class
    private fg_config prefs;

    /**
     * Constructor with a Frame, Title and preferences manager
     */

    public MultiDialog(Frame frame, String title, boolean modal,
                       fg_config prefs) {
        super(frame,  title, modal);
        this.prefs = prefs;

        // Without this mask, processWindowEvent would not receive window events unless a
        // WindowListener were registered, and the close box would not reach cancel().
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // jbInit ends by showing the dialog, so for a modal dialog this call blocks until ok
            // or cancel hides it. Any exception raised while building is only printed, which can
            // leave a partly built dialog.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor with a Frame and preferences manager
     */
    public MultiDialog(Frame frame, fg_config prefs) {
        // Modal dialog with a default title.
        this(frame, "Multi Frame Options", true, prefs);
    }

    /**
     * Constructor with a Frame, modality flag and preferences manager
     */
    public MultiDialog(Frame frame, boolean modal, fg_config prefs) {
        // Default title, with the modality chosen by the caller.
        this(frame, "Mutli Frame Options", modal, prefs);
    }
    /**
     * Constructor with a Frame, Title and preferences manager
     */
    public MultiDialog(Frame frame, String title, fg_config prefs) {
        // Modal dialog with a caller-supplied title.
        this(frame, title, true, prefs);
    }

    /**
     * Construction of GUI  elements
     */
    void jbInit() throws Exception {

        // set defaults

        high_res = prefs.mf_high_res_set();
        // The fields are loaded before any widget is set up, because set_accumulation_values,
        // set_integration_values and the Choice select calls all read them.
        a_opt = prefs.get_accumulation_opt();
        frames = prefs.get_accumulation_frames();
        avg_frames = prefs.get_average_frames();
        i_opt = prefs.get_integration_opt();
        periods = prefs.get_integration_periods();

        // set panel layout style

        dialog_panel.setLayout(gridBagLayout3);
        multi_opt_panel.setLayout(gridBagLayout1);

		high_res_select.setFont(tfont);
		high_res_select.setName("High Resolution Select");
		high_res_select.setLabel("High Resolution");
		// The checkbox is usable only when the preferences allow high resolution, but it still
		// displays the saved flag when disabled.
		if ( prefs.high_res_allowed() )
			high_res_select.setEnabled(true);
		else
			high_res_select.setEnabled(false);
		high_res_select.setState(high_res);

		// Toggling only changes the local high_res field; the preference is written in ok().
		high_res_select.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    high_res_select_itemStateChanged(e);
                }
            });

        accum_opt_label.setFont(tfont);
        accum_opt_label.setName("Accumulation Option Label");
        accum_opt_label.setText("Accumulation Option:");
        accum_for_label.setFont(tfont);
        accum_for_label.setName("Accumulation For Label");
        accum_for_label.setText("for  ");
        accum_frames.setFont(tfont);
        accum_frames.setColumns(5);
        // The text is filled before any listener is attached, so this first setText triggers no
        // validation.
        set_accumulation_values();

        // set callbacks for accumalation GUI

        accum_frames.addActionListener(new java.awt.event.ActionListener() {
                // Enter validates with frames_focus still true, so it only updates the working
                // copy; the committed count changes on focus loss or in ok().
                public void actionPerformed(ActionEvent e) {
                    if (a_opt == fg_config.accumulate_sum)
                        validate_frames((TextField)e.getSource(), frames_focus);
                    else
                        validate_avg_frames((TextField)e.getSource(), frames_focus);
                }
            });

        accum_frames.addFocusListener(new FocusListener() {
                // The working copy is seeded from the committed value of the current mode, so the
                // first keystroke's previous text matches what the field shows.
                public void focusGained(FocusEvent e) {

                    // need to update the window value on
                    // entry into the field (to handle blank case)

                    if (a_opt == fg_config.accumulate_sum)
                        wframes = frames;
                    else
                        wavg_frames = avg_frames;
                    frames_focus = true;
                }

                public void focusLost(FocusEvent e) {
                    // Temporary losses, such as switching to another window, keep frames_focus set
                    // and commit nothing.
                    if (e.isTemporary()) {
                        return;
                    }

                    // Clearing the flag first makes the validator run in committed mode, with the
                    // fg_config minimum and the committed value as fallback. Empty or invalid text
                    // is then replaced by the last committed count.
                    frames_focus = false;
                    if (a_opt == fg_config.accumulate_sum)
                        validate_frames((TextField)e.getSource(), frames_focus);
                    else
                        validate_avg_frames((TextField)e.getSource(), frames_focus);
                }
            });

        accum_frames.addTextListener(new java.awt.event.TextListener() {
                // Fires on every keystroke and also on programmatic setText calls, including the
                // restores done by the validators.
                public void textValueChanged(TextEvent e) {
                    TextField text = (TextField)e.getSource();

                    if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {

                        // Ignore if no accumulation option selected

                        if (a_opt == fg_config.accumulate_none) {
                            return;
                        }
                        // Any mode other than sum, in practice average, validates against
                        // avg_frames and its limits.
                        if (a_opt == fg_config.accumulate_sum)
                            validate_frames(text, frames_focus);
                        else
                            validate_avg_frames(text, frames_focus);
                    }
                }
            });

        // set GUI elements for integration

        integration_for_label.setFont(tfont);
        integration_for_label.setName("Integration For Label");
        integration_for_label.setText("for  ");
        integration_opt_label.setFont(tfont);
        integration_opt_label.setName("Integration Option Label");
        integration_opt_label.setText("Integration Option:");
        integration_frames.setFont(tfont);
        integration_frames.setName("Integration Frames");
        integration_frames.setColumns(5);
        // As for accumulation, the initial text is set before listeners exist.
        set_integration_values();

        // callbacks for integration GUI

        integration_frames.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Enter runs in working mode while focused, so periods itself is committed
                    // only on focus loss or OK.
                    validate_periods((TextField)e.getSource(), periods_focus);
                }
            });

        integration_frames.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    // Seeds the working copy so that restores while typing fall back to the value
                    // shown on entry.
                    wperiods = periods;
                    periods_focus = true;
                }

                // Mirrors the accumulation field: a temporary loss is ignored, and a permanent
                // loss validates in committed mode.
                public void focusLost(FocusEvent e) {
                    if (e.isTemporary()) {
                        return;
                    }

                    periods_focus = false;
                    validate_periods((TextField)e.getSource(), periods_focus);
                }
            });

        integration_frames.addTextListener(new java.awt.event.TextListener() {
                public void textValueChanged(TextEvent e) {
                    TextField text = (TextField)e.getSource();

                    if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {

                        // only validate while the periods field is in use

                        if (i_opt == fg_config.integrate_on_chip)
                            validate_periods(text, periods_focus);
                    }
                }
            });

       // specify ok  button

        ok_button.setFont(tfont);
        ok_button.setName("Ok Button");
        ok_button.setLabel("OK");
        ok_button.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ok();
                }
            });

        // specify cancel button

        cancel_button.setFont(tfont);
        cancel_button.setName("Cancel Button");
        cancel_button.setLabel("Cancel");
        cancel_button.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });

        // set layout for ack panel

        ack_panel.setLayout(gridBagLayout2);

        // set layout for accum panel

        accum_panel.setLayout(gridBagLayout4);

        // specify accumulation frames label

        accum_frames_label.setFont(tfont);
        accum_frames_label.setName("Accumulation Frames Label");
        accum_frames_label.setText("frames");

        // select GUI for accumulation option

        accum_opt.setFont(tfont);
        accum_opt.setName("accum opt select");
        // The item order is the accumulation code order, because a_opt is both passed to select()
        // and set from getSelectedIndex().
        accum_opt.addItem("no accumulation");
        accum_opt.addItem("average");
        accum_opt.addItem("sum");
        // Selecting before the ItemListener is added avoids triggering accum_opt_itemStateChanged
        // during setup.
        accum_opt.select(a_opt);

        accum_opt.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    accum_opt_itemStateChanged(e);
                }
            });

        // Set layout panel for integration values

        integraion_panel.setLayout(gridBagLayout5);

        // specify label for integration periods

        integration_frames_label.setFont(tfont);
        integration_frames_label.setName("Integration Frames Label");
        integration_frames_label.setText("periods");

        // GUI for integration option

        integration_opt.setFont(tfont);
        integration_opt.setName("integration opt select");
        // The item order matches the integration codes, as with accum_opt.
        integration_opt.addItem("no integration      ");
        integration_opt.addItem("on chip");
        integration_opt.addItem("on trigger");
        integration_opt.select(i_opt);

        integration_opt.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    integration_opt_itemStateChanged(e);
                }
            });

        opts_panel.setLayout(gridBagLayout6);

        ack_panel.setName("acknowledge panel");
        opts_panel.setName("Options Panel");
        dialog_panel.setName("dialog panel");

        // place gui components within dialog

		multi_opt_panel.add(accum_panel,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST
                                                   ,GridBagConstraints.HORIZONTAL
                                                   ,new Insets(0, 0, 0, 0), 0, 0));

        accum_panel.add(accum_opt_label,
                        new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST
                                               ,GridBagConstraints.NONE
                                               ,new Insets(0, 0, 0, 0), 0, 0));

        accum_panel.add(accum_opt,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST
                                               ,GridBagConstraints.HORIZONTAL
                                               ,new Insets(5, 0, 0, 0), 0, 0));

        accum_panel.add(accum_for_label,
                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST
                                               ,GridBagConstraints.NONE
                                               ,new Insets(5, 10, 0, 0), 0, 0));

        // weightx 1.0 on the count field gives its column any spare width, so the labels and field
        // stay packed at the left.
        accum_panel.add(accum_frames,
                        new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                               ,GridBagConstraints.WEST
                                               ,GridBagConstraints.NONE
                                               ,new Insets(5, 0, 0, 0), 0, 0));

        // gridheight 2 lets the label span an empty row below; in this panel it has no visible
        // effect.
        accum_panel.add(accum_frames_label,
                        new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0
                                               ,GridBagConstraints.WEST
                                               ,GridBagConstraints.NONE
                                               ,new Insets(5, 5, 0, 0), 0, 0));

        // The integration panel sits in row 1 of multi_opt_panel, 15 pixels below the accumulation
        // panel.
        multi_opt_panel.add(integraion_panel,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST
                                                   ,GridBagConstraints.HORIZONTAL
                                                   ,new Insets(15, 0, 0, 0), 0, 0));

        integraion_panel.add(integration_opt_label,
                             new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST
                                                    ,GridBagConstraints.NONE
                                                    ,new Insets(0, 0, 0, 0), 0, 0));

        integraion_panel.add(integration_opt,
                             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST
                                                    ,GridBagConstraints.HORIZONTAL
                                                    ,new Insets(5, 0, 0, 0), 0, 0));

        integraion_panel.add(integration_for_label,
                             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST
                                                    ,GridBagConstraints.NONE
                                                    ,new Insets(5, 10, 0, 0), 0, 0));

        integraion_panel.add(integration_frames,
                             new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                                    ,GridBagConstraints.WEST
                                                    ,GridBagConstraints.NONE
                                                    ,new Insets(5, 0, 0, 0), 0, 0));

        integraion_panel.add(integration_frames_label,
                             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST
                                                    ,GridBagConstraints.NONE
                                                    ,new Insets(5, 5, 0, 0), 0, 0));

        // OK is in column 1 and Cancel in column 0, so Cancel appears to the left of OK; ipadx
        // widens each button.
        ack_panel.add(ok_button,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.SOUTHEAST
                                             ,GridBagConstraints.NONE
                                             ,new Insets(0, 0, 0, 0), 20, 0));

        ack_panel.add(cancel_button,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.EAST
                                             ,GridBagConstraints.NONE
                                             ,new Insets(0, 0, 0, 10), 5, 0));

 		opts_panel.add(high_res_select,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST
                                              ,GridBagConstraints.NONE
                                              ,new Insets(0, 0, 0, 0), 0, 0));

       // With full weight and a SOUTHEAST anchor, the button panel takes the spare space and stays
       // in the bottom-right corner.
       dialog_panel.add(ack_panel,
                         new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                                ,GridBagConstraints.SOUTHEAST
                                                ,GridBagConstraints.NONE
                                                ,new Insets(5, 5, 5, 5), 0, 0));

        dialog_panel.add(opts_panel,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST
                                                ,GridBagConstraints.NONE
                                                ,new Insets(5, 5, 5, 5), 0, 0));

        dialog_panel.add(multi_opt_panel,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                ,GridBagConstraints.WEST
                                                ,GridBagConstraints.NONE
                                                ,new Insets(5, 5, 5, 5), 0, 0));

        add(dialog_panel);
        setResizable(false);
        // pack() must come before centering, because getSize() then returns the packed size used
        // in the calculation.
        pack();

		// place in center of screen

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centering example: on a 1280x1024 screen a 300x200 dialog is placed at (490, 412).
        // show() follows, and it blocks for modal dialogs.
        Dimension frameSize = this.getSize();
        this.setLocation((screenSize.width - frameSize.width) / 2,
                         (screenSize.height - frameSize.height) / 2);

        // set visible

        show();
    }

    // accessor to get state

    public int getState() {
        // Returns active, ok or canceled.
        return state;
    }

    // calback for window events

    protected void processWindowEvent(WindowEvent e) {
        // The close box behaves exactly like the Cancel button.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            // Covers the dialog being disposed from elsewhere while still active; a state already
            // set to ok is kept.
            if (state == active) {
                state = canceled;
            }
        }
        // Passing the event on keeps delivery to any registered WindowListeners.
        super.processWindowEvent(e);
    }

    // method called on "cancel"

    public void cancel() {
        // Only the state changes; edits made in the dialog are dropped and fg_config is not
        // touched.
        state = canceled;
        setVisible(false);
        dispose();
    }

    // method on "ok"

    public void ok() {

        // validate values

        if (i_opt == fg_config.integrate_on_chip)
            validate_periods(integration_frames, false);

        // Runs the validators in committed mode so text still in a focused field is counted. If
        // the text is invalid it is replaced by the committed value, which is then saved
        // unchanged; a mode with no count skips validation.
        if (a_opt == fg_config.accumulate_sum)
            validate_frames(accum_frames, false);
        else
            if (a_opt == fg_config.accumulate_avg)
                validate_avg_frames(accum_frames, false);

        // The state is set before the preferences are written, so the dialog already reports ok
        // when those writes happen.
        state = ok;

		if ( high_res )
			prefs.set_mf_high_res();
		else
			prefs.clear_mf_high_res();

        // set preferences

        prefs.set_accumulation_opt(a_opt);
        // Both accumulation counts are saved whatever the mode, so the count for the mode not
        // shown is kept as last loaded or changed.
        prefs.set_accumulation_frames(frames);
        prefs.set_average_frames(avg_frames);
        prefs.set_integration_opt(i_opt);
        prefs.set_integration_periods(periods);

        // Hiding returns control to a caller blocked in a modal show.
        setVisible(false);
        dispose();
    }


    // Accumulation option

    void accum_opt_itemStateChanged(ItemEvent e) {

        // Only SELECTED events are acted on, and the new mode is the selected item's index.
        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
            Choice c = (Choice)e.getItemSelectable();
            int s = c.getSelectedIndex();

            if (e.getStateChange() == ItemEvent.SELECTED) {
                a_opt = s;
                // The field's text is rewritten for the new mode, which fires a text event that
                // validates it against the new mode's variable.
                set_accumulation_values();
            }
        }
    }

    /**
     * Syncs the shared count field with a_opt: the field is disabled and blank for no
     * accumulation, and otherwise shows the count of the current mode.
     */
    private void set_accumulation_values() {

        // ajust text  fields etc to reflect values

        int accum_count;
        // In average mode, and also for no accumulation where the value is unused, the field uses
        // avg_frames.
        if (a_opt == fg_config.accumulate_sum)
            accum_count = frames;
        else
            accum_count = avg_frames;

        // set fields editable and colored

        if (a_opt == fg_config.accumulate_none) {
            accum_frames.setEnabled(false);
            accum_frames.setEditable(false);
            accum_frames.setBackground(SystemColor.control);
            // The text event from clearing the field is ignored by the listener, because a_opt is
            // already accumulate_none.
            accum_frames.setText("");
            accum_for_label.setEnabled(false);
            accum_frames_label.setEnabled(false);
        } else {
            accum_frames.setText(Integer.toString(accum_count));
            accum_frames.setEnabled(true);
            accum_frames.setEditable(true);
            // A white background marks the field as editable, while SystemColor.control marks it
            // as disabled.
            accum_frames.setBackground(Color.white);
            accum_for_label.setEnabled(true);
            accum_frames_label.setEnabled(true);
        }
    }

    // Integration option

    void integration_opt_itemStateChanged(ItemEvent e) {

        // Same pattern as the accumulation Choice: on SELECTED, i_opt takes the item index and the
        // periods field is refreshed.
        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
            Choice c = (Choice)e.getItemSelectable();
            int s = c.getSelectedIndex();

            if (e.getStateChange() == ItemEvent.SELECTED) {
                i_opt = s;
                set_integration_values();
            }
        }
    }

    /**
     * The periods field is active only for on-chip integration; every other mode disables and
     * blanks it.
     */
    private void set_integration_values() {

        // set text fields etc

        if (i_opt == fg_config.integrate_on_chip) {
            integration_frames.setText(Integer.toString(periods));
            integration_frames.setEnabled(true);
            integration_frames.setEditable(true);
            integration_frames.setBackground(Color.white);
            integration_for_label.setEnabled(true);
            integration_frames_label.setEnabled(true);
        } else {
            integration_frames.setEnabled(false);
            integration_frames.setEditable(false);
            integration_frames.setBackground(SystemColor.control);
            // The resulting text event is skipped because the listener validates only in on-chip
            // mode.
            integration_frames.setText("");
            integration_frames.setBackground(SystemColor.control);
            integration_for_label.setEnabled(false);
            integration_frames_label.setEnabled(false);
        }
    }

    /**
     * Checks the periods text. In working mode (focus true) it accepts empty text or 1 up to
     * max_periods into wperiods. In committed mode it accepts min_periods up to max_periods into
     * periods. Rejected text beeps and is replaced by the previous accepted value, with the caret
     * placed where the bad input began.
     */
    private void validate_periods(TextField text, boolean focus) {

        int cx;
        int minValue;
        String prev;

        if ((cx = text.getCaretPosition() - 1) < 0) {
            cx = 0;
        }
        String value = text.getText();
        // While typing, the lower bound is 1 so partial entries pass; a value accepted here can
        // still be rejected on commit if it is below min_periods.
        if (focus) {
            minValue = 1;
            // An empty field is allowed while typing and recorded as 0, so the next restore goes
            // back to "".
            if (value.length() == 0) {
                wperiods = 0;
                return;
            }
            if (wperiods == 0)
                prev = new String("");
            else
                prev = Integer.toString(wperiods);
        } else {
            // In committed mode the fallback is the committed value, so leaving the field invalid
            // restores the last good count.
            minValue = fg_config.min_periods;
            prev = Integer.toString(periods);
        }

        // When text grew, the caret moves back by the number of inserted characters. Example: "12"
        // becomes "1x2" with the caret at 2, so cx = 2 - 1 = 1, just before the x.
        if (value.length() > prev.length()) {
            cx = text.getCaretPosition() - (value.length()- prev.length());
        }
        else
            cx = text.getCaretPosition() - 1;
        if ( cx < 0)
            cx = 0;
        // Rejects a leading zero typed at the start. Example: "5" becomes "05" with the caret at
        // 1, so cx = 0 and it is rejected; "50" gives cx = 1 and is parsed normally.
        if ( (cx == 0) && (value.startsWith("0"))) {
            text.getToolkit().beep();
            text.setText(prev);
            text.setCaretPosition(cx);
            return;
        }
        try {
            // Non-numeric text, including empty text in committed mode, throws and falls through
            // to the restore below, as does a number out of range.
            int val = Integer.parseInt(value, 10);
            if (val >= minValue && val <= fg_config.max_periods) {
                if (focus)
                    wperiods = val;
                else
                    periods = val;
                return;
            }
        } catch (NumberFormatException e) {
        }

        // The restore fires another text event, which validates the restored text in the same
        // mode.
        text.getToolkit().beep();
        text.setText(prev);
        text.setCaretPosition(cx);
    }

    /**
     * Same algorithm as validate_periods, using wframes and frames with the fg_config
     * accumulation-frame limits; it applies to sum mode.
     */
    private void validate_frames(TextField text, boolean focus) {

        int cx;
        int minValue;
        String prev;

        if ((cx = text.getCaretPosition() - 1) < 0) {
            cx = 0;
        }
        String value = text.getText();
        if (focus) {
            minValue = 1;
            // Example: clearing the field while focused sets wframes to 0 and keeps it blank; if
            // focus then leaves, committed mode finds parseInt("") failing and restores the
            // committed count.
            if (value.length() == 0) {
                wframes = 0;
                return;
            }
            if (wframes == 0)
                prev = new String("");
            else
                prev = Integer.toString(wframes);
        } else {
            minValue = fg_config.min_accum_frames;
            prev = Integer.toString(frames);
        }

        // Example: typing "7" into an empty focused field gives value "7", prev "" and caret 1, so
        // cx = 0. The text does not start with "0", and 7 is stored in wframes if it is within
        // max_accum_frames.
        if (value.length() > prev.length()) {
            cx = text.getCaretPosition() - (value.length()- prev.length());
        }
        else
            cx = text.getCaretPosition() - 1;
        if ( cx < 0)
            cx = 0;
        // A lone "0" typed into an empty field gives cx = 0 and is rejected, so the field returns
        // to "".
        if ( (cx == 0) && (value.startsWith("0"))) {
            text.getToolkit().beep();
            text.setText(prev);
            text.setCaretPosition(cx);
            return;
        }
        try {
            int val = Integer.parseInt(value, 10);
            // In working mode only wframes changes; frames is updated by a committed-mode call.
            if (val >= minValue && val <= fg_config.max_accum_frames) {
                if (focus)
                    wframes = val;
                else
                    frames = val;
                return;
            }
        } catch (NumberFormatException e) {
        }

        text.getToolkit().beep();
        text.setText(prev);
        text.setCaretPosition(cx);
    }

    /**
     * Same algorithm for average mode, using wavg_frames and avg_frames with the fg_config
     * average-frame limits.
     */
    private void validate_avg_frames(TextField text, boolean focus) {

        int cx;
        int minValue;
        String prev;

        if ((cx = text.getCaretPosition() - 1) < 0) {
            cx = 0;
        }
        String value = text.getText();
        if (focus) {
            minValue = 1;
            if (value.length() == 0) {
                wavg_frames = 0;
                return;
            }
            if (wavg_frames == 0)
                prev = new String("");
            else
                prev = Integer.toString(wavg_frames);
        } else {
            minValue = fg_config.min_avg_frames;
            prev = Integer.toString(avg_frames);
        }

        if (value.length() > prev.length()) {
            cx = text.getCaretPosition() - (value.length()- prev.length());
        }
        else
            cx = text.getCaretPosition() - 1;
        if ( cx < 0)
            cx = 0;
        if ( (cx == 0) && (value.startsWith("0"))) {
            text.getToolkit().beep();
            text.setText(prev);
            text.setCaretPosition(cx);
            return;
        }
        try {
            int val = Integer.parseInt(value, 10);
            // The upper bound is max_avg_frames in both modes; only the lower bound differs
            // between working and committed mode.
            if (val >= minValue && val <= fg_config.max_avg_frames) {
                if (focus)
                    wavg_frames = val;
                else
                    avg_frames = val;
                return;
            }
        } catch (NumberFormatException e) {
        }

        text.getToolkit().beep();
        text.setText(prev);
        text.setCaretPosition(cx);
    }

	/**
	 * Mirrors the checkbox into high_res, which ok() writes to the preferences.
	 */
	void high_res_select_itemStateChanged(ItemEvent e) {

        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
 			if (e.getStateChange() == ItemEvent.SELECTED) {
                high_res = true;
            } else
				if ( e.getStateChange() == ItemEvent.DESELECTED)
					high_res = false;
        }
    }

    /**
     * Called with the observed object; events from any fg_config other than the one given at
     * construction are ignored.
     */
    public void update(Observable o, Object arg) {

        // check source of update

        if (prefs == o) {
            // The argument is cast without a check, so it must be an fg_config_event.
            processUpdateEvent((fg_config)o, (fg_config_event)arg);
        }
    }

    // Method for preference changes

    private void processUpdateEvent(fg_config prefs,
                                    fg_config_event prefsEvent) {

        // The command selects a full reload; otherwise the id selects which single preference to
        // refresh.
        int command = prefsEvent.getCommand();
        int id = prefsEvent.getId();

        // replace all preferences

        if (command == fg_config_event.init ||
            command == fg_config_event.reset ||
            (command == fg_config_event.update && id == fg_config_event.all_id) ) {
			// A full reload covers init, reset or an update of every preference, and resets every
			// widget from fg_config.
			high_res = prefs.mf_high_res_set();
			high_res_select.setState(high_res);
            a_opt = prefs.get_accumulation_opt();
            frames = prefs.get_accumulation_frames();
            avg_frames = prefs.get_average_frames();
            accum_opt.select(a_opt);
            // Rewriting the field discards any edit in progress in the count field.
            set_accumulation_values();
            i_opt = prefs.get_integration_opt();
            periods = prefs.get_integration_periods();
            integration_opt.select(i_opt);
            set_integration_values();

        // update preferences

        } else if (id == fg_config_event.mf_high_res_id){
			// A single-preference change refreshes only its widget and the matching local field.
			high_res = prefs.mf_high_res_set();
			high_res_select.setState(high_res);
		} else if (id == fg_config_event.accum_opt_id){
            a_opt = prefs.get_accumulation_opt();
            // A mode change also rewrites and re-enables or disables the count field for the new
            // mode.
            accum_opt.select(a_opt);
            set_accumulation_values();
        } else if (id == fg_config_event.accum_frames_id) {
            // The field is redrawn even if it currently shows the average count, in which case its
            // text stays the same.
            frames = prefs.get_accumulation_frames();
            set_accumulation_values();
        } else if (id == fg_config_event.avg_frames_id) {
            avg_frames = prefs.get_average_frames();
            set_accumulation_values();
        } else if (id == fg_config_event.integrate_opt_id) {
            i_opt = prefs.get_integration_opt();
            integration_opt.select(i_opt);
            set_integration_values();
        } else if (id == fg_config_event.integrate_periods_id) {
            // When integration is not on chip, the new value is stored but the field stays blank.
            periods = prefs.get_integration_periods();
            set_integration_values();
        }

    }
}
