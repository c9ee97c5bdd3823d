/*
 * Splits an incoming byte stream into length-prefixed frames, keeping each session's progress in a
 * ByteBufferContext stored as a session attribute. When the context is not in its isGono state,
 * the header is taken from the stream, passed through the serial-number check, and its length int
 * is checked against maxDataLength before the context is told the size. While isGono is true,
 * later chunks go straight to the context. Any rejection or context exception discards the rest of
 * the chunk and closes the session.
 */
package shelby.serverOnMina.server;

import mustang.math.Random;
import mustang.math.Random1;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shelby.serverOnMina.SerialNumHandle;

/**
 * 流解析
 */
public class ByteBufferDecoder implements ProtocolDecoder {
	public static final int MAX_DATA_LENGTH = 129024;
	public static final String SERIAL_NUM = "SerialNumber";

	/**
	 * bufferDecode过程中，出现问题的日志
	 */
	private static final Logger log = LoggerFactory
			.getLogger(ByteBufferDecoder.class);
	/**
	 * 允许传送的最大字节数
	 */
	int maxDataLength = MAX_DATA_LENGTH;

	/**
	 * Default handle reads and discards a 4-byte serial number from the header and accepts every
	 * packet.
	 */
	SerialNumHandle snHandle = new SerialNumHandle() {
		Random rd = new Random1();

		@Override
		public boolean snCheck(IoSession s, IoBuffer ioBuffer) {
			@SuppressWarnings("unused")
			int sn = ioBuffer.getInt();
			return true;
		}

		@Override
		public int next(int cur) {
			// Both the seed and the draw happen inside the lock, so concurrent callers never get a
			// value drawn from another caller's seed.
			synchronized (rd) {
				rd.setSeed(cur);
				return rd.randomInt();
			}
		}
	};

	/**
	 * 默认是随机产生的变量
	 */
	public void setSerialNumHandle(SerialNumHandle h) {
		this.snHandle = h;
	}

	// Beginregion pretreatment

	/**
	 * {@inheritDoc}.<br>
	 * 流解析
	 * <ol>
	 * <li>有空才解析
	 * <li>自解析
	 * <li>输出
	 * </ol>
	 */
	@Override
	public void decode(IoSession s, IoBuffer iobb, ProtocolDecoderOutput output)
			throws Exception {
		ByteBufferContext context = getContext(s);
		bufferDecode(s, iobb, context, output);
	}

	/**
	 * 处理粘包流程
	 */
	private void bufferDecode(IoSession s, IoBuffer iob,
			ByteBufferContext context, ProtocolDecoderOutput output) {

		if (context.isGono()) {
			// 如果还没有取满数，后面的值继续放入缓冲
			contextPut(s, context, iob, output);
		} else {
			// 此部门的操作只会存在一次
			IoBuffer head = context.header(iob);
			// A null header means there is not enough input yet, so nothing is checked or stored.
			if (head == null) {
				return;
			}
			if (snHandle.snCheck(s, head)) {
				// 读取第一次，长度信息
				int length = head.getInt();
				// For example, a length of 200000 exceeds 129024 and is rejected, as is any
				// negative value.
				if (length < 0 || length > maxDataLength) {
					// Moving to the limit marks the whole chunk as consumed, so none of it is
					// decoded again.
					iob.position(iob.limit());
					s.close(true);
					throw new IllegalArgumentException(this
							+ " send, data overflow:" + length);
				}

				context.setLength(length, iob);
				contextPut(s, context, iob, output);
			} else {
				log.warn(s + "-close. sn error!");
				iob.position(iob.limit());
				s.close(true);
			}
		}
	}

	private void contextPut(IoSession s, ByteBufferContext context,
			IoBuffer iob, ProtocolDecoderOutput output) {
		// Context failures close the session here instead of propagating to the caller.
		try {
			context.put(iob, output);
		} catch (Exception e) {
			e.printStackTrace();
			iob.position(iob.limit());
			s.close(true);
		}
	}

	// End region

	@Override
	public void dispose(IoSession session) throws Exception {
	}

	@Override
	public void finishDecode(IoSession s, ProtocolDecoderOutput output)
			throws Exception {
	}

	/**
	 * Returns null when setSnNum was never called for this session.
	 */
	public Integer getSnNum(IoSession s) {
		return (Integer) s.getAttribute(SERIAL_NUM);
	}

	public void setSnNum(IoSession s, int sn) {
		s.setAttribute(SERIAL_NUM, sn);
	}

	/**
	 * 获得一个上下文信息
	 */
	public ByteBufferContext getContext(IoSession s) {
		ByteBufferContext context = (ByteBufferContext) s.getAttribute("Context");
		// Created on first use, so each session keeps one context across all decode calls.
		if (context == null) {
			context = new ByteBufferContext();
			s.setAttribute("Context", context);
		}
		return context;
	}
}
