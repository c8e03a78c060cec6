/*
 * Shows a modal dialog that lets the user choose one frame grabber from a jsfg_list. Each
 * constructor sets the starting index and returns early if there are no boards. Otherwise it
 * builds the controls, centers the dialog, preselects the entry and shows it, which blocks until
 * the dialog is disposed. Then it detaches its listeners. OK or an action in the list accepts the
 * list's current index, while Cancel or the close box restore the starting index. Callers read
 * get_selection and getState after the constructor returns.
 */
package scion.cd;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import scion.fg.jscionfg;
import scion.fg.jsfg_list;

public class FGSel extends Dialog implements ActionListener, WindowListener 
{
    /**
     * Always the dialog itself; create_controls sets its layout and adds both panels to it.
     */
    private Container m_parent;
    private Panel sel_panel;
    private Panel ack_panel;
    private boolean m_fInitialized = false;
    
    // getState return values
    public static final int active = 0;
    /**
     * The values getState can return: state starts as active and becomes selected or canceled when
     * the dialog closes.
     */
    public static final int selected = 1;
    public static final int canceled = 2;

    private int state = active;
    
    private Font tfont = new Font("Dialog", 0, 12);

    private Button id_ok;
    private Button id_cancel;
    private java.awt.List fg_list;
    private Dialog sel_dialog;
    private jsfg_list list;

    // Layout managers
    private BorderLayout m_layout = new BorderLayout();
    private BorderLayout p_layout = new BorderLayout();
    private GridLayout g_layout = new GridLayout(1, 2);
    private GridBagLayout gb_layout = new GridBagLayout();
    /**
     * A single constraints object is reused for both buttons, so Cancel inherits gridy, anchor,
     * fill and gridheight from the OK setup unless they are reset.
     */
    private GridBagConstraints gb_c = new GridBagConstraints();

    // Index of the selected frame grabber
    private int selection;
    /**
     * The starting index, which Cancel and the close box restore into selection.
     */
    private int org_selection;

    public FGSel(Frame parent, String title, jsfg_list list, int selection)
    {
	super(parent, title, true);
	this.list = list;
	// An index past the end falls back to 0; for example, with 2 boards a requested selection of 5
	// becomes 0.
	if (selection < list.no_boards)
	{
	    this.selection = selection;
	}
	else {
	    this.selection = 0;
	}
	org_selection = this.selection;

	// With no boards, no controls are built and the dialog is not shown; state stays active and
	// get_selection returns 0.
	if (list.no_boards < 1)
	{
	    return;
	}
	m_parent = this;
	create_controls();
	this.addWindowListener(this);

	pack();
	Dimension screenSize = parent.getToolkit().getScreenSize();
	Dimension size = this.getSize();
	this.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
	// The list shows only 4 rows, so makeVisible scrolls a preselected entry such as index 6 of 8
	// into view.
	fg_list.select(this.selection);
	fg_list.makeVisible(this.selection);

	// Because the dialog is modal, this blocks until actionPerformed or windowClosing disposes it.
	this.show();

	// Detaching the listeners after the dialog closes stops later events from changing selection
	// or state.
	removeWindowListener(this);
	id_ok.removeActionListener(this);
	id_cancel.removeActionListener(this);
	fg_list.removeActionListener(this);
    }
    

    /**
     * Same flow as the other constructor, but always starts at entry 0.
     */
    public FGSel(Frame parent, String title, jsfg_list list)
    {
	super(parent, title, true);
	this.list = list;
	selection = 0;
	org_selection = selection;

	if (list.no_boards < 1)
	{
	    return;
	}
	m_parent = this;
	create_controls();
	this.addWindowListener(this);

	pack();
	Dimension screenSize = parent.getToolkit().getScreenSize();
	Dimension size = this.getSize();
	this.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
	fg_list.select(selection);
	fg_list.makeVisible(selection);

	this.show();

	removeWindowListener(this);
	id_ok.removeActionListener(this);
	id_cancel.removeActionListener(this);
	fg_list.removeActionListener(this);
    }


    public Insets getInsets() 
    {
	// Fixed insets are returned instead of adding to the platform insets from super.getInsets.
	return new Insets(21 + 10, 10, 10, 10);
    }
    
	
    private boolean create_controls() 
    {
	m_parent.setLayout(m_layout);
	// Creates the dialog's peer before any components are added.
	m_parent.addNotify();
	ack_panel = new Panel();
	ack_panel.setLayout(gb_layout);

	// Ok push button
	id_ok = new Button("OK");
	id_ok.addActionListener(this);
	// OK is placed at column 1 and Cancel at column 0, both on row 0.
	gb_c.gridx = 1;
	gb_c.gridy = 0;
	gb_c.anchor = GridBagConstraints.EAST;
	gb_c.fill = GridBagConstraints.NONE;
	gb_c.gridwidth = 3;
	gb_c.gridheight = 1;
	gb_c.insets = new Insets(10, 10, 10, 10);
	gb_layout.setConstraints(id_ok, gb_c);
	ack_panel.add(id_ok);

	// Cancel button
	id_cancel = new Button("Cancel");
	id_cancel.addActionListener(this);
	gb_c.gridx = 0;
	gb_c.gridwidth = 3;
	gb_c.insets = new Insets(10, 10, 10, 10);
	gb_layout.setConstraints(id_cancel, gb_c);
	ack_panel.add(id_cancel);
	m_parent.add(ack_panel, BorderLayout.SOUTH);
	sel_panel = new Panel();
	sel_panel.setLayout(p_layout);
	Label header = new Label();
	header.setFont(tfont);
	// The header wording depends on whether more than one board was found.
	if (list.no_boards > 1) {
	    header.setText("Multiple Frame Grabber Cards have been detected in this computer.  ");
	}
	else {
	    header.setText("Frame Grabber Cards have been detected in this computer.  ");
	}
	sel_panel.add(header, BorderLayout.NORTH);

	Label instruction = new Label();
	instruction.setFont(tfont);
	instruction.setText("Select a Frame Grabber to use from the list:");
	sel_panel.add(instruction, BorderLayout.CENTER);
	// Single-selection list with 4 visible rows; entry i corresponds to list.list[i], so a list
	// index is a board index.
	fg_list = new java.awt.List(4, false);
	fg_list.setFont(tfont);
	for (int i = 0; i < list.no_boards; i++)
	{
	    String format;

	    // video format bits: 1 = NTSC/PAL, 2 = NTSC, 4 = PAL
	    if ((list.list[i].video_format & jscionfg.SFGV_NTSC_PAL) == jscionfg.SFGV_NTSC_PAL) {
		format = new String("NTSC/PAL");
	    }
	    else if ((list.list[i].video_format & jscionfg.SFGV_NTSC) == jscionfg.SFGV_NTSC)
	    {
		format = new String("NTSC");
	    }
	    else if ((list.list[i].video_format & jscionfg.SFGV_PAL) == jscionfg.SFGV_PAL)
	    {
		format = new String("PAL");
	    }
	    else {
		format = new String("");
	    }

	    // Each entry reads as vendor prefix and product, then ", Revision " and the revision
	    // number, then the format.
	    fg_list.add(list.list[i].desc.vendor_prefix + " " + list.list[i].desc.product + ", Revision "
			+ list.list[i].revision + ", " + format);
	}
	// An action event from the list itself, such as a double-click on an entry, accepts the choice
	// in the same way as OK.
	fg_list.addActionListener(this);
	fg_list.select(selection);
	m_parent.add(sel_panel, BorderLayout.NORTH);
	sel_panel.add(fg_list, BorderLayout.SOUTH);
	m_fInitialized = true;

	return true;
    }
    

    public int get_selection() {
	return selection;
    }
    
    public void actionPerformed(ActionEvent e)
    {
	// The list is read before the source is checked; with nothing selected, getSelectedIndex gives
	// -1, and OK then reports -1.
	selection = fg_list.getSelectedIndex();
	if (e.getSource() == id_ok) {
	    state = selected;
	    setVisible(false);
	    dispose();
	}
	else if (e.getSource() == id_cancel) {
	    state = canceled;
	    // Cancel discards whatever was read from the list just above.
	    selection = org_selection;
	    setVisible(false);
	    dispose();
	}
	else if (e.getSource() == fg_list) {
	    state = selected;
	    setVisible(false);
	    dispose();
	}
    }

    public int getState() {
	return state;
    }
    

    public void windowActivated(WindowEvent e)
    {
    }


    public void windowClosed(WindowEvent e)
    {
	// A close that did not come through OK, Cancel or the close box counts as canceled, and an
	// earlier selected state is kept.
	if (state == active) {
	    state = canceled;
	}
    }


    public void windowClosing(WindowEvent e)
    {
	// Like Cancel, the close box restores org_selection.
	selection = org_selection;
	// The close box is treated as Cancel even if an entry was highlighted.
	state = canceled;
	setVisible(false);
	dispose();
    }


    public void windowDeactivated(WindowEvent e)
    {
    }


    public void windowDeiconified(WindowEvent e)
    {
    }


    public void windowIconified(WindowEvent e)
    {
    }


    public void windowOpened(WindowEvent e)
    {
    }
    
} // end of class FGSel
