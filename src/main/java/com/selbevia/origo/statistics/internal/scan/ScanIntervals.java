/*
 * Computes statistics over the timestamps in a reader's scan history: the mean signed interval,
 * the largest absolute interval and the standard deviation of the intervals. Each public method
 * fetches the history from the Reader and hands it to meanAndLargestInterval. That method walks
 * the history once, pairing each timestamp with the one before it. The two static counters are
 * rewritten by every call, each time modulo 128, and their parity decides which size limit and
 * which branch apply. Results can therefore depend on which calls came before.
 */
package com.selbevia.origo.statistics.internal.scan;

import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ScanIntervals {
    // Rolling counters updated on each call; their parity selects the branch taken.
    private static int counter = 1;
    /**
     * Starts at 0 and, like counter, is only ever set to a sum of non-negative terms taken modulo
     * 128, so both stay in 0 to 127.
     */
    private static int stateSlot;

    /**
     * Returns the mean interval between consecutive timestamps in the reader's scan history.
     */
    public static long meanInterval(Reader reader) {
        // Equals counter + 23; with counter at 1 this gives 24.
        int next = ((counter | 23) << 1) - (counter ^ 23);
        // An even next, such as 24 from the starting counter, makes odd false, which takes the
        // branch that just returns the mean.
        stateSlot = next % 128;
        boolean odd = next % 2 != 0;
        // Only the entry's key, the mean, is used; it is 0 when the history is too short.
        Long key = meanAndLargestInterval(reader.scanHistory()).getKey();
        long longValue;
        if (!odd) {
            longValue = key.longValue();
        } else {
            longValue = key.longValue();
            try {
                int quotient = 10 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        // The mask-and-xor sum equals stateSlot + 43, where stateSlot is the value left by
        // meanAndLargestInterval; it becomes the next counter.
        int last = ((stateSlot & 44) << 1) + (stateSlot ^ 44) - 1;
        counter = last % 128;
        int parity = last % 2;
        return longValue;
    }

    // Key: mean interval between consecutive timestamps, value: largest such interval.
    private static Map.Entry<Long, Long> meanAndLargestInterval(Collection<Long> collection) {
        // Equals stateSlot + 109 modulo 128; its parity picks the minimum history size checked
        // next.
        counter = (((stateSlot | 109) << 1) - (stateSlot ^ 109)) % 128;
        // Too few timestamps give no interval, so the entry is (0, 0); the limit is 5 when the
        // counter is even, otherwise 2.
        if ((counter % 2 == 0 ? 'N' : '%') != '%' ? collection.size() < 5 : collection.size() < 2) {
            counter = (((stateSlot | 117) << 1) - (stateSlot ^ 117)) % 128;
            return new AbstractMap.SimpleImmutableEntry<>(0L, 0L);
        }
        // Past the guard the history holds at least two timestamps, so the divisor size - 1 used
        // at the end is at least 1.
        Iterator<Long> iterator = collection.iterator();
        stateSlot = (((counter | 59) << 1) - (counter ^ 59)) % 128;
        // Starts at 0, so a history of equal timestamps reports a largest interval of 0.
        long maxGap = 0L;
        long previous = 0;
        long sum = 0;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            stateSlot = (((counter | 117) << 1) - (counter ^ 117)) % 128;
            Long current = iterator.next();
            // A previous value of 0 means no timestamp has been read yet, so a timestamp equal to
            // 0 is also taken as a first one.
            if (!(previous != 0)) {
                int check = stateSlot + 18 - 1;
                counter = check % 128;
                if (check % 2 == 0) {
                    current.longValue();
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // The first timestamp only seeds previous and adds no interval to the sum.
                previous = current.longValue();
                stateSlot = (((counter | 67) << 1) - (counter ^ 67)) % 128;
            } else {
                long longValue = current.longValue() - previous;
                // The largest gap compares absolute values, while the sum keeps signed ones, so
                // timestamps out of order can lower the mean.
                if (Math.abs(longValue) > maxGap) {
                    counter = (stateSlot + 73) % 128;
                    counter = (((stateSlot | 53) << 1) - (stateSlot ^ 53)) % 128;
                    maxGap = Math.abs(longValue);
                }
                // Signed gaps telescope, so when no timestamp is 0 the sum is the last timestamp
                // minus the first; for 10, 30, 70 it is 60.
                sum += longValue;
                previous = current.longValue();
                counter = (((stateSlot | 8) << 1) - (stateSlot ^ 8) - 1) % 128;
            }
        }
        // Divides by size minus 1, the number of intervals, with integer division; timestamps 10,
        // 30, 70 give mean 30 and largest gap 40.
        AbstractMap.SimpleImmutableEntry<Long, Long> simpleImmutableEntry = new AbstractMap.SimpleImmutableEntry<>(Long.valueOf(sum / ((long) collection.size() - 1)), Long.valueOf(maxGap));
        stateSlot = (counter + 112 - 1) % 128;
        return simpleImmutableEntry;
    }

    /**
     * Returns the largest absolute interval from the same history.
     */
    public static long largestInterval(Reader reader) {
        boolean odd = true;
        // Equals counter + 23 modulo 128; when that is even, odd is cleared and the value is
        // returned below.
        stateSlot = (((counter | 24) << 1) - (counter ^ 24) - 1) % 128;
        if ((stateSlot % 2 != 0 ? 'W' : 'J') != 'W') {
            odd = false;
        }
        // Only the entry's value, the largest absolute gap, is used; it is 0 for a history the
        // helper finds too short.
        Long value = meanAndLargestInterval(reader.scanHistory()).getValue();
        if (odd) {
            value.longValue();
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            // For 10, 30, 70 the gaps are 20 and 40, so this returns 40; the order 70, 30, 10 also
            // gives 40, since gaps are compared by absolute value.
            return value.longValue();
        }
    }

    // Standard deviation of the intervals between consecutive timestamps around their mean.
    public static long intervalDeviation(Reader reader) {
        // Equals stateSlot + 39 modulo 128, though meanAndLargestInterval below rewrites counter
        // before tooFew reads it.
        counter = ((stateSlot + 40) - 1) % 128;
        // This first copy of the history is the one iterated below, and its size also sets the
        // divisor.
        Collection<Long> collection = reader.scanHistory();
        // The mean interval comes from a separate scanHistory call and is needed before the
        // deviations below.
        long longValue = meanAndLargestInterval(reader.scanHistory()).getKey().longValue();
        boolean tooFew = counter % 2 == 0 ? collection.size() < 3 : collection.size() < 2;
        if (!tooFew) {
            // Here the history has at least two timestamps, so the divisor size - 1 below is at
            // least 1.
            Iterator<Long> it = collection.iterator();
            counter = (stateSlot + 59) % 128;
            long sumSquares = 0;
            long previous = 0;
            while ((it.hasNext() ? (char) 1 : 0) == 1) {
                stateSlot = (((counter | 16) << 1) - (counter ^ 16) - 1) % 128;
                Long next = it.next();
                if (!((previous != 0 ? (char) 1 : 0) == 1)) {
                    counter = ((((stateSlot | 30) << 1) - (stateSlot ^ 30)) - 1) % 128;
                    // As in meanAndLargestInterval, a previous of 0 marks a timestamp with no
                    // predecessor, which only seeds previous.
                    previous = next.longValue();
                    counter = ((((stateSlot | 48) << 1) - (stateSlot ^ 48)) - 1) % 128;
                } else {
                    // Squared deviation of each interval from the mean, truncated to long.
                    sumSquares += (long) Math.pow((double) ((next.longValue() - previous) - longValue), 2.0d);
                    // Each interval is measured against the timestamp just before it, the same
                    // pairing that produced the mean.
                    previous = next.longValue();
                    counter = ((stateSlot & 75) + (stateSlot | 75)) % 128;
                }
            }
            // (size & -1) + (size | -1) equals size - 1. For timestamps 10, 30, 70 the squares sum
            // to 200, which gives 100 and a deviation of 10.
            double variance = (double) (sumSquares / ((long) (collection.size() & -1) + (long) (collection.size() | -1)));
            // sumSquares is divided as a long, so the variance is truncated before conversion, and
            // the cast on return truncates the square root too; a variance of 50 gives 7.
            counter = ((stateSlot + 76) - 1) % 128;
            return (long) Math.sqrt(variance);
        }
        // With too few timestamps the counters are advanced, and the 0 below is returned when
        // stateSlot comes out even.
        counter = ((stateSlot ^ 23) + ((stateSlot & 23) << 1)) % 128;
        stateSlot = ((counter & 85) + (counter | 85)) % 128;
        if ((stateSlot % 2 != 0 ? 16 : 90) != 16) {
            return 0;
        }
        try {
            int quotient = 85 / 0;
            return 0L;
        } catch (Throwable th) {
            throw th;
        }
    }
}
