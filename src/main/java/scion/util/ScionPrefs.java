/*
 * Keeps one process-wide Properties table of preferences backed by a text file; the table is
 * loaded lazily by the first get or put and written back only when store() is called. load() looks
 * for the file in the working directory, then in the home directory, and remembers whichever
 * directory held it for later saves. If neither holds it, an empty file is written to the platform
 * default directory instead. The typed getters parse the stored strings and return the caller's
 * default when a key is absent or its text does not parse.
 */
package scion.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ScionPrefs {
  
  public final static String PREFS_NAME = "Scion_Prefs.txt";
  
  static String separator = System.getProperty("file.separator");
  
  static String prefsDir;
  
  /**
   * Null means not yet loaded; once set, load() returns at once, so the file is read only once per
   * run.
   */
  static Properties prefs = null;
  
  public static void load() {
    if (prefs != null)
      return;
    prefs = new Properties();
    String suggestedPrefsDir = System.getProperty("user.dir");
    String homePrefsDir = System.getProperty("user.home");
    // This OS-based choice is kept only when no existing file is found; either probe below
    // overrides it.
    if (System.getProperty("os.name").indexOf("Windows", 0) > -1) {
      prefsDir = suggestedPrefsDir;
    } else {
      prefsDir = homePrefsDir;
    }
    boolean found = false;
    BufferedInputStream initStream = null;
    // Checks where a file exists: the working directory first, then the home directory. The
    // file is then read from, and stored to, the directory where it was found.
    try {
      initStream = new BufferedInputStream(new FileInputStream(suggestedPrefsDir + separator + PREFS_NAME));
      found = true;
      prefsDir = suggestedPrefsDir;
    } catch (FileNotFoundException e) {
      found = false;
    }
    if (!found) {
      String sysHomeDir = System.getProperty("user.home");
      try {
        initStream = new BufferedInputStream(new FileInputStream(sysHomeDir + separator + PREFS_NAME));
        found = true;
        prefsDir = sysHomeDir;
      } catch (FileNotFoundException e) {
        found = false;
      }
    }
    // With no file anywhere, an empty table is saved to the default directory so later runs find
    // it.
    if (!found) {
      store();
      return;
    }
    try {
      // The probe stream only tested that the file opens; the file is reopened and parsed in
      // loadPreferences.
      initStream.close();
    } catch (IOException e) {
    }
    String preferencesFilePath = prefsDir + separator + PREFS_NAME;
    loadPreferences(preferencesFilePath);
  }
  
  public static void store() {
    if (prefs == null)
      return;
    try {
      String preferencesFilePath = prefsDir + separator + PREFS_NAME;
      // Any failure while writing is swallowed, so a failed save is silent.
      savePrefs(prefs, preferencesFilePath);
    } catch (Exception e) {
    }
  }
  
  public static void putString(String key, String value) {
    if (prefs == null)
      load();
    // Kept as given; Properties escapes backslashes when the file is written. A null value throws
    // NullPointerException.
    prefs.put(key, value);
  }
  
  public static String getString(String key) {
    if (prefs == null)
      load();
    return prefs.getProperty(key);
  }
  
  public static String getString(String key, String defaultString) {
    if (prefs == null)
      load();
    return prefs.getProperty(key, defaultString);
  }
  
  public static void putBoolean(String key, boolean state) {
    if (prefs == null)
      load();
    if (state)
      prefs.put(key, "true");
    else
      prefs.put(key, "false");
  }
  
  public static boolean getBoolean(String key, boolean defaultValue) {
    if (prefs == null)
      load();
    if (prefs == null)
      return defaultValue;
    String value;
    // Passing the default as text makes a missing key yield defaultValue; any stored text other
    // than exactly "true", such as "TRUE", reads as false.
    if (defaultValue)
      value = prefs.getProperty(key, "true");
    else
      value = prefs.getProperty(key, "false");
    if (value == null)
      return defaultValue;
    return value.equals("true");
  }
  
  public static void putHexInt(String key, int value) {
    if (prefs == null)
      load();
    // Stored as bare hex digits with no prefix, for example 255 becomes "ff".
    prefs.put(key, Integer.toHexString(value));
  }
  
  public static void putInt(String key, int value) {
    if (prefs == null)
      load();
    prefs.put(key, Integer.toString(value));
  }
  
  public static int getInt(String key, int defaultValue) {
    if (prefs == null)
      load();
    String value = prefs.getProperty(key);
    if (value != null)
      try {
        // decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "0x1F" gives 31 and
        // "010" gives 8; text that fails to parse falls through to the default.
        return Integer.decode(value).intValue();
      } catch (NumberFormatException nfe) {
      }
    return defaultValue;
  }
  
  public static void putDouble(String key, double value) {
    if (prefs == null)
      load();
    prefs.put(key, Double.toString(value));
  }
  
  public static double getDouble(String key, double defaultValue) {
    if (prefs == null)
      load();
    String value = prefs.getProperty(key);
    if (value != null)
      try {
        // Text that does not parse as a double falls through to the default.
        Double double_value = Double.valueOf(value);
        return double_value.doubleValue();
      } catch (NumberFormatException nfe) {
      }
    return defaultValue;
  }
  
  //--------------------------------------------------------------------------
  
  /**
   * Load preference list.
   * 
   * @param filePath
   *          Absolute path to preference file.
   */
  private static void loadPreferences(String filePath) {
    try {
      BufferedInputStream input_stream;
      input_stream = new BufferedInputStream(new FileInputStream(filePath));
      // Errors while opening or reading the file are swallowed, leaving the table with whatever it
      // held.
      prefs.load(input_stream);
      input_stream.close();
    } catch (Exception e) {
    }
  }
  
  /**
   * Save the preference database to a file on disk.
   * 
   * @param prefs
   *          Properties database to save.
   * @param filePath
   *          Absolute path to save file.
   */
  private static void savePrefs(Properties prefs, String filePath) throws IOException {
    FileOutputStream output_stream;
    output_stream = new FileOutputStream(filePath);
    prefs.save(output_stream, "Scion Frame Grabber Preferences");
    output_stream.close();
  }
  
} // class ScionPrefs
