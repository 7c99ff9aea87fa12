/*
 * Builds the model of the editor's text, takes the local variable at the caret, and walks every
 * model element to sort them into settings of that name and reads of it. A left side of an
 * assignment is not counted as a read. The refactoring goes on only with exactly one setting and
 * one read that starts at or after the setting's end; otherwise the designer is told and nothing
 * changes. The read is replaced by the text of the set value, and the setting is deleted together
 * with a following semicolon. Both changes go through one manager.replace call, which applies them
 * from the end of the text backwards.
 */
package solvitix.editor.features.refactoring;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.project.Session;

import palio.application.util.Utils;

/**
 * Puts the value of the local variable at the caret, set once and read once after, in place of its reading, and
 * removes the setting.
 */
public class InlineLocalVariableRefactorFeature extends RefactorFeature {
    public static final String KEY = "refactor.inlineLocal";

    public InlineLocalVariableRefactorFeature(JEditorPane editor, Session session, SemanticAnalyzer semanticAnalyzer, UndoRedoFeature undoRedo, RefactorManager manager) {
        super(editor, session, semanticAnalyzer, manager);
    }

    public void start() {
        PalioInternalModel model = manager.model(editor, session, semanticAnalyzer);
        String name = manager.localVariableAtCaret(editor, model);
        if (name == null)
            return;
        List<PalioModelElement> sets = new ArrayList<PalioModelElement>();
        List<PalioModelElement> reads = new ArrayList<PalioModelElement>();
        // Left sides of settings, kept so that a PalioModelLocalVariable of the same name found
        // later in the walk is not taken for a read; elements lists each element before its
        // children, so an assignment comes before anything nested in it.
        List<PalioModelElement> assigned = new ArrayList<PalioModelElement>();
        for (PalioModelElement element : manager.elements(model, new ArrayList<PalioModelElement>())) {
            if (name.equals(PalioInternalModel.getSetLocalVariable(element))) {
                sets.add(element);
                if (element instanceof SuperPalioModelAssignment)
                    assigned.add(((SuperPalioModelAssignment) element).getLeftSide());
            } else if (element instanceof PalioModelLocalVariable && name.equals(element.getName()) && !assigned.contains(element)) {
                reads.add(element);
            }
        }
        // A variable set twice, never read, or read twice is refused, as is one whose read comes
        // first, e.g. a setting spanning [20, 35) with its read starting at 12.
        if (sets.size() != 1 || reads.size() != 1 || reads.get(0).getElementStart() < sets.get(0).getElementEnd()) {
            manager.say(editor, "refactor.inline-once");
            return;
        }
        PalioModelElement set = sets.get(0);
        // An assignment gives its right side; otherwise the setting is a call whose parameter 0 is
        // the name (as localVariableAtCaret also reads it) and parameter 1 the value.
        PalioModelElement value = set instanceof SuperPalioModelAssignment ? ((SuperPalioModelAssignment) set).getRightSide()
                : ((PalioModelMethod) set).getParameters().get(1);
        int end = set.getElementEnd();
        // A semicolon right after the setting is deleted with it, e.g. a setting over [10, 25)
        // with ';' at 25 is removed as [10, 26), so no lone ';' is left behind.
        if (Utils.getText(editor.getDocument()).startsWith(";", end))
            end++;
        List<Object[]> edits = new ArrayList<Object[]>();
        // The value's text is taken from the current document before any edit, while the model's
        // offsets still match it.
        edits.add(new Object[] {reads.get(0).getElementStart(), reads.get(0).getElementEnd(), manager.text(editor, value)});
        edits.add(new Object[] {set.getElementStart(), end, ""});
        manager.replace(editor, edits);
    }
}
