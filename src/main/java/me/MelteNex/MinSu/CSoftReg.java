/*
 * Derives a 12-digit device serial and keeps a 15-digit registration code, then checks the code
 * against the serial in three four-digit groups. Create must run first: it restores the external
 * serial file's timestamp from a preferences backup, computes Fsoftsn through GetSoftSn, and loads
 * Fregcode from the file at regPath. WriteRegCode stores a new code and backs up serial, code and
 * file time to the xa_minsu preferences, which RestoreSerial reads back on the next Create.
 * ChkNumA, ChkNumB and ChkNumC need both strings at full length and share SnCal, which mixes a
 * weighted digit sum of the serial with a per-check constant.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

/*
 * 软件注册管理模块
 */

public class CSoftReg {

	/**
	 * Twelve digit characters, or empty when external storage is not usable; the ChkNum methods
	 * reject any other length.
	 */
	public String Fsoftsn; // 软件唯一标识符
	/**
	 * Fifteen digit characters read from or written to the registration file at m_regPath.
	 */
	public String Fregcode; // 用户注册码
	private String m_regPath; // 注册配置文件路径

	public Activity m_context;

	private static final char[] RegConst = { // 数字常量
	};

	public CSoftReg(Activity context)
	{
		m_context = context;
	}

	/**
	 * Weights serial digit i (1 to 12) by i, adds num, shifts left four bits, XORs with num, adds
	 * 35583 and keeps the low 16 bits; Fsoftsn needs at least 12 characters. Example with an
	 * all-zero serial and num 0x88F: (2191 << 4) ^ 2191 = 32895, plus 35583 is 68478, masked to
	 * 2942.
	 */
	public long SnCal(long num) { // 用来计算唯一标识符与常量之和
		long temp = 0;
		for (int i = 1; i <= 12; i++)
			temp += (i * (Fsoftsn.charAt(i - 1) - '0'));
		return ((((temp + num) << 4) ^ num) + 35583) & 0xFFFF;
	}

	/**
	 * Keeps 12 random digit bytes in xasoft.dat under the app's files directory, creating them on
	 * first call, and sets Fsoftsn to their characters; returns false if the file cannot be
	 * opened, written or read.
	 */
	private boolean ReadRandomNumber() { // 读取或者创建内置注册码
		RandomAccessFile file;
		char result[] = new char[13];
		byte temp[] = new byte[12];
		Random rnd = new Random();
		String initStr = "rw";

		// Android内置存储路径,并保存在程序目录下.filesDir+/xasoft.dat
		String filePath = "";
		File dir = null;

		filePath = m_context.getFilesDir().getAbsolutePath() + "/";
		filePath += "xasoft.dat";
		dir = new File(filePath);
		if (!dir.exists()) // 文件不存在,则创建
		{
			try {
				file = new RandomAccessFile(filePath, initStr);

				for (int i = 0; i < 12; i++)
					temp[i] = (byte) rnd.nextInt(10);

				file.seek(0);
				file.write(temp, 0, 12);
				file.close();
			} catch (Exception ex) {
				return false;
			}
		} else {
			try {
				file = new RandomAccessFile(filePath, initStr);
				file.seek(0);
				file.read(temp, 0, 12);
				file.close();
			} catch (Exception ex) {
				return false;
			}
		}

		// 读取保存的内容
		for (int i = 0; i < 12; i++) {
			// Stored bytes are 0 to 9, so adding '0' yields digit characters.
			result[i] = (char) (temp[i] + '0');
		}

		result[12] = 0;
		String tmpstr = new String(result);
		Fsoftsn = tmpstr.trim();

		return true;

	}

	// 新版读取内置编号属性，用于SD卡上
	private boolean ReadRandomNumber_Q() { // 读取或者创建内置注册码
		// The serial comes from the modification time of xasoft.dat on external storage; the
		// file's digits are read but then replaced by the time string. Fsoftsn is set empty when
		// storage is missing or a step fails, and the method still returns true.
		RandomAccessFile file;
		char result[] = new char[13];
		byte temp[] = new byte[12];
		Random rnd = new Random();
		int Len;
		String initStr = "rw";

		// SD卡存储路径
		String filePath = "";
		boolean sFound = false;
		File dir = null;
		// 获取当前手机SD卡是否存在并具有读写权限
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory().getPath() + "";
			dir = new File(filePath);
			if (!dir.exists()) // 文件夹不存在,则创建
			{
				if (dir.mkdirs()) {
					sFound = true;
				}
			} else {
				sFound = true;
			}
		}
		if (!sFound) { // 没有SD卡或无法读写SD卡
			Fsoftsn = "";
			return true;
		}

		filePath = Environment.getExternalStorageDirectory().getPath() + "";
		filePath += "/xasoft.dat";
		dir = new File(filePath);
		if (!dir.exists()) // 文件不存在,则创建
		{
			try {
				file = new RandomAccessFile(filePath, initStr);

				for (int i = 0; i < 12; i++)
					temp[i] = (byte) rnd.nextInt(10);

				file.seek(0);
				file.write(temp, 0, 12);
				file.close();
			} catch (Exception ex) {
				sFound = false;
			}
		} else {
			try {
				file = new RandomAccessFile(filePath, initStr);
				file.seek(0);
				file.read(temp, 0, 12);
				file.close();
			} catch (Exception ex) {
				sFound = false;
			}
		}

		// 读取保存的内容
		for (int i = 0; i < 12; i++) {
			result[i] = (char) (temp[i] + '0');
		}

		result[12] = 0;
		String tmpstr = new String(result);
		initStr = tmpstr.trim();

		try {
			long time_ = dir.lastModified();

			// The time in milliseconds as a decimal string, typically 13 digits, so only its first
			// 12 are kept below.
			initStr = String.format("%d", time_);

		} catch (Exception ex) {
			sFound = false;
		}

		if (!sFound) // 无内置唯一编号
		{
			Fsoftsn = "";
			return true;
		}

		// tmpNum sums the character codes of the time string and shifts every output digit by the
		// same amount.
		long tmpNum = 0;

		for (int i = 0; i < initStr.length(); i++) {
			tmpNum += initStr.charAt(i);
		}

		Len = initStr.length();

		for (int i = 0; i < Len && i < 12; i++)
			result[i] = initStr.charAt(i);

		// When the string is shorter than 12, the remaining slots get the last digit of the square
		// of characters taken from the end backwards, wrapping around.
		int Char = Len - 1;

		while (Len < 12) {
			result[Len++] = (char) ((initStr.charAt(Char) * initStr
					.charAt(Char)) % 10 + '0');

			if (--Char < 0)
				Char = initStr.length() - 1;
		}

		// Each char is a digit code from 48 to 57; with tmpNum 640, '1' (49) gives 689 % 10 = 9,
		// so '9'.
		for (int i = 0; i < 12; i++)
			result[i] = (char) ((result[i] + tmpNum) % 10 + '0');

		result[12] = 0;

		tmpstr = new String(result);
		Fsoftsn = tmpstr.trim();

		return true;

	}

	// 读取内置编号
	public void GetSoftSn() {
		// Only the external-storage variant runs here, so Fsoftsn follows the xasoft.dat
		// timestamp.
		ReadRandomNumber_Q();
	}

	/**
	 * Must run before WriteRegCode and the checks, since it sets m_regPath, Fsoftsn and Fregcode.
	 * RestoreSerial comes first so the file time is reset before GetSoftSn derives the serial from
	 * it; the values RestoreSerial put into Fsoftsn and Fregcode are then overwritten.
	 */
	public void Create(String regPath) { // 创建

		RandomAccessFile file;
		char result[] = new char[16];
		byte temp[] = new byte[16];
		String initStr = "rw";

		// 从备份信息恢复SD上的文件
		RestoreSerial();

		m_regPath = new String(regPath);

		GetSoftSn();

		// 读取注册文件
		File dir = null;
		dir = new File(m_regPath);
		if (!dir.exists()) // 文件不存在,则创建
		{
			try {
				file = new RandomAccessFile(m_regPath, initStr);

				// A new file holds fifteen bytes of 6, read back as fifteen '6' characters; if
				// opening fails, temp stays zero and Fregcode becomes fifteen '0'.
				for (int i = 0; i < 15; i++)
					temp[i] = 6; // 注册码未设置时均为6

				temp[15] = 0;

				file.seek(0);
				file.write(temp, 0, 15);
				file.close();
			} catch (Exception ex) {
			}
		} else {
			try {
				file = new RandomAccessFile(m_regPath, initStr);
				file.seek(0);
				file.read(temp, 0, 15);
				file.close();
			} catch (Exception ex) {
			}
		}

		// 读取保存的内容
		for (int i = 0; i < 15; i++) {
			result[i] = (char) (temp[i] + '0');
		}

		// The trailing NUL char is removed by trim, leaving 15 characters.
		result[15] = 0;
		String tmpstr = new String(result);
		Fregcode = tmpstr.trim();
	}

	/**
	 * Pwd needs at least 15 characters or charAt throws; each is stored as its digit value. The
	 * preferences backup runs even when the file write fails.
	 */
	public void WriteRegCode(String Pwd) { // 保存

		byte result[] = new byte[15];
		Fregcode = new String(Pwd);
		Fregcode = Fregcode.trim();

		for (int i = 0; i < 15; i++) {
			result[i] = (byte) ((Pwd.charAt(i)) - '0');
		}

		RandomAccessFile file;

		try {
			file = new RandomAccessFile(m_regPath, "rw");
			file.seek(0);
			file.write(result, 0, 15);
			file.close();
		} catch (Exception ex) {

		}

		// 保存注册信息备份
		SaveRegInfo();

	}

	/**
	 * Reads the first five code digits as a number (t runs 10000 down to 1), XORs with
	 * SnCal(0x88F), adds 0x88F, divides by 3 and subtracts 0x88F. The decimal text is left-padded
	 * with '0' to four characters and must match serial digits 1 to 4; a result of 42 becomes
	 * 0042.
	 */
	public boolean ChkNumA() { // 前四位判断
		long checkNumA, Result;
		char temp[] = new char[6];

		if (Fregcode.length() != 15 || Fsoftsn.length() != 12)
			return false;

		checkNumA = 0;
		for (int i = 1, t = 10000; t > 0; t /= 10, i++)
			checkNumA += ((Fregcode.charAt(i - 1) - '0') * t);

		long snCal = SnCal((long) 0x88F);

		Result = (checkNumA ^ snCal) + (long) 0x88F;

		String ResStr = String.valueOf((Result / 3) - 0x88F).trim();
		long len = ResStr.length();

		ResStr.getChars(0, (int) len, temp, 0);

		// Shifts the digits right by 4 - len, then zero-fills the front.
		if (len < 4) {
			long offest = 4 - len;
			for (int i = (int) (len - 1); i >= 0; i--)
				temp[i + (int) offest] = temp[i];

			for (int i = 0; i < offest; i++)
				temp[i] = '0';
		}

		for (int i = 1; i <= 4; i++) {
			if (temp[i - 1] != Fsoftsn.charAt(i - 1))
				return false;
		}

		return true;
	}

	/**
	 * Same scheme on code digits 6 to 10: XOR with SnCal(0x255) and 0x255, halve, add 0x255,
	 * halve, subtract 0x255, then compare with serial digits 5 to 8.
	 */
	public boolean ChkNumB() { // 5-8位判断
		long checkNumB, Result;
		char temp[] = new char[6];

		if (Fregcode.length() != 15 || Fsoftsn.length() != 12)
			return false;
		checkNumB = 0;
		for (int i = 6, t = 10000; t > 0; t /= 10, i++)
			checkNumB += ((Fregcode.charAt(i - 1) - '0') * t);

		Result = checkNumB ^ SnCal((long) 0x255) ^ ((long) 0x255);
		Result = (Result / 2) + ((long) 0x255);
		Result = (Result / 2) - ((long) 0x255);

		String ResStr = String.valueOf(Result).trim();

		long len = ResStr.length();

		ResStr.getChars(0, (int) len, temp, 0);

		if (len < 4) {
			long offest = 4 - len;
			for (int i = (int) (len - 1); i >= 0; i--)
				temp[i + (int) offest] = temp[i];

			for (int i = 0; i < offest; i++)
				temp[i] = '0';

		}

		for (int i = 5; i <= 8; i++) {
			if (temp[i - 5] != Fsoftsn.charAt(i - 1))
				return false;
		}

		return true;
	}

	public boolean ChkNumC() { // 9-12位判断
		// 09,10,11,12
		long checkNumC, Result;
		char temp[] = new char[6];

		if (Fregcode.length() != 15 || Fsoftsn.length() != 12)
			return false;
		checkNumC = 0;
		for (int i = 11, t = 10000; t > 0; t /= 10, i++)
			checkNumC += ((Fregcode.charAt(i - 1) - '0') * t);

		// Code digits 11 to 15 are mixed with SnCal(0x96a) and 0x96a.
		checkNumC = checkNumC ^ (SnCal((long) 0x96a)) ^ ((long) 0x96a);
		Result = 0;

		long tsta = 12;
		long tend = 0;

		long tmp = 1000;
		// 每4位取一个十六进制数字，组成四位十进制数
		for (long i = tsta; i >= tend; i -= 4, tmp /= 10)
		{
			// Takes the nibbles at bits 12, 8, 4 and 0; adding 42 and subtracting '0' (48) gives
			// the nibble minus 6, weighted 1000, 100, 10, 1. Nibbles 7, 6, 9, 15 give 1000 + 0 +
			// 30 + 9 = 1039.
			Result += ((((checkNumC >> i) & 0x0F) + 42) - '0') * tmp;
		}

		String ResStr = String.valueOf(Result).trim();
		long len = ResStr.length();

		ResStr.getChars(0, (int) len, temp, 0);

		if (len < 4) {
			long offest = 4 - len;
			for (int i = (int) (len - 1); i >= 0; i--)
				temp[i + (int) offest] = temp[i];

			for (int i = 0; i < offest; i++)
				temp[i] = '0';
		}

		// Compared with serial digits 9 to 12.
		for (int i = 9; i <= 12; i++) {
			if (temp[i - 9] != Fsoftsn.charAt(i - 1))
				return false;
		}

		return true;
	}

	/**
	 * Saves the xasoft.dat modification time alongside serial and code, because the serial is
	 * derived from that time and RestoreSerial puts it back; commit writes synchronously.
	 */
	private void SaveRegInfo() {
		// 保存信息到偏好设置文件
		SharedPreferences settings = m_context.getSharedPreferences(
				"xa_minsu", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("reg_serial", Fsoftsn);
		editor.putString("reg_code", Fregcode);
		File file = new File(SerialFilePath());
		long fileTime = file.lastModified();
		editor.putLong("reg_time", fileTime);

		editor.commit();

	}

	/**
	 * Returns the external xasoft.dat path, or empty when storage is not mounted or its root
	 * cannot be created.
	 */
	private String SerialFilePath() {
		String path = "";
		boolean sFound = false;
		File dir = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath() + "";

			dir = new File(path);
			if (!dir.exists()) // 文件夹不存在,则创建
			{
				if (dir.mkdirs()) {
					sFound = true;
				}
			} else {
				sFound = true;
			}
		}
		if (!sFound) { // 没有SD卡或无法读写SD卡
			return "";
		}

		path = Environment.getExternalStorageDirectory().getPath() + "";
		path += "/xasoft.dat";

		return path;
	}

	// 判断是否保存有原始注册信息备份
	private int RestoreSerial() {
		// Returns 0 when the backup passes all three checks and the file time is set, 1 with no
		// backup, 2 when the backed-up pair fails a check, 3 when storage or file creation fails.
		// Fsoftsn and Fregcode keep the backup values afterwards.
		SharedPreferences settings = m_context.getSharedPreferences(
				"xa_minsu", 0);
		byte temp[] = new byte[12];
		String serial = settings.getString("reg_serial", "");
		String code = settings.getString("reg_code", "");
		long fileTime = -1;
		long settingTime = settings.getLong("reg_time", -1);

		if (serial.length() == 0 || code.length() == 0 || settingTime == -1) {
			return 1; // 无有效备份信息
		}

		Fsoftsn = serial;
		Fregcode = code;

		if (!(ChkNumA() && ChkNumB() && ChkNumC())) {
			return 2; // 备份信息错误
		}

		// 判断注册文件是否存在，若不存在，则再生成
		String path = "";

		path = SerialFilePath();

		if (path.length() == 0) {
			return 3;// 无SD卡
		}

		RandomAccessFile file;
		File dir;
		try {
			dir = new File(path);
		} catch (Exception ex) {
			return 3; // 无SD卡
		}

		if (!dir.exists()) // 文件不存在,则创建
		{
			try {
				Random rnd = new Random();
				file = new RandomAccessFile(path, "rw");

				for (int i = 0; i < 12; i++)
					temp[i] = (byte) rnd.nextInt(10);

				file.seek(0);
				file.write(temp, 0, 12);
				file.close();
			} catch (Exception ex) {
				return 3;
			}

		} else {
			// Only an existing file reports a time; a newly created one leaves fileTime at -1,
			// which never equals the checked settingTime, so it always gets the stored time.
			fileTime = dir.lastModified();
		}

		if (fileTime != settingTime) // 两时间不同，则设置为要求数值
		{
			// Restoring the saved time makes the time-derived serial equal the backed-up one.
			dir.setLastModified(settingTime);
		}
		return 0;

	}

}
