/*
 * Checks SchemaCompare one property at a time. Each case builds two schemas that differ in one
 * point of column X in table EMP. It then asserts either the exact message of the
 * SchemaCompareException or that nothing is thrown. The order of the arguments matters, because
 * each message says which side, expected or actual, has the property.
 */
package talrozo.ws3.validate;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import talrozo.ws3.schema.Column;
import talrozo.ws3.schema.Schema;
import talrozo.ws3.schema.Table;

class SchemaCompareTest {

    /**
     * Schema with table DEPT(ID, CODE) and table EMP(ID), to which columns adds its columns.
     */
    private static Schema schema(String name, Consumer<Table> columns) {
        Schema schema = new Schema(name);
        Table dept = new Table(schema, "DEPT");
        new Column(dept, "ID", "INTEGER", -1, true, true, true, null, null);
        new Column(dept, "CODE", "CHAR", 4, true, false, true, null, null);
        Table emp = new Table(schema, "EMP");
        new Column(emp, "ID", "INTEGER", -1, true, true, true, null, null);
        // The extra columns are added after EMP.ID and before finalize, so any reference among
        // them resolves against DEPT, which already exists.
        columns.accept(emp);
        schema.finalize();
        return schema;
    }

    /**
     * Schema S whose table EMP has a column X besides ID.
     */
    private static Schema schema(String type, int length, boolean notNull, boolean primaryKey, boolean unique) {
        return schema("S", emp -> new Column(emp, "X", type, length, notNull, primaryKey, unique, null, null));
    }

    /**
     * Null refTable and refColumn give X no foreign key. Otherwise they must name an existing
     * table and column, or finalize throws.
     */
    private static Schema reference(String refTable, String refColumn) {
        return schema("S", emp -> new Column(emp, "X", "INTEGER", -1, false, false, false, refTable, refColumn));
    }

    private static void fails(Schema expected, Schema actual, String message) {
        SchemaCompareException e = assertThrows(SchemaCompareException.class, () -> new SchemaCompare().compare(expected, actual));
        assertEquals(message, e.getMessage());
    }

    private static void passes(Schema expected, Schema actual) {
        assertDoesNotThrow(() -> new SchemaCompare().compare(expected, actual));
    }

    @Test
    void equalSchemasPass() {
        passes(reference("DEPT", "ID"), reference("DEPT", "ID"));
    }

    @Test
    void schemaNamesTablesAndColumnCount() {
        Schema base = schema("S", emp -> {});
        fails(base, schema("T", emp -> {}), "Different schema names: Expected: S. Actual: T.");
        Schema more = schema("S", emp -> {});
        new Table(more, "BOSS");
        // Swapping the arguments changes the message: a table missing from one side is reported by
        // its name and by the side that lacks it.
        fails(more, base, "Table BOSS not present in actual schema.");
        fails(base, more, "Table BOSS not present in expected schema.");
        fails(base, schema("INTEGER", -1, false, false, false), "Different number of columns in table EMP.");
        // Both sides have the same number of columns but different names, so the count check
        // passes and the name lookup reports X as missing.
        fails(schema("INTEGER", -1, false, false, false), schema("S", emp -> new Column(emp, "Y", "INTEGER", -1, false, false, false, null, null)),
                "Column X in table EMP from expected schema not present in actual schema.");
    }

    @Test
    void typeAndLength() {
        fails(schema("INTEGER", -1, false, false, false), schema("VARCHAR", -1, false, false, false),
                "Different type of column X in table EMP. Expected: INTEGER. Actual: VARCHAR.");
        // These pairs pin down how lengths compare: VARCHAR -1 against 0 passes, CHAR 0 against 20
        // fails, and INTEGER 4 against 8 passes.
        passes(schema("VARCHAR", -1, false, false, false), schema("VARCHAR", 0, false, false, false));
        fails(schema("CHAR", 0, false, false, false), schema("CHAR", 20, false, false, false),
                "Different type length of column X in table EMP. Expected: 0. Actual: 20.");
        passes(schema("INTEGER", 4, false, false, false), schema("INTEGER", 8, false, false, false));
    }

    @Test
    void notNullPrimaryKeyAndUnique() {
        Schema plain = schema("INTEGER", -1, false, false, false);
        fails(schema("INTEGER", -1, true, false, false), plain, "Column X in table EMP is expected to be NOT NULL.");
        fails(plain, schema("INTEGER", -1, true, false, false), "Column X in table EMP is expected to be nullable.");
        fails(schema("INTEGER", -1, false, true, false), plain, "Column X in table EMP is expected to be the primary key.");
        fails(plain, schema("INTEGER", -1, false, true, false), "Column X in table EMP is not defined as primary key.");
        fails(schema("INTEGER", -1, false, false, true), plain, "Column X in table EMP is expected to be unique.");
        fails(plain, schema("INTEGER", -1, false, false, true), "Column X in table EMP is not defined as unique.");
        // An actual column that is unique where only a primary key is expected still passes, so an
        // extra unique flag on a primary key column is accepted.
        passes(schema("INTEGER", -1, false, true, false), schema("INTEGER", -1, false, true, true));
    }

    @Test
    void references() {
        Schema plain = reference(null, null);
        Schema toDeptId = reference("DEPT", "ID");
        // A foreign key missing on either side gets its own message. A reference to another table
        // is told apart from a reference to another column of the same table.
        fails(plain, toDeptId, "Column X in table EMP is not defined as foreign key.");
        fails(toDeptId, plain, "Column X in table EMP is expected to be a foreign key.");
        fails(toDeptId, reference("EMP", "ID"), "Column X in table EMP references a different table.");
        fails(toDeptId, reference("DEPT", "CODE"), "Column X in table EMP references a different column.");
    }

}
