/*
 * Compares the native SysInfo readings for this JVM with ProcessHandle. The pid must match, and
 * the creation time must lie within 2 s of the start instant. CPU time and usage must be positive
 * after a busy loop. This process must appear in the process list with at least one thread and the
 * same executable path.
 */
package com.renvevik.utils;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Process information of this JVM from the native sysinfo library.
 */
public class SysInfoTest extends TestCase {

    public void testThisProcess() throws Exception {
        ProcessHandle self = ProcessHandle.current();
        assertEquals(self.pid(), SysInfo.getProcessID());

        long created = SysInfo.getProcessCreationTime();
        long started = self.info().startInstant().get().toEpochMilli();
        assertTrue(created <= System.currentTimeMillis());
        // Both times are in epoch milliseconds; the two sources may round differently, so up to
        // 2000 ms of difference is allowed.
        assertTrue(Math.abs(created - started) < 2000);

        // burn some CPU so the count is above the tick size
        long x = 0;
        for (int i = 0; i < 50000000; i++)
            x += i % 7;
        // Asserting on x keeps the loop's result in use, so the loop cannot be dropped as dead
        // code before the CPU readings.
        assertTrue(x > 0);
        assertTrue(SysInfo.getProcessCPUTime() > 0);
        assertTrue(SysInfo.getProcessCPUUsage() > 0);

        ProcessInfo mine = null;
        for (Iterator i = SysInfo.getProcessList().iterator(); i.hasNext();) {
            ProcessInfo info = (ProcessInfo) i.next();
            if (info.getPid() == self.pid())
                mine = info;
        }
        assertNotNull(mine);
        assertTrue(mine.getNumThreads() >= 1);
        // The executable path must equal the command ProcessHandle reports, so both have to give
        // the same form of the path.
        assertEquals(self.info().command().get(), mine.getExeFile());
    }
}
