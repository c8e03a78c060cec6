package scion.ui;

// jsfgl_version
// this class contains information regarding the version of
// the sfgl jni shared library installed on the host

public class jsfgl_version extends jsfglive
{
	public int major;
	public int minor;
	public int fix;
	public int stage;
	public int type;
	public int jmajor;
	public int jminor;
	public int jfix;
	public int jstage;
	public int jtype;

	public int get_version ()
	{
		// The native call fills the public fields of this object; this method always returns 0.
		sfgl_get_version (this);
		return 0;
	}
}
