/*
 * Shows a non-resizable AWT dialog with read-only fields that describe one frame grabber: its
 * vendor and product, revision, RGB and grayscale buffer counts, and video format. The constructor
 * stores the grabber and its interface, enables window events, and then calls jbInit. jbInit looks
 * up the description, fills and lays out the fields, centers the dialog and shows it. The OK
 * button and the close box both go through close(), which hides and disposes the dialog. The
 * WINDOW_CLOSED event then clears the active flag that isWindowActive and isDisposed report.
 */
package scion.cd;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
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
import java.awt.event.WindowEvent;

import scion.fg.jscionfg;
import scion.fg.jsfg_fg;
import scion.fg.jsfg_fg_desc;
import scion.fg.jsfg_interface;
import scion.util.su;

/* 
    Frame Grabber configuration information dialog
*/
public class FGInfo extends Dialog {

    /**
     * Starts true and is cleared only when processWindowEvent sees WINDOW_CLOSED; close() hides
     * and disposes the dialog only while it is still true.
     */
    private boolean active = true;
    
    Font tfont = new Font("Dialog", 0, 12);
    Panel dialog_panel = new Panel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    Panel info_panel = new Panel();
    TextField fg_desc = new TextField();
    TextField fg_rev = new TextField();
    TextField fg_rgb_buffers = new TextField();
    TextField fg_gray_buffers = new TextField();
    Label format_label = new Label();
    Label desc_label = new Label();
    Label rev_label = new Label();
    Label rgb_buffers_label = new Label();
    Label gray_buffers_label = new Label();
    TextField fg_format = new TextField();
    Button ok_button = new Button();
    Panel ack_panel = new Panel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * The grabber being described; jbInit reads its type, index, revision, frame counts and
     * capability flags.
     */
    private jsfg_fg fg;
    private jsfg_interface fg_interface;
    /**
     * Empty until jbInit fills it from the grabber interface; the description field's text is
     * built from its vendor_prefix and product.
     */
    private jsfg_fg_desc desc = new jsfg_fg_desc();

    //Construct the dialog
    public FGInfo(Frame parent, String title, boolean modal, jsfg_fg fg) {
	super(parent, title, modal);
	this.fg = fg;
	// Must be set before jbInit runs, because desc.get needs the interface to look up the
	// description.
	fg_interface = fg.get_fg_interface();
	// Turns on window events so processWindowEvent receives closing and closed events even though
	// no WindowListener is added.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	try {
	    // Any exception from building the dialog is only printed, so the constructor still
	    // returns, possibly with a partly built dialog.
	    jbInit(parent);
	} 
	catch(Exception e) 
	{
	   e.printStackTrace();
	}
    }

    
    public FGInfo(Frame parent, jsfg_fg fg)
    {
	// Convenience constructor for a non-modal dialog with the default title.
	this(parent, "Scion Frame Grabber Information", false, fg);
    }

    
    public FGInfo(Frame parent, boolean modal, jsfg_fg fg)
    {
	this(parent, "Scion Frame grabber Information", modal, fg);
    }

    
    public FGInfo(Frame parent, String title, jsfg_fg fg) 
    {
	this(parent, title, false, fg);
    }


    //Component initialization
    void jbInit(Frame parent) throws Exception  {
	// Must come first, because the description field's text is built from desc.
	desc.get(fg_interface, fg.type, fg.index);
	dialog_panel.setLayout(borderLayout1);
	info_panel.setLayout(gridBagLayout2);
	fg_desc.setFont(tfont);
	fg_desc.setBackground(SystemColor.control);
	fg_desc.setName("fg description");
	fg_desc.setEditable(false);
	fg_desc.setEnabled(true);
	// Only on Macintosh is the description field fixed at 35 columns; elsewhere its width comes
	// from its text.
	if (su.isMacintosh()) {
	    fg_desc.setColumns(35);	    
	}
	fg_desc.setText(desc.vendor_prefix + " " + desc.product);
	// Moves the selection end to the start, so the description is not shown selected.
	fg_desc.setSelectionEnd(0);
	fg_rev.setFont(tfont);
	fg_rev.setBackground(SystemColor.control);
	fg_rev.setName("fg revision");
	fg_rev.setEditable(false);
	fg_rev.setEnabled(true);
	fg_rev.setText(Integer.toString(fg.revision));
	fg_rgb_buffers.setFont(tfont);
	fg_rgb_buffers.setBackground(SystemColor.control);
	fg_rgb_buffers.setName("fg no of rgb buffers");
	fg_rgb_buffers.setEditable(false);
	fg_rgb_buffers.setEnabled(true);
	fg_rgb_buffers.setText(Integer.toString(fg.no_rgb_frames));
	fg_gray_buffers.setFont(tfont);
	fg_gray_buffers.setBackground(SystemColor.control);
	fg_gray_buffers.setName("fg no of grayscale buffers");
	fg_gray_buffers.setEditable(false);
	fg_gray_buffers.setEnabled(true);
	fg_gray_buffers.setText(Integer.toString(fg.no_gray_frames));
	fg_format.setFont(tfont);
	fg_format.setBackground(SystemColor.control);
	fg_format.setName("fg format");
	fg_format.setEditable(false);
	fg_format.setEnabled(true);
	// capability bits: 1 = NTSC/PAL, 4 = PAL, otherwise NTSC
	if ((fg.capabilities & jscionfg.SFGC_NTSC_PAL_MODES) != 0) {
	    fg_format.setText("NTSC/PAL");
	}
	else if ((fg.capabilities & jscionfg.SFGC_PAL_MODE) != 0) {
	    fg_format.setText("PAL");
	}
	else {
	    fg_format.setText("NTSC");
	}
	format_label.setFont(tfont);
	format_label.setName("format label");
	format_label.setText("Video Format");
	desc_label.setFont(tfont);
	desc_label.setName("desc label");
	desc_label.setText("Frame Grabber");
	rev_label.setFont(tfont);
	rev_label.setName("rev label");
	rev_label.setText("Revision");
	rgb_buffers_label.setFont(tfont);
	rgb_buffers_label.setName("rgb buffers label");
	rgb_buffers_label.setText("RGB Frame Buffers");
	gray_buffers_label.setFont(tfont);
	gray_buffers_label.setName("gray no buffers label");
	gray_buffers_label.setText("Grayscale Frame Buffers  ");
	dialog_panel.setName("FG Info Dialog Panel");
	dialog_panel.setEnabled(true);
	ok_button.setFont(tfont);
	ok_button.setName("OK");
	ok_button.setLabel("OK");
	// OK takes the same path as the close box, so both end in close().
	ok_button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    close();
		}
	    });
	ack_panel.setName("ack panel");
	ack_panel.setLayout(gridBagLayout1);
	info_panel.setName("Info Panel");
	// The grid has labels in column 0 and values in column 1, in rows 0 to 4: description,
	// revision, format, RGB buffers and grayscale buffers.
	info_panel.add(desc_label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
							   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(fg_desc, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
							,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(rev_label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(fg_rev, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
						       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(format_label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
							    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(fg_format, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
							  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(rgb_buffers_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
								  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	// A weightx of 1.0 on the value column gives column 1 any extra horizontal space, so the
	// labels stay at their natural width.
	info_panel.add(fg_rgb_buffers, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
							       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(gray_buffers_label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
								   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	info_panel.add(fg_gray_buffers, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
								,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	// The top inset separates OK from the grid, and ipadx widens the button beyond its minimum
	// width.
	ack_panel.add(ok_button, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
							 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 20, 0));
	dialog_panel.add(ack_panel, BorderLayout.SOUTH);
	dialog_panel.add(info_panel, BorderLayout.CENTER);
	add(dialog_panel);
	setResizable(false);
	// pack must run before getSize, because the centering below uses the packed size.
	pack();
	ok_button.requestFocus();
	//Center dialog on screen
	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = getSize();
	// For example, a 1024x768 screen and a 300x200 dialog give a location of (362, 284).
	setLocation((screen_size.width - size.width) / 2, (screen_size.height - size.height) / 2);

	// For a modal dialog, show() blocks until the dialog is closed, so the constructor does not
	// return until then.
	show();
    }


    /**
     * Stays true from construction until the WINDOW_CLOSED event arrives.
     */
    public boolean isWindowActive()
    {
	return active;
    }


    public boolean isDisposed()
    {
	return !active;
    }

	    
    // Closes the window
    public void close()
    {
	// A repeated close after WINDOW_CLOSED has been handled does nothing.
	if (active)
	{
	    setVisible(false);
	    dispose();
	}
    }
    

    //Overridden to close the dialog and track when it has been closed
    protected void processWindowEvent(WindowEvent e) {
	// WINDOW_CLOSED follows dispose(), so active turns false only once the window is really gone.
	if (e.getID() == WindowEvent.WINDOW_CLOSED) {
	    active = false;
	}
	
	else if (e.getID() == WindowEvent.WINDOW_CLOSING)
	{   
	    // The close box is routed through close(); without this step the closing event would not
	    // hide or dispose the dialog.
	    close();
	}

	// Still passes every event on, so any listeners added elsewhere are notified.
	super.processWindowEvent(e);
    }


    public Insets getInsets() {
	Insets insets = super.getInsets();

	// Adds a 10-pixel top margin and a 5-pixel margin on the other sides to the platform insets,
	// and pack includes these margins in the dialog size.
	return new Insets(insets.top + 10, insets.left + 5, insets.bottom + 5, insets.right + 5);
    }
}
