/*
 * An empty interface with no members, so implementing it adds no behaviour.
 */
package app.ads;

public interface Marker {
}
