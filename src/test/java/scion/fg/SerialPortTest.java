/*
 * Uses the colour board's serial port as a loopback. Bytes put on it are read back first in, first
 * out, one per get, with each byte left in get_value. A get on an empty buffer returns
 * SSI_RXBUF_EMPTY, and flush discards a byte not yet read.
 */
package scion.fg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import scion.TestScene;

public class SerialPortTest
{
	@Test
	public void bytesPutOnThePortComeBackInOrder() throws Exception
	{
		jssi_interface si = new jssi_interface(TestScene.board(jscionfg.CG7));
		assertEquals(jscionfg.SSI_OK, si.open());
		jssi_port port = new jssi_port(si);
		assertEquals(jscionfg.SSI_OK, port.open(0, 0, 1, 0, 9600, 8));
		assertEquals(jscionfg.SSI_OK, port.is_txready());
		port.put('o');
		port.put('k');
		assertEquals(jscionfg.SSI_OK, port.get());
		assertEquals('o', port.get_value);
		assertEquals(jscionfg.SSI_OK, port.get());
		assertEquals('k', port.get_value);
		assertEquals(jscionfg.SSI_RXBUF_EMPTY, port.get());
		port.put('x');
		port.flush();
		// The 'x' put before the flush never arrives.
		assertEquals(jscionfg.SSI_RXBUF_EMPTY, port.get());
		assertEquals(jscionfg.SSI_OK, port.close());
		assertEquals(jscionfg.SSI_OK, si.close());

		// the gray board has no serial interface
		assertEquals(jscionfg.SSI_NO_SERIAL_INTERFACE, new jssi_interface(TestScene.board(jscionfg.LG3)).open());
	}
}
