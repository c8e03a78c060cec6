/*
 * Static helpers that print lines to standard output or standard error and report the host
 * operating system. The OS flags are computed once from the os.name property when the class loads.
 */
package scion.util;

//--------------------
// class su
//--------------------

/**
 * Scion utility methods.
 */
public class su {
  
  public static boolean debugMode = false;
  
  private static boolean isWin = System.getProperty("os.name").startsWith("Windows");
  
  private static boolean isMac = System.getProperty("os.name").startsWith("Mac");
	
	/**
	 * "Mac OS X" also starts with "Mac", so isMac is true on both Mac systems; isMacClassic is a
	 * Mac that is not OS X.
	 */
	private static boolean _isMacOSX = System.getProperty("os.name").startsWith("Mac OS X");
  
  public static void write(String string) {
    System.out.println(string);
  }
  
  public static void write_err(String string) {
    System.err.println(string);
  }
  
  public static boolean isMacintosh() {
    return isMac;
  }
  
  public static boolean isWindows() {
    return isWin;
  }
  
  public static boolean isMacClassic() {
    if (isMac && ! _isMacOSX)
      return true;
    return false;
  }
  
  public static boolean isMacOSX() {
    return _isMacOSX;
  }
  
} // class su
