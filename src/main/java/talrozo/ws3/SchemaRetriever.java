package talrozo.ws3;

import talrozo.ws3.schema.Schema;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface for retrieving information about a database schema.
 * 
 */
public interface SchemaRetriever {
	/**
	 * Get the schema information for the provided schema from the given database connection.
	 * 
	 * @param con - a database connection; assumed to be open; must be not closed/released by the implementation.
	 * @param schemaName - name of the schema for which information will be returned.
	 * @return the retrieved database schema.
	 * @throws SQLException - if accessing the database fails.
	 */
	abstract public Schema getSchemaInfo(Connection con, String schemaName) throws SQLException;
}
