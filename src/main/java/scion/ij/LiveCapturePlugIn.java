package scion.ij;

import ij.IJ;
import ij.plugin.PlugIn;

import java.awt.EventQueue;

import scion.cd.FGSel;
import scion.cd.LiveWin;
import scion.fg.capture.export_listener;
import scion.fg.capture.simage;
import scion.fg.jsfg_fg;
import scion.fg.jsfg_interface;
import scion.fg.jsfg_list;

/**
 * ImageJ plug-in: opens a frame grabber in the live capture window and shows each exported image
 * in ImageJ.
 */
public class LiveCapturePlugIn implements PlugIn, export_listener
{
    private static final String title = "Live Video Capture";

    public void run(String arg)
    {
        jsfg_interface fgi = new jsfg_interface();
        jsfg_list list = new jsfg_list();
        if(fgi.open()!=0 || list.build(fgi)!=0 || list.no_boards<1)
        {
            IJ.error(title, "No frame grabber was found.");
            return;
        }
        int board = 0;
        if(list.no_boards>1)
        {
            FGSel sel = new FGSel(IJ.getInstance(), "Select Frame Grabber", list);
            if(sel.getState()!=FGSel.selected) return;
            board = sel.get_selection();
        }
        jsfg_fg fg = new jsfg_fg(fgi);
        if(fg.open(list.list[board].type, list.list[board].index)!=0)
        {
            IJ.error(title, "The frame grabber could not be opened.");
            return;
        }
        // Built on the event thread: built here, the event thread could lay it out between the packs
        // at the end of its setup and undo its size, leaving it collapsed.
        EventQueue.invokeLater(() -> new LiveWin(null, fg, this));
    }

    public void export_image(simage image)
    {
        ScionIJTools.createImagePlus("Capture "+ScionIJTools.getImageNo(), image).show();
    }
}
