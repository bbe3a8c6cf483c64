/*
 * Logger that turns each call into a LogEvent and adds it to a caller-supplied queue instead of
 * writing output. Every public logging method picks a Level, passes a null marker and routes
 * through one of four helpers. The helpers differ only in how they split the arguments from a
 * throwable before enqueueEvent fills the event and adds it. isEnabled always returns true, so no
 * call is filtered out.
 */
package logging;

import logapi.AppLogger;
import logapi.LogMarker;

import java.util.Queue;

import logsupport.ArgumentHelper;
import logsupport.NamedLogger;

import org.slf4j.event.Level;

public class QueueingLogger implements AppLogger {
    NamedLogger logger;
    String loggerName;
    Queue eventQueue;

    public QueueingLogger(NamedLogger logger, Queue eventQueue) {
        this.logger = logger;
        // The name is read once from the logger at construction, and getName returns this cached
        // value.
        this.loggerName = logger.getName();
        this.eventQueue = eventQueue;
    }


    /**
     * Timestamp and thread name are taken at the moment of the call, so they record the caller's
     * thread and time, not when the queue is drained. The queue is shared with whoever built this
     * logger, and add is called without any locking here.
     */
    private void enqueueEvent(Level level, LogMarker marker, String msg, Object[] objects, Throwable t) {
        LogEvent tEvent = new LogEvent();
        tEvent.setTimestamp(System.currentTimeMillis());
        tEvent.setLevel(level);
        tEvent.setLogger(this.logger);
        tEvent.setLoggerName(this.loggerName);
        tEvent.setMarker(marker);
        tEvent.setMessage(msg);
        tEvent.setThreadName(Thread.currentThread().getName());
        tEvent.setArguments(objects);
        tEvent.setThrowable(t);
        eventQueue.add(tEvent);
    }

    private void logTwoArgs(Level level, LogMarker marker, String msg, Object firstArg, Object secondArg) {
        Throwable t = null;
        // A Throwable in the second slot is treated as the exception rather than an argument:
        // debug("x {}", 5, ex) enqueues arguments {5} with throwable ex.
        if (secondArg instanceof Throwable) {
                enqueueEvent(level, marker, msg, new Object[]{firstArg}, (Throwable) secondArg);
        }
        else {
            enqueueEvent(level, marker, msg, new Object[]{firstArg, secondArg}, t);
        }
    }

    private void logArray(Level level, LogMarker marker, String msg, Object[] objArray) {
        // ArgumentHelper looks for a throwable in the array; when it finds one, the trimmed array
        // is enqueued beside it, otherwise the array goes through unchanged with a null throwable.
        Throwable lastThrowable = ArgumentHelper.extractThrowable(objArray);
        if(lastThrowable != null) {
            Object[] trimmedArgs = ArgumentHelper.trimArguments(objArray);
            enqueueEvent(level, marker, msg, trimmedArgs, lastThrowable);
        }
        else {
            enqueueEvent(level, marker, msg, objArray, null);
        }
    }

    private void logThrowable(Level level, LogMarker marker, String msg, Throwable throwable) {
        // Message-only and message-plus-throwable calls enqueue a null argument array, not an
        // empty one.
        Object[] objArray = null;
        enqueueEvent(level, marker, msg, objArray, throwable);
    }

    private void logSingle(Level level, LogMarker marker, String msg, Object arg) {
        Throwable throwable = null;
        enqueueEvent(level, marker, msg, new Object[]{arg}, throwable);
    }

    @Override
    public void info(String msg, Object arg1) {
        logSingle(Level.INFO, null, msg, arg1);
    }

    @Override
    public void warn(String msg, Object arg1) {
        logSingle(Level.WARN, null, msg, arg1);
    }

    @Override
    public void debug(String msg, Object arg1, Object arg2) {
        logTwoArgs(Level.DEBUG, null, msg, arg1, arg2);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void debug(String msg) {
        logThrowable(Level.DEBUG, null, msg, null);
    }

    @Override
    public void error(String msg) {
        logThrowable(Level.ERROR, null, msg, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        logThrowable(Level.ERROR, null, msg, t);
    }

    @Override
    public void trace(String msg, Object arg) {
        logSingle(Level.TRACE, null, msg, arg);
    }

    @Override
    public void warn(String msg, Object arg1, Object arg2) {
        logTwoArgs(Level.WARN, null, msg, arg1, arg2);
    }

    @Override
    public String getName() {
        return loggerName;
    }

    @Override
    public void error(String msg, Object arg1, Object arg2) {
        logTwoArgs(Level.ERROR, null, msg, arg1, arg2);
    }

    @Override
    public void debug(String msg, Object arg) {
        logSingle(Level.DEBUG, null, msg, arg);
    }

    @Override
    public void info(String msg) {
        logThrowable(Level.INFO, null, msg, null);
    }

    @Override
    public void error(String msg, Object arg) {
        logSingle(Level.ERROR, null, msg, arg);
    }

    @Override
    public void debug(String msg, Object... args) {
        logArray(Level.DEBUG, null, msg, args);
    }

    @Override
    public void warn(String msg, Throwable t) {
        logThrowable(Level.WARN, null, msg, t);
    }

    @Override
    public void warn(String msg) {
        logThrowable(Level.WARN, null, msg, null);
    }

    @Override
    public void trace(String msg) {
        logThrowable(Level.TRACE, null, msg, null);
    }

    @Override
    public void info(String msg, Object arg1, Object arg2) {
        logTwoArgs(Level.INFO, null, msg, arg1, arg2);
    }
}
