package talrozo.ws3;

import talrozo.ws3.schema.Schema;

import org.w3c.dom.Document;

/**
 * Interface for conversion of the database schema to an XML document.
 * 
 */
public interface SchemaConverter {
	/**
	 * Convert a previously retrieved schema to an XML document.
	 * 
	 * @param schema - the previously retrieved database schema.
	 * @return the XML document.
	 */
	abstract Document getXMLSchema(Schema schema);
}
