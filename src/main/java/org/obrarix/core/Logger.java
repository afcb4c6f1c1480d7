/*
 * Writes log lines with the time in front. Info goes to standard output, and warnings and errors
 * go to standard error. Each line is built by line() as time, bracketed level, source and message.
 */
package org.obrarix.core;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public final class Logger {
	private static final Logger instance = new Logger();
	/**
	 * Hours in 24-hour form and no date, so a line shows only the clock time.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	public static Logger getInstance() {
		return instance;
	}

	public void info(String source, String message) {
		System.out.println(line("INFO", source, message));
	}

	public void warning(String source, String message) {
		System.err.println(line("WARNING", source, message));
	}

	public void error(String source, String message) {
		System.err.println(line("ERROR", source, message));
	}

	private static String line(String level, String source, String message) {
		return String.format("%s [%s] %s: %s", LocalTime.now().format(TIME), level, source, message);
	}
}
