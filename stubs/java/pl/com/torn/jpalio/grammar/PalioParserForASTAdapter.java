// Stand-in for the maker's jPalio PalioParserForASTAdapter: the AST parser that keeps the errors it recovers from.
package pl.com.torn.jpalio.grammar;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class PalioParserForASTAdapter extends PalioParserForAST {
    private final List<RecognitionException> errors = new ArrayList<RecognitionException>();

    public PalioParserForASTAdapter(CommonTokenStream tokens) {
        super(tokens);
    }

    public void reportError(RecognitionException e) {
        errors.add(e);
        super.reportError(e);
    }

    public boolean isTreeGenerationSuccessful() {
        return errors.isEmpty();
    }

    public List<RecognitionException> getErrorList() {
        return errors;
    }
}
