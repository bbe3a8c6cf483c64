/*
 * Holds one log record and renders it through toString as a single line of JSON ending in the
 * platform line separator, so records can be written one object per line.
 */
package co.rallaro.sdk.api;

import java.util.Locale;

public class LogTrace {
    private long timestamp;
    private int line;
    private String message;
    private int level;
    private String file;
    private String function;

    public LogTrace(int line, String message, int level, String file, String function) {
        this.timestamp = System.currentTimeMillis() / 1000L; // current seconds
        // The message must be non-null. Backslashes are escaped first because, if done later, the
        // backslash added for \n would be doubled again; double quotes become single quotes rather
        // than escapes.
        this.line = line;
        // need to ensure no double-quotes, backslashes or line breaks break the JSON string
        this.message = message.replace("\\", "\\\\").replace("\"", "'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        this.level = level;
        this.file = file;
        this.function = function;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "{\"timestamp\": %d, \"line\": %d, \"message\": \"%s\", \"level\": %d, \"file\": \"%s\", \"function\": \"%s\"}%s",
                timestamp, line, message, level, file, function, System.getProperty("line.separator")
        );
    }
}
