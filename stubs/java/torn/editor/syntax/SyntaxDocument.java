// Stand-in for the maker's torn.editor.syntax.SyntaxDocument: a plain document tokenized line by line, incrementally.
package torn.editor.syntax;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.PlainDocument;

public class SyntaxDocument extends PlainDocument {
    static final class Token {
        final int start;
        final int length;
        final String style;
        final String block;

        Token(int start, int length, String style, String block) {
            this.start = start;
            this.length = length;
            this.style = style;
            this.block = block;
        }
    }

    private static final Token[] NONE = new Token[0];

    private Tokenizer<Object> tokenizer;

    // A line remembers its start and end contexts and its tokens (null while not tokenized).
    private class Line extends LeafElement {
        Object start;
        Object end;
        Token[] tokens;

        Line(Element parent, AttributeSet a, int p0, int p1) {
            super(parent, a, p0, p1);
        }
    }

    @Override
    protected AbstractElement createDefaultRoot() {
        BranchElement root = new BranchElement(null, null) {
            @Override
            public String getName() {
                return SectionElementName;
            }
        };
        root.replace(0, 0, new Element[] {createLeafElement(root, null, 0, 1)});
        return root;
    }

    @Override
    protected Element createLeafElement(Element parent, AttributeSet a, int p0, int p1) {
        return new Line(parent, a, p0, p1);
    }

    @SuppressWarnings("unchecked")
    public void setTokenizer(Tokenizer<?> tokenizer) {
        writeLock();
        try {
            this.tokenizer = (Tokenizer<Object>) tokenizer;
            Element root = getDefaultRootElement();
            for (int i = 0; i < root.getElementCount(); i++)
                ((Line) root.getElement(i)).tokens = null;
            retokenize(0);
            fireChanged(0, getLength() + 1);
        } finally {
            writeUnlock();
        }
    }

    public Tokenizer<?> getTokenizer() {
        return tokenizer;
    }

    public void setRootAttributes(AttributeSet attributes, boolean replace) {
        writeLock();
        try {
            MutableAttributeSet root = (MutableAttributeSet) getDefaultRootElement();
            if (replace)
                root.removeAttributes(root.copyAttributes());
            root.addAttributes(attributes);
            fireChanged(0, getLength() + 1);
        } finally {
            writeUnlock();
        }
    }

    public TokenInfo getTokenInfoForPosition(int offset) {
        readLock();
        try {
            if (offset >= 0 && offset < getLength()) {
                Element line = getDefaultRootElement().getElement(getDefaultRootElement().getElementIndex(offset));
                int start = line.getStartOffset();
                for (Token t : tokens(line)) {
                    if (offset < start + t.start + t.length)
                        return new TokenInfo(t.style, getText(start + t.start, t.length), start + t.start);
                }
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            readUnlock();
        }
        return new TokenInfo("Default", "", offset);
    }

    // The tokens of a line, covering its text without gaps (gaps take the block style of the token before).
    Token[] tokens(Element line) {
        Token[] tokens = ((Line) line).tokens;
        int length = line.getEndOffset() - line.getStartOffset() - 1;
        if (tokens == null)
            return length == 0 ? NONE : new Token[] {new Token(0, length, "Default", "Default")};
        return tokens;
    }

    // an edit, its undo and its redo are all told to the listeners here
    @Override
    protected void fireInsertUpdate(DocumentEvent e) {
        retokenize(e.getOffset());
        super.fireInsertUpdate(e);
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent e) {
        retokenize(e.getOffset());
        super.fireRemoveUpdate(e);
    }

    private void fireChanged(int offset, int length) {
        DefaultDocumentEvent e = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
        e.end();
        fireChangedUpdate(e);
    }

    // Tokenizes from the edited line (or an untokenized line before it) until a later line starts with its old context.
    private void retokenize(int offset) {
        if (tokenizer == null)
            return;
        Element root = getDefaultRootElement();
        int edited = root.getElementIndex(offset);
        int index = root.getElementIndex(Math.max(0, offset - 1));
        while (index > 0 && ((Line) root.getElement(index - 1)).end == null)
            index--;
        Object context = index == 0 ? tokenizer.getInitialContext() : ((Line) root.getElement(index - 1)).end;
        for (int i = index; i < root.getElementCount(); i++) {
            Line line = (Line) root.getElement(i);
            if (i > edited && line.tokens != null && context.equals(line.start))
                break;
            line.start = context;
            context = line.end = tokenize(line, context);
        }
    }

    private Object tokenize(Line line, Object context) {
        int start = line.getStartOffset();
        int length = line.getEndOffset() - start - 1;
        String text;
        try {
            text = getText(start, length);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        List<Token> tokens = new ArrayList<>();
        Object end = tokenizer.tokenize(context, text, new Tokenizer.TokenSink() {
            int covered;
            String block = "Default";

            public void addToken(int offset, int len, String style, String blockStyle) {
                int from = Math.max(offset, covered);
                int to = Math.min(offset + len, length);
                if (to <= from)
                    return;
                if (from > covered)
                    tokens.add(new Token(covered, from - covered, block, block));
                tokens.add(new Token(from, to - from, style, blockStyle));
                covered = to;
                block = blockStyle;
            }
        });
        int covered = tokens.isEmpty() ? 0 : tokens.get(tokens.size() - 1).start + tokens.get(tokens.size() - 1).length;
        if (covered < length) {
            String block = tokens.isEmpty() ? "Default" : tokens.get(tokens.size() - 1).block;
            tokens.add(new Token(covered, length - covered, block, block));
        }
        line.tokens = tokens.toArray(NONE);
        return end;
    }
}
