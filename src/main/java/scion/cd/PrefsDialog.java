package scion.cd;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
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
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import scion.fg.capture.fg_config;
import scion.fg.capture.fg_config_event;

/**
 * Dialog that edits one fg_config and mirrors it. Each control writes its change into the config,
 * and the config's notifications redraw the controls through update. Building the dialog also
 * shows it, since jbInit ends with show().
 */
public class PrefsDialog extends Dialog implements WindowListener, Observer  {
  private boolean active = true;
  private static final String gray_msg = new String("8-bit Grayscale");
  private static final String rgb_msg = new String("32-bit RGB");
  Font tfont = new Font("Dialog", Font.PLAIN, 12);
  FlowLayout flowLayout1 = new FlowLayout();
  Choice field_select = new Choice();
  Choice format_select = new Choice();
  Label format_label = new Label();
  Label start_field_label = new Label();
  Panel opts_panel = new Panel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  Checkbox high_res_select = new Checkbox();
  Checkbox ext_trigger_select = new Checkbox();
  Label camera_label = new Label();
  Choice camera_select = new Choice();
  Label image_type_label = new Label();
  Choice image_select = new Choice();
  Panel ch_panel = new Panel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  Checkbox ch1 = new Checkbox();
  Checkbox ch2 = new Checkbox();
  Checkbox ch3 = new Checkbox();
  Checkbox ch4 = new Checkbox();
  CheckboxGroup ch_group = new CheckboxGroup();

  private Image dialog_icon = null;

  private fg_config prefs;
  private boolean ch_select;
  private int channel;
  Checkbox pass_thru = new Checkbox();
  Checkbox invert = new Checkbox();
  Checkbox use_multi = new Checkbox();

  public PrefsDialog(Frame parent,
		     String title,
		     boolean modal,
		     fg_config cfg) {
    super(parent, title, modal);
    prefs = cfg;
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Registration comes after jbInit, so the controls are built before this dialog is added as an
    // observer. close is the matching deleteObserver. A failure inside jbInit is only printed, and
    // the dialog is still registered. A modal dialog gets here only once it has been closed, so it
    // is not registered.
    if (!isModal())
      cfg.addObserver(this);
  } // end PrefsDialog()

  public PrefsDialog(Frame parent, fg_config cfg) {
    this(parent, "Video Control", false, cfg);
  }

  public PrefsDialog(Frame parent, boolean modal, fg_config cfg) {
    this(parent, "Video Control", modal, cfg);
  }

  public PrefsDialog(Frame parent, String title, fg_config cfg) {
    this(parent, title, false, cfg);
  }

  /**
   * Fills each control from prefs, lays out the two panels on a grid, then centres and shows the
   * dialog. Choice indexes are the values prefs stores, and select() with an index outside the
   * items added here throws IllegalArgumentException, so every getter must stay within that range.
   */
  private void jbInit() throws Exception {
    dialog_icon = Toolkit.getDefaultToolkit().getImage("scion/images/Preferences16.gif");
    
    this.setLayout(flowLayout1);
    field_select.setFont(tfont);
    field_select.setName("video field select");
    field_select.addItem("even");
    field_select.addItem("odd");
    // Index 0 is even and 1 is odd; the listener passes the index straight to set_start_field.
    field_select.select(prefs.get_start_field());
    field_select.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        field_select_itemStateChanged(e);
      }
    });
    format_select.setFont(tfont);
    format_select.setName("format select");
    // Example: a value of 3 lists NTSC then PAL at indexes 0 and 1, while a value of 2 lists only
    // PAL, at index 0.
    int video_formats = prefs.get_supported_format();
    // bit 1 = NTSC, bit 2 = PAL
    if((video_formats & fg_config.ntsc_support) != 0) {
        format_select.addItem("NTSC");
    }
    if((video_formats & fg_config.pal_support) != 0) {
        format_select.addItem("PAL");
    }
    // Only with both formats listed does the selected index equal the format value passed to
    // set_video_format.
    if (format_select.getItemCount() > 1) {
      // only listen on the select if there is a choice
      format_select.select(prefs.get_video_format());
      format_select.addItemListener(
        new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
              Choice selector = (Choice)e.getItemSelectable();
              int index = selector.getSelectedIndex();
              if( e.getStateChange() == ItemEvent.SELECTED ) {
                prefs.set_video_format(index);
              } // end if
            } // end if( e.getID()
          } // end itemStateChange()
        }
       ); // end addItemListener()
     } // end if (format_select.getItemCount() > 1)
     else {
        // With a single format there is no listener, so the format cannot be changed from this
        // dialog.
        format_select.select(0);
     }
    format_label.setFont(tfont);
    format_label.setText("Video Format  ");
    start_field_label.setFont(tfont);
    start_field_label.setText("Starting Field  ");
    opts_panel.setLayout(gridBagLayout2);
    high_res_select.setFont(tfont);
    high_res_select.setName("high res select");
    high_res_select.setLabel("High Resolution Image");
    // only active if the camera supports this option
    high_res_select.setEnabled(prefs.high_res_allowed());
    high_res_select.setState(prefs.high_res_set());
    high_res_select.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            high_res_select_itemStateChanged(e);
          }
        });
    ext_trigger_select.setFont(tfont);
    ext_trigger_select.setName("ext trigger select");
    ext_trigger_select.setLabel("External Trigger");
    ext_trigger_select.setState(prefs.ext_trigger_set());
      ext_trigger_select.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            ext_trigger_select_itemStateChanged(e);
          }
        });
    camera_label.setFont(tfont);
    camera_label.setText("Camera");

    camera_select.setFont(tfont);
    camera_select.setName("camera select");
    // support for grayscale cameras
    camera_select.addItem("Grayscale");
    if( prefs.color_camera_allowed() )
      camera_select.addItem("Color");
    // Index 0 is Grayscale and 1 is Color, present only when color_camera_allowed();
    // get_camera_type() must stay within that range.
    camera_select.select(prefs.get_camera_type());
    // add listener for camera type
    camera_select.addItemListener(
      new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          camera_select_itemStateChanged(e);
        }
      }
    ); // end addItemListener()

    image_type_label.setFont(tfont);
    image_type_label.setText("Image");

    image_select.setFont(tfont);
    image_select.setName("image type select");
    image_select.addItem(gray_msg);
    // The RGB entry, index 1, is offered only for camera type 1 with rgb_allowed(). Later
    // display_camera_type adds and removes it.
    if( prefs.get_camera_type() == fg_config.color_camera ) {
      if( prefs.rgb_allowed() ) {
        // only allow 32-bit images if the camera is color
        image_select.addItem(rgb_msg);
      } // end if
    } // end if
    image_select.select(prefs.get_image_type());
    image_select.addItemListener(
      new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          image_select_itemStateChanged(e);
        }
      }
    ); // end addItemListener()

    // enable channel selectors option only for color cameras
    ch_select = false;
    // Channel buttons are live only for grayscale images with a color camera allowed. The same
    // rule is reapplied in display_camera_type and display_image_type.
    if( prefs.get_image_type() == fg_config.gray_image ) {
      // only select a channel for grayscale images
      if( prefs.color_camera_allowed() ) {
        // only select a channel if using a color camera
        ch_select = true;
      } // end if
    } // end if
    
    // Channels are numbered 1 to 4, matching ch1 to ch4.
    channel = prefs.get_channel();
    ch_panel.setLayout(gridBagLayout1);
    ch1.setFont(tfont);
    ch1.setName("ch1");
    ch1.setCheckboxGroup(ch_group);
    ch1.setLabel("CH 1  ");
    ch1.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            ch_itemStateChanged(e, 1);
          }
        });
    ch2.setFont(tfont);
    ch2.setName("ch2");
    ch2.setCheckboxGroup(ch_group);
    ch2.setLabel("CH 2  ");
    ch2.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            ch_itemStateChanged(e, 2);
          }
        });
    ch3.setFont(tfont);
    ch3.setName("ch3");
    ch3.setCheckboxGroup(ch_group);
    ch3.setLabel("CH 3  ");
    ch3.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            ch_itemStateChanged(e, 3);
          }
        });
    ch4.setFont(tfont);
    ch4.setName("ch4");
    ch4.setCheckboxGroup(ch_group);
    ch4.setLabel("CH 4  ");
    ch4.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            ch_itemStateChanged(e, 4);
          }
        });
    // Neither call fires an ItemEvent, so nothing is written back to prefs while building.
    sel_channel(channel);
    ch_sel_enabled(ch_select);
    ch_panel.setName("ch select panel");
    opts_panel.setName("options panel");
    
    
    // enable video pass-thru check-box
    pass_thru.setState(prefs.high_res_set());
    pass_thru.setEnabled(prefs.high_res_allowed());
    pass_thru.setFont(tfont);
    pass_thru.setLabel("Video Pass Through");
    pass_thru.setName("video pass through");
    // only active if the camera supports this option
    pass_thru.setEnabled(prefs.pass_thru_allowed());
    pass_thru.setState(prefs.pass_thru_set());
    pass_thru.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            pass_thru_itemStateChanged(e);
          }
        });
        
    invert.setFont(tfont);
    invert.setName("invert");
    invert.setLabel("Invert");
    invert.setState(prefs.invert_set());
    // update the table with the invert state
    invert.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            invert_itemStateChanged(e);
          }
        });
        
    use_multi.setState(false);
    use_multi.setEnabled(prefs.high_res_allowed());
    use_multi.setLabel("Frame processing active");
    use_multi.setName("multi frame");
    // follows the pass-through option
    use_multi.setEnabled(prefs.pass_thru_allowed());
    use_multi.setState(prefs.pass_thru_set());
      use_multi.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            use_multi_itemStateChanged(e);
          }
        });
        
     
    // In opts_panel, columns 0 and 1 hold camera, image, start field, invert and trigger. Columns
    // 2 and 3 hold video format, the channel panel, pass-through and high resolution.
    this.add(opts_panel, null);
    opts_panel.add(camera_label,
                   new GridBagConstraints(0,0,1,1,0.0,0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0,0,0,0),0,0));
    opts_panel.add(camera_select,
                   new GridBagConstraints(1,0,1,1,0.0,0.0,
                              GridBagConstraints.WEST,
                              GridBagConstraints.HORIZONTAL,
                              new Insets(10,0,0,0),5,0));
    opts_panel.add(image_type_label,
                   new GridBagConstraints(0,1,1,1,0.0,0.0,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE,
                                          new Insets(10,0,0,0),0,0));
    opts_panel.add(image_select,
                   new GridBagConstraints(1,1,1,1,0.0,0.0,
                              GridBagConstraints.NORTHWEST,
                              GridBagConstraints.HORIZONTAL,
                              new Insets(10,0,0,0),5,0));
    opts_panel.add(ch_panel,
                   new GridBagConstraints(2,1,2,1,0.0,0.0,
                              GridBagConstraints.NORTHWEST,
                              GridBagConstraints.NONE,
                              new Insets(10,20,0,0),0,0));
    ch_panel.add(ch1,
                 new GridBagConstraints(0,0,1,1,0.0,0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0,0,0,0),0,0));
    ch_panel.add(ch2,
                 new GridBagConstraints(1,0,1,1,0.0,0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(0,0,0,0),0,0));
    ch_panel.add(ch3,
                 new GridBagConstraints(0,1,1,1,0.0,0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0,0,0,0),0,0));
    ch_panel.add(ch4,
                 new GridBagConstraints(1,1,1,1,0.0,0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(0,0,0,0),0,0));
    opts_panel.add(format_label,
                   new GridBagConstraints(2,0,1,1,0.0,0.0,
                         GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         new Insets(10,20,0,0),0,0));
    opts_panel.add(format_select,
                   new GridBagConstraints(3,0,1,1,0.0,0.0,
                         GridBagConstraints.EAST,
                         GridBagConstraints.NONE,
                         new Insets(10,0,0,0),5,0));
    opts_panel.add(start_field_label,
                   new GridBagConstraints(0,2,1,1,0.0,0.0,
                         GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         new Insets(5,0,0,0),0,0));
    opts_panel.add(field_select,
                   new GridBagConstraints(1,2,1,1,0.0,0.0,
                         GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.HORIZONTAL,
                         new Insets(0,0,0,0),5,0));
    opts_panel.add(pass_thru,
                   new GridBagConstraints(2,3,2,1,0.0,0.0,
                         GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.NONE,
                         new Insets(0,20,0,0), 0,0));
    opts_panel.add(high_res_select,
                   new GridBagConstraints(2,4,2,1,0.0,0.0,
                         GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.NONE,
                         new Insets(0,20,0,0), 0,0));
    opts_panel.add(invert,
                   new GridBagConstraints(0,3,1,1,0.0,0.0,
                         GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         new Insets(5,0,0,0), 0,0));
    opts_panel.add(ext_trigger_select,
                   new GridBagConstraints(0,4,2,1,0.0,0.0,
                         GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         new Insets(0,0,0,0), 0,0));

    //set dialog handlers
    this.addWindowListener(this);

    //initialize
    this.setResizable(false);
    // pack() must come first so getSize() below returns the laid-out size.
    this.pack();
    // we want the dialog to appear at the center of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: a 1024x768 screen and a 400x200 dialog put the corner at (312, 284).
    Dimension frameSize = this.getSize();
    this.setLocation((screenSize.width - frameSize.width)/2,
                     (screenSize.height - frameSize.height)/2);
    // For a modal dialog show() does not return until the dialog is hidden.
    this.show();
  }

  // getter for the window state
  public boolean isWindowActive() {
    return active;
  } // end isWindowActive()

  /**
   * active turns false only in windowClosed, after dispose(); before that both this and
   * isWindowActive report an open window.
   */
  public boolean isDisposed() {
    return !active;
  } // end isDisposed()

  // remove the observer and close the display window
  public void close() {
    // Once windowClosed has run, a further close touches neither prefs nor the window.
    if( active ) {
      prefs.deleteObserver(this);
       setVisible(false);     // hide the Frame
       dispose();             // free the system resources
    } // end if
  } // end close()

  // enable/disable the video channel selector buttons
  private void ch_sel_enabled(boolean state) {
    ch1.setEnabled(state);
    ch2.setEnabled(state);
    ch3.setEnabled(state);
    ch4.setEnabled(state);
  } // end ch_sel_enabled()

  /**
   * Checks exactly one box for a channel of 1 to 4; any other value leaves all four unchecked.
   */
  private void sel_channel(int sel_ch) {
    if( sel_ch == 1 )
      ch1.setState(true);
    else
      ch1.setState(false);
    if( sel_ch == 2 )
      ch2.setState(true);
    else
      ch2.setState(false);
    if( sel_ch == 3 )
      ch3.setState(true);
    else
      ch3.setState(false);
    if( sel_ch == 4 )
      ch4.setState(true);
    else
      ch4.setState(false);
  }

  // action when a camera type is selected
  void camera_select_itemStateChanged(ItemEvent e) {
    // The index is passed to prefs, then the display is redrawn from what prefs reports rather
    // than from the index itself.
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      Choice selector = (Choice)e.getItemSelectable();
      int index = selector.getSelectedIndex();
      if( e.getStateChange() == ItemEvent.SELECTED ) {
        prefs.set_camera_type(index);
        display_camera_type(prefs.get_camera_type());
        // if changing to grayscale, always use grayscale images
        if( index == fg_config.grayscale_camera ) {
            // A grayscale camera forces grayscale images, so the RGB option cannot stay selected.
            prefs.set_image_type(fg_config.gray_image);
        } // end if
        // Runs after display_camera_type, which has already added or removed the RGB entry this
        // selection depends on.
        display_image_type(prefs.get_image_type());
      } // end if
    } // end if
  } // end camera_select_itemStateChanged

  void image_select_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      Choice selector = (Choice)e.getItemSelectable();
      int index = selector.getSelectedIndex();
      if( e.getStateChange() == ItemEvent.SELECTED ) {
        prefs.set_image_type(index);
        display_image_type(prefs.get_image_type());
      } // end if
    } // end if
  } // end image_select_itemStateChanged

  void field_select_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      Choice selector = (Choice)e.getItemSelectable();
      int index = selector.getSelectedIndex();
      // Index 0 is even and 1 is odd.
      if( e.getStateChange() == ItemEvent.SELECTED )
        prefs.set_start_field(index);
    } // end if( e.getID()
  } // end field_select_itemStateChanged

  // toggle the high resolution capture mode
  void high_res_select_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      if( e.getStateChange() == ItemEvent.SELECTED )
        prefs.set_high_res();
      else if( e.getStateChange() == ItemEvent.DESELECTED )
         prefs.clear_high_res();
    } // end if
  } // end high_res_select_itemStateChanged

  // toggle external triggering of the image capture
  void ext_trigger_select_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      if( e.getStateChange() == ItemEvent.SELECTED )
        prefs.set_ext_trigger();
      else if( e.getStateChange() == ItemEvent.DESELECTED )
         prefs.clear_ext_trigger();
    } // end if
  } // end ext_trigger_select_itemStateChanged

  void pass_thru_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      if( e.getStateChange() == ItemEvent.SELECTED )
        prefs.set_pass_thru();
      else if( e.getStateChange() == ItemEvent.DESELECTED )
         prefs.clear_pass_thru();
    } // end if
  } // end pass_thru_itemStateChanged

  // state changes of the frame processing option are ignored
  void use_multi_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      if( e.getStateChange() == ItemEvent.SELECTED ) {
      }
      else if( e.getStateChange() == ItemEvent.DESELECTED ) {
      }
    } // end if
  } // end use_multi_itemStateChanged

  void invert_itemStateChanged(ItemEvent e) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      if( e.getStateChange() == ItemEvent.SELECTED )
        prefs.set_invert();
      else if( e.getStateChange() == ItemEvent.DESELECTED )
         prefs.clear_invert();
    } // end if
  } // end invert_itemStateChanged

  // select the video source channel
  void ch_itemStateChanged(ItemEvent e, int cur_ch) {
    if( e.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
      if( e.getStateChange() == ItemEvent.SELECTED ) {
        // Only the newly selected box acts, since a deselection carries no channel. The channel
        // field keeps what prefs reports, not cur_ch.
        prefs.set_channel(cur_ch);
        channel = prefs.get_channel();
      } // end if
    } // end if
  } // end ch_itemStateChanged


  // display the requested camera type
  private void display_camera_type(int camera_type) {
    camera_select.select(camera_type);
    if( camera_type == fg_config.grayscale_camera ) {
      // make the image type selection reflect the update of the table
      image_select.select(0);
      if( prefs.color_camera_allowed() ) {
        // only select a channel if a color camera is allowed
        ch_select = true; 
      } // end if
      else {
        ch_select = false;
      } // end else
      ch_sel_enabled(ch_select);
      // Two items means the RGB entry is present. It is removed only after image 0 is selected, so
      // the selection never rests on the removed item.
      if( image_select.getItemCount() == 2 )
        image_select.remove(rgb_msg);
    } // end if
    else {
      // Back to a color camera the RGB entry is restored only if rgb_allowed(). The channel
      // buttons are left for display_image_type to set.
      if(image_select.getItemCount() == 1) {
        // the RGB menu option was removed, reenable
        if( prefs.rgb_allowed() )
          image_select.addItem(rgb_msg);
      } // end if
    } // end else
  } // end display_camera_type

  // display the requested image type
  private void display_image_type(int image_type) {
    // skip the 32-bit image type when it is not offered
    if(!((image_select.getItemCount() < 2) && (image_type == fg_config.rgb_image))) {
      // Choice.select throws IllegalArgumentException for an index past the last item. So image
      // type 1 with only the grayscale entry listed is skipped, and the channel buttons keep their
      // state.
      image_select.select(image_type);
      // set the channel presentation accordingly
      ch_select = false;
      if( image_type == fg_config.gray_image ) {
        if( prefs.color_camera_allowed() ) {
          // only select a channel if a color camera is allowed
          ch_select = true;
        } // end if
      } // end if
      ch_sel_enabled(ch_select);
    } // end if
  } // end display_image_type

  // display the requested video format (NTSC/PAL)
  private void display_video_format(int video_format) {
    // With one format listed, index 0 is the only valid choice whatever the format value is.
    if (format_select.getItemCount() > 1)
      format_select.select(video_format);
    else
      format_select.select(0);
  } // end display_video_format()


  // update the current dialog given the object and event
  public void update(Observable obs, Object obj) {
    // Notifications from any other Observable are ignored. The argument must be an
    // fg_config_event: another type fails the cast, and null fails at evt.getCommand().
    if( prefs == obs )
      processUpdateEvent((fg_config)obs, (fg_config_event)obj);
  } // end update()
    
  // process an event from an observable fg_config
  private void processUpdateEvent( fg_config config, fg_config_event evt ) {
    // Controls are set with select and setState, which raise no ItemEvent, so redrawing from a
    // notification never writes back into the config.
    int cmd = evt.getCommand();
    // Ids pick one control: 1 camera, 2 video format, 3 image type, 4 channel, 5 high resolution,
    // 6 start field, 7 invert, 8 pass-through, 9 external trigger. Other ids change nothing. In a
    // full refresh the camera type goes first because it adds or removes the RGB entry that the
    // image type needs.
    int id = evt.getId();
    // commands 0 and 1, or command 2 with id 0, refresh every control
    if( (cmd == fg_config_event.init) ||
        (cmd == fg_config_event.reset) ||
        ((cmd == fg_config_event.update) && (id == fg_config_event.all_id)) ) {
      // update the camera type
      display_camera_type(config.get_camera_type());
      // update the image type
      display_image_type(config.get_image_type());
      // update the video channel
      channel = config.get_channel();
      sel_channel(channel);
      // update the video format
      display_video_format(config.get_video_format());

      high_res_select.setState(config.high_res_set());
      // update the starting field
      field_select.select(config.get_start_field());
      invert.setState(config.invert_set());

      // update the video pass through
      pass_thru.setState(config.pass_thru_set());

      // update the external trigger
      ext_trigger_select.setState(config.ext_trigger_set());
    } // end if
    else if( id == fg_config_event.camera_type_id ) {
      // update the camera type
      display_camera_type(config.get_camera_type());
    } // end else if
    else if( id == fg_config_event.image_type_id ) {
      // update the image type
      display_image_type(config.get_image_type());
    } // end else if
    else if( id == fg_config_event.channel_id ) {
      // update the video channel
      channel = config.get_channel();
      sel_channel(channel);
    } // end else if
    else if( id == fg_config_event.video_format_id ){
      // update the video format
      display_video_format(config.get_video_format());
    } // end else if
    else if( id == fg_config_event.high_res_id ) {
      // update the resolution
      high_res_select.setState(config.high_res_set());
    } // end else if
    else if( id == fg_config_event.start_field_id ) {
      // update the starting field
      field_select.select(config.get_start_field());
    } // else if
    else if( id == fg_config_event.invert_id ) {
      invert.setState(config.invert_set());
    } // end else if
    else if( id == fg_config_event.pass_thru_id ) {
      // update the video pass through
      pass_thru.setState(config.pass_thru_set());
    } // else if
    else if( id == fg_config_event.ext_trigger_id ) {
      // update the external trigger
      ext_trigger_select.setState(config.ext_trigger_set());
    } // end else if
  } // end processUpdateEvent()

  /**
   * The window's close button goes through close, so the observer is removed there as well.
   */
  public void windowClosing(WindowEvent e){
    close();
  } // end windowClosing()

  /**
   * Runs once dispose() has released the window; from here isDisposed() is true.
   */
  public void windowClosed(WindowEvent e){
    active = false;
  } // end windowClosed()

  public void windowOpened(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void windowDeactivated(WindowEvent e) {}

} // end PrefsDialog class
