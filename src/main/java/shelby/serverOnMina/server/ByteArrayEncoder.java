/*
 * Frames each outgoing byte array as a 4-byte length followed by the bytes themselves, built in a
 * per-thread scratch buffer and then copied out, so a 3-byte array becomes a 7-byte message.
 */
package shelby.serverOnMina.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class ByteArrayEncoder implements ProtocolEncoder {

	@Override
	public void dispose(IoSession session) throws Exception {

	}

	@Override
	public void encode(IoSession s, Object obj, ProtocolEncoderOutput output)
			throws Exception {
		byte[] data = (byte[]) obj;
		IoBuffer buff = IoBufferThreadLocal.getIoBuffer();
		// Clearing resets position and limit, so bytes left over from an earlier encode on this
		// thread are not included.
		buff.clear();
		writeData(data, buff, s);

		// The thread's buffer is reused by the next encode before this one is sent: send a copy.
		output.write(IoBuffer.allocate(buff.remaining()).put(buff).flip());
	}

	/**
	 * Subclasses can override this to change the frame layout; it must end with flip so that
	 * remaining() covers exactly the written frame.
	 */
	protected void writeData(byte[] data, IoBuffer buff, IoSession s) {
		buff.putInt(data.length);
		buff.put(data);
		buff.flip();
	}
}
