package oid;

/**
 * Object identifier held in its dotted string form.
 */
public class ObjectIdentifier extends AbstractIdentifier {

    public String oid;

    /**
     * Create Object Identifier using provided string.
     *
     * @param oid string representation of oid. e.g. '1.2.3.4'.
     *
     * @throws IllegalArgumentException if provided string is not a valid
     * object identifier.
     */
    public ObjectIdentifier(String oid) {
        boolean valid = true;
        // A null string throws NullPointerException here. The first arc must be a single digit 0
        // to 2 followed by '.', so "1.2" is the shortest valid form.
        if (oid.length() < 3 || oid.charAt(1) != '.') {
            valid = false;
        }else {
            char firstChar = oid.charAt(0);
            if(!(firstChar >= '0' && firstChar <= '2')) {
                valid = false;
            }else {
                // scan backwards: each '.' must be followed by at least one digit
                boolean hadChar = false;
                // The scan stops at index 2 because indices 0 and 1 were checked above.
                for (int i = oid.length() - 1; i >= 2; i--) {
                    char c = oid.charAt(i);
                    if(c >= '0' && c <= '9') {
                        hadChar = true;
                        continue;
                    }
                    if(c != '.' || !hadChar) {
                        valid = false;
                        break;
                    }
                    hadChar = false;
                }
                if (valid) {
                    // This rejects an empty arc right after the first dot, as in "1..5", which the
                    // loop alone lets through.
                    valid = hadChar;
                }
            }
        }
        if (!valid) {
            throw new IllegalArgumentException("string " + oid + " not an OID");
        }
        this.oid = oid;
    }

    @Override
    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        }
        // The comparison is exact on the strings, so "1.02" and "1.2" are not equal.
        if (any instanceof IdentifierProvider) {
            AbstractIdentifier asIdentifier =
                    ((IdentifierProvider) any).asIdentifier();
            if (!(asIdentifier instanceof ObjectIdentifier)) {
                return false;
            }
            ObjectIdentifier other = (ObjectIdentifier) asIdentifier;
            return oid.equals(other.oid);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing the same string that equals compares keeps the two consistent.
        return oid.hashCode();
    }

    /**
     * @return string representation of Object Identifier.
     */
    @Override
    public final String toString() {
        return oid;
    }
}
