/*
 * Type token for String, so ResponseCallback delivers the body text unparsed.
 */
package net;

import com.fasterxml.jackson.core.type.TypeReference;

public final class StringTypeToken extends TypeReference<String> {
}
