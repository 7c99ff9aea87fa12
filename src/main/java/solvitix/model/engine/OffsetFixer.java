package solvitix.model.engine;

import org.antlr.runtime.CommonToken;

/**
 * Text offsets of parser tokens; -1 for a token that is not in the text (absent, or inserted by error recovery).
 */
public class OffsetFixer {
    private OffsetFixer() {
    }

    public static int getStartOffset(CommonToken token) {
        return token == null || token.getTokenIndex() < 0 ? -1 : token.getStartIndex();
    }

    /** The offset just after the token. */
    public static int getStopOffset(CommonToken token) {
        return token == null || token.getTokenIndex() < 0 ? -1 : token.getStopIndex() + 1;
    }
}
