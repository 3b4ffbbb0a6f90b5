/*
 * Reads one database schema through JDBC DatabaseMetaData into the Schema model. It first collects
 * the table names, then reads each table's primary keys, single-column unique indexes, imported
 * foreign keys and columns. Each Column constructor adds itself to its Table, so the model fills
 * up while the column rows are walked. Schema.finalize runs only after every table exists, so a
 * foreign key that points to a table read later can still be resolved. The caller owns the
 * connection; nothing here closes it.
 */
package talrozo.ws3;

import talrozo.ws3.schema.Column;
import talrozo.ws3.schema.Schema;
import talrozo.ws3.schema.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Retrieves a schema from the connection's DatabaseMetaData.
 */
public class SchemaRetrieverImpl implements SchemaRetriever {

    @Override
    public Schema getSchemaInfo(Connection con, String schemaName) throws SQLException {
        DatabaseMetaData meta = con.getMetaData();
        Schema schema = new Schema(schemaName);
        // All table names are collected first, so the tables result set is closed before the
        // per-table queries open their own.
        List<String> tableNames = new ArrayList<>();
        try (ResultSet rs = meta.getTables(null, schemaName, "%", new String[] {"TABLE"})) {
            while (rs.next()) {
                tableNames.add(rs.getString("TABLE_NAME"));
            }
        }
        for (String tableName : tableNames) {
            addTable(meta, schema, schemaName, tableName);
        }
        schema.finalize();
        return schema;
    }

    private void addTable(DatabaseMetaData meta, Schema schema, String schemaName, String tableName) throws SQLException {
        Table table = new Table(schema, tableName);

        Set<String> primaryKeys = new HashSet<>();
        try (ResultSet rs = meta.getPrimaryKeys(null, schemaName, tableName)) {
            while (rs.next()) {
                primaryKeys.add(rs.getString("COLUMN_NAME"));
            }
        }

        // A column is unique only where it alone makes up a unique index.
        Map<String, List<String>> uniqueIndexes = new HashMap<>();
        // unique=true returns only unique indexes. Rows with a null COLUMN_NAME, such as table
        // statistic rows, are skipped.
        try (ResultSet rs = meta.getIndexInfo(null, schemaName, tableName, true, false)) {
            while (rs.next()) {
                if (rs.getString("COLUMN_NAME") != null) {
                    uniqueIndexes.computeIfAbsent(rs.getString("INDEX_NAME"), k -> new ArrayList<>()).add(rs.getString("COLUMN_NAME"));
                }
            }
        }
        Set<String> uniqueColumns = new HashSet<>();
        for (List<String> indexColumns : uniqueIndexes.values()) {
            // A two-column index such as UNIQUE (first_name, last_name) makes neither column
            // unique. A single-column primary key index does count, so such a key column is also
            // reported as unique.
            if (indexColumns.size() == 1) {
                uniqueColumns.add(indexColumns.get(0));
            }
        }

        // Referenced table and column by foreign-key column, upper-cased as Schema.finalize looks them up.
        Map<String, String[]> references = new HashMap<>();
        try (ResultSet rs = meta.getImportedKeys(null, schemaName, tableName)) {
            while (rs.next()) {
                references.put(rs.getString("FKCOLUMN_NAME"), new String[] {
                        rs.getString("PKTABLE_NAME").toUpperCase(), rs.getString("PKCOLUMN_NAME").toUpperCase()});
            }
        }

        try (ResultSet rs = meta.getColumns(null, schemaName, tableName, "%")) {
            while (rs.next()) {
                String name = rs.getString("COLUMN_NAME");
                // DATA_TYPE holds a java.sql.Types code, which is mapped to its JDBCType name such
                // as INTEGER or VARCHAR; a code unknown to JDBCType makes valueOf throw
                // IllegalArgumentException.
                String type = JDBCType.valueOf(rs.getInt("DATA_TYPE")).getName();
                boolean hasLength = type.equals("VARCHAR") || type.equals("CHAR");
                // Only VARCHAR and CHAR keep COLUMN_SIZE. Every other type gets -1, which the
                // converter and Column.toString treat as no length.
                int length = hasLength ? rs.getInt("COLUMN_SIZE") : -1;
                boolean notNull = rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls;
                // A column with no entry in references gets an array of two nulls, which makes it
                // no foreign key.
                String[] ref = references.getOrDefault(name, new String[2]);
                new Column(table, name, type, length, notNull, primaryKeys.contains(name), uniqueColumns.contains(name), ref[0], ref[1]);
            }
        }
    }

}
