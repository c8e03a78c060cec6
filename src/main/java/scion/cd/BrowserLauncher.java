/*
 * Chooses the launcher by operating system (rundll32 with url.dll's FileProtocolHandler on
 * Windows, open on Mac, xdg-open otherwise) and starts it as a separate process without waiting
 * for it.
 */
package scion.cd;

import java.io.IOException;

import scion.util.su;

/**
 * Opens a URL in the system's web browser.
 */
public class BrowserLauncher
{
   public static void openURL(String url) throws IOException
   {
      String[] cmd;
      if(su.isWindows())
      {
         cmd=new String[] {"rundll32","url.dll,FileProtocolHandler",url};
      }
      else
      if(su.isMacintosh())
      {
         cmd=new String[] {"open",url};
      }
      else
      {
         cmd=new String[] {"xdg-open",url};
      }
      Runtime.getRuntime().exec(cmd);
   }
}
