/*
 * IOException subtype created with no message or cause, so it carries nothing beyond its type.
 */
package app.error

import java.io.IOException

class NetworkException : IOException(null as Throwable?)
