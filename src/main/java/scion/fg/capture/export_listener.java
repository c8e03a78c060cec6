package scion.fg.capture;

/**
	* Receives images for export.
*/
public interface export_listener {
	
	/** Called with an image to be exported */
	public void export_image(simage image);
	
	}
