/*
 * The first test builds a folder tree with a page in a sub-folder and an object. It checks that
 * choosing the root folder lists the sub-folder's page, then creates a page through the form,
 * using the MIME type chooser and the object picker, and checks its stored references. Finally it
 * toggles the protected flag and deletes the page. The second test flips the preference on
 * sub-folder listing and clears it again in a finally block; dots finds the form's n-th "..."
 * button.
 */
package solvitix.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import solvitix.Gui;
import solvitix.gui.GenericComponents;
import solvitix.project.Session;

import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObjectId;

class PageManagerTest {
    @Test
    void aPageIsCreatedInAFolderWithAMimeTypeEditedAndDeleted() throws Exception {
        Session session = Gui.logOn("127.0.0.6");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId news = Gui.create(session, "types", "code", "news", "name", "News", "parent", portal);
        // The page sits in the news sub-folder, and the header object is the one the picker offers
        // below.
        Gui.create(session, "pages", "name", "News list", "code", "portal.news.list", "type", news);
        Gui.create(session, "objects", "name", "Header", "code", "portal.header");
        Container pages = Gui.open(session, "PAGE_MANAGER");

        JTree folders = Gui.edt(() -> Gui.find(pages, JTree.class, t -> true));
        Gui.edt(() -> {
            // Selecting row 0 lists one page even though it belongs to the news sub-folder.
            folders.setSelectionRow(0);
            return null;
        });
        JTable table = Gui.table(pages, 0);
        Gui.waitFor(() -> table.getRowCount() == 1);
        assertEquals(List.of("portal.news.list"), Gui.column(table, 1), "the sub-folders' pages are listed");

        Gui.click(pages, "New Page");
        Window form = Gui.window("New Page");
        // The code field of the new page starts as "portal.", taken from the chosen folder.
        assertEquals("portal.", Gui.edt(() -> Gui.find(form, javax.swing.text.JTextComponent.class, t -> t.getText().startsWith("portal")).getText()));
        Gui.type(form, 0, "Home");
        Gui.type(form, 1, "portal.home");

        // The first "..." button opens the MIME type chooser and the second the object picker.
        Gui.edt(() -> dots(form, 0)).doClick();
        Window mimeTypes = Gui.window("Select a MIME type");
        Gui.click(mimeTypes, "New MIME type");
        Window input = Gui.window("New MIME type");
        Gui.type(input, 0, "HTML");
        Gui.click(input, "OK");
        // With only the name filled in, the dialog refuses with exactly this message and stays
        // open.
        assertEquals("Fill in both the name and the value.", Gui.message());
        Gui.type(input, 1, "text/html");
        Gui.click(input, "OK");
        Gui.waitFor(() -> !input.isShowing());
        Gui.click(mimeTypes, "Edit MIME type");
        Window edit = Gui.window("Edit MIME type");
        Gui.type(edit, 1, "text/html; charset=UTF-8");
        Gui.click(edit, "OK");
        Gui.waitFor(() -> !edit.isShowing());
        Gui.click(mimeTypes, "OK");

        // Run through Gui.later, as the click opens the picker window that the next line waits
        // for.
        Gui.later(() -> dots(form, 1).doClick());
        Window picker = Gui.window("Select an object");
        JTree objects = Gui.edt(() -> Gui.find(picker, JTree.class, t -> true));
        // The picker holds just one object, Header, which is selected and opened.
        Gui.waitFor(() -> objects.getRowCount() == 1);
        Gui.edt(() -> {
            objects.setSelectionRow(0);
            objects.getActionMap().get("open").actionPerformed(null);
            return null;
        });
        Gui.waitFor(() -> !picker.isShowing());

        Gui.click(form, "OK");
        Gui.waitFor(() -> table.getRowCount() == 2);
        // The new page is the one whose id differs from page key 1.
        OmeaObjectId home = Gui.edt(() -> (OmeaObjectId) session.palio().pages.all().getObjects().stream().filter(p -> !p.equals(PalioMetaData.pages().getObjectId(1L))).findFirst().get());
        OmeaObjectId mimeType = session.palio().context().get(home).getReference("mimeType");
        assertEquals("text/html; charset=UTF-8", session.palio().context().get(mimeType).getAttribute("value"));
        // The page's type is portal, since row 0 was selected when the form was opened.
        assertEquals(portal, session.palio().context().get(home).getReference("type"));
        // The header reference resolves to the object chosen in the picker.
        assertEquals("portal.header", session.palio().context().get(session.palio().context().get(home).getReference("header")).getAttribute("code"));

        // The module's only checkbox sets "protected", which is stored once Save is clicked.
        Gui.edt(() -> Gui.find(pages, JCheckBox.class, c -> true)).doClick();
        Gui.click(pages, "Save");
        Gui.waitFor(() -> Boolean.TRUE.equals(session.palio().context().get(home).getAttribute("protected")));

        Gui.click(pages, "Delete Page");
        Gui.message();
        Gui.waitFor(() -> table.getRowCount() == 1);
        // get with false returns null once the page is gone.
        assertTrue(session.palio().context().get(home, false) == null);
    }

    @Test
    void choosingAFolderListsItsSubFoldersPagesOnlyWhenThePreferenceSaysSo() throws Exception {
        Session session = Gui.logOn("127.0.0.9");
        OmeaObjectId portal = PalioMetaData.types().getObjectId(1L);
        OmeaObjectId news = Gui.create(session, "types", "code", "news", "name", "News", "parent", portal);
        Gui.create(session, "pages", "name", "Home", "code", "portal.home", "type", portal);
        Gui.create(session, "pages", "name", "News list", "code", "portal.news.list", "type", news);
        Container pages = Gui.open(session, "PAGE_MANAGER");
        JTree folders = Gui.edt(() -> Gui.find(pages, JTree.class, t -> true));
        JTable table = Gui.table(pages, 0);
        Gui.edt(() -> {
            folders.setSelectionRow(0);
            return null;
        });
        // With the default preference, the root lists both its own page and the sub-folder's page.
        Gui.waitFor(() -> table.getRowCount() == 2);
        try {
            Gui.edt(() -> {
                GenericComponents.facilitiesPreferences.put(GenericComponents.SELECTING_TYPE_SELECTS_SUBTYPES, false);
                return null;
            });
            // Setting the preference to false makes the listing drop to the folder's own page.
            Gui.waitFor(() -> table.getRowCount() == 1);
            assertEquals(List.of("portal.home"), Gui.column(table, 1));
        } finally {
            Gui.edt(() -> {
                // Putting null restores the default for other tests even if the assertions fail.
                GenericComponents.facilitiesPreferences.put(GenericComponents.SELECTING_TYPE_SELECTS_SUBTYPES, null);
                return null;
            });
        }
    }

    /**
     * The one-element array is a counter the lambda can change, and it only moves on "..."
     * buttons; for index 1, the first such button tests 0 == 1 and moves the count to 1, and the
     * second tests 1 == 1 and matches.
     */
    private static AbstractButton dots(Container form, int index) {
        int[] count = {0};
        return Gui.find(form, AbstractButton.class, b -> "...".equals(b.getText()) && count[0]++ == index);
    }
}
