package scion.fg.cc;

/**
 * The class to query installed versions of the controlling libraries.
 * Use it for settings where you need version information.
 */
public class jscc_version extends jscioncc
{
   /**
    * The major control version.
    * Returned major version number of the interface.
    */
    public int major;

   /**
    * The minor control version.
    * Returned minor version number of the interface.
    */
    public int minor;

   /**
    * The fix control version.
    * Returned number of the current fix of the interface.
    */
    public int fix;

   /**
    * The stage control version.
    * Returned stage of the version of the interface.
    */
    public int stage;

   /**
    * The stage additional information.
    * Returned type identifier appended to the version.
    */
    public int type;

   /**
    * The major version of the Java interface library.
    */
    public int jmajor;

   /**
    * The minor version of the Java interface library.
    */
    public int jminor;

   /**
    * The fix number of the Java interface library.
    */
    public int jfix;

   /**
    * The stage of the Java interface library version.
    */
    public int jstage;

   /**
    * The type identifier of the Java interface library version.
    */
    public int jtype;

   /**
    * Fills in the version fields from the camera control library.
    * @return Always 0.
    */
    public int get_version(){ scc_get_version(this); return 0;}
}
