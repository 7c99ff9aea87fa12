package solvitix.editor.features;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import solvitix.editor.BrowseRequestHandler;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelMethod;

import palio.services.designer.PalioMetaData;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenInfo;
import torn.omea.framework.core.OmeaObjectId;
import torn.util.ResourceManager;

/**
 * <p/>
 * Action that browses symbol at cursor.<br>
 * The possible symbols are:
 * <br>
 * <p/>
 * 1. Method:
 * <br>
 * When the cursor is on a method, the action finds the method element in the internal model
 * and asks the browse request handler to browse the function with its parameters.
 * If no internal model is available, the token text (without a leading '$') is browsed as a function name.
 * <br>
 * <p/>
 * 2. Object:
 * <br>
 * When the cursor is on an object's ID or code, the action asks the browse request handler to browse
 * the object. The first two characters of the token are skipped.
 */
public class BrowseSymbolAtCursor extends PreferencedGenericAction implements Runnable, CaretListener {

    /**
     * The component whose "content" client property, caret and tokens drive both browsing and
     * enablement.
     */
    private final JTextComponent textComponent;

    private final BrowseRequestHandler browseRequestHandler;
    private final boolean readOnly;

    private final SemanticAnalyzer semanticAnalyzer;

    public BrowseSymbolAtCursor(JTextComponent textComponent, BrowseRequestHandler browseRequestHandler,
                                SemanticAnalyzer semanticAnalyzer, boolean readOnly) {
        super("editor.browse-symbol-at-cursor", textComponent, null);
        this.semanticAnalyzer = semanticAnalyzer;
        putValue("MenuItemIcon", ResourceManager.getIcon("actions/browse-symbol-at-cursor.png"));

        this.textComponent = textComponent;
        this.browseRequestHandler = browseRequestHandler;
        this.readOnly = readOnly;
        // The enabled state is computed once here because the caret listener below only reacts to
        // later caret moves.
        updateEnabled();
        textComponent.addCaretListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        SyntaxDocument document = (SyntaxDocument) textComponent.getDocument();

        if (document != null) {
            // Find TokenInfo for token hit.
            TokenInfo tokenHit = document.getTokenInfoForPosition(textComponent.getCaretPosition());

            String style = tokenHit.getTokenStyle();
            // If the style is Object ID
            if (style.equals("PalioObjectID")) {
                String tokenText = tokenHit.getTokenText();
                // The first two characters are a prefix, so a token of two or fewer characters has
                // nothing after it to browse.
                if (tokenText.length() <= 2) {
                    return;
                }
                try {
                    // The text after the prefix must parse as a Long, so a 7-character token
                    // yields 5 digits. Any other text throws NumberFormatException, which is
                    // swallowed below, and nothing is browsed. The number is then mapped through
                    // the "objects" pool to the id that is browsed.
                    Object id = new Long(tokenText.substring(2));
                    id = PalioMetaData.getInstance().getPool("objects").getObjectId(id);
                    if (browseRequestHandler != null) {
                        browseRequestHandler.browse("object", id, null);
                    }
                } catch (NumberFormatException x) {
                }

            }
            // If the style is Object Code
            else if (style.equals("PalioObjectCode")) {
                String tokenText = tokenHit.getTokenText();
                if (tokenText.length() <= 2) {
                    return;
                }

                if (browseRequestHandler != null) {
                    browseRequestHandler.browse("object", tokenText.substring(2), null);
                }

            }
            // If the style is Method
            else if (style.equals("PalioMethod") || style.equals("Deprecated")) {

                // The internal model is looked up by the editor's content id. Without a model, the
                // raw token text is browsed instead.
                OmeaObjectId id = (OmeaObjectId) textComponent.getClientProperty("content");
                PalioInternalModel model = semanticAnalyzer.getPalioModelGenerationEngine().getInternalModel(id);
                if (model != null) {
                    // Get the method element at cursor position.
                    PalioModelElement element = getMatchingElement(textComponent.getCaretPosition(), model);
                    // Only a method whose name range covers the caret is browsed. A null or
                    // non-method element does nothing.
                    if (element instanceof PalioModelMethod) {
                        String functionName = ((PalioModelMethod) element).getInternalName();
                        if (browseRequestHandler != null) {
                            browseRequestHandler.browse("function",
                                    functionName, ((PalioModelMethod) element).getParameters());
                        }
                    }
                } else {
                    String tokenText = tokenHit.getTokenText();
                    if (tokenText.length() <= 1) {
                        return;
                    }
                    // A leading '$' is dropped, so "$foo" browses "foo" and "foo" stays "foo".
                    // Single-character tokens were rejected above.
                    String name = tokenText.charAt(0) == '$' ? tokenText.substring(1, tokenText.length()) : tokenText;
                    if (browseRequestHandler != null) {
                        browseRequestHandler.browse("function", name, null);
                    }
                }
            }
        }

    }

    /**
     * Depth-first search with inclusive bounds. It descends only into the first child whose
     * element range holds the location and returns that child if its name range also holds it. If
     * that subtree has no match, null is returned and later siblings are not tried.
     */
    private PalioModelElement getMatchingElement(int location, PalioModelElement element) {
        for (PalioModelElement child : element.getChildren()) {
            if (child.getElementStart() <= location && child.getElementEnd() >= location) {
                if (child.getNameStartOffset() <= location && child.getNameEndOffset() >= location) {
                    return child;
                }

                return getMatchingElement(location, child);
            }
        }

        return null;
    }

    private boolean pending = false;

    /**
     * Many caret events arriving before the event queue runs collapse into one updateEnabled call.
     * run() clears the flag so the next burst schedules again.
     */
    public void caretUpdate(CaretEvent e) {
        // If update is not pending, set it to be pending.
        if (!pending) {
            SwingUtilities.invokeLater(this);
            pending = true;
        }

    }

    public void run() {
        updateEnabled();

        // Return to default state.
        pending = false;
    }

    private void updateEnabled() {
        SyntaxDocument document = (SyntaxDocument) textComponent.getDocument();
        int caretPosition;

        // Token lookup needs a tokenizer and a real caret position. The caret is read only when
        // the document and tokenizer checks pass.
        if (document == null || document.getTokenizer() == null || (caretPosition = textComponent.getCaretPosition()) == -1) {
            setEnabled(false);

        } else {
            // Find TokenInfo for token hit.
            TokenInfo tokenHit = document.getTokenInfoForPosition(caretPosition);

            // Check if the type of the hit token passes the given filter.
            String style = tokenHit.getTokenStyle();
            // These four styles must match the ones actionPerformed handles and the ones
            // isPossible checks.
            setEnabled(style.equals("PalioObjectCode") || style.equals("PalioMethod")
                    || style.equals("PalioObjectID") || style.equals("Deprecated"));
        }

    }

    /**
     * p is in screen coordinates and is made relative to the component, with inclusive edges. The
     * check uses the model position under the point, not the caret.
     */
    public boolean isPossible(Point p) {
        Point pointOnTextComponent = new Point(p.x - textComponent.getLocationOnScreen().x, p.y - textComponent.getLocationOnScreen().y);

        // If point is outside of the local textComponent, return false.
        if (pointOnTextComponent.x < 0 || pointOnTextComponent.y < 0 || pointOnTextComponent.x > textComponent.getSize().width
                || pointOnTextComponent.y > textComponent.getSize().height) {
            return false;
        }

        SyntaxDocument document = (SyntaxDocument) textComponent.getDocument();
        int caretPosition = textComponent.viewToModel(pointOnTextComponent);

        if (document == null || document.getTokenizer() == null || caretPosition == -1) {
            return false;
        }

        // Find TokenInfo for token hit.
        TokenInfo tokenHit = document.getTokenInfoForPosition(caretPosition);

        // Check if the type of the hit token passes the given filter.
        String style = tokenHit.getTokenStyle();
        return style.equals("PalioObjectCode") || style.equals("PalioMethod")
                || style.equals("PalioObjectID") || style.equals("Deprecated");
    }

}
