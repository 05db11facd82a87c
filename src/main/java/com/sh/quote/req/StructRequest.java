/*
 * Assembles one binary request packet in memory: every write method appends to a byte buffer in
 * call order, so fields land in the order they are written, and getBytes returns everything
 * written so far. writeShort, writeInt and writeLong lay bytes out low byte first, while
 * writeShort2 and writeInt2 put the high byte first. The array and string writers prefix a
 * two-byte count through writeLength. Numeric write failures surface as a RuntimeException without
 * a cause, while the string writers drop failures silently and write nothing.
 */
package com.sh.quote.req;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Vector;

public class StructRequest {
	private ByteArrayOutputStream bout;

	/**
	 * out wraps bout, so every byte written through out ends up in bout.
	 */
	private DataOutputStream out;

	public StructRequest() {
		bout = new ByteArrayOutputStream();
		out = new DataOutputStream(bout);
	}

	/**
	 * The count keeps only its low 16 bits: 70000 is written as 4464.
	 */
	public void writeLength(int v) {
		writeShort(v);
	}

	public void writeBoolean(boolean v) {
		try {
			out.writeBoolean(v);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeBooleans(boolean[] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeBoolean(v[i]);
		}
	}

	/**
	 * Writes the row count, then, only when there are rows, the column count from row 0, then each
	 * row's v[0].length entries. Every row needs at least that many entries; an empty array writes
	 * just the two-byte count.
	 */
	public void writeBooleans2(boolean[][] v) {
		this.writeLength(v.length);
		if (v.length > 0) {
			this.writeLength(v[0].length);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					this.writeBoolean(v[i][j]);
				}
			}
		}
	}

	public void writeByte(int v) {
		try {
			out.writeByte(v);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeBytes(int[] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeByte(v[i]);
		}
	}

	/**
	 * Same bytes as writeBytes but without the count prefix.
	 */
	public void writeByteArr(int[] v) {
		for (int i = 0; i < v.length; i++) {
			this.writeByte(v[i]);
		}
	}

	public void writeBytes2(int[][] v) {
		this.writeLength(v.length);
		if (v.length > 0) {
			this.writeLength(v[0].length);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					this.writeByte(v[i][j]);
				}
			}
		}
	}

	public void writeChars(int[] v) {
		for (int i = 0; i < v.length; i++) {
			this.writeByte(v[i]);
		}
	}
	/**
	 * A null array writes nothing.
	 */
	public void writeChars(byte[] bytes){
		int len = bytes == null ? 0 :bytes.length;
		for (int i = 0; i < len; i++) {
			this.writeByte(bytes[i]);
		}
	}


	/**
	 * Low byte first: 0x1234 becomes 0x34, 0x12.
	 */
	public void writeShort(int v) {
		try {
			final byte[] writeBuffer = new byte[2];
			writeBuffer[0] = (byte) (v >>> 0);
			writeBuffer[1] = (byte) (v >>> 8);
			out.write(writeBuffer);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeShorts(int[] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeShort(v[i]);
		}
	}

	public void writeShorts2(int[][] v) {
		this.writeLength(v.length);
		if (v.length > 0) {
			this.writeLength(v[0].length);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					this.writeShort(v[i][j]);
				}
			}
		}
	}

	/**
	 * Low byte first: 28 becomes 1C 00 00 00.
	 */
	public void writeInt(int v) {
		try {

			final byte[] writeBuffer = new byte[4];
			writeBuffer[0] = (byte) (v >>> 0);
			writeBuffer[1] = (byte) (v >>> 8);
			writeBuffer[2] = (byte) (v >>> 16);
			writeBuffer[3] = (byte) (v >>> 24);
			out.write(writeBuffer);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * High byte first, the opposite of writeInt, so 28 becomes 00 00 00 1C.
	 */
	public void writeInt2(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}
	
	public void writeShort2(int v) {
		try {
			out.writeShort(v);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	public void writeInts(int[] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeInt(v[i]);
		}
	}

	public void writeInts2(int[][] v) {
		this.writeLength(v.length);
		if (v.length > 0) {
			this.writeLength(v[0].length);
			for (int i = 0; i < v.length; i++) {
				for (int j = 0; j < v[0].length; j++) {
					this.writeInt(v[i][j]);
				}
			}
		}
	}

	/**
	 * Picks the smallest signed width that holds i: 100 gives 1, 200 gives 2, 40000 gives 4.
	 */
	private int getSize(int i) {
		if (i >= -128 && i <= 127)
			return 1;
		if (i >= Short.MIN_VALUE && i <= Short.MAX_VALUE)
			return 2;

		return 4;
	}

	/**
	 * The width byte comes from k alone, and each element is cut to that width, so k must cover
	 * the largest value.
	 */
	public void writeNumbers2(int[][] v, int k) {
		int c = getSize(k);
		this.writeByte(c);
		if (c == 1) {
			this.writeBytes2(v);
		} else if (c == 2) {
			this.writeShorts2(v);
		} else {
			this.writeInts2(v);
		}
	}

	public void writeLong(long v) {
		try {
			final byte[] writeBuffer = new byte[8];
			writeBuffer[0] = (byte) (v >>> 0);
			writeBuffer[1] = (byte) (v >>> 8);
			writeBuffer[2] = (byte) (v >>> 16);
			writeBuffer[3] = (byte) (v >>> 24);
			writeBuffer[4] = (byte) (v >>> 32);
			writeBuffer[5] = (byte) (v >>> 40);
			writeBuffer[6] = (byte) (v >>> 48);
			writeBuffer[7] = (byte) (v >>> 56);
			out.write(writeBuffer);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Writes the one to three UTF-8 bytes of the encoded char; on failure nothing is written.
	 */
	public void writeChar(char v) {
		try {
			char[] cs = { v };
			Charset cset = Charset.forName("UTF-8");
			CharBuffer cb = CharBuffer.allocate(cs.length);
			cb.put(cs);
			cb.flip();
			ByteBuffer bb = cset.encode(cb);

			// only the encoded bytes, not the whole backing array
			out.write(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining());
		} catch (Exception e) {
		}
	}

	public void writeStringTrade(String v) {
		try {
			byte[] tmp = v.getBytes("UTF-8");
			out.write(tmp);
		} catch (Exception e) {
		}
	}

	/**
	 * The prefix counts UTF-8 bytes, not characters: "价" gets prefix 3 followed by three bytes.
	 */
	public void writeString(String v) {
		try {
			byte[] tmp = v.getBytes("UTF-8");
			this.writeLength(tmp.length);
			out.write(tmp);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes only the low byte of each char, with no prefix, so "600000" takes six bytes and only
	 * ASCII survives intact.
	 */
	public void writeString2(String v) {
		try {
			out.writeBytes(v);
		} catch (Exception e) {
		}
	}

	/**
	 * The prefix is the given length, not the byte count, and the bytes are neither padded nor
	 * cut: ("60000", 6) writes 6 then five bytes.
	 */
	public void writeString(String v, int lenght) {
		try {
			byte[] tmp = v.getBytes("UTF-8");

			this.writeLength(lenght);
			out.write(tmp);
		} catch (Exception e) {

		}
	}

	public void writeStrings(String[] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeString(v[i]);
		}
	}

	/**
	 * Each row carries its own count, so rows may differ in length.
	 */
	public void writeStrings2(String[][] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeStrings(v[i]);
		}
	}

	public void writeByteArray(byte[] v) {
		this.writeLength(v.length);
		for (int i = 0; i < v.length; i++) {
			this.writeByte(v[i]);
		}
	}

	/**
	 * Returns a copy; later writes keep appending to the same buffer.
	 */
	public byte[] getBytes() {
		return bout.toByteArray();
	}

	public void writeVector(Vector<?> v) {
		int num = v.size();
		this.writeLength(num);
		for (int i = 0; i < num; i++) {

			// Every element must be a String, or the cast throws ClassCastException.
			this.writeString((String) v.elementAt(i));
		}
	}

	/**
	 * 写入自选股向量，长度已经在调用本方法前写入
	 * 
	 * @param v
	 */
	public void writeSelfStockVector(Vector<?> v) {
		int len = v.size();
		for (int i = 0; i < len; i++) {
			this.writeString((String) v.elementAt(i));
		}
	}

	/**
	 * Afterwards both streams are null: getBytes throws NullPointerException, the numeric writers
	 * throw RuntimeException, and the string writers write nothing.
	 */
	public void cloese() {
		try {
			if (out != null) {
				out.close();
			}
			if (bout != null) {
				bout.close();
			}
			out = null;
			bout = null;
		} catch (IOException e) {
		}
	}
}
