/*
 * Starts a MINA acceptor with the project's length-framed codec and an echo handler, then talks to
 * it over a plain socket in the same process. The handler relies on the decoder handing it each
 * whole frame's data as byte[]. The client writes one frame by hand with DataOutputStream and
 * reads back the length-prefixed reply. For "hello mina" the client sends 1, 10 and ten bytes,
 * then reads 15 and "echo:hello mina".
 */
package shelby.serverOnMina;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import shelby.serverOnMina.server.ByteArrayEncoder;
import shelby.serverOnMina.server.ByteBufferDecoder;

/**
 * Example: a MINA server on 127.0.0.1 with the codec, which answers each message with "echo:"
 * and the message; one client frame [serial int][length int][data] and its reply [length
 * int][data].
 */
public class MinaExample {

	public static NioSocketAcceptor startServer() throws Exception {
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		// With the codec in the chain, the handler sees decoded byte arrays and may write byte
		// arrays back for the encoder to frame.
		acceptor.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new ByteArrayEncoder(), new ByteBufferDecoder()));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				// The cast holds only while the decoder outputs byte[]; any other message type
				// would throw ClassCastException here.
				String text = new String((byte[]) message, StandardCharsets.UTF_8);
				session.write(("echo:" + text).getBytes(StandardCharsets.UTF_8));
			}
		});
		// Port 0 lets the system pick a free port, which main reads back from getLocalAddress.
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
		return acceptor;
	}

	public static void main(String[] args) throws Exception {
		NioSocketAcceptor acceptor = startServer();
		Socket socket = new Socket("127.0.0.1", acceptor.getLocalAddress().getPort());
		byte[] data = "hello mina".getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(1);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// The reply length comes first, so the array is sized before readFully waits for exactly
		// that many bytes.
		byte[] reply = new byte[in.readInt()];
		in.readFully(reply);
		System.out.println("sent: hello mina, reply: " + new String(reply, StandardCharsets.UTF_8));
		socket.close();
		// dispose releases the acceptor and its port once the client socket is closed.
		acceptor.dispose();
	}
}
