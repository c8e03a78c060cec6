package scion.fg.capture;

/**
 * Pairs a capture with one of the command codes below and an optional event id, which is null_id
 * when none is given.
 */
public class capture_event  {
	
	/// a new image has been captured  
	public static final int new_image=1;
	/// An image has been updated with new image    
	public static final int image_updated=2;
	/// Image capture has finished    
	public static final int final_image=3;
	/// The capture thread stopped before the acquisition of a whole set of images    
	public static final int aborted=4;
	
	/// a null event (to show that there is nothing attached)    
	public static final int null_id=0;
		
	private int command;
	private int event_id;
	private capture source;
	
	public capture_event(capture source,int command) {
		this(source,command,null_id);
		}
	
	public capture_event(capture source,int command,int event_id) {
		this.source=source;
		this.command=command;
		this.event_id=event_id;
		}
	
	public int getCommand() { return command; }
	
	public int getId() { return event_id; }
	
	public capture getSource() { return source; }
	
	/** converts the command into text*/
	public String  toString() {
		switch(command) {
			case new_image:return new String("New image has been captured");
			case image_updated:return new String("The image has been updated");
			case final_image:return new String("Final image has been captured");
			case aborted:return new String("Capture has aborted");
			// Unknown commands give null rather than text, so callers printing the result need to
			// allow for it.
			default:return null;
			}
		}
		
	/** converts the id into text*/
	public String idToString() {
		switch(event_id) {
			// Only null_id has text, the empty string; any other id gives null.
			case null_id:return new String("");
			default:return null;
			}
		}
		
	}
