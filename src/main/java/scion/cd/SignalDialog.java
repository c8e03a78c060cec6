/*
 * Shows a modeless AWT dialog with four rows of brightness and contrast sliders bound to an
 * fg_signal, working in either an RGB mode or a grayscale mode that edits one numbered channel.
 * Moving a slider writes its position into the signal, choosing the RGB or gray setter by the
 * current mode and the row index 1 to 4. The signal, which this dialog observes, sends events back
 * through update and processUpdateEvent, which refresh only the text labels and slider positions
 * that belong to the active mode. Each constructor sets mode, channel and signal before calling
 * jbInit, because jbInit reads them to fill the controls, then shows the dialog and registers as
 * observer. Closing the window or calling close unregisters from the signal and disposes the
 * dialog; the later windowClosed event clears the active flag.
 */
package scion.cd;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import scion.fg.capture.fg_signal;
import scion.fg.capture.fg_signal_event;
import scion.fg.jsfg_fg;

/**
 * Dialog for modifying brightness and contrast settings.
 */
public class SignalDialog extends Dialog implements WindowListener, Observer {

   /**
    * Flag signifying if this dialog is active.
    */
   private boolean active = true;

   /**
    * Font of the labels.
    */
   Font tfont = new Font("Dialog", Font.PLAIN, 12);

   /**
    * Dialog's layouts.
    */
   Panel panel1 = new Panel();
   /**
    * panel1 uses this grid bag to hold every control; the dialog itself uses the left-aligned flow
    * layout, so panel1 is packed at its preferred size in the top-left corner.
    */
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   FlowLayout flowLayout1 = new FlowLayout();

   /**
    * Two column headers, four row-name labels and, for each row, a brightness text label (offset)
    * and a contrast text label (gain) that show the signal's text for the current slider position.
    */
   Label offset_label = new Label();
   Label gain_label = new Label();
   Label red_label = new Label();
   Label green_label = new Label();
   Label blue_label = new Label();
   Label rgb_label = new Label();
   Label red_offset = new Label();
   Label red_gain = new Label();
   Label green_offset = new Label();
   Label green_gain = new Label();
   Label blue_offset = new Label();
   Label blue_gain = new Label();
   Label rgb_offset = new Label();
   Label rgb_gain = new Label();

   /**
    * One brightness (off) and one contrast (gain) slider per row; rows 1 to 3 are the red, green
    * and blue controls, and row 4 is the rgb control.
    */
   Scrollbar roff_slider = new Scrollbar();
   Scrollbar rgain_slider = new Scrollbar();
   Scrollbar goff_slider = new Scrollbar();
   Scrollbar boff_slider = new Scrollbar();
   Scrollbar ggain_slider = new Scrollbar();
   Scrollbar bgain_slider = new Scrollbar();
   Scrollbar rgboff_slider = new Scrollbar();
   Scrollbar rgbgain_slider = new Scrollbar();

   Button reset = new Button();
   Image dialog_icon = null;

   /**
    * Values stored in mode; grayscale_mode is also what the channel-taking constructors select.
    */
   public final static int rgb_mode = 1;
   public final static int grayscale_mode = 0;

   /**
    * frame <code>fg</code>'s current RGB signal.
    */
   private fg_signal signal;

   /**
    * The current mode of the dialog. RGB or grayscale.
    */
   private int mode = rgb_mode;

   /**
    * The selected channel in the grayscale (or paletted) domain.
    */
   private int channel = 1;

   /**
    * Frame <code>signal</code> belongs to.
    */
   private jsfg_fg fg;

   /**
    * Opens in RGB mode on a fresh fg_signal built from the frame. Any exception from jbInit is
    * printed and swallowed, so the dialog can exist with some controls unset.
    */
   public SignalDialog(Frame owner, jsfg_fg _fg) {
      super(owner);

      // create a new disjoint signal (so the frame's signals aren't
      // changed by this brightness/contrast tool)
      fg = _fg;

      // load must come before jbInit, since set_rgb_mode inside jbInit reads the signal's
      // positions and text to fill the controls.
      signal = new fg_signal (fg);
      signal.load();

      try {
         jbInit();
      }
      catch (Exception ex){
         ex.printStackTrace();
      }
   }

   /**
    * Opens in grayscale mode with channel ch as the only enabled row. mode and channel are
    * assigned before jbInit because jbInit branches on mode to choose the initial setup.
    */
   public SignalDialog(Frame owner, jsfg_fg _fg, int ch) {
      super(owner);
      mode = grayscale_mode;
      channel = ch;

      // create a new disjoint signal (so the frame's signals aren't
      // changed by this brightness/contrast tool)
      fg = _fg;
      signal = new fg_signal (fg);
      signal.load ();

      try {
         jbInit();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Binds the dialog to a caller-supplied signal without calling load, so slider moves change
    * that same object and anything else observing it sees the changes.
    */
   public SignalDialog(Frame owner, fg_signal new_signal) {
      super(owner);

      // use the given signal directly
      fg = new_signal.get_fg ();
      signal = new_signal;

      try {
         jbInit();
      }
      catch (Exception ex){
         ex.printStackTrace();
      }
   }

   /**
    * Same as the shared-signal constructor, but starts in grayscale mode on channel ch; fields are
    * set before jbInit for the same reason as in the other constructors.
    */
   public SignalDialog(Frame owner, fg_signal new_signal, int ch) {
      super(owner);
      mode = grayscale_mode;
      channel = ch;

      // use the given signal directly
      fg = new_signal.get_fg ();
      signal = new_signal;

      try {
         jbInit();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   //Component initialization
   private void jbInit() throws Exception  {
      // Every label gets the same 12-point plain font; the Reset button gets it further down.
      offset_label.setFont(tfont);
      gain_label.setFont(tfont);
      red_label.setFont(tfont);
      green_label.setFont(tfont);
      blue_label.setFont(tfont);
      rgb_label.setFont(tfont);
      red_offset.setFont(tfont);
      red_gain.setFont(tfont);
      green_offset.setFont(tfont);
      green_gain.setFont(tfont);
      blue_offset.setFont(tfont);
      blue_gain.setFont(tfont);
      rgb_offset.setFont(tfont);
      rgb_gain.setFont(tfont);

      this.setTitle("Video Adjust");
      this.setBackground(SystemColor.control);

      // panel1 gets the grid bag while the dialog gets the flow layout, so pack later sizes the
      // dialog around panel1.
      panel1.setLayout(gridBagLayout1);
      this.setLayout(flowLayout1);
      flowLayout1.setAlignment(FlowLayout.LEFT);

      offset_label.setName("offset_header");
      offset_label.setAlignment(Label.CENTER);
      offset_label.setText("Brightness");
      gain_label.setName("gain_header");
      gain_label.setAlignment(Label.CENTER);
      gain_label.setText("Contrast");
      red_label.setName("red_label");
      red_label.setText("Red");
      green_label.setName("green_label");
      green_label.setText("Green");
      blue_label.setName("blue_label");
      blue_label.setText("Blue");
      rgb_label.setText("RGB");
      rgb_label.setName("rgb_label");
      red_offset.setName("red_offset");
      red_offset.setAlignment(Label.RIGHT);

      roff_slider.setForeground(Color.red);
      roff_slider.setName("roff_slider");
      roff_slider.setOrientation(Scrollbar.HORIZONTAL);
      // AWT Scrollbar can reach at most maximum minus visible amount, so maximum 100 + 10 with
      // visible amount 10 gives positions 0 to 100. The same three calls are repeated for every
      // slider, so changing the range means changing all eight.
      roff_slider.setVisibleAmount(10);
      roff_slider.setMinimum(0);
      roff_slider.setMaximum(100 + roff_slider.getVisibleAmount());

      // mode is read when each event arrives, not when the listener is made, so after set_rgb_mode
      // or set_grayscale_mode the same slider writes to the other domain. Index 1 is red in RGB
      // mode and channel 1 in gray mode.
      roff_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_brightness_pos(1, e.getValue());
            } else {
               signal.set_rgb_brightness_pos(1, e.getValue());
            }
         }
      });
      red_gain.setName("red_gain");
      red_gain.setAlignment(Label.RIGHT);

      rgain_slider.setForeground(Color.red);
      rgain_slider.setName("rgain_slider");
      rgain_slider.setOrientation(Scrollbar.HORIZONTAL);
      rgain_slider.setVisibleAmount(10);
      rgain_slider.setMinimum(0);
      rgain_slider.setMaximum(100 + rgain_slider.getVisibleAmount());

      // Contrast counterpart for row 1: the raw slider position 0 to 100 goes to the gray or RGB
      // contrast setter for index 1.
      rgain_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_contrast_pos(1, e.getValue());
            } else {
               signal.set_rgb_contrast_pos(1, e.getValue());
            }
         }
      });
      green_offset.setName("green_offset");
      green_offset.setAlignment(Label.RIGHT);

      goff_slider.setVisibleAmount(10);
      goff_slider.setMinimum(0);
      goff_slider.setMaximum(100 + goff_slider.getVisibleAmount());
      goff_slider.setName("goff_slider");
      goff_slider.setOrientation(Scrollbar.HORIZONTAL);

      // Row 2 brightness; passes index 2, which is green in RGB mode and channel 2 in grayscale
      // mode.
      goff_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_brightness_pos(2, e.getValue());
            } else {
               signal.set_rgb_brightness_pos(2, e.getValue());
            }
         }
      });
      green_gain.setName("green_gain");
      green_gain.setAlignment(Label.RIGHT);

      ggain_slider.setVisibleAmount(10);
      ggain_slider.setMinimum(0);
      ggain_slider.setMaximum(100 + ggain_slider.getVisibleAmount());
      ggain_slider.setName("ggain_slider");
      ggain_slider.setOrientation(Scrollbar.HORIZONTAL);

      // Row 2 contrast, index 2, same mode choice as the other listeners.
      ggain_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_contrast_pos(2, e.getValue());
            } else {
               signal.set_rgb_contrast_pos(2, e.getValue());
            }
         }
      });

      blue_offset.setName("blue_offset");
      blue_offset.setAlignment(Label.RIGHT);

      boff_slider.setVisibleAmount(10);
      boff_slider.setMinimum(0);
      boff_slider.setMaximum(100 + boff_slider.getVisibleAmount());
      boff_slider.setName("boff_slider");
      boff_slider.setOrientation(Scrollbar.HORIZONTAL);

      // Row 3 brightness, index 3 (blue or channel 3).
      boff_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_brightness_pos(3, e.getValue());
            } else {
               signal.set_rgb_brightness_pos(3, e.getValue());
            }
         }
      });

      blue_gain.setName("blue_gain");
      blue_gain.setAlignment(Label.RIGHT);

      bgain_slider.setVisibleAmount(10);
      bgain_slider.setMinimum(0);
      bgain_slider.setMaximum(100 + bgain_slider.getVisibleAmount());
      bgain_slider.setName("bgain_slider");
      bgain_slider.setOrientation(Scrollbar.HORIZONTAL);

      // Row 3 contrast, index 3.
      bgain_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_contrast_pos(3, e.getValue());
            } else {
               signal.set_rgb_contrast_pos(3, e.getValue());
            }
         }
      });

      // Row 4 is labelled RGB in RGB mode and Ch 4 in grayscale mode; the enable and update
      // helpers for this row use the alpha prefix.
      rgb_offset.setAlignment(Label.RIGHT);
      rgb_offset.setName("rgb_offset");

      rgboff_slider.setOrientation(Scrollbar.HORIZONTAL);
      rgboff_slider.setName("rgboff_slider");
      rgboff_slider.setVisibleAmount(10);
      rgboff_slider.setMinimum(0);
      rgboff_slider.setMaximum(100 + rgboff_slider.getVisibleAmount());

      // Row 4 brightness, index 4, sent to the gray or RGB setter by mode.
      rgboff_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_brightness_pos(4, e.getValue());
            } else {
               signal.set_rgb_brightness_pos(4, e.getValue());
            }
         }
      });

      rgb_gain.setName("rgb_gain");
      rgb_gain.setAlignment(Label.RIGHT);
      rgbgain_slider.setOrientation(Scrollbar.HORIZONTAL);
      rgbgain_slider.setName("rgbgain_slider");
      rgbgain_slider.setVisibleAmount(10);
      rgbgain_slider.setMinimum(0);
      rgbgain_slider.setMaximum(100 + rgbgain_slider.getVisibleAmount());

      // Row 4 contrast, index 4.
      rgbgain_slider.addAdjustmentListener(new AdjustmentListener() {
         public void adjustmentValueChanged(AdjustmentEvent e) {
            if (mode == grayscale_mode) {
               signal.set_gray_contrast_pos(4, e.getValue());
            } else {
               signal.set_rgb_contrast_pos(4, e.getValue());
            }
         }
      });

      reset.setFont(tfont);
      reset.setName("reset");
      reset.setLabel("Reset");
      // The button delegates to reset_actionPerformed, which resets either the current gray
      // channel or all RGB settings.
      reset.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            reset_actionPerformed(e);
         }
      });

      // initialize the controls for the current mode
      if (mode == rgb_mode) {
         set_rgb_mode(); 
      } else {
         set_grayscale_mode(channel);
      }

      // Grid columns are 0 row name, 1 brightness text, 2 brightness slider, 3 contrast text, 4
      // contrast slider; row 0 holds the headers, rows 1 to 4 the channels, row 5 the Reset
      // button. Row 1 sliders get 100 pixels of internal padding with no fill, and the sliders in
      // rows 2 to 4 fill horizontally, so they stretch to the column width that row 1 sets.
      add(panel1, null);
      panel1.add(red_label,            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
      panel1.add(green_label,          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
      panel1.add(red_offset,           new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(offset_label,         new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(red_gain,             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(roff_slider,          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
      panel1.add(rgain_slider,         new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
      panel1.add(gain_label,           new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(blue_label,           new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
      panel1.add(green_offset,         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(blue_offset,          new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(green_gain,           new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(blue_gain,            new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(goff_slider,          new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(boff_slider,          new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(ggain_slider,         new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(bgain_slider,         new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(reset,                new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 10, 0));
      panel1.add(rgb_label,            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
      panel1.add(rgb_gain,             new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(rgbgain_slider,       new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panel1.add(rgb_offset,           new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      panel1.add(rgboff_slider,        new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      // The dialog listens to its own window events so the close box runs close and the closed
      // event clears active.
      addWindowListener(this);

      setResizable(false);
      // pack must run before the centering below, which reads the packed size.
      this.pack();

      //Center the dialog on the screen.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = this.getSize();
      this.setLocation( (screenSize.width - dialogSize.width) / 2,
                       (screenSize.height - dialogSize.height) / 2);
      // The dialog is modeless, so show returns at once and the constructor continues.
      show();

      // register ourselves as an observer on signal
      signal.addObserver(this);
   }

   /**
    * Returns the signal the sliders write to: a new one made by the frame constructors, or the
    * caller's own for the others.
    */
   public fg_signal getSignal() {
      return signal;
   }

   /**
    * Reports whether the window is still open: true from construction until windowClosed is
    * delivered. It does not track focus.
    */
   public boolean isWindowActive() {
      return active;
   }

   /**
    * Opposite of isWindowActive: becomes true only after the windowClosed event.
    */
   public boolean isDisposed() {
      return active != true;
   }

   /**
    * Stops observing the signal before disposing so no further events reach disposed controls.
    * active only turns false when windowClosed is delivered, so a second call before that event
    * repeats these steps.
    */
   public void close() {
      if (active) {
         signal.deleteObserver(this);
         this.setVisible(false);
         this.dispose();
      }
   }

   /**
    * Enables or disables the whole row 1: name, both text labels and both sliders.
    */
   private void red_enabled(boolean bool) {
      red_label.setEnabled(bool);
      red_offset.setEnabled(bool);
      roff_slider.setEnabled(bool);
      red_gain.setEnabled(bool);
      rgain_slider.setEnabled(bool);
   }

   private void green_enabled(boolean bool) {
      green_label.setEnabled(bool);
      green_offset.setEnabled(bool);
      goff_slider.setEnabled(bool);
      green_gain.setEnabled(bool);
      ggain_slider.setEnabled(bool);
   }

   private void blue_enabled(boolean bool) {
      blue_label.setEnabled(bool);
      blue_offset.setEnabled(bool);
      boff_slider.setEnabled(bool);
      blue_gain.setEnabled(bool);
      bgain_slider.setEnabled(bool);
   }

   /**
    * Row 4 counterpart of red_enabled.
    */
   private void alpha_enabled(boolean bool) {
      rgb_label.setEnabled(bool);
      rgb_offset.setEnabled(bool);
      rgboff_slider.setEnabled(bool);
      rgb_gain.setEnabled(bool);
      rgbgain_slider.setEnabled(bool);
   }

   /**
    * Leaves only the row matching ch enabled and disables the others; for ch = 3 only the blue row
    * stays usable. Any value outside 1 to 4 disables all four rows.
    */
   private void enable_channel (int ch) {
      if (ch == 1) {
         red_enabled(true);
      } else {
         red_enabled(false);
      }
      if (ch == 2) {
         green_enabled(true);
      } else {
         green_enabled(false);
      }
      if (ch == 3) {
         blue_enabled(true);
      } else {
         blue_enabled(false);
      }
      if (ch == 4) {
         alpha_enabled(true);
      } else {
         alpha_enabled(false);
      }
   }

   /**
    * Returns rgb_mode (1) or grayscale_mode (0).
    */
   public int get_mode() {
      return mode;
   }

   /**
    * The stored grayscale channel; in RGB mode it is kept but no row depends on it.
    */
   public int get_channel() {
      return channel;
   }

   /**
    * Always records ch, which Reset uses in grayscale mode; row enabling changes only in grayscale
    * mode, since RGB mode keeps all rows enabled.
    */
   public void set_channel(int ch) {
      channel = ch;
      if (mode == grayscale_mode) {
         enable_channel(ch);
      }
   }

   /**
    * Switches to grayscale mode. It relabels the rows Ch 1 to Ch 4, reloads every text label and
    * slider from the gray settings, then enables only current_channel. Scrollbar.setValue does not
    * fire an AdjustmentEvent, so this refresh does not write positions back to the signal.
    */
   public void set_grayscale_mode(int current_channel) {
      mode = grayscale_mode;

      channel = current_channel;

      red_label.setText("Ch 1");
      red_offset.setText(signal.get_gray_brightness_text(1));
      roff_slider.setValue(signal.get_gray_brightness_pos(1));
      red_gain.setText(signal.get_gray_contrast_text(1));
      rgain_slider.setValue(signal.get_gray_contrast_pos(1));

      green_label.setText("Ch 2");
      green_offset.setText(signal.get_gray_brightness_text(2));
      goff_slider.setValue(signal.get_gray_brightness_pos(2));
      green_gain.setText(signal.get_gray_contrast_text(2));
      ggain_slider.setValue(signal.get_gray_contrast_pos(2));

      blue_label.setText("Ch 3");
      blue_offset.setText(signal.get_gray_brightness_text(3));
      boff_slider.setValue(signal.get_gray_brightness_pos(3));
      blue_gain.setText(signal.get_gray_contrast_text(3));
      bgain_slider.setValue(signal.get_gray_contrast_pos(3));

      rgb_label.setText("Ch 4");
      rgb_offset.setText(signal.get_gray_brightness_text(4));
      rgboff_slider.setValue(signal.get_gray_brightness_pos(4));
      rgb_gain.setText(signal.get_gray_contrast_text(4));
      rgbgain_slider.setValue(signal.get_gray_contrast_pos(4));

      enable_channel(current_channel);
   }


   /**
    * Switches to RGB mode: restores the colour row names, enables all four rows and reloads every
    * text label and slider from the RGB settings.
    */
   public void set_rgb_mode() {
      mode = rgb_mode;

      red_label.setText("Red");
      red_enabled(true);

      green_label.setText("Green");
      green_enabled(true);

      blue_label.setText("Blue");
      blue_enabled(true);

      rgb_label.setText("RGB");
      alpha_enabled(true);

      rgb_brightness_update(signal);
      rgb_contrast_update(signal);
   }

   /**
    * Resets only the stored channel in grayscale mode, or every RGB setting otherwise. The
    * controls are not touched here; they change when the signal sends an event to update.
    */
   void reset_actionPerformed(ActionEvent e) {
      if (mode == grayscale_mode) {
         signal.reset_gray_channel(channel);
      } else {
         signal.reset_rgb_settings();
      }
   }

   /**
    * Update methods that refresh the controls from the signal when it changes.
    */
   private void gray_brightness_update(fg_signal signal) {
      // Refreshes all four brightness sliders and texts from the gray settings; each pair is set
      // from the same index, so slider and text stay matched.
      roff_slider.setValue(signal.get_gray_brightness_pos(1));
      red_offset.setText(signal.get_gray_brightness_text(1));
      goff_slider.setValue(signal.get_gray_brightness_pos(2));
      green_offset.setText(signal.get_gray_brightness_text(2));
      boff_slider.setValue(signal.get_gray_brightness_pos(3));
      blue_offset.setText(signal.get_gray_brightness_text(3));
      rgboff_slider.setValue(signal.get_gray_brightness_pos(4));
      rgb_offset.setText(signal.get_gray_brightness_text(4));
   }
   /**
    * Gray contrast counterpart, covering the contrast slider and text of rows 1 to 4.
    */
   private void gray_contrast_update(fg_signal signal) {
      rgain_slider.setValue(signal.get_gray_contrast_pos(1));
      red_gain.setText(signal.get_gray_contrast_text(1));
      ggain_slider.setValue(signal.get_gray_contrast_pos(2));
      green_gain.setText(signal.get_gray_contrast_text(2));
      bgain_slider.setValue(signal.get_gray_contrast_pos(3));
      blue_gain.setText(signal.get_gray_contrast_text(3));
      rgbgain_slider.setValue(signal.get_gray_contrast_pos(4));
      rgb_gain.setText(signal.get_gray_contrast_text(4));
   }
   /**
    * Refreshes all four brightness sliders and texts from the RGB settings.
    */
   private void rgb_brightness_update(fg_signal signal) {
      roff_slider.setValue(signal.get_rgb_brightness_pos(1));
      red_offset.setText(signal.get_rgb_brightness_text(1));
      goff_slider.setValue(signal.get_rgb_brightness_pos(2));
      green_offset.setText(signal.get_rgb_brightness_text(2));
      boff_slider.setValue(signal.get_rgb_brightness_pos(3));
      blue_offset.setText(signal.get_rgb_brightness_text(3));
      rgboff_slider.setValue(signal.get_rgb_brightness_pos(4));
      rgb_offset.setText(signal.get_rgb_brightness_text(4));
   }
   /**
    * Refreshes all four contrast sliders and texts from the RGB settings.
    */
   private void rgb_contrast_update(fg_signal signal) {
      rgain_slider.setValue(signal.get_rgb_contrast_pos(1));
      red_gain.setText(signal.get_rgb_contrast_text(1));
      ggain_slider.setValue(signal.get_rgb_contrast_pos(2));
      green_gain.setText(signal.get_rgb_contrast_text(2));
      bgain_slider.setValue(signal.get_rgb_contrast_pos(3));
      blue_gain.setText(signal.get_rgb_contrast_text(3));
      rgbgain_slider.setValue(signal.get_rgb_contrast_pos(4));
      rgb_gain.setText(signal.get_rgb_contrast_text(4));
   }
   /**
    * Single-cell refreshes from the RGB settings: each touches one slider and its text for a
    * single row and quantity.
    */
   private void red_brightness_update(fg_signal signal) {
      roff_slider.setValue(signal.get_rgb_brightness_pos(1));
      red_offset.setText(signal.get_rgb_brightness_text(1));
   }
   private void red_contrast_update(fg_signal signal) {
      rgain_slider.setValue(signal.get_rgb_contrast_pos(1));
      red_gain.setText(signal.get_rgb_contrast_text(1));
   }
   private void green_brightness_update(fg_signal signal) {
      goff_slider.setValue(signal.get_rgb_brightness_pos(2));
      green_offset.setText(signal.get_rgb_brightness_text(2));
   }
   private void green_contrast_update(fg_signal signal) {
      ggain_slider.setValue(signal.get_rgb_contrast_pos(2));
      green_gain.setText(signal.get_rgb_contrast_text(2));
   }
   private void blue_brightness_update(fg_signal signal) {
      boff_slider.setValue(signal.get_rgb_brightness_pos(3));
      blue_offset.setText(signal.get_rgb_brightness_text(3));
   }
   private void blue_contrast_update(fg_signal signal) {
      bgain_slider.setValue(signal.get_rgb_contrast_pos(3));
      blue_gain.setText(signal.get_rgb_contrast_text(3));
   }
   private void alpha_brightness_update(fg_signal signal) {
      rgboff_slider.setValue(signal.get_rgb_brightness_pos(4));
      rgb_offset.setText(signal.get_rgb_brightness_text(4));
   }
   private void alpha_contrast_update(fg_signal signal) {
      rgbgain_slider.setValue(signal.get_rgb_contrast_pos(4));
      rgb_gain.setText(signal.get_rgb_contrast_text(4));
   }
   /**
    * Single-cell refreshes from the gray settings, mapping channel n to row n.
    */
   private void ch1_brightness_update(fg_signal signal) {
      roff_slider.setValue(signal.get_gray_brightness_pos(1));
      red_offset.setText(signal.get_gray_brightness_text(1));
   }
   private void ch1_contrast_update(fg_signal signal) {
      rgain_slider.setValue(signal.get_gray_contrast_pos(1));
      red_gain.setText(signal.get_gray_contrast_text(1));
   }
   private void ch2_brightness_update(fg_signal signal) {
      goff_slider.setValue(signal.get_gray_brightness_pos(2));
      green_offset.setText(signal.get_gray_brightness_text(2));
   }
   private void ch2_contrast_update(fg_signal signal) {
      ggain_slider.setValue(signal.get_gray_contrast_pos(2));
      green_gain.setText(signal.get_gray_contrast_text(2));
   }
   private void ch3_brightness_update(fg_signal signal) {
      boff_slider.setValue(signal.get_gray_brightness_pos(3));
      blue_offset.setText(signal.get_gray_brightness_text(3));
   }
   private void ch3_contrast_update(fg_signal signal) {
      bgain_slider.setValue(signal.get_gray_contrast_pos(3));
      blue_gain.setText(signal.get_gray_contrast_text(3));
   }
   private void ch4_brightness_update(fg_signal signal) {
      rgboff_slider.setValue(signal.get_gray_brightness_pos(4));
      rgb_offset.setText(signal.get_gray_brightness_text(4));
   }
   private void ch4_contrast_update(fg_signal signal) {
      rgbgain_slider.setValue(signal.get_gray_contrast_pos(4));
      rgb_gain.setText(signal.get_gray_contrast_text(4));
   }


   /**
    * Notifications from any other Observable are ignored. arg is cast to fg_signal_event, so a
    * notification carrying another type throws ClassCastException, and a null arg fails at
    * getCommand.
    */
   public void update(Observable o, Object arg) {
      if (signal == o) {
         processUpdateEvent((fg_signal)o, (fg_signal_event)arg);
      }
   }

   private void processUpdateEvent(fg_signal signal, fg_signal_event e) {
      // The command decides between a full refresh and a targeted one; the id names which setting
      // changed.
      int type = e.getCommand();
      int update = e.getId();

      // commands 0 and 1, and command 2 without a specific id, refresh everything
      if ((type == fg_signal_event.init) ||
          (type == fg_signal_event.reset) ||
          ((type == fg_signal_event.update) && (update == fg_signal_event.all_id))) {
         // A full refresh redraws only the domain currently shown, since the rows display either
         // RGB or gray values and never both.
         if (mode == rgb_mode) {
            rgb_brightness_update(signal);
            rgb_contrast_update(signal);
         } else {
            gray_brightness_update(signal);
            gray_contrast_update(signal);
         }
         // if its a particular update, only update that control
      } else {
         // Each id is checked against the mode before refreshing, so an RGB event is dropped in
         // grayscale mode and a gray channel event is dropped in RGB mode. An id that matches none
         // of these branches changes nothing.
         if (update == fg_signal_event.red_brightness_id) {
            if (mode == rgb_mode) red_brightness_update(signal);
         } else if (update == fg_signal_event.red_contrast_id) {
            if (mode == rgb_mode) red_contrast_update(signal);
         } else if (update == fg_signal_event.green_brightness_id) {
            if (mode == rgb_mode) green_brightness_update(signal);
         } else if (update == fg_signal_event.green_contrast_id) {
            if (mode == rgb_mode) green_contrast_update(signal);
         } else if (update == fg_signal_event.blue_brightness_id) {
            if (mode == rgb_mode) blue_brightness_update(signal);
         } else if (update == fg_signal_event.blue_contrast_id) {
            if (mode == rgb_mode) blue_contrast_update(signal);
         } else if (update == fg_signal_event.alpha_brightness_id) {
            if (mode == rgb_mode) alpha_brightness_update(signal);
         } else if (update == fg_signal_event.alpha_contrast_id) {
            if (mode == rgb_mode) alpha_contrast_update(signal);
         } else if (update == fg_signal_event.ch1_brightness_id) {
            if (mode == grayscale_mode) ch1_brightness_update(signal);
         } else if (update == fg_signal_event.ch1_contrast_id) {
            if (mode == grayscale_mode) ch1_contrast_update(signal);
         } else if (update == fg_signal_event.ch2_brightness_id) {
            if (mode == grayscale_mode) ch2_brightness_update(signal);
         } else if (update == fg_signal_event.ch2_contrast_id) {
            if (mode == grayscale_mode) ch2_contrast_update(signal);
         } else if (update == fg_signal_event.ch3_brightness_id) {
            if (mode == grayscale_mode) ch3_brightness_update(signal);
         } else if (update == fg_signal_event.ch3_contrast_id) {
            if (mode == grayscale_mode) ch3_contrast_update(signal);
         } else if (update == fg_signal_event.ch4_brightness_id) {
            if (mode == grayscale_mode) ch4_brightness_update(signal);
         } else if (update == fg_signal_event.ch4_contrast_id) {
            if (mode == grayscale_mode) ch4_contrast_update(signal);
         } else if (update == fg_signal_event.rgb_channels_id) {
            if (mode == rgb_mode) {
               rgb_brightness_update(signal);
               rgb_contrast_update(signal);
            }
         } else if (update == fg_signal_event.ch1_id) {
            if (mode == grayscale_mode) {
               ch1_brightness_update(signal);
               ch1_contrast_update(signal);
            }
         } else if (update == fg_signal_event.ch2_id) {
            if (mode == grayscale_mode) {
               ch2_brightness_update(signal);
               ch2_contrast_update(signal);
            }
         } else if (update == fg_signal_event.ch3_id) {
            if (mode == grayscale_mode) {
               ch3_brightness_update(signal);
               ch3_contrast_update(signal);
            }
         } else if (update == fg_signal_event.ch4_id) {
            if (mode == grayscale_mode) {
               ch4_brightness_update(signal);
               ch4_contrast_update(signal);
            }
         }
      }
   }

   /**
    * Unused window events are left empty to satisfy WindowListener.
    */
   public void windowOpened(WindowEvent e) {
   }
   /**
    * The close box goes through close, so the observer is removed before the window is disposed.
    */
   public void windowClosing(WindowEvent e) {
      close();
   }
   /**
    * Delivered after dispose; clearing active here makes isDisposed true and turns later close
    * calls into no-ops.
    */
   public void windowClosed(WindowEvent e) {
      active = false;
   }
   public void windowIconified(WindowEvent e) {
   }
   public void windowDeiconified(WindowEvent e) {
   }
   public void windowActivated(WindowEvent e) {
   }
   public void windowDeactivated(WindowEvent e) {
   }

}
