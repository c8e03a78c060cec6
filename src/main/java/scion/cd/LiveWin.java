package scion.cd;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import scion.fg.capture.capture;
import scion.fg.capture.capture_listener;
import scion.fg.capture.export_listener;
import scion.fg.capture.fg_config;
import scion.fg.capture.fg_config_event;
import scion.fg.capture.fg_signal;
import scion.fg.capture.simage;
import scion.fg.cc.jscioncc;
import scion.fg.jscionfg;
import scion.fg.jsfg_dimensions;
import scion.fg.jsfg_fg;
import scion.util.InfoDialog;
import scion.util.ScionPrefs;
import scion.util.su;

public class LiveWin extends Frame implements WindowListener,
                                              ActionListener,
                                              LiveCommand,
                                              Observer,
                                              capture_listener
{
   // Current status of the window
   private boolean active=true;

   // jsfg_fg instance associated with application
   private jsfg_fg fg;
   // fg_config instance associated with application
   private fg_config prefs;
   // fg_signal instance associated with appication
   private fg_signal signal;

   // toolbar state key
   public final static String tool_bar_key  ="Live_Tool_Bar";
   // state bar state key
   public final static String status_bar_key="Live_Status_Bar";
   // image scale key
   public final static String scale_key     ="Live_Scale";

   // toggle display tool bar state
   private boolean display_tool_bar=true;
   // toggle display status bar state
   private boolean display_status_bar=true;

   // video format of image
   private int image_format;
   // image is from multiple frames
   private boolean mf_image;
   // configure for high resolution imaging
   private boolean high_res;
   // configure for high resolution high multi-frame imaging setting
   private boolean mf_high_res;

   // self-reference
   private LiveWin instance;

   // Property Dialog: Video Format and Acquisition geometry
   private PrefsDialog prefs_dialog;
   // Info Dialog: Display hardware characteristics
   private FGInfo info_dialog;
   // Color Balance Dialog: Display capture signal controls
   private SignalDialog cb_dialog;
   // Multi-Frame Dialog: Display multiple capture controls
   private MultiDialog mf_dialog;
   /** Camera Dialog<br>Single LiveWin window for device control dialogs */
   private CameraDialog camera_dialog;

   // Setup the Menu Bar, and menu Items
   MenuBar LiveMenu = new MenuBar();

   // Tool bar panel for live capture controls
   Panel tool_panel= new Panel();

   // Layout manager for tool bar panel
   GridBagLayout gridBagLayout1 = new GridBagLayout();

   // Scroll pane frame for image
   ScrollPane image_pane = new ScrollPane();

   // Panel for image display
   Panel image_panel=new Panel();

   // Canvas for image display
   LiveCanvas live_canvasx;

   // Tool bar for live capture controls
   LiveControlBar livebar;

   // Layout manager for image panel
   BorderLayout borderLayout2 = new BorderLayout();

   // Layout manager for LiveWin frame
   BorderLayout borderLayout1 = new BorderLayout();

   // Panel to contain toolbar and statusbar
   Panel control_panel = new Panel();

   // Layout manager for control panel
   BorderLayout borderLayout3 = new BorderLayout();

   // Panel to contain toolbar
   Panel live_panel = new Panel();

   // Layout Manager for toolbar panel
   GridBagLayout gridBagLayout2 = new GridBagLayout();

   // Status bar panel
   Panel status_panel = new Panel();

   // Layout manager for status panel
   GridBagLayout gridBagLayout3 = new GridBagLayout();

   // Output text area of the status bar panel
   TextField status   = new TextField();

   // Scaling factor text area of the status bar panel
   TextField scale    = new TextField();

   // Image resolution text area of the status bar panel
   TextField resolution = new TextField();

   // Window icon
   private Image scion_icon = null;

   // Menu items
   private MenuItem mistart;
   private MenuItem mimulti_frame;
   private MenuItem mifg_info;
   private MenuItem mivideo_prefs;
   private MenuItem misignal_prefs;
   private MenuItem mizoom_in;
   private MenuItem mizoom_out;

   private Canvas live_canvas;

   private final static String mexport=new String("Export Image");
   private final static String mstore_prefs=new String("Store Preferences");
   private final static String mload_prefs=new String("Load Preferences");
   private final static String mquit=new String("Quit");

   // Menu items for Image Menu
   private final static String mstart=     new String("Start Live Video");
   private final static String mstop =     new String("Stop Live Video (capture)");
   private final static String mmulti_frame=new String("Frame Processing...");
   private final static String mshow_video= new String("Video Control...");
   private final static String mhide_video= new String("Hide Video Control");
   private final static String mshow_color= new String("Color Balance...");
   private final static String mhide_color= new String("Hide Color Balance");
   private final static String mget_info=   new String("FG Information...");
   private final static String mhide_info=  new String("Hide FG Information");

   // Camera Menu
   /** "Dage 330 Control..." */
   private final static String mdage_330=   new String("Dage 330 Control...");
   /** "Sony Control..." */
   private final static String msony       =new String("Sony Control...");
   
   // Menu items for View Menu
   private final static String mzoom_in=    new String("Zoom In");
   private final static String mzoom_out=   new String("Zoom Out");

   // Menu items for Bars
   private final static String mtool_bar=   new String("Tool Bar");
   private final static String mstatus_bar= new String("Status Bar");

   // Menu items for Help Menu
   private final static String mtech_support=   new String("Technical Support");
   private final static String mprod_info=   new String("Product Information");
   private final static String mprod_news=   new String("Product News");
   private final static String mcontact_info=new String("Contact Information");
   private final static String mscion_home= new String("Acme Home Page");
   private final static String mabout=      new String("About Acme");

   // URL's for Browser Launch and Products
   private final static String url_home=         new String("http://www.acme.example");
   private final static String url_tech_support= new String("http://www.acme.example/frames/fr_technical_support.htm");
   private final static String url_products=     new String("http://www.acme.example/frames/fr_scion_products.htm");
   private final static String url_news=         new String("http://www.acme.example/frames/fr_whats_new.htm");
   private final static String url_contact=      new String("http://www.acme.example/frames/fr_contact_us.htm");

   // Image scale setting
   private int image_scale=1;
   // Minimum scale setting
   private int scale_min=1;
   // Maximum scale setting
   private int scale_max=8;

   // Export listener support
   private export_listener exporter;

   // Current capture status
   private boolean is_capturing=false;

   // Capture image
   private capture live_video;

   // Captured image
   private simage captured_image=null;

   // Indicate processing of final image
   private boolean final_inprocess=false;

   // Indicate to export final image
   private boolean export_final_frame=false;

   // Restart the capture process (e.g. after export)
   private boolean restart_capture=false;

   /**
    * Without an export_listener, exports go to export().
    */
   public LiveWin(String title, jsfg_fg fg)
   {
      this(title,fg,null);
   }

   // Constructor, setup LiveWin and components
   public LiveWin(String title, jsfg_fg fg, export_listener exporter)
   {
      super(title);
      instance=this;
      this.exporter=exporter;
      this.fg=fg;
      // prefs and signal are loaded before jbInit, which reads the format, the geometry and the
      // resolution flags from prefs.
      prefs=new fg_config(fg);
      prefs.load();
      signal=new fg_signal(fg);
      signal.load();
      // A failure in jbInit is only printed. The window may then be only partly built.
      try
      {
         jbInit(title);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   public void finalize()
   {
      // Nothing as of yet
   }

   // Set up display components and restore history settings
   private void jbInit(String title) throws Exception
   {
      if (title==null)
      {
         setTitle("Acme Live Video Capture");
      }
      else
      {
         setTitle(title);
      }

      // Set video format and acquisition geometry information
      image_format=prefs.get_video_format();
      mf_image=false;
      high_res=prefs.high_res_set();
      mf_high_res=prefs.mf_high_res_set();
      // From here on, any prefs change runs update_prefs, until windowClosed removes this
      // observer.
      prefs.addObserver(this);

      // Read history settings for tool bar, status bar and scale
      display_tool_bar=ScionPrefs.getBoolean(tool_bar_key,
                                             display_tool_bar);
      display_status_bar=ScionPrefs.getBoolean(status_bar_key,
                                               display_status_bar);
      image_scale=ScionPrefs.getInt(scale_key,
                                    image_scale);

      setLayout(borderLayout1);

      // Load the window icon, and set as Frame Icon
      scion_icon=Toolkit.getDefaultToolkit().getImage("scion/images/scion.gif");
      setIconImage(scion_icon);
      LiveMenu.setName("LiveMenuBar");
      setMenuBar(LiveMenu);

      Menu menu;

      menu=new Menu("File");
      addItem(menu,mexport,0,false);

      menu.addSeparator();

      addItem(menu,mstore_prefs,0,false);

      menu.addSeparator();

      addItem(menu,mquit,0,false);

      LiveMenu.add(menu);

      Menu image_menu=new Menu("Image");

      mistart=addItem(image_menu,mstart,0,false);

      mimulti_frame=addItem(image_menu,mmulti_frame,0,false);

      image_menu.addSeparator();

      mivideo_prefs=addItem(image_menu,mshow_video,0,false);

      misignal_prefs=addItem(image_menu,mshow_color,0,false);

      mifg_info=addItem(image_menu,mget_info,0,false);

      LiveMenu.add(image_menu);

      // Add Camera menu, only if camera port is available
      if(su.isWindows() &&
         (fg.capabilities & jscionfg.SFGC_SERIAL_INTERFACE) != 0)
      {
         Menu camera_menu=new Menu("Camera");
         // "Dage 330 Control..."
         addItem(camera_menu,mdage_330,0,false);
         // "Sony Control..."
         addItem(camera_menu,msony,0,false);

         LiveMenu.add(camera_menu);
      }

      // Tool bar state
      CheckboxMenuItem mtool_bar_item=
         new CheckboxMenuItem(mtool_bar,display_tool_bar);
      // The flag changed here is what command 16 stores. pack() lets the frame shrink or grow
      // around the hidden or shown bar.
      mtool_bar_item.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if(e.getID()==ItemEvent.ITEM_STATE_CHANGED)
            {
               if(e.getStateChange()==ItemEvent.SELECTED)
               {
                  display_tool_bar=true;
                  live_panel.setVisible(true);
                  pack();
               }
               else
               if(e.getStateChange()==ItemEvent.DESELECTED)
               {
                  display_tool_bar=false;
                  live_panel.setVisible(false);
                  pack();
               }
            }
         }
      }
      );

      CheckboxMenuItem mstatus_bar_item=
         new CheckboxMenuItem(mstatus_bar,display_status_bar);
      mstatus_bar_item.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if(e.getID()==ItemEvent.ITEM_STATE_CHANGED)
            {
               if(e.getStateChange()==ItemEvent.SELECTED)
               {
                  display_status_bar=true;
                  status_panel.setVisible(true);
                  pack();
               }
               else
               if(e.getStateChange()==ItemEvent.DESELECTED)
               {
                  display_status_bar=false;
                  status_panel.setVisible(false);
                  pack();
               }
            }
         }
      }
      );

      Menu view_menu=new Menu("View");

      mizoom_in=addItem(view_menu,mzoom_in,0,false);
      // The restored scale may already be at a limit, so the zoom items start disabled as needed.
      // The valid range is 1 to 8.
      if(image_scale>=scale_max)
      {
         mizoom_in.setEnabled(false);
      }
      else
      {
         mizoom_in.setEnabled(true);
      }

      mizoom_out=addItem(view_menu,mzoom_out,0,false);
      if(image_scale<=scale_min)
      {
         mizoom_out.setEnabled(false);
      }
      else
      {
         mizoom_out.setEnabled(true);
      }

      view_menu.addSeparator();

      view_menu.add(mtool_bar_item);
      view_menu.add(mstatus_bar_item);

      LiveMenu.add(view_menu);

      Menu web_menu=new Menu("Acme on the Web...");
      addItem(web_menu,mtech_support,0,false);
      addItem(web_menu,mprod_info,0,false);
      addItem(web_menu,mprod_news,0,false);
      addItem(web_menu,mcontact_info,0,false);

      web_menu.addSeparator();

      addItem(web_menu,mscion_home,0,false);

      Menu help_menu=new Menu("Help");
      help_menu.add(web_menu);

      help_menu.addSeparator();

      addItem(help_menu,mabout,0,false);
      LiveMenu.setHelpMenu(help_menu);

      // Image Panel
      // containing the ScrollPane
      image_panel.setName("Image Panel");
      image_panel.setLayout(borderLayout2);

      // Tool bar for LiveWin
      tool_panel.setName("Tool Panel");
      tool_panel.setLayout(gridBagLayout1);

      addKeyListener(new KeyListener()
      {
         public void keyTyped(KeyEvent e)
         {
            e.getKeyChar();
         }

         public void keyReleased(KeyEvent e)
         {
         }

         public void keyPressed(KeyEvent e)
         {
         }
      }
      );

      borderLayout3.setVgap(1);
      control_panel.setLayout(borderLayout3);
      control_panel.setBackground(SystemColor.control);
      control_panel.setName("Control Panel");

      // Tool Bar Panel
      live_panel.setName("Toolbar Control Panel");
      live_panel.setLayout(gridBagLayout2);
      live_panel.setEnabled(true);
      // Display tool bar panel if true
      live_panel.setVisible(display_tool_bar);

      // Add Live Control Bar to panel
      livebar=new LiveControlBar(this);

      // Set toolbar zoom in/out buttons, if either are at limit
      if(image_scale>=scale_max)
      {
         livebar.disableButton(6);
      }
      if(image_scale<=scale_min)
      {
         livebar.disableButton(7);
      }

      live_panel.add(livebar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      control_panel.add(live_panel, BorderLayout.WEST);

      // Status bar panel
      status_panel.setName("Status Panel");
      status_panel.setLayout(gridBagLayout3);
      status_panel.setEnabled(true);
      // Display status bar panel if true
      status_panel.setVisible(display_status_bar);

      // Setup up status text area and labels
      status.setName("status");
      status.setEditable(false);
      status.setBackground(SystemColor.control);
      scale.setName("scale");
      scale.setEditable(false);
      scale.setBackground(SystemColor.control);
      if(su.isMacintosh())
      {
         scale.setColumns(4);
      }
      // Shows the scale as a ratio, for example "1:4".
      scale.setText("1:"+image_scale);
      resolution.setName("resolution");
      resolution.setEditable(false);
      resolution.setBackground(SystemColor.control);
      if(su.isMacintosh())
      {
         resolution.setColumns(9);
      }
      // This placeholder is replaced below by the configured image dimensions.
      resolution.setText("640x480");

      // The columns are status (0), resolution (1) and scale (2). Only status has a weight, so it
      // takes all extra width.
      status_panel.add(status, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      status_panel.add(scale, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      status_panel.add(resolution, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      control_panel.add(status_panel,BorderLayout.SOUTH);


      jsfg_dimensions dim=prefs.get_image_dimensions();
      resolution.setText(dim.toString());

      // Setup initial Image canvas
      live_canvasx=new LiveCanvas(dim.get_width(),
                                  dim.get_height(),
                                  image_scale);
      image_pane.add(live_canvasx);

      image_panel.add(image_pane, BorderLayout.CENTER);

      add(image_panel, BorderLayout.CENTER);
      add(control_panel, BorderLayout.NORTH);

      addWindowListener(this);
 
      setResizable(true);
      pack();
      // Pack, size the scroll pane, then pack again so the layout
      // parameters are set correctly.

      // The standard ScrollPane must be explicitly sized or it will
      // not be displayed on screen
      java.awt.Insets iscp=image_pane.getInsets();

      // Check that the image resolution will fit on screen, if not,
      // then scale down

      Dimension size=calcPreferredSize();
      // Size includes insets
      image_pane.setSize(size.width+iscp.left+iscp.right,size.height+iscp.top+iscp.bottom);

      // Call pack, then show
      pack();
      show();
   }

   // Calculate Preferred Size of viewable image area
   private Dimension calcPreferredSize()
   {
      // Get Screen Resolution
      Dimension screen_res=Toolkit.getDefaultToolkit().getScreenSize();
      // Cutting margins, task bar: 60 x 140 pixels
      jsfg_dimensions dim=prefs.get_image_dimensions();
      int sx=dim.get_width();
      int sy=dim.get_height();

      // Adjust for ZOOM factor
      if(image_scale>1)
      {
         sx=(sx/2);
         sy=(sy/2);
      }

      if((screen_res.width-60>sx) &&
         (screen_res.height-140>sy))
      {
         return(new Dimension(sx,sy));
      }
      else
      {
         if(screen_res.width-60<=sx)
         {
            sx=screen_res.width-60;
         }
         if(screen_res.height-140<=sy)
         {
            sy=screen_res.height-140;
         }
         return(new Dimension(sx,sy));
      }
   }

   /**
    * Notifications from any other Observable are ignored. prefs is expected to pass an
    * fg_config_event as the argument, or the cast fails.
    */
   public void update(Observable observable, Object object)
   {
      // Check that the observing object is the FG Prefs
      if(prefs==observable)
      {
         update_prefs((fg_config)observable,(fg_config_event)object);
      }
   }

   /**
    * Only one geometry change is handled per notification: the format change first, then high_res
    * (single-frame mode only), then mf_high_res (multi-frame mode only). Each branch returns after
    * resizeCapture, which restarts the capture itself. When no resize happens, a running capture
    * is restarted at the end.
    */
   private void update_prefs(fg_config fg_prefs, fg_config_event event)
   {
      event.getCommand();
      event.getId();

      // Remember whether a capture is in progress
      boolean capturing=is_capturing;

      // Setting prefs causes capture to stop
      if(live_video!=null && live_video.isAlive())
      {
         capturing=true;
      }

      // Update color balance if its dialog is active
      if(cb_dialog!=null &&
         cb_dialog.isWindowActive())
      {
         // Image type 0: grayscale, 1: RGB
         if(fg_prefs.get_image_type()==fg_config.gray_image)
         {
            cb_dialog.set_grayscale_mode(fg_prefs.get_channel());
         }
         else
         if(fg_prefs.get_image_type()==fg_config.rgb_image)
         {
            cb_dialog.set_rgb_mode();
         }
      }

      if(image_format!=prefs.get_video_format())
      {
         image_format=prefs.get_video_format();

         // The canvas and the old image are cleared only when idle. A running capture is restarted
         // by resizeCapture and redraws the canvas.
         if(!is_capturing)
         {
            live_canvasx.clearCanvas();
            captured_image=null;
         }
         resizeCapture(mf_image);
         return;
      }

      // high_res is updated even in multi-frame mode without a resize. start_capture and
      // multi_frame later compare high_res with mf_high_res to decide whether switching modes
      // needs a resize.
      if(high_res!=prefs.high_res_set())
      {
         high_res=prefs.high_res_set();
         if(!mf_image)
         {
            if(!is_capturing)
            {
               live_canvasx.clearCanvas();
               captured_image=null;
            }
            resizeCapture(false);
            return;
         }
      }

      if(mf_high_res!=prefs.mf_high_res_set())
      {
         mf_high_res=prefs.mf_high_res_set();
         if(mf_image)
         {
            if(!is_capturing)
            {
               live_canvasx.clearCanvas();
               captured_image=null;
            }
            resizeCapture(true);
            return;
         }
      }

      // Resuming capture process
      if(capturing)
      {
         live_command(lcmd_start);
      }
   }

   /**
    * Any running capture is aborted before the canvas changes size, and restarted afterwards if
    * one was running. A capture must never draw onto a canvas of the old size.
    */
   private void resizeCapture(boolean multi_frame)
   {
      // Stop any current capture
      boolean was_capturing=is_capturing;
      if(live_video!=null && live_video.isAlive())
      {
         was_capturing=true;
         live_video.abortCapture();
      }

      // Resize the Live Capture Canvas
      resizeCanvas(multi_frame);

      if(was_capturing)
      {
         live_command(lcmd_start);
      }
   }

   private void resizeCanvas(boolean multi_frame)
   {
      jsfg_dimensions dim;
      if(multi_frame)
      {
         // Multi-frame mode has its own dimensions. The resolution field always shows the geometry
         // of the current mode.
         dim=prefs.get_mutli_dimensions();
      }
      else
      {
         dim=prefs.get_image_dimensions();
      }

      resolution.setText(dim.toString());

      live_canvasx.resizeCanvas(dim.get_width(),
                                dim.get_height(),
                                image_scale);
   }

   /**
    * Used for exports when no export_listener was given. A subclass can override it.
    */
   public void export(simage live)
   {
   }

   /**
    * keycode 0 means no shortcut, and use_shift matters only when keycode is not 0. Every item
    * reports to actionPerformed, which dispatches on the label.
    */
   protected MenuItem addItem(Menu menu,
                              String label,
                              int keycode,
                              boolean use_shift)
   {
      MenuItem mi;

      if(keycode==0)
      {
         mi=new MenuItem(label);
      }
      else
      {
         if(use_shift)
         {
            mi=new MenuItem(label,new MenuShortcut(keycode,true));
         }
         else
         {
            mi=new MenuItem(label,new MenuShortcut(keycode));
         }
      }

      menu.add(mi);
      mi.addActionListener(this);

      return(mi);
   }

   // Method to get the fg_config instance
   public fg_config getConfig()
   {
      return(prefs);
   }

   // Method to get the fg_signal instance
   public fg_signal getSignal()
   {
      return(signal);
   }

   public boolean isWindowActive()
   {
      return(active);
   }

   /**
    * Becomes true once the window has been closed, and never returns to false.
    */
   public boolean isDisposed()
   {
      return(!active);
   }

   private void close_window()
   {
      // Capture is stopped before the canvas is cleared, so no frame is drawn after the clear.
      // dispose then triggers windowClosed, which stops the prefs notifications.
      abort_capture();

      // Clear Canvas: LiveCanvas.clearCanvas()
      live_canvasx.clearCanvas();

      // Force release of captured image;
      captured_image=null;

      camera_dispose();

      active=false;
      instance=null;
      setVisible(false);
      dispose();
   }

   public void windowClosing(java.awt.event.WindowEvent event)
   {
      close_window();
   }

   /**
    * prefs stays registered until here. Removing the observer keeps later prefs changes from
    * touching the disposed components.
    */
   public void windowClosed(java.awt.event.WindowEvent event)
   {
      active=false;
      //  Stop receiving notifications
      prefs.deleteObserver(this);
      this.removeWindowListener(this);
   }

   public void windowOpened(java.awt.event.WindowEvent event)
   {
   }

   public void windowIconified(java.awt.event.WindowEvent event)
   {
   }

   public void windowDeiconified(java.awt.event.WindowEvent event)
   {
   }

   public void windowActivated(java.awt.event.WindowEvent event)
   {
   }

   public void windowDeactivated(java.awt.event.WindowEvent event)
   {
   }

   /**
    * Items are matched by their current label. Command 2 relabels mistart to mstop, so the same
    * item then sends stop. Changing a label string changes which command an item runs.
    */
   public void actionPerformed(java.awt.event.ActionEvent event)
   {
      if(event.getSource() instanceof MenuItem)
      {
         String acom=event.getActionCommand();
         if(acom!=null)
         {
            if(acom.equals(mquit))
            {
               live_command(lcmd_quit);
            }
            else
            if(acom.equals(mexport))
            {
               live_command(lcmd_export);
            }
            else
            if(acom.equals(mstore_prefs))
            {
               live_command(lcmd_store_prefs);
            }
            else
            if(acom.equals(mstart))
            {
               live_command(lcmd_start);
            }
            else
            if(acom.equals(mstop))
            {
               live_command(lcmd_stop);
            }
            else
            if(acom.equals(mmulti_frame))
            {
               live_command(lcmd_multi_frame);
            }
            else
            if(acom.equals(mshow_video))
            {
               live_command(lcmd_video_control);
            }
            else
            if(acom.equals(mhide_video))
            {
               live_command(lcmd_hide_video_control);
            }
            else
            if(acom.equals(mshow_color))
            {
               live_command(lcmd_signal_control);
            }
            else
            if(acom.equals(mhide_color))
            {
               live_command(lcmd_hide_signal_control);
            }
             else
            if(acom.equals(mget_info))
            {
               live_command(lcmd_fg_info);
            }
            else
            if(acom.equals(mhide_info))
            {
               live_command(lcmd_hide_fg_info);
            }
            else
            if(acom.equals(mzoom_in))
            {
               live_command(lcmd_zoom_in);
            }
            else
            if(acom.equals(mzoom_out))
            {
               live_command(lcmd_zoom_out);
            }
            else
            // Dage 330 Control menu item
            if(acom.equals(mdage_330))
            {
               live_command(lcmd_dage_330);
            }
            else
            // Sony Control menu item
            if(acom.equals(msony))
            {
               live_command(lcmd_sony);
            }
            else
            if(acom.equals(mtech_support))
            {
               launch_browser(url_tech_support);
            }
            else
            if(acom.equals(mprod_info))
            {
               launch_browser(url_products);
            }
            else
            if(acom.equals(mprod_news))
            {
               launch_browser(url_news);
            }
            else
            if(acom.equals(mcontact_info))
            {
               launch_browser(url_contact);
            }
            else
            if(acom.equals(mscion_home))
            {
               live_command(lcmd_www_home);
            }
            else
            if(acom.equals(mabout))
            {
               live_command(lcmd_about);
            }
         }
      }
   }

   // Implement LiveCommand Interface
   public boolean live_command(int command)
   {
      // Exit
      if(command==lcmd_quit)
      {
         close_window();
      }
      else
      // Export image
      if(command==lcmd_export)
      {
         // During live video, export cannot use the current frame directly. stopCapture asks the
         // capture for a final frame, final_image exports it because export_final_frame is set,
         // and capture_stop restarts live video because restart_capture is set. The
         // final_inprocess guard ignores repeated export requests until that frame arrives.
         if(is_capturing)
         {
            if(!final_inprocess)
            {
               final_inprocess=true;
               export_final_frame=true;
               restart_capture=true;

               live_video.stopCapture();
            }
         }
         else
         {
            // Stop any capture in process
            if(live_video!=null && live_video.isAlive())
            {
               live_video.abortCapture();
            }

            if(captured_image!=null)
            {
               if(exporter!=null)
               {
                  exporter.export_image(captured_image);
               }
               else
               {
                  export(captured_image);
               }
            }
         }
      }
      else
      // Store preferences
      if(command==lcmd_store_prefs)
      {
         // Only this command persists the bar visibility and scale read in jbInit. Changes not
         // stored here are lost when the window closes.
         ScionPrefs.putBoolean(tool_bar_key,display_tool_bar);
         ScionPrefs.putBoolean(status_bar_key,display_status_bar);
         ScionPrefs.putInt(scale_key,image_scale);
         prefs.store();
         signal.store();
         ScionPrefs.store();
      }
      else
      // Start live video
      if(command==lcmd_start)
      {
         // start_capture aborts any capture already running, so this command also restarts live
         // video. Geometry and zoom changes rely on that. The label is set after it, because the
         // aborted capture's capture_stop sets it back to Start.
         start_capture();
         mistart.setLabel(mstop);
         status.setText("Live video in progress");
      }
      else
      // Stop live video
      if(command==lcmd_stop)
      {
         stop_capture();
      }
      else
      // Show video control
      if(command==lcmd_video_control)
      {
         if(prefs_dialog!=null &&
            prefs_dialog.isWindowActive())
         {
            prefs_dialog.toFront();
         }
         else
         {
            prefs_dialog=new PrefsDialog(this,prefs);
         }
      }
      else
      // Hide video control
      if(command==lcmd_hide_video_control)
      {
         if(prefs_dialog!=null &&
            prefs_dialog.isWindowActive())
         {
            prefs_dialog.close();
         }
         mivideo_prefs.setLabel(mshow_video);
      }
      else
      // Show color balance
      if(command==lcmd_signal_control)
      {
         if(cb_dialog!=null &&
            cb_dialog.isWindowActive())
         {
            cb_dialog.toFront();
         }
         else
         {
            // Image type 0: grayscale
            if(prefs.get_image_type()==fg_config.gray_image)
            {
               cb_dialog=new SignalDialog(this,signal,prefs.get_channel());
            }
            else
            {
               cb_dialog=new SignalDialog(this,signal);
            }
         }
      }
      else
      // Hide color balance
      if(command==lcmd_hide_signal_control)
      {
         if(cb_dialog!=null &&
            cb_dialog.isWindowActive())
         {
            cb_dialog.close();
         }
      }
      else
      // Show FG information
      if(command==lcmd_fg_info)
      {
         if(info_dialog!=null &&
            info_dialog.isWindowActive())
         {
            info_dialog.toFront();
         }
         else
         {
            info_dialog=new FGInfo(this,fg);
         }
      }
      else
      // Hide FG information
      if(command==lcmd_hide_fg_info)
      {
         if(info_dialog!=null &&
            info_dialog.isWindowActive())
         {
            info_dialog.close();
         }
      }
      else
      // Multi-frame processing
      if(command==lcmd_multi_frame)
      {
         multi_frame();
      }
      else
      // About
      if(command==lcmd_about)
      {
         new AboutScion(this,true);
      }
      else
      // Home page
      if(command==lcmd_www_home)
      {
         launch_browser(url_home);
      }
      else
      if(command==lcmd_zoom_in)
      {
         zoom_in();
      }
      else
      if(command==lcmd_zoom_out)
      {
         zoom_out();
      }
      // "Dage 330 Control..."
      else
      if(command==lcmd_dage_330)
      {
         // Camport must be supported on Window installation
         if(su.isWindows() &&
            (fg.capabilities & jscionfg.SFGC_SERIAL_INTERFACE) != 0)
         {
            camera_launch(jscioncc.SCC_CAMERA_DAGE);
         }
      }
      // "Sony Control..."
      else
      if(command==lcmd_sony)
      {
         // Camport must be supported on Window installation
         if(su.isWindows() &&
            (fg.capabilities & jscionfg.SFGC_SERIAL_INTERFACE) != 0)
         {
            camera_launch(jscioncc.SCC_CAMERA_SONY);
         }
      }

      return(true);
   }

   // Start call for live capture
   private void start_capture()
   {
      // Stop any capture in process
      if(live_video!=null && live_video.isAlive())
      {
         live_video.abortCapture();
         live_canvasx.clearCanvas();
      }

      // Reset to Preview Mode
      if(mf_image)
      {
         mf_image=false;
         // Check if we need to resize the capture canvas
         if(high_res!=mf_high_res)
         {
            live_canvasx.clearCanvas();
            resizeCanvas(mf_image);
         }
      }

      // Enable resuming Live Capture after viewing multi-frame setup
      final_inprocess=false;
      export_final_frame=false;
      restart_capture=false;
      // Release any previously captured image
      captured_image=null;
      // Start continuous capture without output from FG
      live_video=new capture(fg,prefs,signal,this,image_scale);
      live_video.setContinuous();
      live_video.setContinueOnError();
      // Disallow external trigger from affecting live capture
      live_video.disallowExtTrigger();
      live_video.start();
      is_capturing=true;
   }

   // Zoom in setup
   private void zoom_in()
   {
      // Records whether live video was running, so it can be restarted after the canvas is
      // resized.
      boolean capturing=is_capturing;

      // Check current status to enable/disable button and menu items
      if(image_scale==scale_min)
      {
         livebar.enableButton(7);
         mizoom_out.setEnabled(true);
      }

      // Setup new scale, revalidate
      image_scale=image_scale*2;

      // Update scale settings
      if(image_scale>=scale_max)
      {
         // Stop at maximum scale
         // Reset scaling to maximum allowed
         image_scale=scale_max;
         livebar.disableButton(6);
         mizoom_in.setEnabled(false);
      }

      // Update status bar
      scale.setText("1:"+image_scale);

      // Set new scale and resize canvas
      if(live_video!=null && live_video.isAlive())
      {
         live_video.abortCapture();
      }

      // Resize the Live Capture Canvas
      resizeCanvas(mf_image);

      if(capturing)
      {
         live_command(lcmd_start);
      }
   }

   // Zoom out setup
   private void zoom_out()
   {
      boolean capturing=is_capturing;

      // Check current status to enable/disable button and menu items
      if(image_scale==scale_max)
      {
         livebar.enableButton(6);
         mizoom_in.setEnabled(true);
      }

      // Setup new scale, revalidate
      image_scale=image_scale/2;

      // Update scale settings
      if(image_scale<=scale_min)
      {
         // Stop at minimum scale
         // Reset scaling to minimum allowed
         image_scale=scale_min;
         livebar.disableButton(7);
         mizoom_out.setEnabled(false);
      }

      // Update status bar
      scale.setText("1:"+image_scale);

      // Set new scale and resize canvas
      if(live_video!=null && live_video.isAlive())
      {
         live_video.abortCapture();
      }

      // Resize the Live Capture Canvas
      resizeCanvas(mf_image);

      if(capturing)
      {
         live_command(lcmd_start);
      }
   }

   // Normal stop call to halt live video sequence
   private void stop_capture()
   {
      // Suspend processing for now
      is_capturing=false;
      if(false)
         return;

      if(final_inprocess==true)
      {
         // Disable image capture in process
         if(live_video!=null && live_video.isAlive())
         {
            live_video.abortCapture();
         }

         is_capturing=false;
         // Clear Canvas: LiveCanvas.clearCanvas()
         live_canvasx.clearCanvas();

         // Force release of captured image;
         captured_image=null;
         status.setText("Capture aborted");
      }
      else
      {
         if(live_video!=null && live_video.isAlive())
         {
            status.setText("Image capture in process");
            final_inprocess=true;
            // Request halt of live video sequence
            live_video.stopCapture();
         }
      }
   }

   // Kill the capture process immediately
   private void abort_capture()
   {
      // Suspend processing for now
      is_capturing=false;
      if(false)
      {
         return;
      }
      // Stop capture in process
      if(live_video!=null && live_video.isAlive())
      {
         live_video.abortCapture();
      }
      live_video=null;
      is_capturing=false;
   }

   /**
    * Preview stops before the dialog opens, and is_capturing is left false. If the dialog is not
    * confirmed, no capture restarts and preview stays stopped.
    */
   private void multi_frame()
   {
      if(live_video!=null && live_video.isAlive())
      {
         live_video.abortCapture();
         status.setText("Image preview stopped");
         live_canvasx.clearCanvas();
      }
      is_capturing=false;

      mf_dialog=new MultiDialog(this,prefs);

      // Dialog state 1: confirmed
      if(mf_dialog.getState()==MultiDialog.ok)
      {
         // Clear Canvas: LiveCanvas.clearCanvas()
         live_canvasx.clearCanvas();

         // Force release of captured image;
         captured_image=null;
         if(mf_image==false)
         {
            mf_image=true;
            // Check if we need to resize the capture canvas
            if(high_res!=mf_high_res)
            {
               resizeCanvas(mf_image);
            }
         }

         // Start multi-frame image capture without output from FG
         final_inprocess=true;
         export_final_frame=false;
         restart_capture=false;
         captured_image=null;
         live_video=new capture(fg,prefs,signal,this,1,true);
         live_video.setImageCount(1);
         live_video.start();
         is_capturing=true;
         status.setText(
            "Multi-Frame Image capture in process");
      }
   }

   private void launch_browser(String url)
   {
      try
      {
         BrowserLauncher.openURL(url);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   // Implement capture_listener members
   public void initial_image(capture fg, simage image)
   {
      // Action for initial Frame, if image not from multi-frame mode
      if(!final_inprocess)
      {
         live_canvasx.clearCanvas();
         live_canvasx.setImage(image.getImage());
      }
   }

   public void new_image(capture fg, simage image)
   {
      // Action for new Frame
      live_canvasx.setImage(image.getImage());
      live_canvasx.updateAndDisplay();
   }

   public void image_updated(capture fg, simage image)
   {
      // Action for updated Frame
      live_canvasx.updateAndDisplay();
   }

   public void final_image(capture fg, simage image)
   {
      // Action for final Frame
      captured_image=image;

      // Display the final image
      Image img=image.getImage();
      // Flush any cached image data
      img.flush();

      live_canvasx.displayScalableImage(img);

      // Exports only when the export command asked for this frame. The flag is cleared below in
      // every case, so a later stop does not export.
      if(export_final_frame)
      {
         // Perform export operation
         if(captured_image!=null)
         {
            if(exporter!=null)
            {
               exporter.export_image(captured_image);
            }
            else
            {
               export(captured_image);
            }
         }
      }
      export_final_frame=false;
   }

   /**
    * Called once a capture ends. Both flags are cleared first, so a later stop or export starts
    * fresh. Reason 0 with restart_capture set means an export was requested during live video; the
    * final frame has already been exported in final_image, so live video resumes here, on the
    * event thread like every other start: on this capture's own thread, start_capture would wait for
    * that thread's end. start_capture resets restart_capture.
    */
   public void capture_stop(capture fg, int reason)
   {
      // Action for stop capture
      is_capturing=false;
      final_inprocess=false;

      // Reason 0: done
      if(reason==capture.success)
      {
         if(restart_capture)
         {
            EventQueue.invokeLater(this::start_capture);
         }
         else
         {
            status.setText("Image captured");
            mistart.setLabel(mstart);
         }
      }
      else
      // Reason 1: canceled, nothing runs any more
      if(reason==capture.aborted)
      {
         mistart.setLabel(mstart);
      }
      else
      if(reason==capture.out_of_memory)
      {
         // Out of memory
         mistart.setLabel(mstart);
         status.setText("Not enough memory to capture Image");
         mem_alert();
      }
      else
      if(reason==capture.time_out)
      {
         // Time-out Error
         mistart.setLabel(mstart);
         status.setText("Time-out capturing Image");
      }
      else
      {
         mistart.setLabel(mstart);
         status.setText("Error occurred capturing Image");
      }
   }

   private void camera_launch(int type)
   {
      // Setup so only one camera controller at a time
      if((camera_dialog!=null) && camera_dialog.isWindowActive())
      {
         camera_dialog.toFront();
      }
      else
      {
         camera_dialog=new CameraDialog(fg,type,this);
         camera_dialog.show();
      }
   }

   private void camera_dispose()
   {
      // Only a dialog that is still active is disposed. One already closed is left alone.
      if((camera_dialog!=null) && camera_dialog.isWindowActive())
      {
         camera_dialog.dispose();
      }
   }

   private void mem_alert()
   {
      new InfoDialog(this,
                     "Acme Frame Grabber Alert",
                     "Insufficient memory to perform image capture sequence."+
                     "\n \nThe image capture sequence will not proceed.",
                     true);
   }
}
