/*
 * Writes entries through an inner FileLogger whose target file changes at each period boundary.
 * setFile picks the target, renaming an existing live <base>.log to a time-stamped name when that
 * name is free, and sets _cal to the stamp plus one period. log compares the clock with _cal,
 * swaps in a new FileLogger once the boundary has passed, and deletes the oldest stamped files
 * beyond the history limit. Every stamp is ten digits in yyyyMMddHH order, so parsing it back and
 * sorting names both follow time.
 */
package com.renvevik.log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * This class support time base rollover log, but it doesn't check the size
 * of the file.
 */
public class TimeRolloverLogger extends BasicLogger {
    private boolean _append = true;
    private File _file;
    private File _folder;

    private Writer _out;
    private long _fileCreation;

    private boolean _autoFlush = false;
    private int _maxHistoryFiles;
    private int _rolloverPeriod;
    private boolean _rollover;
    private String _fileName;
    /**
     * Holds the next rollover instant; log rolls over once the clock reaches it.
     */
    private Calendar _cal;
    /**
     * The logger that does the writing; log replaces it at each rollover and close closes it.
     */
    private FileLogger _fl;

    public TimeRolloverLogger() {
    }

    /**
     * Defaults: append, no autoflush, rollover on, daily period (1) and no pruning (0).
     */
    public TimeRolloverLogger(File file) {
        this(file, true, false, true, 1, 0);
    }

    public TimeRolloverLogger(String fileName) {
        this(fileName, true, false, true, 1, 0);
    }

    public TimeRolloverLogger(File file, boolean append,
                       boolean autoFlush, boolean rollover, int period, int numMaxFiles) {
        _cal = Calendar.getInstance();
        _fileName = file.getAbsolutePath();
        // The base is the absolute path up to the last ".log", for example /logs/app.log gives
        // /logs/app. A path without ".log" makes lastIndexOf return -1, and substring then throws.
        _fileName = _fileName.substring(0, _fileName.lastIndexOf(".log"));
        _folder = file.getAbsoluteFile().getParentFile();

        // The order matters: setFile formats the stamp with the period and advances _cal, so both
        // must be ready first, and _file must be set before the FileLogger below is built from it.
        setRollover(rollover);
        setPeriod(period);
        setNumMaxFiles(numMaxFiles);
        setFile(file);
        setAppend(append);
        setAutoFlush(autoFlush);

        _fl = new FileLogger(_file, _append, _autoFlush);
    }

    public TimeRolloverLogger(String fileName, boolean append,
                       boolean autoFlush, boolean rollover, int period, int numMaxFiles) {
        this(new File(fileName), append, autoFlush, rollover, period, numMaxFiles);
    }

    public void log(LogEntry logEntry) {
        if (_rollover) {
            // Rolling over closes the current writer, reruns setFile on the live path and opens a
            // writer on the file setFile chose. If the rename in setFile fails, _cal is not
            // advanced, so the check fires again on the next entry.
            if (System.currentTimeMillis() >= _cal.getTime().getTime()) {
                _fl.close();
                setFile(new File(_fileName + ".log"));
                _fl = new FileLogger(_file, _append, _autoFlush);
            }

            if (_maxHistoryFiles != 0) {
                // History pruning runs on every entry, not only after a rollover. Files match when
                // their names start with the file name part of _fileName, but for the live .log file.
                NameFilter filter = new NameFilter(new File(_fileName).getName());
                File[] files = _folder.listFiles(filter);
                // Example: with a limit of 3 and five matches, sorting puts the two oldest stamps
                // at indexes 0 and 1, and the loop deletes index 1, then index 0.
                if (_maxHistoryFiles < files.length) {
                    // delete the oldest files beyond the history limit
                    int deleteNumFiles = files.length - _maxHistoryFiles;
                    Arrays.sort(files, new NameComparator());
                    for (; deleteNumFiles > 0; deleteNumFiles--) {
                        files[deleteNumFiles - 1].delete();
                    }
                }
            }
        }
        // the inner file logger writes with this logger's filter and formatter
        _fl.setFilter(_filter);
        _fl.setFormatter(_formatter);
        _fl.log(logEntry);
    }

    private String formatTime(long time) {
        Date date = new Date(time);

        return getDateFormat(_rolloverPeriod).format(date);
    }

    /**
     * Each pattern yields ten digits, filling the fields below the period with literal zeros so
     * the stamp marks the start of the period. The week case uses the day pattern, so its stamp is
     * the day of the rollover. The default branch, also reached with 0, is the pattern setFile
     * parses with.
     */
    private DateFormat getDateFormat(int rPeriod) {
        DateFormat df;
        switch (rPeriod) {
            case Calendar.YEAR:
                df = new SimpleDateFormat("yyyy'010100'");
                break;
            case Calendar.MONTH:
                df = new SimpleDateFormat("yyyyMM'0100'");
                break;
            case Calendar.WEEK_OF_YEAR:
                df = new SimpleDateFormat("yyyyMMdd'00'");
                break;
            case Calendar.DAY_OF_YEAR:
                df = new SimpleDateFormat("yyyyMMdd'00'");
                break;
            case Calendar.HOUR_OF_DAY:
                df = new SimpleDateFormat("yyyyMMddHH");
                break;
            default:
                df = new SimpleDateFormat("yyyyMMddHH");
        }
        return df;
    }

    public void close() {
        _fl.close();
    }

    public void setFile(File f) {
        try {
            synchronized (this) {
                File rotateFile = new File(_fileName + formatTime(System.currentTimeMillis()) + ".log");
                // If no file has this stamp yet and the live file exists, the live file is renamed
                // to the stamped name and writing continues at the live path. Otherwise writing
                // goes straight to the stamped file, which may already exist.
                if (!rotateFile.exists() && f.exists()) {
                    if (!f.renameTo(rotateFile))
                        throw new IOException("Rename log file failed: " + f.getName());
                } else {
                    f = rotateFile;
                }

                _file = f;

                // the period start time is encoded in the rotated file name
                String fileTime = rotateFile.getAbsolutePath();
                // Removing the base prefix and the four-character ".log" leaves the ten-digit
                // stamp. Parsing it and adding one period gives the next boundary, for example an
                // hourly stamp for 14:00 sets _cal to 15:00.
                fileTime = fileTime.substring(_fileName.length(), fileTime.length() - 4);
                DateFormat df = getDateFormat(0);
                Date date = null;

                date = df.parse(fileTime);

                _fileCreation = date.getTime();
                _cal.setTime(date);
                _cal.add(_rolloverPeriod, 1);
            }
        } catch (Exception e) {
            // A failed rename throws before _file changes, so after this message the logger keeps
            // its old file and its old boundary.
            System.err.println("Log to file failed");
            e.printStackTrace();
        }
    }

    public File getFile() {
        return _file;
    }

    public void setAppend(boolean append) {
        _append = append;
    }

    public boolean getAppend() {
        return _append;
    }

    public void setAutoFlush(boolean autoFlush) {
        this._autoFlush = autoFlush;
    }

    public boolean getAutoFlush() {
        return _autoFlush;
    }

    public void setRollover(boolean rollover) {
        _rollover = rollover;
    }

    public boolean getRollover() {
        return _rollover;
    }

    /**
     * Values outside 0 to 4 leave the current field unchanged.
     */
    public void setPeriod(int period) {
        switch (period) {
            case 0:
                _rolloverPeriod = Calendar.HOUR_OF_DAY;
                break;
            case 1:
                _rolloverPeriod = Calendar.DAY_OF_YEAR;
                break;
            case 2:
                _rolloverPeriod = Calendar.WEEK_OF_YEAR;
                break;
            case 3:
                _rolloverPeriod = Calendar.MONTH;
                break;
            case 4:
                _rolloverPeriod = Calendar.YEAR;
                break;
        }
    }

    public int getPeriod() {
        return _rolloverPeriod;
    }

    public void setNumMaxFiles(int num) {
        _maxHistoryFiles = num;
    }

    public int getNumMaxFiles() {
        return _maxHistoryFiles;
    }

    /**
     * Name order equals time order here, because every stamped name is the same base followed by
     * fixed-width digits.
     */
    static class NameComparator implements Comparator{
        public int compare(Object o1, Object o2) {
            File f1 = (File) o1;
            File f2 = (File) o2;
            return f1.getName().compareTo(f2.getName());
        }
    }

    static class NameFilter implements FilenameFilter {
        private String _name;

        public NameFilter(String name) {
            _name = name;
        }

        public boolean accept(File dir, String name) {
            return name.startsWith(_name) && !name.equals(_name + ".log");
        }
    }
}
