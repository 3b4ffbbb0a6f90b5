package talrozo.ws3;

/**
 * Checked exception to be thrown to indicate any problem encountered during retrieval of database schema.
 * 
 */
public class SchemaRetrieveException extends Exception {
    /**
     * Serialized instances stay compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    public SchemaRetrieveException() {
    }

    public SchemaRetrieveException(String message, Throwable cause) {
        super(message, cause);
    }

    public SchemaRetrieveException(String message) {
        super(message);
    }

    public SchemaRetrieveException(Throwable cause) {
        super(cause);
    }

}
