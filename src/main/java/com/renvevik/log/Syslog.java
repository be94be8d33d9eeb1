/*
 * Sends each log call to every logger in one static list that all static methods share. configure
 * rebuilds that list from properties or from a level number. It first closes file-backed loggers
 * and clears the list, then gives one shared filter and formatter to each logger it creates.
 * setLogLevel later changes the mask on each logger's filter. Every log overload and severity
 * shortcut ends in the five-argument log, which does nothing while the master switch is off and
 * otherwise hands one LogEntry to each logger in list order.
 */
package com.renvevik.log;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Syslog simulates the remote syslog behavior.  What this class does is log
 * the specified entry to all loggers contains in the internal list.  And how
 * the logger does with the log entry is depend on its logic.
 * <p>
 * It like a factory, we need to get and configure it before we can use it.
 */
public final class Syslog implements LogConstants {
    /**
     * Starts false, so log drops every entry until a configure call turns it on.
     */
    private static boolean _masterSwitch = false;
    /**
     * Creating the instance runs the private constructor, which fills _loggers. _loggers has no
     * initializer of its own, so it keeps that list; an initializer would run after this line and
     * overwrite it.
     */
    private static Syslog _instance = new Syslog();
    private static List _loggers;

    private static final String DEFAULT_CHANNEL = "DEFAULT_CHANNEL";
                                                 // trace info warn erro fatal
    static final int[] SeverityMasks = { 0xFF, 0x1E, 0x1C, 0x18, 0x10};

    public static Syslog getInstance() {
        return _instance;
    }

    /**
     * With default properties this gives a System.err logger at level 1 with the switch on. If
     * loglevel is not numeric, parseInt throws after the clear and leaves the list empty. If
     * period or maxfiles is not numeric, the list keeps only the loggers added before that parse.
     */
    public static synchronized void configure(Properties prop) {
        // Closing before the clear releases the file handles of loggers that are about to be
        // dropped.
        closeFiles();
        _loggers.clear();
    
        // parse master switch
        _masterSwitch = "true".equals(prop.getProperty("syslog.masterswitch", "true"));
    
        // parse log level
        int loglevel = Integer.parseInt(prop.getProperty("syslog.loglevel", "1"));
        // Any syslog.masterswitch value other than exactly "true" turns logging off.
        int mask = getSeverityMask(loglevel);
    
        // Every logger built below shares this one filter and this one formatter, so changing the
        // filter's mask affects all of them at once.
        BasicLogFilter logFilter = new BasicLogFilter(mask);
        BasicLogFormatter logFormatter = new BasicLogFormatter(prop);
    
        // parse log output
        String useStderr = prop.getProperty("syslog.stderr", "true");
        if ("true".equals(useStderr)) {
            Logger logger = new StreamLogger(System.err, true);
            logger.setName("System.err");
            logger.setFormatter(logFormatter);
            logger.setFilter(logFilter);
            addLogger(logger);
        }
    
        // parse log file
        String logFile = prop.getProperty("syslog.logfile", null);
        if (logFile != null) {
            boolean appendLog = "true".equals(prop.getProperty("syslog.appendfile", "true"));
            FileLogger out = new FileLogger(logFile, appendLog, true);
            out.setFormatter(logFormatter);
            out.setFilter(logFilter);
            out.setName("LogFile");
            addLogger(out);
        }
    
        // Parsing files with time-based file rollovers
        boolean isRolloverFile = "true".equals(prop.getProperty("syslog.rollover", "false"));
        String rolloverLogFile = prop.getProperty("syslog.rolloverlogfile", null);
        int rolloverPeriod = Integer.parseInt(prop.getProperty("syslog.period", "1"));
        int maxNumLogFiles = Integer.parseInt(prop.getProperty("syslog.maxfiles", "0"));
        // The rolling logger is added only when syslog.rolloverlogfile is set. Its path must
        // contain ".log". A syslog.maxfiles of 0 keeps every rotated file, and it can run
        // alongside the plain file logger.
        if (rolloverLogFile != null) {
            TimeRolloverLogger logger = new TimeRolloverLogger(rolloverLogFile, true, true,
                                                   isRolloverFile, rolloverPeriod, maxNumLogFiles);
            logger.setFormatter(logFormatter);
            logger.setFilter(logFilter);
            logger.setName("RolloverLogFile");
            addLogger(logger);
        }
    }

    /**
     * Console-only setup: it turns the switch on whatever its earlier value and uses a formatter
     * built without properties.
     */
    public static synchronized void configure(int loglevel) {
        _masterSwitch = true;
        closeFiles();
        _loggers.clear();
    
        // parse log level
        int mask = getSeverityMask(loglevel);
        BasicLogFilter logFilter = new BasicLogFilter(mask);
        BasicLogFormatter logFormatter = new BasicLogFormatter();
    
        Logger logger = new StreamLogger(System.err, true);
        logger.setName("System.err");
        logger.setFormatter(logFormatter);
        logger.setFilter(logFilter);
        addLogger(logger);
    }

    /**
     * Loggers without a filter are skipped. Because configure shares one filter, that object gets
     * the same mask once for each logger.
     */
    public static synchronized void setLogLevel(int level) {
        // parse log level
        int mask = getSeverityMask(level);
    
        Iterator it = _loggers.iterator();
        while (it.hasNext()) {
            Logger logger = (Logger) it.next();
            LogFilter filter = logger.getFilter();
            if (filter != null) {
                filter.setMask(mask);
            }
        }
    }

    /**
     * Overloads without a severity log at 2, the value info uses.
     */
    public static final void log(Object group, Object msg) {
        log(group, DEFAULT_CHANNEL, msg, null, 2);
    }

    public static final void log(Object group, Object msg, Object detail) {
        log(group, DEFAULT_CHANNEL, msg, detail, 2);
    }

    public static final void log(Object group, Object msg, int severity) {
        log(group, DEFAULT_CHANNEL, msg, null, severity);
    }

    public static final void log(Object group, Object msg, Object detail, int severity) {
        log(group, DEFAULT_CHANNEL, msg, detail, severity);
    }

    /**
     * Not synchronized: it walks a snapshot of the list, so a concurrent configure or addLogger
     * only affects later calls. The switch is tested first, so no LogEntry is built while logging
     * is off.
     */
    public static final void log(Object group, String channel,
                                 Object msg, Object detail, int severity) {
        if (!_masterSwitch)
            return;
    
        if (channel == null)
            channel = DEFAULT_CHANNEL;
    
        LogEntry logEntry = new LogEntry(group, channel, msg, detail, severity);
        Iterator iLogger = getLoggers();
        while (iLogger.hasNext()) {
            ((Logger) iLogger.next()).log(logEntry);
        }
    }

    /**
     * The shortcuts pass debug 1, info 2, warn 4, error 8 and fatal 16, one bit each, matching the
     * bits used in SeverityMasks.
     */
    public static final void info(Object group, Object msg) {
        log(group, DEFAULT_CHANNEL, msg, null, 2);
    }

    public static final void info(Object group, Object msg, Object detail) {
        log(group, DEFAULT_CHANNEL, msg, detail, 2);
    }

    public static final void error(Object group, Object msg) {
        log(group, DEFAULT_CHANNEL, msg, null, 8);
    }

    public static final void error(Object group, Object msg, Object detail) {
        log(group, DEFAULT_CHANNEL, msg, detail, 8);
    }

    public static final void warn(Object group, Object msg) {
        log(group, DEFAULT_CHANNEL, msg, null, 4);
    }

    public static final void warn(Object group, Object msg, Object detail) {
        log(group, DEFAULT_CHANNEL, msg, detail, 4);
    }

    public static final void fatal(Object group, Object msg) {
        log(group, DEFAULT_CHANNEL, msg, null, 16);
    }

    public static final void fatal(Object group, Object msg, Object detail) {
        log(group, DEFAULT_CHANNEL, msg, detail, 16);
    }

    public static final void debug(Object group, Object msg) {
        log(group, DEFAULT_CHANNEL, msg, null, 1);
    }

    public static final void debug(Object group, Object msg, Object detail) {
        log(group, DEFAULT_CHANNEL, msg, detail, 1);
    }

    public boolean canWrite() {
        return _masterSwitch;
    }

    /**
     * Returns the first logger in list order whose name equals name, or null when none matches. A
     * null name matches only loggers whose name is null, and later loggers with the same name are
     * never returned.
     */
    public static final Logger getLogger(String name) {
        Iterator iLogger = getLoggers();
        while (iLogger.hasNext()) {
            Logger logger = (Logger) iLogger.next();
            String loggerName = logger.getName();
    
            // both null
            if (loggerName == null && name == null)
                return logger;
    
            // check for exact equality
            if (loggerName != null && name != null && loggerName.equals(name))
                return logger;
        }
    
        return null;
    }

    /**
     * Nothing stops a duplicate, so a logger added twice receives each entry twice.
     */
    public static final synchronized void addLogger(Logger logger) {
        _loggers.add(logger);
    }

    public static final synchronized void removeLogger(Logger logger) {
        _loggers.remove(logger);
    }

    /**
     * Iterates the list as it was when the call was made, so loggers may be added or removed
     * meanwhile.
     */
    public static final Iterator getLoggers() {
        return _loggers.iterator();
    }

    private Syslog() {
        _loggers = new CopyOnWriteArrayList();
    }

    /**
     * Only FileLogger and TimeRolloverLogger instances are closed; stream loggers, including the
     * one on System.err, are dropped without closing.
     */
    private static void closeFiles() {
        Iterator it = _loggers.iterator();
        while (it.hasNext()) {
            Object logger = it.next();
            if (logger instanceof FileLogger) {
                ((FileLogger) logger).close();
            } else if (logger instanceof TimeRolloverLogger) {
                ((TimeRolloverLogger) logger).close();
            }
        }
    }

    /**
     * Levels 0 to 4 index SeverityMasks, and any other value falls back to level 1. For example,
     * level 2 gives 0x1C, whose set bits are the warn, error and fatal values. Level 7 gives 0x1E,
     * which adds the info bit, and only level 0's 0xFF includes the debug bit 1.
     */
    private static int getSeverityMask(int loglevel) {
        if (loglevel < 0 || loglevel >= SeverityMasks.length)
            loglevel = 1;
    
        return SeverityMasks[loglevel];
    }
}
