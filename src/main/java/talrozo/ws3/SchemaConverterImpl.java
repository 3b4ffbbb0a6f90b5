/*
 * Builds a DOM tree from the schema model: one root element named schema, a table child for each
 * table and a column child for each column, each carrying its properties as attributes. Booleans
 * are written as the strings true or false. The length attribute is written only when the length
 * is positive, and the referenced table and column only when the reference has been resolved. The
 * reference is read through Column.getReference, so foreign keys appear only if Schema.finalize
 * has already run on the schema.
 */
package talrozo.ws3;

import talrozo.ws3.schema.Column;
import talrozo.ws3.schema.Schema;
import talrozo.ws3.schema.Table;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts a schema to an XML document: a schema element holds a table element for each table,
 * and each table a column element for each column, in the model's order.
 */
public class SchemaConverterImpl implements SchemaConverter {

    @Override
    public Document getXMLSchema(Schema schema) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("Could not create an XML document.", e);
        }
        doc.setXmlStandalone(true);
        Element schemaElement = doc.createElement("schema");
        schemaElement.setAttribute("name", schema.getName());
        doc.appendChild(schemaElement);
        for (Table table : schema.getTables()) {
            Element tableElement = doc.createElement("table");
            tableElement.setAttribute("name", table.getName());
            schemaElement.appendChild(tableElement);
            for (Column column : table.getColumns()) {
                Element columnElement = doc.createElement("column");
                columnElement.setAttribute("name", column.getName());
                columnElement.setAttribute("type", column.getType());
                // Types without a length carry zero or a negative value, such as -1 for INTEGER,
                // so the attribute is left out rather than written as "-1".
                if (column.getLength() > 0) {
                    columnElement.setAttribute("length", String.valueOf(column.getLength()));
                }
                columnElement.setAttribute("notNull", String.valueOf(column.isNotNull()));
                columnElement.setAttribute("primaryKey", String.valueOf(column.isPrimaryKey()));
                columnElement.setAttribute("unique", String.valueOf(column.isUnique()));
                Column reference = column.getReference();
                if (reference != null) {
                    // The table name comes from the resolved Column object, not from the raw
                    // refTable string held by the column.
                    columnElement.setAttribute("referencedTable", reference.getTable().getName());
                    columnElement.setAttribute("referencedColumn", reference.getName());
                }
                tableElement.appendChild(columnElement);
            }
        }
        return doc;
    }

}
