/*
 * Turns a schema into a DOM document through the converter and serializes it to the given stream
 * with a JAXP identity transformer, indented two spaces per level. The converter alone builds the
 * document; run only sets the output format and turns a TransformerException into an
 * IllegalStateException.
 */
package talrozo.ws3;

import talrozo.ws3.schema.Schema;

import java.io.PrintStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Exercise 2: converts a schema to an XML document with the given SchemaConverter and prints it.
 */
public class Ex2Runner {

    private final SchemaConverter converter;

    public Ex2Runner(SchemaConverter converter) {
        this.converter = converter;
    }

    /**
     * Writes the schema's XML document, indented, to out.
     */
    public void run(Schema schema, PrintStream out) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The namespace-qualified key sets the width of each indent step; OutputKeys.INDENT
            // alone leaves that width to the transformer.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(converter.getXMLSchema(schema)), new StreamResult(out));
            // Flushing makes sure the whole document has reached a buffered stream before run
            // returns.
            out.flush();
        } catch (TransformerException e) {
            throw new IllegalStateException("Could not write the XML document.", e);
        }
    }

}
