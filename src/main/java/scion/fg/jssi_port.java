package scion.fg;

import scion.util.int_ref;

public class jssi_port extends jscionfg {
	protected long handle;
	
	private jssi_interface si;
	private int cc;
	private int_ref int_value=new int_ref();
	/** return value for ssi_get */
	public int get_value;
	
	public jssi_port(jssi_interface si) {
		this.si=si;
		// Zero marks a port with no open handle; close resets it to zero whatever the close
		// result.
		handle=0;
		}
	
	/* open serial interface port */	
	public int open(int port,int connection,
		int stopbits, int parity_type,
		int baudrate, int char_bits) {
		
		cc=ssi_open_port(si,this,port,connection,
			stopbits,parity_type,baudrate,char_bits);
		
		return cc;
		}
		
	public int close() {
	
	cc=ssi_close_port(this);
	handle=0;
	return cc;
	}	
	
	public int is_txempty() {
		
		cc=ssi_is_txempty(this);
		return cc;
		}
	
	public int is_txready() {
		
		cc=ssi_is_txready(this);
		return cc;
		}
		
	public int put(int ch) {
		
		cc=ssi_put(this,ch);
		return cc;
		}
		
	/**
	  * sets get_value to the value of the byte read.
	  * @return the result code of ssi_get
	*/
	public int get() {
		
		// The byte read arrives through int_value, and get_value is copied even when the call
		// fails, so check the return code first.
		cc=ssi_get(this,int_value);
		get_value=int_value.value;
		return cc;
		}
		
	/** Abort any serial interface activity, clear buffers
	*/	
	public int flush() {
		
		cc=ssi_flush(this);
		return cc;
		}
		
	/** Abort any serial interface activity, clear buffers: N times
	*/
	public int nflush(int n) {
		
		cc=ssi_nflush(this,n);
		return cc;
		}
	
	}
