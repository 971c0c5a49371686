/*
 * Writes log messages to Android logcat and can also append them to a dated text file on external
 * storage. Each public method first checks the configured level: error needs 1 or more, warn 2,
 * info 3 and debug 4. It then checks two switches, one for logcat and one for the file. The
 * one-argument forms use the configured tag. File output goes through writeLog2File, which first
 * makes sure the log directory exists through makeLogDir.
 */
package app.vsg3.com.vsgsdk.util;

import android.util.Log;

import app.vsg3.com.vsgsdk.conf.VsgConf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VsgLog {

	/**
	 * All settings are copied from VsgConf once, when the class loads; later changes to VsgConf
	 * have no effect here.
	 */
	private static boolean _showLog = VsgConf.showLog;
	private static boolean _writeLog2File = VsgConf.writeLogFile;
	private static String _tag = VsgConf.LOG_TAG;
	private static String _logFileName = "_vsg_sdk_log.txt";
	private static String _log_dir = VsgConf.LOG_PATH;
	private static SimpleDateFormat _logMsgSDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat _logFileSDF = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static int logLevel = VsgConf.LOG_LEVEL;

	public static void debug(String msg) {
		if (logLevel >= 4) {
			if (_showLog) {
				Log.d(_tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Debug", VsgLog._tag, msg);
			}
		}
	}

	public static void debug(String tag, String msg) {
		if (logLevel >= 4) {
			if (_showLog) {
				Log.d(tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Debug", tag, msg);
			}
		}
	}

	public static void info(String msg) {
		if (logLevel >= 3) {
			if (_showLog) {
				Log.i(_tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Info", VsgLog._tag, msg);
			}
		}
	}

	public static void info(String tag, String msg) {
		if (logLevel >= 3) {
			if (_showLog) {
				Log.i(tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Info", tag, msg);
			}
		}
	}

	public static void warn(String msg) {
		if (logLevel >= 2) {
			if (_showLog) {
				Log.w(_tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Warn", _tag, msg);
			}
		}
	}

	public static void warn(String tag, String msg) {
		if (logLevel >= 2) {
			if (_showLog) {
				Log.w(tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Warn", tag, msg);
			}
		}
	}

	public static void error(String msg) {
		if (logLevel >= 1) {
			if (_showLog) {
				Log.e(_tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Error", _tag, msg);
			}
		}
	}

	public static void error(String tag, String msg) {
		if (logLevel >= 1) {
			if (_showLog) {
				Log.e(tag, msg);
			}
			if (_writeLog2File) {
				writeLog2File("Error", tag, msg);
			}
		}
	}

	private static void writeLog2File(String logType, String tag, String msg) {
		if (VsgLog.makeLogDir()) {
			Date nowtime = new Date();
			String needWriteFile = _logFileSDF.format(nowtime);
			// One line per call holds the time, type, tag and message separated by four spaces. It
			// is appended to a file whose name starts with the day, so a new file begins each day.
			String needWriteMessage = _logMsgSDF.format(nowtime) + "    "
					+ logType + "    " + tag + "    " + msg;

			String folderPath = new File(VsgUtil.getSdCardPath(), _log_dir).getAbsolutePath();

			File desFile = new File(folderPath, needWriteFile
					+ VsgLog._logFileName);
			try (FileWriter fileWriter = new FileWriter(desFile, true);
					BufferedWriter bufWriter = new BufferedWriter(fileWriter)) {
				bufWriter.write(needWriteMessage);
				bufWriter.newLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only when the SD card path is empty. It returns true even when mkdirs does not
	 * create the directory, in which case opening the FileWriter in writeLog2File throws and its
	 * IOException is printed.
	 */
	private static boolean makeLogDir() {
		String path = VsgUtil.getSdCardPath();
		if (path.equals("")) {
			Log.d(VsgLog._tag, "SD卡不存在");
			return false;
		} else {
			File file = new File(path, _log_dir);
			if (!file.exists() || !file.isDirectory()) {
				Log.d(VsgLog._tag, "创建Log目录");
				try {
					file.mkdirs();
				} catch (Exception e) {
					Log.d("_tag", e.toString());
				}
			}
			return true;
		}
	}
}
