/*
 * Tracks how long remote renewal calls take and turns that into a safety margin in milliseconds.
 * add keeps the last 15 samples in a ring buffer with a running sum. addRtt then moves the margin
 * straight up to a slower sample, or down toward the sample average, and never lets it fall below
 * 5000 ms.
 */
package com.renvevik.safeguard.service.directory.lookup;

import com.renvevik.log.Syslog;

public class DynamicRTT {
    public static final long MIN_RENEW_RTT = 5000;  // 5 s
    public static final long DEF_RENEW_RTT = 10000; // 10 s
    public static final long RTT_EPSILON = 1000; // [ms]

    /**
     * Ring buffer of the most recent samples: _idx is the next slot to write, and _size counts
     * filled slots up to 15.
     */
    private long _table[] = new long[15];
    private long _sum;
    private int _idx;
    private int _size;
    private long _rtt;

    public DynamicRTT()
    {
        _rtt = DEF_RENEW_RTT;
    }

    public long getValue()
    {
        Syslog.debug(this, "Using RTT = " + _rtt);
        return _rtt;
    }

    public void addRtt(long sample)
    {
        add(sample);

        // Example: with a margin of 10000 and a sample of 200, the average 200 plus 1000 gives
        // 1200, which is raised to the 5000 floor; a sample equal to the margin leaves it
        // unchanged.
        if (sample > _rtt) {
            _rtt = Math.max(sample + RTT_EPSILON, MIN_RENEW_RTT);
        } else if (sample < _rtt) {
            _rtt = Math.max(getRoundedAvg() + RTT_EPSILON, MIN_RENEW_RTT);
        }
    }

    private void add(long value)
    {
        Syslog.debug(this, "New RTT = " + value);
        long oldVal = 0;
        if (_size == _table.length) {
            // Once all 15 slots are full, the oldest sample sits at _idx; it is overwritten, and
            // its value is taken out of the sum.
            oldVal = _table[_idx];
        } else {
            _size++;
        }
        _table[_idx] = value;
        _idx = (_idx + 1) % _table.length;
        _sum += (value - oldVal);
    }

    private long getRoundedAvg()
    {
        if (_size == 0) {
            return 0;
        }
        return (int) Math.ceil((double) _sum / (double) _size);
    }
}
