/*
 * Gives each thread its own reusable IoBuffer, created on first use with 1024 bytes and growing as
 * needed.
 */
package shelby.serverOnMina.server;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One auto-expanding buffer per thread, for the encoder.
 */
public class IoBufferThreadLocal {

	private static final ThreadLocal<IoBuffer> buffers = new ThreadLocal<IoBuffer>() {
		@Override
		protected IoBuffer initialValue() {
			return IoBuffer.allocate(1024).setAutoExpand(true);
		}
	};

	public static IoBuffer getIoBuffer() {
		// Every call on one thread returns the same buffer, so its position, limit and contents
		// carry over from the last use.
		return buffers.get();
	}
}
