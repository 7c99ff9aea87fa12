/*
 * Takes the edited object's id from the editor's content client property, builds a sibling code
 * from the code's folder prefix and a name the user gives, creates the new object with the same
 * type and object type, stores the selected text as its content, and replaces the selection with a
 * call of the new code. A store error is shown as a message and leaves the editor text unchanged.
 */
package solvitix.editor.features.refactoring;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.BOLikeContext;
import palio.application.util.Messages;
import palio.services.designer.PalioMetaData;

import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;

/**
 * Moves the selected code into a new object in the folder of the edited one, and calls that object, $*code, in its
 * place.
 */
public class ExtractObjectRefactorFeature extends RefactorFeature {
    public static final String KEY = "refactor.extractObject";

    public ExtractObjectRefactorFeature(JEditorPane editor, Session session, SemanticAnalyzer semanticAnalyzer, UndoRedoFeature undoRedo, RefactorManager manager) {
        super(editor, session, semanticAnalyzer, manager);
    }

    public void start() {
        OmeaObjectId id = (OmeaObjectId) editor.getClientProperty("content");
        String text = editor.getSelectedText();
        if (id == null || text == null || text.isBlank()) {
            manager.say(editor, "refactor.select-code");
            return;
        }
        try {
            OmeaObject object = session.palio().context().get(id);
            String code = (String) object.getAttribute("code");
            // The folder is the code up to and including its last dot: a.b.c gives a.b., and a
            // code without a dot gives an empty folder.
            String folder = code.substring(0, code.lastIndexOf('.') + 1);
            String name = JOptionPane.showInputDialog(editor, Language.getText("refactor.object-name", folder), "part");
            if (name == null)
                return;
            // Accepts only word characters, and refuses a full code that already belongs to an
            // object.
            if (!name.trim().matches("\\w+") || session.palio().codeToObject().getObjectForValue(folder + name.trim()) != null) {
                manager.say(editor, "refactor.bad-code");
                return;
            }
            BOLikeContext transaction = new BOLikeContext(session.palio().context());
            OmeaObject extracted = transaction.newTransitoryObject(Queries.all(session.palio().pool("objects")));
            extracted.makePermanent();
            extracted.setReference("type", object.getReference("type"));
            extracted.setReference("object-type", object.getReference("object-type"));
            extracted.setAttribute("code", folder + name.trim());
            extracted.setAttribute("name", name.trim());
            // The object is committed first so it exists in the store; its content is then set on
            // the object-tag record found by the new object's key and committed separately.
            transaction.commitChanges();
            transaction.getEditable(PalioMetaData.objectTags().getObjectId(extracted.getId().getKey())).setAttribute("content", text);
            transaction.commitChanges();
            // Reached only after both commits succeed.
            editor.replaceSelection("$*" + folder + name.trim());
            editor.requestFocus();
        } catch (OmeaException e) {
            Messages.showErrorMessage(e);
        }
    }
}
