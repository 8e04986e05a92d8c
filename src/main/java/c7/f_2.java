/*
 * Marker interface extending d6.a_2.f_2 with no added members.
 */
package c7;

public interface f_2 extends d6.a_2.f_2 {
}
