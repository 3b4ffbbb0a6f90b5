/*
 * Checked exception that SchemaCompare.compare throws for the first mismatch it finds, with a
 * message describing the differing element.
 */
package talrozo.ws3.validate;

public class SchemaCompareException extends Exception {
    private static final long serialVersionUID = 1L;

    public SchemaCompareException() {
    }

    public SchemaCompareException(String message, Throwable cause) {
        super(message, cause);
    }

    public SchemaCompareException(String message) {
        super(message);
    }

    public SchemaCompareException(Throwable cause) {
        super(cause);
    }

}
