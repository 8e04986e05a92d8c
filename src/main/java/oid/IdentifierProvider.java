/*
 * Anything that can be viewed as an identifier; ObjectIdentifier.equals compares through it.
 */
package oid;

public interface IdentifierProvider {
    AbstractIdentifier asIdentifier();
}
