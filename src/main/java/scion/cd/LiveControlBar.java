/*
 * Builds a left-aligned row of AWT buttons whose listeners forward a fixed command code to the
 * LiveCommand target, and lets the owner enable or disable a button by its position in the row.
 */
package scion.cd;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tool bar of the live window: one button per command, in LiveCommand order.
 */
public class LiveControlBar extends Panel
{
   private final static String[] labels={"Stop","Start","Export","Frame Processing",
                                         "Video Control","Color Balance","Zoom In","Zoom Out"};
   /**
    * Parallel to labels: the entry at each index is the command its button sends, so both arrays
    * must keep the same length and order.
    */
   private final static int[] commands={LiveCommand.lcmd_stop,LiveCommand.lcmd_start,
                                        LiveCommand.lcmd_export,LiveCommand.lcmd_multi_frame,
                                        LiveCommand.lcmd_video_control,LiveCommand.lcmd_signal_control,
                                        LiveCommand.lcmd_zoom_in,LiveCommand.lcmd_zoom_out};
   private Button[] buttons=new Button[labels.length];

   public LiveControlBar(final LiveCommand target)
   {
      setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
      for(int i=0;i<labels.length;i++)
      {
         // Copied to a final local so that each anonymous listener captures its own command.
         final int command=commands[i];
         buttons[i]=new Button(labels[i]);
         buttons[i].addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               target.live_command(command);
            }
         });
         add(buttons[i]);
      }
   }

   public void enableButton(int index)
   {
      buttons[index].setEnabled(true);
   }

   public void disableButton(int index)
   {
      buttons[index].setEnabled(false);
   }
}
