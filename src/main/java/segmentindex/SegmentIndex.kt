/*
 * Describes a period's segments by number: where numbering starts, how many exist or are available
 * at a wall-clock time, which segment covers a time, each segment's start, duration and uri, and
 * when the next one becomes available. All times are microseconds, and the caller supplies the
 * period duration.
 */
package segmentindex

import segments.SegmentUri

interface SegmentIndex {
    fun firstSegmentNum(): Long

    fun firstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long

    fun segmentCount(periodDurationUs: Long): Long

    fun availableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long

    fun segmentNum(timeUs: Long, periodDurationUs: Long): Long

    fun timeUs(segmentNum: Long): Long

    fun durationUs(segmentNum: Long, periodDurationUs: Long): Long

    fun nextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long

    fun segmentUri(segmentNum: Long): SegmentUri

    fun isExplicit(): Boolean
}
