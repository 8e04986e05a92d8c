/*
 * Holds one process-wide flag for whether an export is running.
 */
package app.permission

object ExportFlags {
    var isExporting = false
}
