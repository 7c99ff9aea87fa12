/*
 * Builds the Palio model of the editor, finds the model expression whose range matches the trimmed
 * selection exactly, asks for a variable name and hands two edits to the refactor manager in one
 * call: a read of the variable in place of the expression and an assignment at the start of the
 * enclosing statement. Both are written differently for SuperPalio expressions than for Palio
 * ones.
 */
package solvitix.editor.features.refactoring;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import solvitix.editor.features.UndoRedoFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;
import solvitix.model.palio.element.SuperPalioModelBlock;
import solvitix.project.Session;

/**
 * Sets the selected expression to a new local variable before its statement and reads the variable in its place.
 */
public class ExtractLocalVariableRefactorFeature extends RefactorFeature {
    public static final String KEY = "refactor.extractLocal";

    public ExtractLocalVariableRefactorFeature(JEditorPane editor, Session session, SemanticAnalyzer semanticAnalyzer, UndoRedoFeature undoRedo, RefactorManager manager) {
        super(editor, session, semanticAnalyzer, manager);
    }

    public void start() {
        PalioInternalModel model = manager.model(editor, session, semanticAnalyzer);
        String selected = editor.getSelectedText();
        // Start and end skip whitespace at the selection's edges, so selecting "  $x " can match
        // the expression $x; without a selection both equal the caret.
        int start = editor.getSelectionStart() + (selected == null ? 0 : selected.length() - selected.stripLeading().length());
        int end = editor.getSelectionEnd() - (selected == null ? 0 : selected.length() - selected.stripTrailing().length());
        // the expression selected, and the statement it belongs to: a top element or one of a ${ } block
        PalioModelElement expression = null;
        PalioModelElement statement = null;
        // Walks down from the model: at each level it takes the last child whose range contains
        // the selection, records it as the statement when its parent is the model or a SuperPalio
        // block, and stops once a child is an expression matching the selection exactly or no
        // child contains it.
        for (PalioModelElement parent = model; parent != null && expression == null; ) {
            PalioModelElement inner = null;
            for (PalioModelElement child : parent.getChildren())
                if (child.getElementStart() <= start && end <= child.getElementEnd() && child.getElementEnd() > child.getElementStart())
                    inner = child;
            if (inner != null && (parent == model || parent instanceof SuperPalioModelBlock))
                statement = inner;
            if (inner instanceof PalioModelExpression && inner.getElementStart() == start && inner.getElementEnd() == end)
                expression = inner;
            parent = inner;
        }
        // Also refuses a bare caret, where start equals end.
        if (expression == null || start == end) {
            manager.say(editor, "refactor.select-expression");
            return;
        }
        String name = manager.askName(editor, "@value");
        if (name == null)
            return;
        String text = manager.text(editor, expression);
        List<Object[]> edits = new ArrayList<Object[]>();
        // Palio code reads the variable as $name and sets it through $palio.setParam; SuperPalio
        // uses the plain name and an assignment statement, so name n and text a + b insert "n = a
        // + b; " before the statement.
        edits.add(new Object[] {start, end, expression.isSuperPalio() ? name : "$" + name});
        edits.add(new Object[] {statement.getElementStart(), statement.getElementStart(),
                expression.isSuperPalio() ? name + " = " + text + "; " : "$palio.setParam('" + name + "', " + text + ")"});
        manager.replace(editor, edits);
    }
}
