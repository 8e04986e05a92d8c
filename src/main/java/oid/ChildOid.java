package oid;

/**
 * Helper class to dynamically create (sub) OIDs.
 */
public final class ChildOid extends ObjectIdentifier {

    public ChildOid(String oid) {
        super(oid);
    }

    /**
     * Create a child oid from this oid using the provided suffix.
     *
     * @param suffix arcs appended after a '.' to this oid.
     *
     * @return new {@link ChildOid} as child of this object.
     */
    public final ChildOid child(String suffix) {
        // The ObjectIdentifier constructor validates the result, so an empty or malformed suffix
        // throws. Example: "1.2" with "3" gives "1.2.3".
        return new ChildOid(this.oid + '.' + suffix);
    }
}
