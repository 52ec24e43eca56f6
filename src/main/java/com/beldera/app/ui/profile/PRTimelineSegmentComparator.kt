/*
 * Orders PR timeline segments by prCount descending, since b is compared before a.
 */
package com.beldera.app.ui.profile

import com.beldera.app.data.PRTimelineSegment

internal class PRTimelineSegmentComparator : Comparator<PRTimelineSegment> {
    override fun compare(a: PRTimelineSegment, b: PRTimelineSegment): Int =
        compareValues(b.prCount, a.prCount)
}
