package com.database.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;

/** StreamUtils reads the master data SQL as AssetDatabaseHelper does, one statement a line. */
public class MasterSqlTest {

    @Test
    public void splitStatementsReadsEveryStatementOfTheMasterSql() throws Exception {
        String sql;
        try (InputStream input = new FileInputStream("src/main/assets/databases/master_data.sql")) {
            sql = StreamUtils.readText(input).trim();
        }
        List<String> statements = StreamUtils.splitStatements(sql);
        assertEquals(sql.lines().filter(line -> !line.isBlank()).count(), statements.size());
        for (String statement : statements) {
            assertTrue(statement, statement.startsWith("CREATE TABLE ") || statement.startsWith("INSERT INTO "));
        }
        assertTrue(statements.contains(
                "INSERT INTO master_ifsc (bank_name, ifsc_code) VALUES ('UCO Bank', 'UCBA0000142')"));
        // a ';' inside a quoted value stays in its statement
        assertEquals(List.of("INSERT INTO t VALUES ('a;b', \"it's\")", "INSERT INTO t VALUES ('c')"),
                StreamUtils.splitStatements("INSERT INTO t VALUES ('a;b', \"it's\");INSERT INTO t VALUES ('c')"));
    }
}
