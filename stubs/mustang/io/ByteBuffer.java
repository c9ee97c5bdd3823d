package mustang.io;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the mustang library's byte buffer: written at the end, read from the front.
 */
public class ByteBuffer {

	private byte[] bytes = new byte[64];
	private int top = 0;
	private int position = 0;

	/**
	 * The count of bytes not yet read.
	 */
	public int length() {
		return top - position;
	}

	public void writeBytes(byte[] data) {
		if (top + data.length > bytes.length) {
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, top + data.length));
		}
		System.arraycopy(data, 0, bytes, top, data.length);
		top += data.length;
	}

	public byte readByte() {
		if (position >= top) {
			throw new ArrayIndexOutOfBoundsException("read past " + top);
		}
		return bytes[position++];
	}

	/**
	 * A 2-byte big-endian length, then that many UTF-8 bytes.
	 */
	public String readUTF() {
		int len = ((readByte() & 0xff) << 8) | (readByte() & 0xff);
		if (position + len > top) {
			throw new ArrayIndexOutOfBoundsException("read past " + top);
		}
		String s = new String(bytes, position, len, StandardCharsets.UTF_8);
		position += len;
		return s;
	}
}
