/*
 * Exercises a MINA server's frame decoding over a real socket on 127.0.0.1. A request frame is a
 * 4-byte serial, a 4-byte length and that many UTF-8 bytes. A reply is a 4-byte length followed by
 * the text, which repeats the request with "echo:" in front. Each test gets its own server and
 * socket, and both are closed after it. The tests cover a whole frame, one frame split over three
 * writes, two frames in one write, and a length over ByteBufferDecoder.MAX_DATA_LENGTH.
 */
package shelby.serverOnMina;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import shelby.serverOnMina.server.ByteBufferDecoder;

public class MinaCodecTest {

	NioSocketAcceptor acceptor;
	Socket socket;
	OutputStream out;
	DataInputStream in;

	@Before
	public void connect() throws Exception {
		acceptor = MinaExample.startServer();
		// The port is read from the acceptor after it has bound.
		socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort());
		// A reply that never comes makes reads fail after 5 s instead of hanging the test.
		socket.setSoTimeout(5000);
		out = socket.getOutputStream();
		in = new DataInputStream(socket.getInputStream());
	}

	@After
	public void close() throws Exception {
		socket.close();
		acceptor.dispose();
	}

	/**
	 * The length is a separate argument so a test can claim a length that the data does not match.
	 * DataOutputStream writes the ints big-endian.
	 */
	static byte[] frame(int serial, int length, String data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream frame = new DataOutputStream(bytes);
		frame.writeInt(serial);
		frame.writeInt(length);
		frame.write(data.getBytes(StandardCharsets.UTF_8));
		return bytes.toByteArray();
	}

	static byte[] frame(int serial, String data) throws Exception {
		// The length counts UTF-8 bytes, not characters. "你好 mina" is 6 + 1 + 4 = 11 bytes but
		// only 7 characters.
		return frame(serial, data.getBytes(StandardCharsets.UTF_8).length, data);
	}

	String reply() throws Exception {
		// A reply carries no serial, only a length and then that many bytes.
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return new String(data, StandardCharsets.UTF_8);
	}

	@Test
	public void wholeFrameIsAnswered() throws Exception {
		out.write(frame(1, "你好 mina"));
		assertEquals("echo:你好 mina", reply());
	}

	@Test
	public void frameSplitAcrossReadsIsJoined() throws Exception {
		byte[] frame = frame(2, "split across three reads");
		// The first 3 bytes end inside the serial, and bytes 3 to 12 end five bytes into the data,
		// so the decoder must keep partial input across reads. The pauses make separate reads
		// likely.
		out.write(frame, 0, 3);
		out.flush();
		Thread.sleep(200);
		out.write(frame, 3, 10);
		out.flush();
		Thread.sleep(200);
		out.write(frame, 13, frame.length - 13);
		assertEquals("echo:split across three reads", reply());
	}

	@Test
	public void twoFramesInOneReadAreTwoMessages() throws Exception {
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(frame(3, "first"));
		both.write(frame(4, "second"));
		// Both frames go out in one write, so a single read may hold both. The decoder must yield
		// two messages, answered in order.
		out.write(both.toByteArray());
		assertEquals("echo:first", reply());
		assertEquals("echo:second", reply());
	}

	@Test
	public void lengthPastTheMaximumClosesTheSession() throws Exception {
		// One byte past the maximum length is enough for the session to be closed, whatever data
		// follows.
		out.write(frame(5, ByteBufferDecoder.MAX_DATA_LENGTH + 1, "x"));
		// read gives -1 at end of stream, meaning the server closed the socket without a reply.
		assertEquals(-1, in.read());
	}
}
