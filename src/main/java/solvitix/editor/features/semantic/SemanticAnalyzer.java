/*
 * Keeps one Analysis per document that shows an object; it rebuilds the object's model on a single
 * daemon worker after each insert or removal, from a snapshot of the text. A version counter drops
 * stale requests before generation and again before the result is shown. On the event thread, show
 * reads the model back from the engine and puts it in the document's root attributes. At the
 * SEMANTIC level it also wraps the document's syntax tokenizer in Marks, which splits tokens to
 * paint inspection findings; at other levels it puts the plain tokenizer back. Tool tips read the
 * same stored model: the narrowest finding under the mouse, else a description of the object code,
 * object id or function token there.
 */
package solvitix.editor.features.semantic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

import solvitix.editor.DocumentSharingContext;
import solvitix.editor.features.SyntaxHighlightingFeature;
import solvitix.editor.features.ToolTipResolver;
import solvitix.model.AbstractModelElement;
import solvitix.model.inspection.InspectionResult;
import solvitix.model.inspection.InspectionResultEntry;
import solvitix.model.engine.PalioModelGenerationEngine;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.project.Session;
import solvitix.util.DescriptionResolver;

import palio.application.util.Utils;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenInfo;
import torn.editor.syntax.Tokenizer;
import torn.omea.framework.core.OmeaObjectId;

/**
 * The semantic analysis of the Palio objects edited in a module: their models and inspections, built again in the
 * background after each edit, their findings marked in the text at the SEMANTIC level, and tool tips on the code.
 */
public class SemanticAnalyzer {
    /**
     * Shared by the worker's generate calls and by show, toolTip and the refactorings, which read
     * the stored model back by object id.
     */
    private final PalioModelGenerationEngine palioModelGenerationEngine = new PalioModelGenerationEngine();
    /**
     * One thread, so generations run one at a time in the order of the edits; as a daemon it does
     * not keep the application alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "semantic-analysis");
        thread.setDaemon(true);
        return thread;
    });

    public PalioModelGenerationEngine getPalioModelGenerationEngine() {
        return palioModelGenerationEngine;
    }

    /**
     * Analyses each object the editor is given, and after each edit of it; gives the editor its tool tips on the code.
     */
    public void install(final Session session, final JEditorPane editor, final DocumentSharingContext sharing, final DescriptionResolver describer) {
        // Runs each time the editor is given a document; the Analysis stored as a document
        // property lets each document get only one analysis, even when it is shown again.
        editor.addPropertyChangeListener("document", e -> {
            OmeaObjectId id = (OmeaObjectId) editor.getClientProperty("content");
            if (id != null && editor.getDocument().getProperty(Analysis.class) == null)
                new Analysis(session, id, (SyntaxDocument) editor.getDocument(), sharing.getHighlightingLevel(id));
        });
        // viewToModel can give -1 for a point outside the text; toolTip returns null for that.
        editor.putClientProperty("tool-tip-resolver", (ToolTipResolver) e -> toolTip(editor, describer, editor.viewToModel(e.getPoint())));
        ToolTipManager.sharedInstance().registerComponent(editor);
    }

    public void setHighlightingLevel(JTextComponent textComponent, OmeaObjectId id, DocumentSharingContext.Level level) {
        // A document never analysed has no Analysis, and then the level change does nothing.
        final Analysis analysis = (Analysis) textComponent.getDocument().getProperty(Analysis.class);
        if (analysis != null) {
            analysis.level = level;
            // after the document's tokenizer is set for the level
            SwingUtilities.invokeLater(analysis::show);
        }
    }

    private class Analysis implements DocumentListener {
        private final Session session;
        private final OmeaObjectId id;
        private final SyntaxDocument document;
        private DocumentSharingContext.Level level;
        /**
         * Written on the event thread and read on the worker, hence volatile.
         */
        private volatile int version;

        Analysis(Session session, OmeaObjectId id, SyntaxDocument document, DocumentSharingContext.Level level) {
            this.session = session;
            this.id = id;
            this.document = document;
            this.level = level;
            document.putProperty(Analysis.class, this);
            document.addDocumentListener(this);
            analyse();
        }

        // builds the model of the text as it is now, unless the text changes again before the worker gets to it
        private void analyse() {
            // Each edit takes a new number, and a task whose number is no longer current was
            // overtaken. Example: three quick keystrokes make versions 1, 2 and 3; tasks 1 and 2
            // find version 3 and return without generating, so only the text of version 3 is
            // analysed.
            final int edit = ++version;
            // The text is copied now, so the worker never reads the document while it is being
            // edited.
            final String text = Utils.getText(document);
            worker.execute(() -> {
                if (edit != version)
                    return;
                try {
                    palioModelGenerationEngine.generate(session, id, text);
                } catch (InterruptedException | RuntimeException e) {
                    return;
                }
                SwingUtilities.invokeLater(() -> {
                    // Checked again because an edit can arrive while the model is being generated;
                    // that edit's own task will show its model.
                    if (edit == version)
                        show();
                });
            });
        }

        private void show() {
            PalioInternalModel model = palioModelGenerationEngine.getInternalModel(id);
            // Before the first generation finishes there is no model, e.g. when
            // setHighlightingLevel comes early.
            if (model == null)
                return;
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            attributes.addAttribute("SemanticModelAnalyzer", model);
            document.setRootAttributes(attributes, false);
            // An existing Marks is unwrapped first, so marks are never nested and the plain syntax
            // tokenizer is what gets wrapped or restored.
            Tokenizer<?> syntax = document.getTokenizer() instanceof Marks ? ((Marks) document.getTokenizer()).syntax : document.getTokenizer();
            // Marks go only on the SEMANTIC level and never over the Java/Groovy or SQL
            // tokenizers; otherwise the plain tokenizer is restored, and only when it is not
            // already set.
            if (level == DocumentSharingContext.Level.SEMANTIC && syntax != null && syntax != SyntaxHighlightingFeature.getJavaGroovyTokenizer()
                    && syntax != SyntaxHighlightingFeature.getSqlTokenizer())
                document.setTokenizer(new Marks(syntax, model));
            else if (syntax != document.getTokenizer())
                document.setTokenizer(syntax);
        }

        public void insertUpdate(DocumentEvent e) {
            analyse();
        }

        public void removeUpdate(DocumentEvent e) {
            analyse();
        }

        /**
         * Attribute changes leave the text as it is, so no new analysis is needed.
         */
        public void changedUpdate(DocumentEvent e) {
        }
    }

    /**
     * The syntax tokenizer's own context plus the document offset where the line starts, so
     * line-relative tokens can be matched against marks in document offsets.
     */
    private record Place(Object context, int offset) {
    }

    /**
     * A half-open document range [start, end) and the style it is painted in.
     */
    private record Mark(int start, int end, String style) {
    }

    /**
     * The syntax tokens with the findings of the model's inspections over them, in the styles of their schemes.
     */
    private static class Marks implements Tokenizer<Object> {
        private final Tokenizer<Object> syntax;
        private final List<Mark> marks = new ArrayList<Mark>();

        @SuppressWarnings("unchecked")
        Marks(Tokenizer<?> syntax, PalioInternalModel model) {
            this.syntax = (Tokenizer<Object>) syntax;
            // One mark for each finding of each inspection, covering the name of the element it
            // concerns.
            for (Map.Entry<PalioInspection, InspectionResult> result : model.getInspectionResultsEntrySet())
                for (Map.Entry<AbstractModelElement, InspectionResultEntry> finding : result.getValue().getInspections()) {
                    PalioModelElement element = (PalioModelElement) finding.getKey();
                    marks.add(new Mark(element.getNameStartOffset(), element.getNameEndOffset(), finding.getValue().getScheme().getTextStyle().getStyleName()));
                }
            // Sorted by start, so each token is cut from left to right.
            marks.sort((a, b) -> a.start() - b.start());
        }

        public Object getInitialContext() {
            return new Place(syntax.getInitialContext(), 0);
        }

        /**
         * The syntax tokenizer runs as usual, but its sink cuts every token where marks cover it.
         * Parts not covered keep the syntax style, and the covered parts take the mark's style.
         */
        public Object tokenize(Object startContext, CharSequence line, final TokenSink sink) {
            final Place place = (Place) startContext;
            Object end = syntax.tokenize(place.context(), line, (offset, length, style, block) -> {
                // Example: a line starting at 100 with a token at offset 4, length 6, covers [104,
                // 110); a mark [106, 108) yields pieces at line offsets 4 (length 2, syntax
                // style), 6 (length 2, mark style) and 8 (length 2, syntax style).
                int at = place.offset() + offset;
                int to = at + length;
                for (Mark mark : marks) {
                    int from = Math.max(mark.start(), at);
                    int until = Math.min(mark.end(), to);
                    if (from < until) {
                        if (from > at)
                            sink.addToken(at - place.offset(), from - at, style, block);
                        sink.addToken(from - place.offset(), until - from, mark.style(), block);
                        // Moving at past the mark means an overlapping later mark only paints what
                        // is left, so no character is emitted twice.
                        at = until;
                    }
                }
                if (at < to)
                    sink.addToken(at - place.offset(), to - at, style, block);
            });
            // The next line starts after this one plus the one newline character ending it.
            return new Place(end, place.offset() + line.length() + 1);
        }
    }

    // the message of the finding at the offset, else the description of the object or function there
    private String toolTip(JEditorPane editor, DescriptionResolver describer, int offset) {
        OmeaObjectId id = (OmeaObjectId) editor.getClientProperty("content");
        if (id == null || offset < 0 || !(editor.getDocument() instanceof SyntaxDocument))
            return null;
        PalioInternalModel model = palioModelGenerationEngine.getInternalModel(id);
        String message = null;
        // Tracks the narrowest finding under the offset, so a finding nested inside a wider one
        // wins; on equal widths the first found is kept.
        int length = Integer.MAX_VALUE;
        // With no model the loop has nothing to read, and the token-based descriptions below still
        // apply.
        for (Map.Entry<PalioInspection, InspectionResult> result : model == null ? List.<Map.Entry<PalioInspection, InspectionResult>>of() : model.getInspectionResultsEntrySet())
            for (Map.Entry<AbstractModelElement, InspectionResultEntry> finding : result.getValue().getInspections()) {
                PalioModelElement element = (PalioModelElement) finding.getKey();
                if (element.getNameStartOffset() <= offset && offset < element.getNameEndOffset() && element.getNameEndOffset() - element.getNameStartOffset() < length) {
                    message = finding.getValue().getMessage();
                    length = element.getNameEndOffset() - element.getNameStartOffset();
                }
            }
        if (message != null)
            return message;
        TokenInfo token = ((SyntaxDocument) editor.getDocument()).getTokenInfoForPosition(offset);
        String text = token.getTokenText();
        // The object code is passed without the token's first two characters.
        if (token.getTokenStyle().equals("PalioObjectCode") && text.length() > 2)
            return describer.describe("object-code", text.substring(2), null);
        // Only a token of two characters followed by digits is taken, with the digits parsed as
        // the object's number.
        if (token.getTokenStyle().equals("PalioObjectID") && text.matches("..\\d+"))
            return describer.describe("object", Long.valueOf(text.substring(2)), null);
        if (token.getTokenStyle().equals("PalioMethod")) {
            // The model's method under the offset gives the internal name and parameters; without
            // one, the token text is used with a leading '$' and a trailing '.' removed, e.g.
            // "$foo." becomes "foo".
            PalioModelMethod method = model == null ? null : methodAt(model, offset);
            return method != null ? describer.describe("function", method.getInternalName(), method.getParameters())
                    : describer.describe("function", text.replaceFirst("^\\$", "").replaceFirst("\\.$", ""), null);
        }
        return null;
    }

    /**
     * Descends into the child containing the offset before testing that child, so the innermost
     * call wins; a method counts only when the offset lies before the end of its name, not inside
     * its arguments.
     */
    private static PalioModelMethod methodAt(PalioModelElement element, int offset) {
        for (PalioModelElement child : element.getChildren()) {
            if (child.getElementStart() <= offset && offset < child.getElementEnd()) {
                PalioModelMethod inner = methodAt(child, offset);
                if (inner != null)
                    return inner;
                if (child instanceof PalioModelMethod && offset < child.getNameEndOffset())
                    return (PalioModelMethod) child;
            }
        }
        return null;
    }
}
