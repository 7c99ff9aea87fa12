/*
 * Drives script generation in the schema manager from start to end. The test logs on, opens the
 * first stored version and runs the full script twice against the portal's in-memory HSQLDB
 * database. After the second run it expects a failure message. It then checks the database tables,
 * reuses the same Generate dialog for a differential script against 1.0 and a PostgreSQL drop
 * script, and finally checks that an edited version is not offered as a differential base.
 */
package solvitix.modules.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.main.MainFrame;
import solvitix.project.Session;

import torn.schema.util.DefaultSchema;

class GenerateScriptDialogTest {
    @Test
    void fullScriptRunsOnTheConnectorOnceDifferentialAndCustomScriptsAreShown() throws Exception {
        Session session = Gui.logOn("127.0.0.41");
        Container schemas = Gui.open(session, "SCHEMA_MANAGER");
        // The predicate accepts any list, so the first JList in the module is taken as the version
        // list.
        JList<?> list = Gui.edt(() -> Gui.find(schemas, JList.class, l -> true));
        Gui.edt(() -> {
            list.setSelectedIndex(0);
            return null;
        });

        // The first run applies the script and the second runs it again on the same database; the
        // failure message is checked only after both runs.
        for (int run = 0; run < 2; run++) {
            Gui.click(MainFrame.getFrame(session), "Generate script");
            Gui.click(Gui.window("Generate SQL script"), "OK");
            Window execution = Gui.window("Run the SQL script");
            // The match is exact, including the newlines and four-space indents, so any change to
            // the generator's layout breaks this assertion.
            assertTrue(script(execution).contains("CREATE TABLE products (\n    id INTEGER,\n    name VARCHAR(100),\n    price DECIMAL(10,2),\n    PRIMARY KEY (id)\n);"));
            Gui.click(execution, "OK");
        }
        assertTrue(Gui.message().startsWith("The script failed"));
        Gui.click(Gui.window("Run the SQL script"), "Cancel");
        // The database URL is built from the logon address 127.0.0.41. HSQLDB stores unquoted
        // names in upper case, which is why the metadata lookups use CUSTOMERS, EMAIL and
        // PRODUCTS.
        try (Connection database = DriverManager.getConnection("jdbc:hsqldb:mem:palio-127.0.0.41")) {
            assertTrue(database.getMetaData().getColumns(null, null, "CUSTOMERS", "EMAIL").next());
            assertTrue(database.getMetaData().getTables(null, null, "PRODUCTS", null).next());
        }

        // Cancelling the run window leaves the Generate dialog open, so it is looked up again and
        // reused for the next two scripts.
        Window generate = Gui.window("Generate SQL script");
        Gui.click(generate, "Differential script");
        Gui.edt(() -> {
            // The version box is recognised by its current selection 1.1, the opened version, and
            // is switched to 1.0 as the base.
            Gui.find(generate, JComboBox.class, c -> "1.1".equals(c.getSelectedItem())).setSelectedItem("1.0");
            return null;
        });
        Gui.click(generate, "OK");
        String differential = script(Gui.window("Run the SQL script"));
        // Against 1.0 the differential script only adds the email column and the products table;
        // customers already exists, so it must not be created again.
        assertTrue(differential.contains("ALTER TABLE customers ADD COLUMN email VARCHAR(200);"));
        assertTrue(differential.contains("CREATE TABLE products ("));
        assertFalse(differential.contains("CREATE TABLE customers"));
        Gui.click(Gui.window("Run the SQL script"), "Cancel");

        Gui.click(generate, "Custom generator");
        Gui.click(generate, "Drop script");
        Gui.edt(() -> {
            // The vendor box is recognised by its default Oracle entry. If no item prints as
            // PostgreSQL, the selection stays Oracle and the CASCADE assertion below fails.
            JComboBox<?> vendors = Gui.find(generate, JComboBox.class, c -> "Oracle".equals(String.valueOf(c.getSelectedItem())));
            for (int i = 0; i < vendors.getItemCount(); i++)
                if ("PostgreSQL".equals(vendors.getItemAt(i).toString()))
                    vendors.setSelectedIndex(i);
            return null;
        });
        Gui.click(generate, "OK");
        assertTrue(script(Gui.window("Run the SQL script")).startsWith("DROP TABLE customers CASCADE;\nDROP TABLE orders CASCADE;\nDROP TABLE products CASCADE;"));
        Gui.click(Gui.window("Run the SQL script"), "Cancel");
        Gui.click(generate, "Cancel");

        Gui.edt(() -> {
            // Index 1 is shop 1.0. Removing its first table makes it an edited version, and the
            // lambda returns removeTable's null as the value for Gui.edt.
            list.setSelectedIndex(1);
            return SchemaManagerTest.removeTable(Gui.find(schemas, DefaultSchema.class, d -> d.isShowing()), 0);
        });
        Gui.click(MainFrame.getFrame(session), "Generate script");
        Window edited = Gui.window("Generate SQL script");
        Gui.click(edited, "Differential script");
        // With the edited 1.0 open, the base box holds only one item, 1.1.
        assertEquals(1, Gui.edt(() -> Gui.find(edited, JComboBox.class, c -> "1.1".equals(c.getSelectedItem())).getItemCount()), "the edited 1.0 is no base");
        Gui.click(edited, "Cancel");
    }

    private static String script(Window execution) throws Exception {
        // The script pane is the first text component holding more than 20 characters, so short
        // fields in the window are skipped.
        return Gui.edt(() -> Gui.find(execution, JTextComponent.class, t -> t.getText().length() > 20).getText());
    }
}
