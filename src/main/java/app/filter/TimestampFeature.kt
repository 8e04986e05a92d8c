/*
 * Adds a microsecond timestamp that subclasses read when processing a frame.
 */
package app.filter

import app.media.export.Surfaced

abstract class TimestampFeature(drawer: Surfaced) : BaseFrameFilter(drawer) {

    var timeUs = 0L
}
