// Stand-in for the maker's pl.com.torn.jpalio.lang.highlighting.ParagraphContext: the immutable stack of open modes at a line start.
package pl.com.torn.jpalio.lang.highlighting;

import java.util.Objects;

public final class ParagraphContext {
    private final ParagraphContext parent;
    private final String mode;
    private final int hash;

    public ParagraphContext(String mode) {
        this(null, mode);
    }

    private ParagraphContext(ParagraphContext parent, String mode) {
        this.parent = parent;
        this.mode = mode;
        this.hash = Objects.hashCode(parent) * 31 + mode.hashCode();
    }

    public String getMode() {
        return mode;
    }

    public ParagraphContext getParent() {
        return parent;
    }

    public ParagraphContext push(String mode) {
        return new ParagraphContext(this, mode);
    }

    // the root mode is never popped
    public ParagraphContext pop() {
        return parent != null ? parent : this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ParagraphContext))
            return false;
        ParagraphContext c = (ParagraphContext) o;
        return hash == c.hash && mode.equals(c.mode) && Objects.equals(parent, c.parent);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return parent == null ? mode : parent + "/" + mode;
    }
}
