/*
 * Carries a logged event's logger and argument array; the timestamp, level, name, marker, message,
 * thread name and throwable setters accept values but store nothing, so only getLogger gives
 * anything back.
 */
package logging;

import logapi.LogMarker;

import logsupport.NamedLogger;

import org.slf4j.event.Level;

public class LogEvent implements LogRecord {
    NamedLogger logger;
    Object[] arguments;

    public NamedLogger getLogger() {
        return logger;
    }

    public void setTimestamp(long timestamp) { }

    public void setLevel(Level level) { }

    public void setLogger(NamedLogger logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) { }

    public void setMarker(LogMarker marker) { }

    public void setMessage(String msg) { }

    public void setThreadName(String threadName) { }

    public void setThrowable(Throwable throwable) { }

    public void setArguments(Object[] objArray)
    {
        arguments = objArray;
    }


}
