/*
 * Compares the text an editor holds for the item given through setItem with an older text of it
 * and shows the unified diff in a new window. The object's code names both sides. The older text
 * is the content of the object its "tag" reference points to, or a revision fetched from the
 * session: the last one, or one the user picks. Any OmeaException is shown as an error message.
 */
package solvitix.navigator.actions;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.github.difflib.DiffUtils;
import com.github.difflib.UnifiedDiffUtils;

import solvitix.modules.ObjectManager;
import solvitix.project.Session;
import solvitix.types.palio.PalioEnvironment;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;

/**
 * Compares the editor's text of an object with its stored content, its last revision or a revision chosen from the list.
 */
public class ShowObjectHistoryAction extends AbstractAction {
    public enum ActionVariant {
        COMPARE_LAST_ARCHIVED, COMPARE_LAST_REVISION, SHOW_HISTORY
    }

    private final ActionVariant variant;
    private final ObjectManager objectManager;
    private final PalioEnvironment environment;
    private final Component parent;
    /**
     * Must be set before the action runs, as actionPerformed reads it without a check.
     */
    private OmeaObjectId item;

    public ShowObjectHistoryAction(ActionVariant variant, ObjectManager objectManager, PalioEnvironment environment, Component parent) {
        this.variant = variant;
        this.objectManager = objectManager;
        this.environment = environment;
        this.parent = parent;
    }

    public void setItem(OmeaObjectId item) {
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            OmeaObject object = environment.context().get(item);
            String code = (String) object.getAttribute("code");
            String stored = (String) environment.context().get(object.getReference("tag")).getAttribute("content");
            String text = (String) objectManager.getEditContext().getItemContent(item);
            // With no editor text, the stored content stands in, so comparing an unedited object
            // with its stored content gives no differences.
            text = text != null ? text : stored;
            String version = Language.getText("versioning.head");
            if (variant != ActionVariant.COMPARE_LAST_ARCHIVED) {
                List<Map<String, Object>> revisions = ((Session) environment.getSession()).getRevisions((Long) item.getKey());
                // Without revisions, the two revision variants stop here with a message.
                if (revisions.isEmpty()) {
                    Messages.showInfoMessage(parent, Language.getText("versioning.no-revisions"));
                    return;
                }
                // Defaults to the newest revision; for example, with 3 revisions the index is 2.
                int chosen = revisions.size() - 1;
                if (variant == ActionVariant.SHOW_HISTORY) {
                    String[] names = new String[revisions.size()];
                    // Labels are numbered from 1, so revision i=0 is shown as "1".
                    for (int i = 0; i < names.length; i++)
                        names[i] = Language.getText("versioning.revision", Integer.toString(i + 1),
                                DateFormat.getDateTimeInstance().format(revisions.get(i).get("date")), revisions.get(i).get("user"));
                    Object answer = JOptionPane.showInputDialog(parent, Language.getText("versioning.choose-version"),
                            (String) getValue(NAME), JOptionPane.QUESTION_MESSAGE, null, names, names[chosen]);
                    if (answer == null)
                        return;
                    // Maps the chosen label back to its revision index.
                    chosen = Arrays.asList(names).indexOf(answer);
                }
                stored = (String) revisions.get(chosen).get("content");
                // For example, index 2 is labelled revision "3".
                version = Language.getText("versioning.revision-number", Integer.toString(chosen + 1));
            }
            showDifferences(code + " (" + version + ")", stored, code + " (" + Language.getText("versioning.editor") + ")", text);
        } catch (OmeaException ex) {
            Messages.showErrorMessage(ex);
        }
    }

    private void showDifferences(String oldName, String oldText, String newName, String newText) {
        // The -1 limit keeps trailing empty strings, so a difference in final newlines shows up; a
        // null text becomes a single empty line.
        List<String> oldLines = Arrays.asList((oldText == null ? "" : oldText).split("\n", -1));
        List<String> lines = UnifiedDiffUtils.generateUnifiedDiff(oldName, newName, oldLines,
                DiffUtils.diff(oldLines, Arrays.asList((newText == null ? "" : newText).split("\n", -1))), 3);
        // An empty diff shows the no-differences text instead.
        JTextArea differences = new JTextArea(lines.isEmpty() ? Language.getText("versioning.no-differences") : String.join("\n", lines));
        differences.setEditable(false);
        differences.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JFrame frame = new JFrame(Language.getText("versioning.compare-title", oldName, newName));
        frame.setContentPane(new JScrollPane(differences));
        frame.setSize(700, 500);
        frame.setLocationRelativeTo(parent);
        frame.setVisible(true);
    }
}
