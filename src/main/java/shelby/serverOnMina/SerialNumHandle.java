/*
 * Declares the serial-number contract only; how numbers are kept per session and which sequence
 * next() yields are left to each implementation.
 */
package shelby.serverOnMina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Checks a frame's serial number and gives the one that follows.
 */
public interface SerialNumHandle {
	/**
	 * Reads the serial number from the buffer; false closes the session.
	 */
	boolean snCheck(IoSession s, IoBuffer ioBuffer);

	int next(int cur);
}
