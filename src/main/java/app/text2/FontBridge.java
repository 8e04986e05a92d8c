/*
 * A subclass of WindowPlatform that adds no members of its own.
 */
package app.text2;

import app.window.WindowPlatform;

public final class FontBridge extends WindowPlatform {
}
