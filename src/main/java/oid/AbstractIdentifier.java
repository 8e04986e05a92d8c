/*
 * Base identifier whose asIdentifier simply returns the object itself.
 */
package oid;

public abstract class AbstractIdentifier implements IdentifierProvider {

    @Override
    public final AbstractIdentifier asIdentifier() {
        return this;
    }
}
