/*
 * Builds outgoing packets: the bytes 'P' and 'L', then the command and the data length as two
 * bytes each (low byte first), then the data bytes.
 */
package com.lp.ble.entity;

/**
 * 负责将消息 code 和 data 编码成数据包
 */
public class PacketCodec {
	
	/**
	 * 编码Packet
	 * 0       1       2       3       4       5       6    $  len+6
	 *  --------------------------------------------------
	 * |P    |L    | cmd  0~15  |   dataLen 0 ~ 15        ......
	 * --------------------------------------------------
	 */
	public static byte[] encodePacket(int cmd, String data) {
		// The length counts encoded bytes, not characters, in the platform default charset. Only
		// the low 16 bits of cmd and of the length survive, e.g. cmd 0x0102 becomes 0x02, 0x01.
		int dataLen = data.getBytes().length;
		byte[] dataBuf = data.getBytes();
		byte[] tmp = new byte[dataLen + 6];
		int idx = 0;
		
		tmp[idx++] = 'P';
		tmp[idx++] = 'L';
		
		tmp[idx++] = (byte) ((cmd)&0xff);
		tmp[idx++] = (byte) ((cmd>>8)&0xff);
		
		tmp[idx++] = (byte) ((dataLen)&0xff);
		tmp[idx++] = (byte) ((dataLen>>8)&0xff);
		
		System.arraycopy(dataBuf, 0, tmp, 6, dataBuf.length);
		
		return tmp;
	}

	
}
