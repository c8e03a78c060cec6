package scion.fg.capture;

import java.util.Observable;
import java.util.Observer;

import scion.fg.jsfg_dimensions;
import scion.fg.jsfg_fg;
import scion.util.rect;

/** 
	The output image size can be reduced from the camera full size with
	the <i>scale</i> constructor argument.
	A scale of 2 results in an image that is 1/4 the camera's full-size image.
	Calling <i>setFullImage</i> overrides any previous call to the
	<i>setView</i> method.
	If a stop is requested, one further image is captured into a
	full-size buffer and passed to the listener's <i>final_image</i> method.
*/

public class capture extends Thread implements Observer{
	
	/// capture has not been run
	public static final int inactive=0;
	/// capture is running    
	public static final int inprocess=1;
	/// capture is complete    
	public static final int complete=2;
	/// current state variable, completed, or running
	private int state=inactive;
	
	/// capture was successful    
	public static final int success=0;
	/// aborted by user    
	public static final int aborted=1;
	/// illegal operation    
	public static final int illegal_op=2;
	/// time out    
	public static final int time_out=3;
	/// out of memory    
	public static final int out_of_memory=4;
	/// unknown error    
	public static final int error=5;
	/// current status of the transfer    
	private int status=success;
	
	/**
	 * Created in setup_capture once the thread runs and null before that, so abort and stop calls
	 * check for null.
	 */
	private fg_capture co;
	private jsfg_fg fg;
	/// master capture configuration object        
	private fg_config c;
	/// signal used in this capture        
	private fg_signal s;
	/**
	 * Starts true so the first loop pass loads the signal balance; update sets it again whenever
	 * the signal changes.
	 */
	private boolean sb_updated=true;
	/// capture listener for status events        
	private capture_listener cl;
	/// image type (byte or RGB)        
	private int image_type;
	/// factor the output image is reduced by relative to full size        
	private int scale=1;			
	/// full-size image dimensions        
	private jsfg_dimensions image_size;
	/// width of full-size image        
	private int width;				//!< width of full-size image
	/// height of full-size image        
	private int height;				//!< height of full-size image
	/// width of scaled (output) image        
	private int swidth;				//!< width of scaled (output) image
	/// height of scaled (output) image        
	private int sheight;				//!< height of scaled (output) image
	/// if true then image capture can be triggered by external trigger pin on the frame grabber        
	private boolean allow_ext_trigger=true;
	/// number of float buffers used in capture        
	private int no_buffers=2;
	/// number of images to capture, 0 == continuous        
	private int no_images=0;			
	/// interval between captures in millisecs        
	private int delay_interval=0;	
	/// true is full image (default) else use dview/sview where full_image inactive        
	private boolean full_image=true;
	/// destination view size for full size image        
	private rect dview;				//!< destination view size for full size image
	/// source view size for full size image        
	private rect sview;				//!< source view size for full size image
	/// if true then multi-frame capture is used        
	private boolean multi_frame=false;
	/// if true then aborts at first error (default)        
	private boolean abort_on_error=true;
	/// asynchronous abort flag, set by abortCapture        
	volatile boolean abort_requested=false;
	/// asynchronous stop flag, set by stopCapture        
	volatile boolean stop_requested=false;
	
	/**
	 * Abort an active capture.
	 * If the capture has not been started it is marked complete
	 * with status aborted. Otherwise an abort request is sent to the
	 * capture object and the thread is given time to finish.
	*/
	public void abortCapture() {
		// The capture thread polls this flag after setup and during the delay wait.
		abort_requested=true;
		// Not started yet: marking it complete makes run return at once if the thread is started
		// later.
		if (state==inactive) {
			status=aborted;
			state=complete;
			s.deleteObserver(this);
			return;
			}
		
		if (co !=null) co.abortCapture(this);
		abortComplete();
		}
		
	/**
	 * Waits up to 2 seconds for the capture thread to finish.
	*/
	private void abortComplete() {
		
		long interval=2000; /* wait up to 2 seconds for capture to close */
		long endtime=System.currentTimeMillis();
		// Ends when the thread dies or 2000 ms after this call, whichever comes first.
		while (this.isAlive()) {
			Thread.yield();
			
			if (System.currentTimeMillis()>endtime+interval)
				break;
			}
		}
		
	/**
	 * Stops an active capture.
	 * This is asynchronous--not waiting for capture to stop.
	*/
	public void stopCapture() {		
		// Only flags the stop, so the thread then takes one last full-size image before finishing.
		stop_requested=true;
		if (co !=null) co.abortCapture(this);
		}
		
	/**
	 * Stops an active capture and waits for the thread to finish.
	*/
	private void pauseCapture() {
		
		stop_requested=true;
		if (co !=null) co.abortCapture(this);
		abortComplete();
		}
		
	/**
	 * Stops an active capture and waits for the thread to finish.
	*/
	private void resumeCapture() {
	
		stop_requested=true;
		if (co !=null) co.abortCapture(this);
		abortComplete();
		}
		
	/**
	 * Returns true while the capture's thread is alive
	*/
	public boolean active() {
		return isAlive();
		}
	
	/**
	 * Returns true is a capture is complete
	*/
	public boolean isComplete() {

		if (state==complete) return true;
		return false;
		}
		
	/**
	 * Returns true if a capture thread is processing
	 * This method is not entirely reliable during the thread's start-up
	*/
	public boolean inProcess() {

		if (state==inprocess) return true;
		return false;
		}
	
	/**
	* Returns the current status
	* @return status of current capture
	*/
	public int getStatus() { return status; }
		
	/**
	 * Returns the current state
	 * @return	current state of current capture (inactive/inprocess/complete)
	*/
	public int getState_2() { return state; }
		
	
	/** 
	 *	Constructor if full-size sized images are required.
	 *	@param fg frame grabber of interest
	 *    @param config The capture acquisition parameters (copied by the constructor)
	 *    @param signal The signal to use for the capture
	 *    @param cl The listener
	*/
	public capture(jsfg_fg fg,fg_config config,
		fg_signal signal,capture_listener cl) {
		// Scale 1 means the output images match the camera's full size.
		this(fg,config,signal,cl,1,false);
		}
	
	/** 
	 *	Constructor if full-size sized images are required.
	 *	@param fg frame grabber of interest
	 *    @param config The capture acquisition parameters (copied by the constructor)
	 *    @param signal The signal to use for the capture
	 *    @param cl The listener
	 * @param multi_frame Default is false
	*/
	public capture(jsfg_fg fg,fg_config config,fg_signal signal,
		capture_listener cl,boolean multi_frame) {
		this(fg,config,signal,cl,1,multi_frame);
		}

	/** 
	 *	Constructor outputs images reduced from camera's full-size.
	 *	@param fg frame grabber of interest
	 *    @param config The capture acquisition parameters (copied by the constructor)
	 *    @param signal The signal to use for the capture
	 *    @param cl The listener
	 * @param scale The output image is reduced from camera's full size
	*/
	public capture(jsfg_fg fg,fg_config config,fg_signal signal,
		capture_listener cl,int scale) {
		this(fg,config,signal,cl,scale,false);
		}
		
	/** 
	 *	Constructor outputs images reduced from camera's full-size.
	 *	@param fg frame grabber of interest
	 *    @param config The capture acquisition parameters (copied by the constructor)
	 *    @param signal The signal to use for the capture
	 *    @param cl The listener
	 * @param scale The output image is reduced from camera's full size
	 * @param multi_frame Default is false
	*/
	public capture(jsfg_fg fg,fg_config config,fg_signal signal,
		capture_listener cl,int scale,boolean multi_frame) {
 	 	
		super();
		state=inactive;
		this.fg=fg;
		this.cl=cl;
		this.multi_frame=multi_frame;
            			
		// Scale below 1 is taken as 1, so the size divisions in setup_capture never divide by
		// zero.
		if (scale<1) scale=1;
		this.scale=scale;
		
		c=new fg_config(config);
		s=signal;
		// Lets update flag signal-balance changes; run removes this observer when the capture
		// ends, and abortCapture when the capture is aborted before it runs.
		s.addObserver(this);
		no_images=0;
		full_image=true;
		}
		
	   
	/*
	 * Capture setup
	*/
	private void setup_capture(boolean multi_frame) {
		
		co=new fg_capture(fg,c,s);
		// A stop that came before co existed could not reach it; it ends the first capture instead.
		if (stop_requested) co.abortCapture(null);
		if (allow_ext_trigger) co.allow_ext_trigger();
		else co.disable_ext_trigger();
		if (multi_frame) {
			image_size=c.get_mutli_dimensions();
			width=image_size.get_width();
			height=image_size.get_height();
			// The output size uses integer division: width 640 with scale 3 gives swidth 213.
			swidth=width/scale;
			sheight=height/scale;
			co.setup_multi();
			}
		else {
			image_size=c.get_image_dimensions();
			width=image_size.get_width();
			height=image_size.get_height();
			swidth=width/scale;
			sheight=height/scale;
			co.setup();
			}	
		}
		
	/**
	 * set the number of images to capture
	 * @param no_images The number of images to capture
	*/
	public void setImageCount(int no_images) { this.no_images=no_images; }
	/**
	 * sets continuous acquisition
	*/
	public void setContinuous() { no_images=0; }
	
	/**
	 * Set delay between image capture in milliseconds
	 * @param delay_interval The interval in milliseconds
	*/
	public void setInterval(int delay_interval) { this.delay_interval=delay_interval; }

	/**
	 * The number of alternate float buffers to use for capture (Default 2)
	 * @param no_buffers 1 or 2 only
	*/
	public void setBuffers(int no_buffers) { 
		
		if (no_buffers>2) this.no_buffers=2;
		else if (no_buffers<1) this.no_buffers=1;
		else this.no_buffers=no_buffers;
		
		}
		
	/**
	 * Set the view to use when capturing full size images.
	 * The full_image flag is disabled and the view settings
	 * replace it.
	*/
	public void setView(rect dview,rect sview) { 
		// The rects are held by reference; when scale is above 1, capture_image divides a copy of
		// dview, so the caller's rect is left as it is.
		this.dview=dview; this.sview=sview;
		full_image=false;
		}
	
	/**
	 * full image capture reverses a previous call to setView
	 * and replaces it with full_image setting
	*/
	public void setFullImage() { full_image=true; }
	
	/**
	 *  Allows acquisition to be triggered externally--this is the default setting
	*/
	public void allowExtTrigger() { allow_ext_trigger=true; }
	
	/**
	 *  This stops the acquisition being triggered externally
	*/
	public void disallowExtTrigger() { allow_ext_trigger=false; }
	
	/**
	 *	Abort the current capture if a terminal error occurs
	 * (Default is true)
	*/
	public void setAbortOnError() { abort_on_error=true; }
	
	/**
	 *	Does not abort the current capture if a terminal error occurs,
	 * but continues capturing (use with care).
	*/
	public void setContinueOnError() { abort_on_error=false; }
	
	
	/** main capture thread.
	 * The listener's capture_stop is always called when the
	 * capture finishes, including when memory runs out.
	*/
	public void run() {
		
		
		System.gc();
		// A capture aborted before start is already complete; returning here also means
		// capture_stop is never called.
		if (state==complete) return;
		
		state=inprocess;
	
		try {
			capture_image();
			}
		catch (OutOfMemoryError me) {
			// Out of memory anywhere in the sequence still reaches the observer cleanup and
			// capture_stop below.
			status=out_of_memory;
			state=complete;
			}
			
		s.deleteObserver(this);			// cleanup separate from capture_image
		cl.capture_stop(this,status); // this must be the very last call

		}
	
	/* called from run, performs the capture sequence */
	private void capture_image() {
		
		int crtn=0;
		int buffer_index=0;
		
		simage buffer1,buffer2,fbuffer;
		
		setup_capture(multi_frame);
		// An abort that arrived during setup ends the capture before any buffer is allocated.
		if (abort_requested) {
			status=aborted;
			state=complete;
			return;
			}
		
		// scale is an integer factor image size is reduced by
		// view is used on full-size view--rescale a copy of it, and keep
		// the view as given for the full-size image taken after a stop
		rect fview=dview;
		if (!full_image && scale>1) {
			dview=new rect(dview.left,dview.top,dview.right,dview.bottom);
			// For example, right 640 at scale 2 becomes 320.
			dview.top/=scale;
			dview.left/=scale;
			dview.bottom/=scale;
			dview.right/=scale;
			}
				
		image_type=c.get_image_type();
		
		switch(image_type) {
			case fg_config.rgb_image: {
				buffer1=new simage(simage.rgb_image,swidth,sheight,swidth);
				buffer2=new simage(simage.rgb_image,swidth,sheight,swidth);
				// At scale 1 there is no separate full-size buffer, so the image taken after a
				// stop is written into buffer1.
				if (scale>1) fbuffer=new simage(simage.rgb_image,width,height,width);
				else fbuffer=buffer1;
				break;
				}
			default: {
				buffer1=new simage(simage.gray_image,swidth,sheight,swidth);
				buffer2=new simage(simage.gray_image,swidth,sheight,swidth);
				if (scale>1) fbuffer=new simage(simage.gray_image,width,height,width);
				else fbuffer=buffer1;
				break;
				}
			}
		
		cl.initial_image(this,buffer1);
		
		// Starting at the current time means the first image is not delayed; later images wait
		// until delay_interval after the previous wait.
		long endtime=System.currentTimeMillis();
		simage work_buffer;
		int no_iterations=0;
		simage rbuff;
		// loop forever or for image count number of images
		while(true) {
			
			// if signal balance in CCD has been updated
			// then slide it in during acquisition
			if (sb_updated) {
				co.update_signal_balance();
				sb_updated=false;
				}
			
			// alternate between the buffers when two are used
			if (buffer_index==0) work_buffer=buffer1;
			else work_buffer=buffer2;
			// With one buffer the index always returns to 0, so every image reuses buffer1; with
			// two buffers they alternate.
			buffer_index++;
			if (buffer_index>=no_buffers) buffer_index=0;
				
			if (delay_interval>0) {
				while (System.currentTimeMillis()<endtime) {
					Thread.yield(); /* give other threads a go at processor */
					if (abort_requested || stop_requested) {
						status=aborted;
						break;
						}
					}
				endtime=System.currentTimeMillis() + delay_interval;
				}
				
			if (full_image) crtn=co.capture(work_buffer,scale);
			else crtn=co.capture(work_buffer,dview,sview,scale);
			
			
			// When abort_on_error is false, errors other than abort and out of memory do not end
			// the loop, and the listener still receives the buffer.
			if (crtn!=success) {
				if (crtn==aborted) {
					status=aborted;	
					break;
					}
				else if (crtn==out_of_memory) {
					status=out_of_memory;
					break;
					}
				else {
					if (abort_on_error){
						if (crtn==time_out) status=time_out;
						else if (crtn==illegal_op) status=illegal_op;
						else status=error;
						break;
						}
					}
				}
			
			// Final/new image call to the listener
			if (no_images>0) {
				// no_images 0 means continuous, so only a stop, abort or error leaves the loop;
				// with 3, images 1 and 2 go to new_image and image 3 to final_image.
				no_iterations++;
				if (no_iterations>=no_images) {
					cl.final_image(this,work_buffer);
					break;
					} else cl.new_image(this,work_buffer);
				}
			else cl.new_image(this,work_buffer);
			
			}
		
		// If a stop was requested then capture one more image
		// into the final buffer so as not to lose it
		if (this.stop_requested) {
			
			// A loop ended by an abort result is treated as a normal stop: status is reset and one
			// more image is taken, while other errors skip it.
			if (status==success || status==aborted) {
				
				status=success;
				
				// Update signal balance if necessary
				if (sb_updated) {
					co.update_signal_balance();
					sb_updated=false;
					}
			
				// full-size buffer, allocated before the capture loop
				rbuff=fbuffer;	
				
				/* allow the external trigger for the last capture */
				this.co.allow_ext_trigger();
				// These calls pass no scale, so this image is taken at full size into fbuffer.
				if (full_image) crtn=this.co.capture(rbuff);
				else crtn=this.co.capture(rbuff,fview,sview);
				if (crtn!=success) {
					if (crtn==aborted) {
						status=aborted;	
						}
					else status=crtn;
					}
				else {
					cl.final_image(this,rbuff);
					}
				} /* if status success or aborted */
			} /* if stopped */
		
		// An abort that never surfaced as a capture error is still reported as aborted.
		if (status==success && abort_requested) status=this.aborted;
		
		// Set after the last image callback; capture_stop still follows from run.
		state=complete;
		return;
		}
		
	/**
	 * Flags the signal balance for update when the capture's
	 * signal reports a change.
	*/
	public void update(Observable o,Object arg) { 
		// Only changes from this capture's own signal count; the flag is read at the top of each
		// loop pass and before the image taken after a stop.
		if (s==o) sb_updated=true; }
		
	}
