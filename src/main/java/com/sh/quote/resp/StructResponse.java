/*
 * Decodes binary quote responses from a byte array or stream by reading fields one after another,
 * so every read moves a shared DataInputStream cursor and callers must read in the exact order the
 * message lays out. Most plain readers are little-endian, while the Ex readers and readFloat
 * decode big-endian. Array readers first call readLength for a 16-bit count, and the
 * two-dimensional ones read a row count and then a column count. A separate constructor instead
 * parses a delimited text message into key/value pairs and a table of cells. Most read failures
 * yield 0 or null, but readByte and readBoolean throw RuntimeException.
 */
package com.sh.quote.resp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StructResponse{
	public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
	public static final String FIELD_SEPERATOR = String.valueOf('\n');
	
	/**
	 * True while readTradeData is inside a table section opened by byte 0x03; while it is set,
	 * segments go to vec instead of hash.
	 */
	private boolean bTable = false;
	/**
	 * Column count of the table, set once to vec.size() at the first row end (0x01 or 0x04); 0
	 * means there is no table, and getTable then returns null.
	 */
	private int tableIndex = 0;
	private DataInputStream in;
	private ByteArrayInputStream bin;
	private Hashtable<String, String> hash;
	private Vector<String> vec;

    /**
     * Last count read by readLength, exposed through getSize.
     */
    private int size;
    public StructResponse(DataInputStream input){
    	this.in = input;
    }
    
	/**
	 * Backs the reader with an in-memory stream, so getAvailable and getOthers can report the
	 * remaining bytes.
	 */
	public StructResponse(byte[] data){
		bin = new ByteArrayInputStream(data);
		in = new DataInputStream(bin);
	}
	
	/**
	 * Parses the whole buffer at once; the boolean only selects this overload and is not read.
	 */
	public StructResponse(byte[] data, boolean bTradeCipher){
		hash = new Hashtable<String, String>();
		vec = new Vector<String>();
    	readTradeData(data);
    	
    	Enumeration<String> em = hash.keys();
    	while(em.hasMoreElements()){
    		String key = em.nextElement();
    		@SuppressWarnings("unused")
			String s = hash.get(key);
    	}
    	getTable();
	}

	/**
	 * Consumes one segment per call: it scans to the first byte in 0x01..0x04, stores the text
	 * before it, then recurses on the bytes after it. 0x01 ends a field and, in a table, the first
	 * one fixes the column count; 0x02 ends a field; 0x03 starts a table; 0x04 ends a table and
	 * its last cell. Example: "a=1" 0x03 "x" 0x01 "y" 0x04 puts a=1 in hash, then cells x and y
	 * with one column.
	 */
	private void readTradeData(byte[] data) {
		int i = 0;
		
		try {
			for (; i < data.length; i++) {
				if (data[i] == (byte) 0x01) {
					String s = new String(data, 0, i, "UTF-8");

					if (bTable) {
						vec.addElement(s);

						if (tableIndex == 0) {
							tableIndex = vec.size();
						}
					} else {
						putInHash(s);
					}

					break;
				} else {
					if (data[i] == (byte) 0x02) {
						String s = new String(data, 0, i, "UTF-8");

						if (bTable) {
							vec.addElement(s);
						} else {
							putInHash(s);
						}

						break;
					} else {
						if (data[i] == (byte) 0x03) {
							bTable = true;

							if (i > 0) {
								String s = new String(data, 0, i, "UTF-8");

								putInHash(s);
							}

							break;
						} else {
							if (data[i] == (byte) 0x04) {
								bTable = false;

								String s = new String(data, 0, i, "UTF-8");

								vec.addElement(s);

								if (tableIndex == 0) {
									tableIndex = vec.size();
								}

								break;
							}
						}
					}
				}
			}
			
			// Also reached when no delimiter remains, so trailing text without a terminator still
			// lands in hash if it contains '='.
			String s = new String(data, 0, i, "UTF-8");
			putInHash(s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// i is the delimiter's index, so the rest starts at i + 1; when i reached data.length the
		// count is negative and the recursion stops.
		if (data.length - i - 1 > 0) {
			byte[] new_data = new byte[data.length - i - 1];
			System.arraycopy(data, i + 1, new_data, 0, data.length - i - 1);
			readTradeData(new_data);

			return;
		}
	}
	
	/**
	 * Splits at the first '=', so "k=a=b" stores k mapped to "a=b"; text without '=' is dropped,
	 * and a repeated key keeps the last value.
	 */
	private void putInHash(String s){
		int index = s.indexOf("=");
		if(index >= 0){
			String s1 = s.substring(0, index);
			String s2 = s.substring(index + 1, s.length());
			hash.put(s1, s2);
		}
	}
	
	public String getHashData(String key){
		return hash.get(key);
	}
	
	/**
	 * Lays vec out row-major with tableIndex columns; cells past the last full row are dropped, so
	 * 7 cells with 3 columns give 2 rows.
	 */
	public String[][] getTable(){
		if(tableIndex <= 0) return null;
		int rows = vec.size() / tableIndex;
		String[][]tmp = new String[rows][tableIndex];

		for(int i=0; i<rows; i++){
			for(int j=0; j<tableIndex; j++){
				tmp[i][j] = vec.elementAt(tableIndex * i + j);
			}
		}
		
		return tmp;
	}
	
	// 长度
	public int readLength(){
		// Count prefix for arrays and strings, read as a little-endian signed 16-bit value: bytes
		// 05 00 give 5, and FF FF gives -1, which is clamped to 0.
		size = readShort();
		if (size < 0) {
			size = 0;
		}
		
		return size;
	}
	
	public int getSize(){
		return this.size;
	}
	
	/**
	 * Unlike most readers here, reading past the end throws an unchecked RuntimeException instead
	 * of returning a default.
	 */
	public boolean readBoolean(){
		try {
			return in.readBoolean();
		} catch (Exception ex) {
			throw (new RuntimeException());
		}
	}
	
	public boolean[] readBooleans(){
		boolean[] tmp = new boolean[readLength()];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = readBoolean(); 
		}
		
		return tmp;
	}
	
	/**
	 * Reads a row count and, only if there are rows, a column count; every row has that same width
	 * and is filled row by row.
	 */
	public boolean[][] readBooleans2(){
		int row = readLength();
		if(row == 0) return new boolean[0][];
		boolean[][] tmp = new boolean[row][readLength()];
		
		for(int i=0; i<tmp.length; i++){
			for(int j=0; j<tmp[0].length; j++){
				tmp[i][j] = readBoolean();
			}
		}
		
		return tmp;
	}
	
	/**
	 * Returns the signed value -128..127 widened to int; reaching the end of the stream throws
	 * RuntimeException.
	 */
	public int readByte(){
		try {
			return in.readByte();
		} catch (Exception ex) {
			throw (new RuntimeException());
		}
	}
	
	public int[] readBytes(){
		int[] tmp = new int[readLength()];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = readByte(); 
		}
		
		return tmp;
	}
	
	public int[][] readBytes2(){
		int row = readLength();
		if(row == 0) return new int[0][];
		int[][] tmp = new int[row][readLength()];
		
		for(int i=0; i<tmp.length; i++){
			for(int j=0; j<tmp[0].length; j++){
				tmp[i][j] = readByte();
			}
		}
		
		return tmp;
	}
	
	/**
	 * Little-endian, with the first byte as the low byte; the (short) cast sign-extends, so FF 80
	 * gives 0x80FF, which is -32513. At the end of the stream it returns 0.
	 */
	public int readShort(){
		int result = 0;
		int ch1,ch2;
		
		try {
			ch1 = in.read();
			ch2 = in.read();
			
			if ((ch1 | ch2)<0)
				throw new EOFException();
			
			result = (short)((ch2 << 8) + (ch1 << 0));
			
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Big-endian counterpart of readShort: b[0] is the high byte, and the cast sign-extends the
	 * result.
	 */
	public int readShortEx(){
		byte[] b;
		int result = 0;
		
		try{
			b = new byte[2];
			in.read(b);
			int temp0 = ((0xff00) & b[0] << 8);
			int temp1 = ((b[1]) & 0xff);
			result = (short) (temp0 | temp1);
			
			return result;
		}catch(IOException e){
			return 0;
		}
	}

	/**
	 * DataInputStream.readFloat is big-endian, unlike the little-endian int readers.
	 */
	public float readFloat(){
		float result = 0;
		
		try {
			result = in.readFloat();
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Four bytes are decoded big-endian by getIntEx, then reinterpreted as IEEE 754 float bits.
	 */
	public float readFloatxEx(){
		byte[] b;
		float result = 0;
		
		try{
			b = new byte[4];
			in.read(b);
			result = Float.intBitsToFloat(StructResponse.getIntEx(b));
			
			return result;
		}catch(IOException e){
			return 0;
		}
	}
	
	/**
	 * Consumes four bytes and returns a big-endian float, the same as readFloat.
	 */
	public float readDouble(){
		float result = 0;
		
		try {
			result = in.readFloat();
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Eight bytes are combined big-endian by readInt8Ex, then reinterpreted as IEEE 754 double
	 * bits.
	 */
	public double readDoubleEx(){
		byte[] b;
		long result = 0;
		
		try {
			b = new byte[8];
			in.read(b);
			result = readInt8Ex(b);
			
			return Double.longBitsToDouble(result);
		}catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Little-endian value in the range 0..65535, with no sign extension.
	 */
	public int readUnsignedShort(){
		int ch1,ch2;
		
		try{
			ch1 = in.read();
			ch2 = in.read();
			
			return (ch2<<8)+(ch1<<0);
		}catch(IOException e){
			return 0;
		}
	}
	
	public int[] readShorts(){
		int[] tmp = new int[readLength()];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = readShort(); 
		}
		
		return tmp;
	}
	
	public int[][] readShorts2(){
		int row = readLength();
		if(row == 0) return new int[0][];
		int[][] tmp = new int[row][readLength()];
		
		for(int i=0; i<tmp.length; i++){
			for(int j=0; j<tmp[0].length; j++){
				tmp[i][j] = readShort();
			}
		}
		
		return tmp;
	}

	/**
	 * Unpacks a little-endian int: the low 6 bits are the market (1 SH, 0 SZ, 45 BI, any other
	 * value gives no prefix), and the next 24 bits hold six 4-bit digits, most significant first.
	 * Example: (0x600000 << 6) | 1 yields "SH600000". For BI only the first four digits are kept.
	 */
	public String readStock(){
		String t = "";
		int stockcode = readInt();

		//解析市场
		int m = (stockcode >>> 0) & 63;
		if (m == 1) t += "SH";
		else if (m == 0) t += "SZ";
		else if (m == 45) t += "BI";

		//解析证券代码
		stockcode = stockcode >>> 6;
		int num6 = stockcode & 15;
		int num5 = (stockcode >>> 4) & 15;
		int num4 = (stockcode >>> 8) & 15;
		int num3 = (stockcode >>> 12) & 15;
		int num2 = (stockcode >>> 16) & 15;
		int num1 = (stockcode >>> 20) & 15;

		if(m == 45) t += num1 + "" + num2 + "" + num3 + "" + num4;
		else t += num1 + "" + num2 + "" + num3 + "" + num4 + "" + num5 + "" + num6;

		return t;
	}
	
	/**
	 * Layout is 7 bytes of NUL-padded code followed by one market byte; an unknown market returns
	 * null.
	 */
	public String readCodeWithMarket(){
		String  code = this.readStringFromByteArray(7);
		int market = this.readByte();
		String codeWithMarket = null;
		switch(market){
		case 0:
			codeWithMarket = "SZ"+code;
		break;
		case 1:
			codeWithMarket = "SH"+code;
		break;
		case 0x5A:
			codeWithMarket = "BI"+code;
		break;
		default:
		break;
		}
		return codeWithMarket;
	}
	
	/**
	 * Little-endian 32-bit value; a short stream returns 0.
	 */
	public int readInt(){
		int result = 0;
		int ch1,ch2,ch3,ch4;
		
		try {
			ch1 = in.read();
			ch2 = in.read();
			ch3 = in.read();
			ch4 = in.read();
			
			if ((ch1 | ch2 | ch3 | ch4)<0)
				throw new EOFException();
			
			result = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
			
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Big-endian 32-bit read; each shifted byte is masked because bytes are signed, so b[3] = -1
	 * must add 0xFF rather than all ones.
	 */
	public int getIntEx(){
		byte[] b;
		long result = 0;
		
		try{
			b = new byte[4];
			in.read(b);
			result = ((0xff000000 & b[0] << 24) | (0xff0000 & b[1] << 16) | (0xff00 & b[2] << 8) | (0xff & b[3]));
			return (int)result;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Same big-endian decoding, applied to the first four bytes of b.
	 */
	public static int getIntEx(byte[] b){
		long result = 0;
		
		result = ((0xff000000 & b[0] << 24) | (0xff0000 & b[1] << 16) | (0xff00 & b[2] << 8) | (0xff & b[3]));
		return (int)result;
	}
	
	/**
	 * Big-endian 64-bit read that masks each sign-extended byte into its own 8-bit lane.
	 */
	public long readInt8Ex(){
		byte[] b;
		long result = 0;
		
		try{
			b = new byte[8];
			in.read(b);
			result = (0xff00000000000000L & (long)b[0] << 56) | (0xff000000000000L & (long)b[1] << 48) |
				 (0xff0000000000L & (long)b[2] << 40) | (0xff00000000L & (long)b[3] << 32) |
				 (0xff000000L & (long)b[4] << 24) | (0xff0000L & (long)b[5] << 16) | 
				 (0xff00L & (long)b[6] << 8) | (0xffL & b[7]);
			
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	
	public long readInt8Ex(byte[] b){
		long result = 0;
		
		try{
			result = (0xff00000000000000L & (long)b[0] << 56) | (0xff000000000000L & (long)b[1] << 48) |
				 (0xff0000000000L & (long)b[2] << 40) | (0xff00000000L & (long)b[3] << 32) |
				 (0xff000000L & (long)b[4] << 24) | (0xff0000L & (long)b[5] << 16) | 
				 (0xff00L & (long)b[6] << 8) | (0xffL & b[7]);
			
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Little-endian 32-bit value held in a long, so FF FF FF FF reads as 4294967295 rather than
	 * -1.
	 */
	public long readUnsignedInt(){
		long result = 0;
		long ch1,ch2,ch3,ch4;
		
		try {
			ch1 = in.read();
			ch2 = in.read();
			ch3 = in.read();
			ch4 = in.read();
			
			if ((ch1 | ch2 | ch3 | ch4)<0)
				throw new EOFException();
			
			result = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
			
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Packed number in four little-endian bytes. In the top byte, bit 7 is the sign, bits 5-6 are
	 * a scale k that multiplies by 16^k, and bits 0-4 join the lower three bytes to form a 29-bit
	 * magnitude. Example: 10 00 00 20 gives 16 shifted left by 4, which is 256.
	 */
	public long readSignedLargeInt(){
		long result = 0;
		long ch1,ch2,ch3,ch4;
		
		try {
			ch4 = in.read();
			ch3 = in.read();
			ch2 = in.read();
			ch1 = in.read();
			
			result = ((ch1&0x1f) << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
			result <<= (((ch1>>5)&3)*4);
			
			boolean sign;
			sign = ((ch1>>7) == 1);
			if(sign) result = -result;
			
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	public int[] readInts(){
		int[] tmp = new int[readLength()];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = readInt(); 
		}
		
		return tmp;
	}
	
	public int[][] readInts2(){
		int row = readLength();
		if(row == 0) return new int[0][];
		int[][] tmp = new int[row][readLength()];
		
		for(int i=0; i<tmp.length; i++){
			for(int j=0; j<tmp[0].length; j++){
				tmp[i][j] = readInt();
			}
		}
		
		return tmp;
	}
	
	/**
	 * A leading byte gives the element width: 1 reads bytes, 2 reads shorts, and any other value
	 * reads ints.
	 */
	public int[] readNumbers(){
		int size = readByte();
		
		return (size==1)? readBytes(): (size==2)? readShorts(): readInts();
	}
	
	public int[][] readNumbers2(){
		int size = readByte();
		
		return (size==1)? readBytes2(): (size==2)? readShorts2(): readInts2();
	}
	
	/**
	 * Little-endian 64-bit value; the byte variables are longs, so shifts past 31 bits don't wrap.
	 */
	public long readLong(){
		long result = 0;
		
		long ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8;
		
		try {
			ch1 = in.read();
			ch2 = in.read();
			ch3 = in.read();
			ch4 = in.read();
			ch5 = in.read();
			ch6 = in.read();
			ch7 = in.read();
			ch8 = in.read();
			
			if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8)<0)
				throw new EOFException();
			
			result = ((ch8 << 56) + (ch7 << 48) + (ch6 << 40) + (ch5 << 32) + (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
			
			return result;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * A readLength count followed by that many UTF-8 bytes; an IOException leaves the result null.
	 */
	public String readString(){
		String s = null;

		try{
			int len = readLength();
			byte[] b = new byte[len];
			in.read(b);
			s = new String(b, "UTF-8");
		}catch(IOException e){
		}

		return s;
	}
	
	/**
	 * Same length-prefixed layout, decoded as GBK.
	 */
	public String readGBKString() {

		String s = null;

		try {
			int len = readLength();
			byte[] b = new byte[len];
			in.read(b);
			s = new String(b,"gbk");
		} catch (IOException e) {
		}

		return s;
	}
	
	/**
	 * Decodes with the platform default charset, so the result depends on the JVM's setting.
	 */
	public String readAnsiString(){
		String s = null;

		try{
			int len = readLength();
			byte[] b = new byte[len];
			in.read(b);
			s = new String(b);
		}catch(IOException e){
		}

		return s;
	}
	
	/**
	 * Fixed-width GBK field of exactly num bytes with no length prefix; the extra trailing zero in
	 * b lies outside the decoded range.
	 */
	public String readString(int num){
		String s = null;

		try {
			int len = num + 1;
			byte[] b = new byte[len];
			
			for (int i = 0; i < num; i++)
			{
				b[i] = in.readByte();
			}
			b[len - 1] = 0;
			s = new String(b, 0, num, "GBK");
		} catch (IOException e) {
		}

		return s;
	}
	
	public String readStringNew(){
		String s = null;

		try{
			int len = readLength();

			byte[] b = new byte[len];
			in.read(b);
			s = new String(b, "UTF-8");
		}catch(IOException e) {
		}

		return s;
	}
	
	/**
	 * A count followed by that many length-prefixed UTF-8 strings; readStrings2 nests this, so
	 * each row can have its own length.
	 */
	public String[] readStrings(){
		String[] tmp = new String[readLength()];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = readString(); 
		}
		
		return tmp;
	}
	
	public String[][] readStrings2(){
		String[][] tmp = new String[readLength()][];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = readStrings();
		}
		
		return tmp;
	}
	
	/**
	 * Reads one byte more than the count, keeping the trailing terminator in the result.
	 */
	public byte[] readByteArrayWithEndFlag(){
		byte[] tmp = new byte[readLength() + 1];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = (byte)readByte(); 
		}
		
		return tmp;		
	}
	
	public byte[] readByteArray(){
		byte[] tmp = new byte[readLength()];
		
		for(int i=0; i<tmp.length; i++){
			tmp[i] = (byte)readByte(); 
		}
		
		return tmp;
	}
	
	public byte[] readByteArray(int length)
	{
		byte[] tmp = new byte[length];
		for (int i = 0; i < tmp.length; i++)
		{
			tmp[i] = (byte) readByte();
		}

		return tmp;
	}
	
	/**
	 * Reads unsigned values 0..255; a failed read stores -1 in that slot and the loop continues.
	 */
	public int[] readIntArray(int length)
	{
		int[] tmp = new int[length];
		for (int i = 0; i < tmp.length; i++)
		{
			try {
				tmp[i] = in.readUnsignedByte();
			} catch (IOException e) {
				tmp[i] = -1;
				e.printStackTrace();
			}
		}
		return tmp;
	}

	
	/**
	 * Decodes with the platform default charset.
	 */
	public String readStringFromByteArray(int length) {
		return readStringFromByteArray(length, null);
	}

	/**
	 * Always consumes exactly length bytes so the stream stays aligned, but keeps only the bytes
	 * before the first NUL; the sentinel at tmp[length] ends the scan when no NUL was read.
	 * Example: length 7 with "600000\0" gives "600000". An unsupported enc returns null.
	 */
	public String readStringFromByteArray(int length, String enc) {
		int i = 0;
		byte[] tmp = new byte[length + 1];

		boolean end = false;
		while (i < length) {
			if (end)
				readByte();
			else
				tmp[i] = (byte) readByte();
			if (tmp[i] == 0) {
				end = true;
			}
			i++;
		}

		tmp[length] = 0;
		int n = 0;
		while (tmp[n] != 0) {
			n++;
		}
		String s;
		if (enc == null) {
			s = new String(tmp, 0, n);
		} else {
			try {
				s = new String(tmp, 0, n, enc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				s = null;
			}
		}
		return s;
	}

	
	// 当前剩余的
	public byte[] getOthers(){
		// Drains as many bytes as available() reports; for a byte-array source that is the whole
		// remainder.
		try {
			int num = in.available();
			
			byte[] tmp = new byte[num];
			
			for(int i=0; i<num; i++){
				tmp[i] = in.readByte();
			}
			
			return tmp;
		} catch (IOException e) {
		}
		
		return null;
	}
	
	/**
	 * Like readStrings, but collects the strings into a Vector sized to the count.
	 */
	public Vector<String> readVector(){
		int num = readLength();
		Vector<String> v = new Vector<String>(num);
		
		for(int i=0; i<num; i++){
			v.addElement(readString());
		}
		
		return v;
	}
	
	/**
	 * Closes both streams and clears the references; the null checks make a second call do
	 * nothing.
	 */
	public void cloese() {
		try {
			if (in != null){
				in.close();
			}	

			if (bin != null){
				bin.close();
			}	

			in = null;
			bin = null;
		} catch (IOException e) {
		}
	}
	
	/**
	 * Counts remaining bytes only for the byte-array constructor; other instances report 0, and -1
	 * signals an error.
	 */
	public int getAvailable(){
		try {
			return  (bin==null)? 0: bin.available();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public boolean isAvailable(){
		try {
			return (in.available() > 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Takes off the sign first; if bit 29 of the magnitude is set, the magnitude is multiplied by
	 * 16, otherwise it is returned unchanged, so -100 gives -100.
	 */
	public long getUnsignedInt(int i){
		long result = 0;
		boolean sign = false;
		
		if(i < 0){
			sign = true;
			i = -i;
		}
		
		int itemp = i;
		itemp >>= 29;
		int number = itemp&(1);
		
		if(number == 0){
			if(sign)
				result = -i;
			else
				result = i;
		}else{
			result = i & 0xffffffffl;
			result <<= (number * 4);
			
			if(sign) result = -result;
		}
		
		return result;
	}
}
