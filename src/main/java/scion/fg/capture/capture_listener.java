package scion.fg.capture;

/**
 * capture calls these from its own thread, and capture_stop comes last, after any final_image.
 */
public interface capture_listener {
	
	/**
	 * Called before capturing starts with the first buffer
	 * that the capture will use.
	*/
	public void initial_image(capture source,simage image);
	/**
	 * Called for each captured image other than the final one.
	*/
	public void new_image(capture source,simage image);
	/**
	 * Called when an image has been updated.
	*/
	public void image_updated(capture source,simage image);
	/** final image of the capture sequence */
	public void final_image(capture source,simage image);
	/**
	 * Called once the capture thread has finished, with the
	 * final status of the capture.
	*/
	public void capture_stop(capture source,int status);
	}
