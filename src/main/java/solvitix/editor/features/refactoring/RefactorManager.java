package solvitix.editor.features.refactoring;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.util.Utils;

import torn.omea.framework.core.OmeaObjectId;

/**
 * What the refactorings of an editor share: the model of the text as it is, the places of a local variable, the
 * questions and messages, and the change of the text as one undoable edit.
 */
public class RefactorManager {
    /** @return the model of the editor's text now, null when the editor shows no object */
    PalioInternalModel model(JTextComponent editor, Session session, SemanticAnalyzer semanticAnalyzer) {
        OmeaObjectId id = (OmeaObjectId) editor.getClientProperty("content");
        try {
            return id == null ? null : semanticAnalyzer.getPalioModelGenerationEngine().generate(session, id, Utils.getText(editor.getDocument()));
        } catch (InterruptedException e) {
            return null;
        }
    }

    /** The elements of the model, each before its children. */
    List<PalioModelElement> elements(PalioModelElement element, List<PalioModelElement> elements) {
        for (PalioModelElement child : element.getChildren()) {
            elements.add(child);
            elements(child, elements);
        }
        return elements;
    }

    /** @return the local variable read or set at the editor's caret; null, said to the designer, when there is none */
    String localVariableAtCaret(JTextComponent editor, PalioInternalModel model) {
        int offset = editor.getCaretPosition();
        if (model != null)
            for (PalioModelElement element : elements(model, new ArrayList<PalioModelElement>())) {
                String set = PalioInternalModel.getSetLocalVariable(element);
                PalioModelElement name = set != null && element instanceof PalioModelMethod ? ((PalioModelMethod) element).getParameters().get(0) : null;
                if (element instanceof PalioModelLocalVariable && element.getElementStart() <= offset && offset <= element.getElementEnd())
                    return element.getName();
                if (name != null && name.getElementStart() <= offset && offset <= name.getElementEnd())
                    return set;
            }
        say(editor, "refactor.no-local-variable");
        return null;
    }

    /**
     * Where the local variable's name is written, as {start, end, 1 when it is written with its '@'}: each read, and
     * the name given to each call setting it.
     */
    List<int[]> places(PalioInternalModel model, String name) {
        List<int[]> places = new ArrayList<int[]>();
        for (PalioModelElement element : elements(model, new ArrayList<PalioModelElement>())) {
            if (element instanceof PalioModelLocalVariable && name.equals(element.getName()))
                places.add(new int[] {element.getElementEnd() - name.length(), element.getElementEnd(), 1});
            else if (element instanceof PalioModelMethod && name.equals(PalioInternalModel.getSetLocalVariable(element))) {
                PalioModelElement given = ((PalioModelMethod) element).getParameters().get(0);
                int length = given.getElementEnd() - given.getElementStart() - 2;
                places.add(new int[] {given.getElementEnd() - 1 - length, given.getElementEnd() - 1, length == name.length() ? 1 : 0});
            }
        }
        return places;
    }

    /** Replaces the parts {start, end, text} of the editor's text, in one undoable edit. */
    void replace(JTextComponent editor, List<Object[]> edits) {
        edits.sort(Comparator.comparing((Object[] edit) -> (Integer) edit[0]).thenComparing(edit -> (Integer) edit[1]).reversed());
        Document document = editor.getDocument();
        try {
            for (Object[] edit : edits) {
                document.remove((Integer) edit[0], (Integer) edit[1] - (Integer) edit[0]);
                document.insertString((Integer) edit[0], (String) edit[2], null);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        editor.requestFocus();
    }

    /** @return the text of the element in the editor */
    String text(JTextComponent editor, PalioModelElement element) {
        return Utils.getText(editor.getDocument()).substring(element.getElementStart(), element.getElementEnd());
    }

    void say(Component parent, String key) {
        JOptionPane.showMessageDialog(parent, Language.getText(key), Language.getText("refactor.refactor"), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Asks for a local variable's name; null when cancelled or not a name. */
    String askName(Component parent, String initial) {
        String name = JOptionPane.showInputDialog(parent, Language.getText("refactor.new-name"), initial);
        if (name == null)
            return null;
        name = name.trim().startsWith("@") ? name.trim() : "@" + name.trim();
        if (!name.matches("@[A-Za-z_]\\w*")) {
            say(parent, "refactor.bad-name");
            return null;
        }
        return name;
    }
}
