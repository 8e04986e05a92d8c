/*
 * Implements VersionSelectListener without overriding anything, so the interface's own behavior
 * applies.
 */
package app.debugui;

import debugevents.VersionRecordAdapter;

public final class NoOpCallback implements VersionRecordAdapter.VersionSelectListener {
}
