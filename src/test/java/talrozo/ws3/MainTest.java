/*
 * Runs Main end to end against a live PostgreSQL server. The ws3test schema with tables dept and
 * emp is recreated once before all tests. Main then runs either in this JVM with System.out
 * captured, or in a child JVM where it is expected to exit. The retrieved schema is also checked
 * against a hand-built model with SchemaCompare. No test changes the database, so the tests can
 * run in any order.
 */
package talrozo.ws3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import talrozo.ws3.schema.Column;
import talrozo.ws3.schema.Schema;
import talrozo.ws3.schema.Table;
import talrozo.ws3.validate.SchemaCompare;

/**
 * Runs Main as a user does, against the PostgreSQL server that .ci/run starts on localhost:5432, where
 * the role postgres has the password ws3test.
 */
class MainTest {

    private static final String URL = "jdbc:postgresql://localhost:5432/postgres";
    private static final String PASSWORD = "ws3test";
    /**
     * Arguments come in the order Main expects: host, port, database, schema, user, password and
     * retriever class; an optional eighth names the converter class.
     */
    private static final String[] ARGS = {"localhost", "5432", "postgres", "ws3test", "postgres", PASSWORD, "talrozo.ws3.SchemaRetrieverImpl"};
    private static final String EX1 = "[Exercise 1] ---------------------------------------------\n";
    private static final String EX2 = "[Exercise 2] ---------------------------------------------\n";

    @BeforeAll
    static void createSchema() throws Exception {
        try (Connection con = DriverManager.getConnection(URL, "postgres", PASSWORD); Statement st = con.createStatement()) {
            // Dropping with CASCADE first lets the setup repeat cleanly when an earlier run left
            // the schema in place.
            st.execute("DROP SCHEMA IF EXISTS ws3test CASCADE");
            st.execute("CREATE SCHEMA ws3test");
            st.execute("CREATE TABLE ws3test.dept (id INTEGER PRIMARY KEY, code CHAR(4) NOT NULL UNIQUE, name VARCHAR(40))");
            // The two-column UNIQUE constraint checks that a multi-column unique index marks
            // neither of its columns unique.
            st.execute("CREATE TABLE ws3test.emp (id INTEGER PRIMARY KEY, first_name VARCHAR(20), last_name VARCHAR(20),"
                    + " dept_id INTEGER REFERENCES ws3test.dept(id), UNIQUE (first_name, last_name))");
        }
    }

    /**
     * Mirrors the DDL above, column for column and in the same order. INTEGER columns carry -1 as
     * their length, and the dept_id reference is given in upper case, as the retriever produces
     * it.
     */
    private static Schema expectedSchema() {
        Schema schema = new Schema("ws3test");
        Table dept = new Table(schema, "dept");
        new Column(dept, "id", "INTEGER", -1, true, true, true, null, null);
        new Column(dept, "code", "CHAR", 4, true, false, true, null, null);
        new Column(dept, "name", "VARCHAR", 40, false, false, false, null, null);
        Table emp = new Table(schema, "emp");
        new Column(emp, "id", "INTEGER", -1, true, true, true, null, null);
        new Column(emp, "first_name", "VARCHAR", 20, false, false, false, null, null);
        new Column(emp, "last_name", "VARCHAR", 20, false, false, false, null, null);
        new Column(emp, "dept_id", "INTEGER", -1, false, false, false, "DEPT", "ID");
        schema.finalize();
        return schema;
    }

    private static String runMain(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer, so the text is complete when it is read.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            Main.main(args);
        } finally {
            // Restoring System.out in finally keeps a failing Main from leaving later tests
            // writing into the buffer.
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs Main in a JVM of its own, since it ends the JVM on failure; returns its exit status and output.
     */
    private static String runMainProcess(String... args) throws Exception {
        // The child reuses this JVM's java binary and class path, so it finds Main and the JDBC
        // driver as the tests do.
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "talrozo.ws3.Main");
        builder.command().addAll(List.of(args));
        // Standard error is merged into the output that is read, so messages written to either
        // stream appear in the compared text.
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        // The result takes the form "255: " followed by the output.
        return process.waitFor() + ": " + output;
    }

    @Test
    void invalidParametersEndWithUsage() throws Exception {
        String usage = "Usage: java -jar <jar-file> <dbhost> <dbport> <dbname> <schemaname> <username> <password> <retriever-impl-class> [converter-impl-class]\n";
        // On Unix-like systems, System.exit(-1) shows up as status 255, because the exit status
        // keeps only its low eight bits.
        assertEquals("255: Invalid number of parameters: 3\n" + usage, runMainProcess("a", "b", "c"));
        assertEquals("255: Invalid port number: abc\n" + usage, runMainProcess("localhost", "abc", "postgres", "ws3test", "postgres", PASSWORD, "talrozo.ws3.SchemaRetrieverImpl"));
    }

    @Test
    void exercise1FailsOnWrongPassword() throws Exception {
        assertEquals("255: " + EX1 + "Could not retrieve schema ws3test: FATAL: password authentication failed for user \"postgres\"\n",
                runMainProcess("localhost", "5432", "postgres", "ws3test", "postgres", "wrong", "talrozo.ws3.SchemaRetrieverImpl"));
    }

    @Test
    void exercise1PrintsRetrievedSchema() throws Exception {
        Schema expected = expectedSchema();
        // The output is the banner, then Schema.toString, then a newline, so comparing the text
        // also checks the printed format.
        assertEquals(EX1 + expected + "\n", runMain(ARGS));
        try (Connection con = DriverManager.getConnection(URL, "postgres", PASSWORD)) {
            new SchemaCompare().compare(expected, new SchemaRetrieverImpl().getSchemaInfo(con, "ws3test"));
        }
    }

    @Test
    void exercise2PrintsSchemaAsXml() throws Exception {
        // copyOf pads the copy with a null eighth element, which is then set to the converter
        // class so that exercise 2 runs as well.
        String[] args = Arrays.copyOf(ARGS, 8);
        args[7] = "talrozo.ws3.SchemaConverterImpl";
        String output = runMain(args);
        // Everything after the exercise 2 banner is parsed as the XML document.
        String xml = output.substring(output.indexOf(EX2) + EX2.length());
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        assertEquals("WS3TEST", root.getAttribute("name"));
        // item(1) relies on the tables coming in the order they were retrieved, dept before emp;
        // getElementsByTagName lists descendants in document order.
        Element emp = (Element) root.getElementsByTagName("table").item(1);
        assertEquals("EMP", emp.getAttribute("name"));
        Element lastName = (Element) emp.getElementsByTagName("column").item(2);
        assertEquals("LAST_NAME VARCHAR 20 false false false", String.join(" ", lastName.getAttribute("name"), lastName.getAttribute("type"),
                lastName.getAttribute("length"), lastName.getAttribute("notNull"), lastName.getAttribute("primaryKey"), lastName.getAttribute("unique")));
        Element deptId = (Element) emp.getElementsByTagName("column").item(3);
        assertEquals("DEPT.ID", deptId.getAttribute("referencedTable") + "." + deptId.getAttribute("referencedColumn"));
    }

}
