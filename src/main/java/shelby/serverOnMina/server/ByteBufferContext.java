package shelby.serverOnMina.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * A session's part-read message: collects the data of one frame across reads.
 */
public class ByteBufferContext {

	private final IoBuffer data = IoBuffer.allocate(256).setAutoExpand(true);
	private int length;
	private boolean gono = false;

	/**
	 * Whether a message is part-read.
	 */
	public boolean isGono() {
		return gono;
	}

	/**
	 * Starts a message of the given data length.
	 */
	public void setLength(int length, IoBuffer iob) {
		this.length = length;
		data.clear();
		gono = true;
	}

	/**
	 * Takes what the message still lacks from the buffer; once it is whole it is written to the
	 * output as byte[], and the next message's bytes stay in the buffer.
	 */
	public void put(IoBuffer iob, ProtocolDecoderOutput output) {
		int count = Math.min(length - data.position(), iob.remaining());
		byte[] part = new byte[count];
		iob.get(part);
		data.put(part);
		if (data.position() == length) {
			byte[] message = new byte[length];
			data.flip();
			data.get(message);
			data.clear();
			gono = false;
			output.write(message);
		}
	}
}
