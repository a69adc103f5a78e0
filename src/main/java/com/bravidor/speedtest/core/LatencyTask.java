/*
 * Runs the system ping command and parses its round-trip summary into a LatencyResult. getLatency
 * builds the command line, and writeCommand executes it and gathers standard output into one
 * space-joined string. The last min/avg/max/mdev match in that text supplies the values. A failure
 * at any step yields null.
 */
package com.bravidor.speedtest.core;

import android.text.TextUtils;

import com.bravidor.utils.DebugHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LatencyTask {

	public LatencyResult getLatency(int count, int intervalTime, String address) {
		LatencyResult pingResult = null;
		// With count 4, intervalTime 10 and a host this gives "ping -c 4 -w 10 host": four echoes,
		// with -w as the overall deadline in seconds.
		String cmdStr = getCommandString(count, intervalTime, address);
		DebugHelper.printInfo("cmd:" + cmdStr);
		String result = writeCommand(cmdStr);
		if (null != result) {
			Pattern pattern = Pattern
					.compile("[0-9]*\\.[0-9]*/[0-9]*\\.[0-9]*/[0-9]*\\.[0-9]*/[0-9]*\\.[0-9]* [a-z]*");
			Matcher matcher = pattern.matcher(result);
			String pingStr = null;
			// Keeps the last match, e.g. "12.1/15.3/20.0/2.5 ms" from the summary line.
			while (matcher.find()) {
				pingStr = matcher.group();
			}
			if (!TextUtils.isEmpty(pingStr)) {
				// Splitting that example gives "12.1", "15.3", "20.0" and "2.5 ms"; the fourth
				// piece holds mdev plus the unit and is not stored.
				String[] resultArray = pingStr.split("/");
				if (0 != resultArray.length) {
					pingResult = new LatencyResult();
					pingResult.setMinPing(resultArray[0]);
					// ping's summary reads min/avg/max/mdev
					pingResult.setAvgPing(resultArray[1]);
					pingResult.setMaxPing(resultArray[2]);
				}
			}
		}
		return pingResult;
	}

	/**
	 * 执行ping命令,读取其输出
	 * 
	 * @param command
	 *            ping order
	 * @return null for failed
	 */
	private String writeCommand(String command) {
		// Stays null when the process cannot be started or prints nothing.
		String output = null;
		Process process = null;
		int count = 0;
		try {
			do {
				process = Runtime.getRuntime().exec(command);
				count = 3;
			} while (count < 3);
		} catch (IOException e) {
			if (++count >= 3) {
				return output;
			}
		}
		if (process != null) {
			BufferedReader buf = null;
			try {
				try {
					buf = new BufferedReader(new InputStreamReader(
							process.getInputStream(), "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				StringBuilder result = new StringBuilder();
				String line;
				while ((line = buf.readLine()) != null) {
					// Lines are joined with spaces so the pattern sees the whole output as one
					// line.
					result.append(line).append(" ");
				}
				if (!TextUtils.isEmpty(result.toString()))
					output = result.toString();
			} catch (IOException e) {
			} finally {
				if (buf != null) {
					try {
						buf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// ends ping and closes its remaining streams
				process.destroy();
			}
		}
		return output;
	}

	private String getCommandString(int count, int intervalTime, String address) {
		StringBuffer command = new StringBuffer();
		command.append("ping ");
		command.append("-c ");
		command.append(count);
		command.append(" -w ");
		command.append(intervalTime);
		command.append(" " + address);
		return command.toString();
	}
}
