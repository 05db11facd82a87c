package com.melreno.quote.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验
 */
public class HNIdCardUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	/** 省级行政区划代码(前两位) */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/**
	 * 18 位: 17 位数字 + 校验码(数字或 X), 出生日期有效, 校验码正确;
	 * 15 位(旧证): 全为数字, 出生日期(19yyMMdd)有效。两者都要求省份代码有效。
	 */
	public static boolean IDCardValidate(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase(Locale.US);
		String birth;
		if (id.matches("\\d{17}[0-9X]")) {
			birth = id.substring(6, 14);
		} else if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else {
			return false;
		}
		if (!PROVINCES.contains("," + id.substring(0, 2) + ",") || !isValidBirth(birth)) {
			return false;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
		}
		return true;
	}

	private static boolean isValidBirth(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		f.setLenient(false);
		try {
			Date date = f.parse(yyyyMMdd);
			return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
