/*
 * Keeps one session's decoding state between reads: the header bytes gathered so far, the expected
 * data length and the data gathered so far. The calls go in this order: header() until it yields a
 * buffer, setLength() with the length read from that buffer, then put() with each later buffer.
 * Once the message is written out, isGono() turns false again.
 */
package shelby.serverOnMina.server;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * A session's part-read message: collects the data of one frame across reads.
 */
public class ByteBufferContext {

	/**
	 * Auto-expands, so a frame longer than 256 bytes grows the buffer instead of overflowing it.
	 */
	private final IoBuffer data = IoBuffer.allocate(256).setAutoExpand(true);
	private int length;
	private boolean gono = false;
	/**
	 * Holds a header that is split across reads; it is reused for every frame, and the buffer that
	 * header() wraps around it shares this array.
	 */
	private final byte[] head = new byte[8];
	private int headRead = 0;

	/**
	 * Whether a message is part-read.
	 */
	public boolean isGono() {
		return gono;
	}

	/**
	 * The frame's [serial int][length int] header: the buffer itself when it holds the whole
	 * header, else the header gathered across reads, or null while part of it is still to come.
	 */
	public IoBuffer header(IoBuffer iob) {
		if (headRead == 0 && iob.remaining() >= head.length) {
			return iob;
		}
		// For example, when 5 header bytes arrive, count is 5, headRead becomes 5 and null is
		// returned. If the next read has 12 bytes, count is min(3, 12) = 3, the header is whole,
		// and 9 bytes stay in iob for the data.
		int count = Math.min(head.length - headRead, iob.remaining());
		iob.get(head, headRead, count);
		headRead += count;
		if (headRead < head.length) {
			return null;
		}
		// headRead is reset before returning so the next frame starts a new header; the wrapped
		// buffer must be read before header() is called again, since it shares the array.
		headRead = 0;
		return IoBuffer.wrap(head);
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
		// Never takes more than the message still needs. With length 10, 4 bytes held and 9
		// remaining, count is 6, and 3 bytes stay in iob for the next frame.
		int count = Math.min(length - data.position(), iob.remaining());
		byte[] part = new byte[count];
		iob.get(part);
		data.put(part);
		if (data.position() == length) {
			byte[] message = new byte[length];
			data.flip();
			data.get(message);
			// The buffer is cleared and gono reset before output.write, so the context already
			// waits for a new header when the message is handed on.
			data.clear();
			gono = false;
			output.write(message);
		}
	}
}
