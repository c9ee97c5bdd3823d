package mustang.codec;

import mustang.io.ByteBuffer;

/**
 * Stand-in for the mustang library's Base64 codec, decoding through the JDK's.
 */
public class Base64 {

	/**
	 * Decodes len characters of data from off and appends the bytes to out.
	 */
	public void decode(String data, int off, int len, ByteBuffer out) {
		out.writeBytes(java.util.Base64.getMimeDecoder().decode(data.substring(off, off + len)));
	}
}
