/*
 * Unit tests for Schema.finalize on small hand-built models. They check that a foreign key is
 * resolved into Column.getReference and into the reference lists of both tables, and that finalize
 * throws IllegalStateException when the referenced table or column is missing.
 */
package talrozo.ws3.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class SchemaTest {

	@Test
	void finalizeResolvesForeignKeyIntoBothTables() {
		Schema schema = new Schema("s");
		Table dept = new Table(schema, "dept");
		Column id = new Column(dept, "id", "INTEGER", -1, true, true, true, null, null);
		Table emp = new Table(schema, "emp");
		Column deptId = new Column(emp, "dept_id", "INTEGER", -1, false, false, false, "DEPT", "id");

		schema.finalize();
		// The second call checks that finalizing twice does not add the reference again, so
		// outgoing still holds exactly one entry.
		schema.finalize();

		assertSame(id, deptId.getReference());
		List<Reference> outgoing = emp.getOutgoingReferences();
		assertEquals(1, outgoing.size());
		assertSame(deptId, outgoing.get(0).getSource());
		assertSame(id, outgoing.get(0).getTarget());
		assertEquals(outgoing, dept.getIncomingReferences());
		assertEquals(0, dept.getOutgoingReferences().size());
	}

	@Test
	void finalizeFailsOnUnresolvedTableOrColumn() {
		Schema schema = new Schema("s");
		Table emp = new Table(schema, "emp");
		new Column(emp, "boss_id", "INTEGER", -1, false, false, false, "BOSS", "id");

		IllegalStateException e = assertThrows(IllegalStateException.class, schema::finalize);
		assertEquals("Table BOSS could not be resolved.", e.getMessage());

		// Once the table exists, but without columns, the error moves on to the column, which
		// shows that the table is looked up before its column.
		new Table(schema, "boss");
		e = assertThrows(IllegalStateException.class, schema::finalize);
		assertEquals("Column id could not be resolved.", e.getMessage());
	}

}
