package talrozo.ws3;

import talrozo.ws3.schema.Schema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Exercise 1: retrieves a schema from a PostgreSQL database with the given SchemaRetriever and prints it.
 */
public class Ex1Runner {

    private final SchemaRetriever retriever;

    public Ex1Runner(SchemaRetriever retriever) {
        this.retriever = retriever;
    }

    /**
     * Prints the retrieved schema and returns it. Where retrieval fails, prints why and ends the JVM
     * with status -1.
     */
    public Schema run(String host, int port, String dbName, String schemaName, String username, String password) {
        try {
            Schema schema = retrieve(host, port, dbName, schemaName, username, password);
            System.out.println(schema);
            return schema;
        } catch (SchemaRetrieveException e) {
            System.out.println(e.getMessage());
            System.exit(-1);
            return null;
        }
    }

    private Schema retrieve(String host, int port, String dbName, String schemaName, String username, String password) throws SchemaRetrieveException {
        String url = String.format("jdbc:postgresql://%s:%d/%s", host, port, dbName);
        // The retriever leaves the connection open; it is closed here.
        try (Connection con = DriverManager.getConnection(url, username, password)) {
            return retriever.getSchemaInfo(con, schemaName);
        } catch (SQLException e) {
            throw new SchemaRetrieveException("Could not retrieve schema " + schemaName + ": " + e.getMessage(), e);
        }
    }

}
