/*
 * Plain mutable holder for a rectangle's four edge coordinates, with no checks.
 */
package app.geometry;

public final class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
