/*
 * Builds a tree of model elements for a template text from an ANTLR parse tree, then passes it to
 * a compilation analyzer. A caller stores the text with setModelContent and then calls generate.
 * generate lexes and parses the whole text, walks the parse tree from the top, and turns each
 * recognized node type into a model element whose start and end are character offsets into that
 * same text. One family of walkers handles plain markup-level nodes. A second family handles
 * super-palio expression nodes and also flattens chains of arithmetic, logical and comparison
 * operators. Offsets are recovered even where the parser inserted error or placeholder nodes, and
 * each run replaces the internal model while keeping the one before it.
 */
package solvitix.model.palio.generator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import solvitix.model.AbstractModelElement;
import solvitix.model.engine.ModelGenerator;
import solvitix.model.engine.OffsetFixer;
import solvitix.model.palio.PalioCompilationAnalyze;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.PalioModelExpression;
import solvitix.model.palio.PalioModelParametrizedExpression;
import solvitix.model.palio.PalioPublicModel;
import solvitix.model.palio.element.PalioModelArray;
import solvitix.model.palio.element.PalioModelArrayAccess;
import solvitix.model.palio.element.PalioModelBraceBlock;
import solvitix.model.palio.element.PalioModelBuiltInMethod;
import solvitix.model.palio.element.PalioModelClassCast;
import solvitix.model.palio.element.PalioModelClassElement;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelDate;
import solvitix.model.palio.element.PalioModelDoubleQuoteString;
import solvitix.model.palio.element.PalioModelElOperator;
import solvitix.model.palio.element.PalioModelGlobalVariable;
import solvitix.model.palio.element.PalioModelHashParameters;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelLocalVariableMethod;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.PalioModelMultiComment;
import solvitix.model.palio.element.PalioModelNumeric;
import solvitix.model.palio.element.PalioModelObjectByCode;
import solvitix.model.palio.element.PalioModelObjectByID;
import solvitix.model.palio.element.PalioModelParameterContainer;
import solvitix.model.palio.element.PalioModelParenBlock;
import solvitix.model.palio.element.PalioModelSingleComment;
import solvitix.model.palio.element.SuperPalioModelBlock;
import solvitix.model.palio.element.superPalio.SuperPalioModelAdditive;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.model.palio.element.superPalio.SuperPalioModelConjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelDisjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelMultiplication;
import solvitix.model.palio.element.superPalio.SuperPalioModelNegation;
import solvitix.model.palio.element.superPalio.SuperPalioModelQuestion;
import solvitix.model.palio.element.superPalio.SuperPalioModelRelation;
import solvitix.project.Session;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonErrorNode;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

import pl.com.torn.jpalio.grammar.PalioLexerForASTAdapter;
import pl.com.torn.jpalio.grammar.PalioParserForAST;
import pl.com.torn.jpalio.grammar.PalioParserForASTAdapter;
import pl.com.torn.jpalio.stream.SystemErrorSilenceDispatcher;
import pl.com.torn.jpalio.stream.SystemOutputSilenceDispatcher;

/**
 * generate reads and replaces instance fields, so the result of each call depends on the content
 * last set and on the model left by the previous call.
 */
public class PalioModelGenerator implements ModelGenerator<PalioInternalModel, PalioPublicModel> {

    /**
     * Created once per generator. Each generate hands it the new internal model and then asks it
     * to copy inspection data from the previous model to the new one.
     */
    private final PalioCompilationAnalyze compiler;
    /**
     * Replaced by a fresh model in every generateRawAntlrModel call; it is null only until the
     * first generate.
     */
    private PalioInternalModel internalModel = null;
    /**
     * Holds the model from the preceding generate, or an empty model spanning 0 to 0 on the first
     * run, so copyInspection always receives a non-null source.
     */
    private PalioInternalModel previousInternalModel = null;
    /**
     * A new public model is created at the end of every generate; nothing in this class fills it.
     */
    private PalioPublicModel publicModel = null;
    /**
     * Static, so one dispatcher of each kind is shared by all generator instances; generate
     * switches both to silent only around lexing and parsing.
     */
    private static final SystemErrorSilenceDispatcher SESAD = new SystemErrorSilenceDispatcher();
    private static final SystemOutputSilenceDispatcher SOSAD = new SystemOutputSilenceDispatcher();
    /**
     * Every offset stored in an element refers to this text, and names are cut from it with
     * substring, so it must be the same text that was lexed in the current generate call.
     */
    private String objectContent = "";

    /**
     * The session is used only to build the compilation analyzer.
     */
    public PalioModelGenerator(Session session) {
        compiler = new PalioCompilationAnalyze(session);
    }

    /**
     * Null before the first generate; afterwards the model that was current before the latest
     * generate.
     */
    public PalioInternalModel getPreviousInternalModel() {
        return previousInternalModel;
    }

    @Override
    public PalioInternalModel getInternalModel() {
        return internalModel;
    }

    @Override
    public PalioPublicModel getPublicModel() {
        return publicModel;
    }

    @Override
    public void generate() throws InterruptedException {
        // On the first run there is no earlier model, so an empty model spanning offsets 0 to 0 is
        // used as the previous one.
        if (internalModel == null) {
            previousInternalModel = new PalioInternalModel(0, 0);
        } else {
            // The reference must be saved here because generateRawAntlrModel below overwrites
            // internalModel with a fresh model.
            previousInternalModel = internalModel;
        }
        // Both standard streams are silenced only while the lexer and parser run. Parse problems
        // are collected by the parser adapter rather than printed.
        SESAD.makeSilent();
        SOSAD.makeSilent();
        PalioParserForAST.allRules_return allRulesTree = generateRawAntlrModel();
        // Verbose mode is restored before any model building, so exceptions printed later in
        // generate remain visible.
        SESAD.makeVerbose();
        SOSAD.makeVerbose();
        // A null result means the text produced no tokens or the parse threw before returning a
        // tree. The new internal model then keeps only what generateRawAntlrModel stored on it,
        // such as the error list.
        if (allRulesTree != null) {
            // The internal model acts as the root brace block. Building ends with a parent walk
            // over the whole model, so parents are set before the compiler sees it.
            addElementsToPalioBraceBlock((Tree) allRulesTree.getTree(), internalModel);
            // The tree is stored only after building, so it already lacks the delimiter children
            // that the array builders remove from array nodes.
            internalModel.setDebugTree((CommonTree) allRulesTree.getTree());
            try {
                compiler.make(internalModel);
            } catch (Exception e) {
                // The loop header alone advances cause to the deepest throwable in the chain; the
                // body is empty on purpose.
                Throwable cause;
                for (cause = e; cause.getCause() != null; cause = cause.getCause()) {
                }
                // An interruption wrapped at any depth is rethrown, so the caller can stop. Any
                // other failure is printed, and generation goes on with the model as built.
                if (cause instanceof InterruptedException) {
                    throw (InterruptedException) cause;
                } else {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when parsing gave no tree, so inspection data from the previous model is
        // always carried into the new one.
        compiler.copyInspection(previousInternalModel, internalModel);
        // Each generate discards the old public model and replaces it with a new, empty one.
        publicModel = new PalioPublicModel();
    }

    /**
     * Fills a brace block with the mapped elements of the node's children. The count is one less
     * than the child list size, so the last child is not visited. A child the mapper does not
     * recognize is dropped, except a STRING node, whose own children are mapped one level down. A
     * null node, or a node without children, adds nothing and skips the parent walk.
     */
    private void addElementsToPalioBraceBlock(Tree node, PalioModelBraceBlock palioBlock) {
        if (node != null && ((CommonTree) node).getChildren() != null) {
            // Example: a node with children [open, x, y, close] gives numberOfChildren 3, so x and
            // y are visited along with the first child, and close is not.
            final int numberOfChildren = ((CommonTree) node).getChildren().size() - 1;
            for (int i = 0; i < numberOfChildren; i++) {
                Tree child = node.getChild(i);
                int nodeType = child.getType();
                PalioModelElement element = getElementForPalioBlock(child, nodeType);
                if (element != null) {
                    palioBlock.addChild(element);
                } else if (nodeType == PalioParserForAST.STRING) {
                    int numberOfStringChildren = child.getChildCount();
                    for (int j = 0; j < numberOfStringChildren; j++) {
                        Tree stringChild = child.getChild(j);
                        int stringNodeType = stringChild.getType();
                        PalioModelElement stringElement = getElementForPalioBlock(stringChild, stringNodeType);
                        if (stringElement != null) {
                            palioBlock.addChild(stringElement);
                        }
                    }
                }
            }
            // SET PARENTS TO ALL ELEMENTS IN INTERNAL MODEL STRUCTURE
            setParentForExpressionsInInternalModel();
        }
    }

    /**
     * Same walk as the brace-block variant, including the skipped last child, but with no STRING
     * flattening: every child the mapper does not recognize, strings included, is dropped.
     */
    private void addElementsToPalioParenBlock(Tree node, PalioModelParenBlock palioBlock) {
        if (node != null && ((CommonTree) node).getChildren() != null) {
            final int numberOfChildren = ((CommonTree) node).getChildren().size() - 1;
            for (int i = 0; i < numberOfChildren; i++) {
                Tree child = node.getChild(i);
                int nodeType = child.getType();
                PalioModelElement element = getElementForPalioBlock(child, nodeType);
                if (element != null) {
                    palioBlock.addChild(element);
                }
            }
            // SET PARENTS TO ALL ELEMENTS IN INTERNAL MODEL STRUCTURE
            setParentForExpressionsInInternalModel();
        }
    }

    /**
     * Dispatches a markup-level node to the builder for its type and returns null for any type not
     * listed, which callers read as "skip". CALL and OPERATOR_CALL share getPalioMethod and differ
     * only in the operator flag. SUPER_PALIO hands the node to the expression-level walker.
     */
    private PalioModelElement getElementForPalioBlock(Tree node, int nodeType) {
        PalioModelElement element = null;
        if (nodeType == PalioParserForAST.DOLLAR_LOCAL) {
            element = getPalioLocalVariableWithDollar(node);
        } else if (nodeType == PalioParserForAST.DOLLAR_LOCAL_INDEX) {
            element = getLocalVariableWithDollarArray(node);
        } else if (nodeType == PalioParserForAST.DOLLAR_LOCAL_METHOD) {
            element = getLocalVariableWithDollarMethodAccess(node);
        } else if (nodeType == PalioParserForAST.GLOBAL_INDEX) {
            element = getGlobalVariableArray(node);
        } else if (nodeType == PalioParserForAST.GLOBAL) {
            element = getPalioGlobalVariableWithDollar(node);
        } else if (nodeType == PalioParserForAST.CALL) {
            // The false flag marks an ordinary call; the OPERATOR_CALL branch below passes true to
            // the same builder.
            element = getPalioMethod(node, false);
        } else if (nodeType == PalioParserForAST.EL) {
            element = getPalioElOperator(node);
        } else if (nodeType == PalioParserForAST.OPERATOR_CALL) {
            element = getPalioMethod(node, true);
        } else if (nodeType == PalioParserForAST.OBJECT_CODE) {
            element = getPalioObjectCode(node);
        } else if (nodeType == PalioParserForAST.OBJECT_CODE_CALL) {
            element = getObjectReferenceWithParameters(node);
        } else if (nodeType == PalioParserForAST.OBJECT_ID) {
            element = getPalioObjectID(node);
        } else if (nodeType == PalioParserForAST.OBJECT_ID_CALL) {
            element = getObjectIDWithParameters(node);
        } else if (nodeType == PalioParserForAST.MULTI_LINE_COMMENT) {
            element = getMultilineCommentElement(node);
        } else if (nodeType == PalioParserForAST.SINGLE_LINE_COMMENT) {
            element = getSinglelineCommentElement(node);
            // superPalio
        } else if (nodeType == PalioParserForAST.SUPER_PALIO) {
            // From here on the subtree is built with the super-palio expression methods instead of
            // the markup-level ones.
            element = getSuperPalioBlock(node);
        } else if (nodeType == PalioParserForAST.IMPORT) {
            element = getImportElement(node);
        } else if (nodeType == PalioParserForAST.DECLARATIONS) {
            element = getHashParametersElement(node);
        }
        return element;
    }

    /**
     * Builds a hash-parameter declaration. The expected children are an opening token, then pairs
     * of a type token and a parameter-name token, then a closing token. The span runs from the
     * first child to the last child, with fallbacks for error nodes and a missing closing
     * parenthesis. A stop offset of -1 means no element is built, and null is returned.
     */
    private PalioModelElement getHashParametersElement(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelHashParameters element = null;
        // Computed first from the first child's token; an error node in that position replaces it
        // just below.
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        // An error node carries no usable token of its own, so its recorded start token gives the
        // start offset instead.
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        int stopOffset;
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex - 1)).getToken());
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        if (stopOffset != -1) {
            element = new PalioModelHashParameters(startOffset, stopOffset);
            // The parameter container covers the text from the end of the declaration's name to
            // the end of the element.
            element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
            // Pairs are read only when the count of children between the first and the last child
            // is even. Example: six children give lastTokenIndex 5 and (5 - 1) % 2 == 0, so pairs
            // at 1-2 and 3-4 are read. Five children give 3 % 2 == 1, so no pairs are read.
            if ((lastTokenIndex - 1) % 2 == 0) {
                // stop at the first pair that is not a type token followed by a parameter token
                for (int parametersTokenIndex = 1; parametersTokenIndex <= lastTokenIndex - 1
                        && node.getChild(parametersTokenIndex).getType() == PalioParserForAST.TYPE_NAME
                        && node.getChild(parametersTokenIndex + 1).getType() == PalioParserForAST.PARAMETER_NAME; parametersTokenIndex += 2) {
                    // The type token's text becomes a class element, built with its last flag set
                    // to true.
                    startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(parametersTokenIndex)).getToken());
                    stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(parametersTokenIndex)).getToken());
                    String text = objectContent.substring(startOffset, stopOffset);
                    PalioModelClassElement castType = new PalioModelClassElement(startOffset, stopOffset, text, true);
                    // The parameter-name token becomes a local variable without a dollar. The pair
                    // is stored as a class cast of that variable to the type, so each declared
                    // parameter appears once in the container, in source order.
                    startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(parametersTokenIndex + 1)).getToken());
                    stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(parametersTokenIndex + 1)).getToken());
                    text = objectContent.substring(startOffset, stopOffset);
                    PalioModelExpression castedExpression = new PalioModelLocalVariable(startOffset, stopOffset, text, false, true);
                    element.getParameterContainer().addChild(new PalioModelClassCast(castType, castedExpression));
                }
            }
        }
        return element;
    }

    /**
     * Builds an import element spanning the first to the last child. It returns null when the
     * first child is an error node or when the stop offset is -1.
     */
    private PalioModelElement getImportElement(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelImport element = null;
        if (!(node.getChild(0) instanceof CommonErrorNode)) {
            int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
            int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
            if (stopOffset != -1) {
                String text = objectContent.substring(startOffset, stopOffset);
                element = new PalioModelImport(startOffset, stopOffset, text);
            }
        }
        return element;
    }

    /**
     * Starts from the internal model's direct children, so only elements already attached to the
     * model get parents. Because the outermost addElementsToPalioBraceBlock call finishes last,
     * its walk covers the completed tree. Each nested block fill also triggers a full walk, so the
     * work grows with nesting depth.
     */
    private void setParentForExpressionsInInternalModel() {
        for (PalioModelElement expression : internalModel.getChildren()) {
            setParent(internalModel, expression);
        }
    }

    /**
     * Assigns parents after all children are done: each child subtree is handled first, then the
     * expression itself. A leaf simply gets the given parent. Null children are skipped, but their
     * owner still gets its parent. Recursion depth equals nesting depth.
     */
    private static void setParent(AbstractModelElement parent, AbstractModelElement expression) {
        if (expression.getChildren().isEmpty()) {
            expression.setParent(parent);
        } else {
            for (AbstractModelElement child : expression.getChildren()) {
                if (child != null) {
                    setParent(expression, child);
                }
            }
            expression.setParent(parent);
        }
    }

    /**
     * Builds a super-palio block spanning the first to the last child token, and returns null when
     * the stop offset is -1. Its statements are read only when child 1 is a STATEMENTS node; any
     * other node there leaves the block empty.
     */
    private SuperPalioModelBlock getSuperPalioBlock(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        SuperPalioModelBlock superPalioBlock = null;
        if (stopOffset != -1) {
            superPalioBlock = new SuperPalioModelBlock(startOffset, stopOffset);
            Tree parameterNode = node.getChild(1);
            if (parameterNode.getType() == PalioParserForAST.STATEMENTS) {
                addElementsToSuperPalioRootNode(parameterNode, superPalioBlock);
            }
        }
        return superPalioBlock;
    }

    /**
     * Maps each statement child to an expression and adds it to the block. A CAST child applies to
     * the child right after it: the loop index moves past both, so the pair yields one cast
     * element. Example: children [CAST, x, y] give cast(x) and then y. Children that map to null
     * are dropped.
     */
    private void addElementsToSuperPalioRootNode(Tree genericParameters, SuperPalioModelBlock superPalioBlock) {
        assert superPalioBlock != null : "superPalioBlock node can't be null";
        final int numberOfChildren = genericParameters.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            Tree child = genericParameters.getChild(i);
            // local data class cast
            PalioModelClassElement castType = null;
            if (child.getType() == PalioParserForAST.CAST) {
                castType = getCastType(child);
                // Advancing the index here means the cast node and the expression it applies to
                // are consumed in one pass, and the expression is not visited again.
                i++;
                child = genericParameters.getChild(i);
            }
            PalioModelExpression element = getSuperPalioExpression(child);
            if (element != null) {
                superPalioBlock.addChild(getCastedExpression(castType, element));
            }
        }
    }

    /**
     * Builds a brace block found inside a super-palio expression. It spans the first to the last
     * child token, and its statements are read from child 1 only when that child is a STATEMENTS
     * node. It returns null when the stop offset is -1.
     */
    private PalioModelBraceBlock getSuperPalioBraceCodeBlock(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelBraceBlock superPalioBraceBlock = null;
        if (stopOffset != -1) {
            superPalioBraceBlock = new PalioModelBraceBlock(startOffset, stopOffset);
            Tree codeBlockNode = node.getChild(1);
            if (codeBlockNode.getType() == PalioParserForAST.STATEMENTS) {
                addElementsToSuperPalioBraceCodeBlock(codeBlockNode, superPalioBraceBlock);
            }
        }
        return superPalioBraceBlock;
    }

    /**
     * Builds a parenthesized block inside a super-palio expression, following the brace variant,
     * but expecting a PARAMETERS node at child 1 rather than STATEMENTS.
     */
    private PalioModelParenBlock getSuperPalioParenCodeBlock(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelParenBlock superPalioParenBlock = null;
        if (stopOffset != -1) {
            superPalioParenBlock = new PalioModelParenBlock(startOffset, stopOffset);
            Tree codeBlockNode = node.getChild(1);
            if (codeBlockNode.getType() == PalioParserForAST.PARAMETERS) {
                addElementsToSuperPalioParenCodeBlock(codeBlockNode, superPalioParenBlock);
            }
        }
        return superPalioParenBlock;
    }

    /**
     * Same cast-pairing walk as addElementsToSuperPalioRootNode, with a brace block as the target;
     * children mapping to null are dropped.
     */
    private void addElementsToSuperPalioBraceCodeBlock(Tree codeBlockNode, PalioModelBraceBlock palioCodeBraceBlock) {
        assert palioCodeBraceBlock != null : "codeBlockNode node can't be null";
        final int numberOfChildren = codeBlockNode.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            Tree child = codeBlockNode.getChild(i);
            // local data class cast
            PalioModelClassElement castType = null;
            if (child.getType() == PalioParserForAST.CAST) {
                castType = getCastType(child);
                i++;
                child = codeBlockNode.getChild(i);
            }
            PalioModelExpression element = getSuperPalioExpression(child);
            if (element != null) {
                palioCodeBraceBlock.addChild(getCastedExpression(castType, element));
            }
        }
    }

    /**
     * Same cast-pairing walk as the brace variant, with a parenthesized block as the target;
     * children mapping to null are dropped.
     */
    private void addElementsToSuperPalioParenCodeBlock(Tree codeBlockNode, PalioModelParenBlock palioCodeParenBlock) {
        assert palioCodeParenBlock != null : "palioCodeParenBlock node can't be null";
        final int numberOfChildren = codeBlockNode.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            Tree child = codeBlockNode.getChild(i);
            // local data class cast
            PalioModelClassElement castType = null;
            if (child.getType() == PalioParserForAST.CAST) {
                castType = getCastType(child);
                i++;
                child = codeBlockNode.getChild(i);
            }
            PalioModelExpression element = getSuperPalioExpression(child);
            if (element != null) {
                palioCodeParenBlock.addChild(getCastedExpression(castType, element));
            }
        }
    }

    /**
     * Fills a parameter container with one entry per argument, applying a preceding CAST child to
     * the next child. There is no null check here: whatever getCastedExpression returns, null
     * included, is passed to addChild.
     */
    private void addElementsToSuperPalioParameterContainer(Tree genericParameters, PalioModelParameterContainer container) {
        assert container != null : "parametersNode node can't be null";
        final int numberOfChildren = genericParameters.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            Tree child = genericParameters.getChild(i);
            // local data class cast
            PalioModelClassElement castType = null;
            if (child.getType() == PalioParserForAST.CAST) {
                castType = getCastType(child);
                i++;
                child = genericParameters.getChild(i);
            }
            container.addChild(getCastedExpression(castType, getSuperPalioExpression(child)));
        }
    }

    /**
     * Central dispatch for super-palio expressions; it returns null for any type not listed. Leaf
     * kinds map directly to elements. Operator kinds go to builders that call back into this
     * method for their operands, so the recursion follows the depth of the expression tree.
     * DECIMAL and INTEGER both give numeric elements.
     */
    private PalioModelExpression getSuperPalioExpression(Tree node) {
        PalioModelExpression element = null;
        if (node.getType() == PalioParserForAST.OBJECT_CODE) {
            element = getSuperPalioObjectCode(node);
        } else if (node.getType() == PalioParserForAST.OBJECT_CODE_CALL) {
            element = getSuperPalioObjectCodeWithParameters(node);
        } else if (node.getType() == PalioParserForAST.OBJECT_ID) {
            element = getSuperPalioObjectID(node);
        } else if (node.getType() == PalioParserForAST.OBJECT_ID_CALL) {
            element = getSuperPalioObjectIDWithParameters(node);
        } else if (node.getType() == PalioParserForAST.CALL) {
            element = getSuperPalioMethod(node);
        } else if (node.getType() == PalioParserForAST.OPERATOR_CALL) {
            // Operator calls in expression context are always built with the dollar form, by
            // getSuperPalioOperatorWithDollar.
            element = getSuperPalioOperatorWithDollar(node);
        } else if (node.getType() == PalioParserForAST.INDEXED_IDENTIFIER) {
            // An identifier followed by an index is read as an array access on a global variable
            // written without a dollar.
            element = getSuperPalioGlobalVariableWithoutDollarArray(node);
        } else if (node.getType() == PalioParserForAST.IDENTIFIER) {
            element = getSuperPalioGlobalVariableWithoutDollar(node);
        } else if (node.getType() == PalioParserForAST.GLOBAL_INDEX) {
            element = getSuperPalioGlobalVariableWithDollarArray(node);
        } else if (node.getType() == PalioParserForAST.GLOBAL) {
            element = getSuperPalioGlobalVariableWithDollar(node);
        } else if (node.getType() == PalioParserForAST.DOLLAR_LOCAL_INDEX) {
            // The boolean records whether the variable was written with a dollar: true here, and
            // false for LOCAL_INDEX below.
            element = getSuperPalioLocalVariableArray(node, true);
        } else if (node.getType() == PalioParserForAST.DOLLAR_LOCAL_METHOD) {
            element = getSuperPalioLocalVariableWithDollarMethodAccess(node);
        } else if (node.getType() == PalioParserForAST.DOLLAR_LOCAL) {
            element = getSuperPalioLocalVariableWithDollar(node);
        } else if (node.getType() == PalioParserForAST.LOCAL_INDEX) {
            element = getSuperPalioLocalVariableArray(node, false);
        } else if (node.getType() == PalioParserForAST.LOCAL_METHOD) {
            element = getSuperPalioLocalVariableWithoutDollarMethodAccess(node);
        } else if (node.getType() == PalioParserForAST.LOCAL) {
            element = getSuperPalioLocalVariableWithoutDollar(node);
        } else if (node.getType() == PalioParserForAST.STRING) {
            element = getSuperPalioDoubleQuoteString(node);
        } else if (node.getType() == PalioParserForAST.DECIMAL) {
            element = getSuperPalioNumericExpression(node);
        } else if (node.getType() == PalioParserForAST.INTEGER) {
            element = getSuperPalioNumericExpression(node);
        } else if (node.getType() == PalioParserForAST.ASSIGN) {
            // ASSIGN and the operator types below build composite elements from their operands.
            element = getSuperPalioEQExpression(node);
            // SuperPalio
        } else if (node.getType() == PalioParserForAST.QUESTION) {
            element = getSuperPalioQuestionExpression(node);
        } else if (node.getType() == PalioParserForAST.OR) {
            element = getSuperPalioOrExpression(node);
        } else if (node.getType() == PalioParserForAST.AND) {
            element = getSuperPalioAndExpression(node);
        } else if (node.getType() == PalioParserForAST.NOT_EQUALS) {
            element = getSuperPalioCompareExpression(node, PalioParserForAST.NOT_EQUALS,
                    SuperPalioModelRelation.Operator.NOT_EQUALS);
        } else if (node.getType() == PalioParserForAST.NOT) {
            element = getSuperPalioNegativeExpression(node);
        } else if (node.getType() == PalioParserForAST.EQUALS) {
            element = getSuperPalioCompareExpression(node, PalioParserForAST.EQUALS, SuperPalioModelRelation.Operator.EQUALS);
        } else if (node.getType() == PalioParserForAST.LESS_EQUALS) {
            element = getSuperPalioCompareExpression(node, PalioParserForAST.LESS_EQUALS, SuperPalioModelRelation.Operator.LESSER_EQUALS);
        } else if (node.getType() == PalioParserForAST.LESS) {
            element = getSuperPalioCompareExpression(node, PalioParserForAST.LESS, SuperPalioModelRelation.Operator.LESSER);
        } else if (node.getType() == PalioParserForAST.GREATER_EQUALS) {
            element = getSuperPalioCompareExpression(node, PalioParserForAST.GREATER_EQUALS, SuperPalioModelRelation.Operator.GREATER_EQUALS);
        } else if (node.getType() == PalioParserForAST.GREATER) {
            element = getSuperPalioCompareExpression(node, PalioParserForAST.GREATER, SuperPalioModelRelation.Operator.GREATER);
        } else if (node.getType() == PalioParserForAST.LESS_GREATER) {
            // LESS_GREATER produces the same relation operator as NOT_EQUALS, so both spellings
            // give identical model elements.
            element = getSuperPalioCompareExpression(node, PalioParserForAST.LESS_GREATER, SuperPalioModelRelation.Operator.NOT_EQUALS);
        } else if (node.getType() == PalioParserForAST.PLUS) {
            element = getSuperPalioAdditivePositiveExpression(node);
        } else if (node.getType() == PalioParserForAST.MINUS) {
            element = getSuperPalioAdditiveNegativeExpression(node);
        } else if (node.getType() == PalioParserForAST.STAR) {
            element = getSuperPalioMultiplicativePositiveExpression(node);
        } else if (node.getType() == PalioParserForAST.SLASH) {
            element = getSuperPalioMultiplicativeNegativeExpression(node);
        } else if (node.getType() == PalioParserForAST.ARRAY) {
            element = getSuperPalioArrayExpression(node);
        } else if (node.getType() == PalioParserForAST.BRACE_BLOCK) {
            element = getSuperPalioBraceCodeBlock(node);
        } else if (node.getType() == PalioParserForAST.PAREN_BLOCK) {
            element = getSuperPalioParenCodeBlock(node);
        } else if (node.getType() == PalioParserForAST.SUPER_PALIO) {
            element = getSuperPalioBlock(node);
        } else if (node.getType() == PalioParserForAST.DECLARATIONS) {
            // The cast compiles only because the hash-parameter element type is treated as an
            // expression here. The super-palio flag is set only when the declaration produced an
            // element.
            element = (PalioModelExpression) getHashParametersElement(node);
            if (element != null) {
                element.setSuperPalio(true);
            }
        }
        return element;
    }

    /**
     * Builds a numeric literal from the text between the first and the last child token, marked as
     * super-palio. It returns null when the stop offset is -1.
     */
    private PalioModelExpression getSuperPalioNumericExpression(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelNumeric element = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelNumeric(startOffset, stopOffset, text);
            element.setSuperPalio(true);
        }
        return element;
    }

    /**
     * Flattens a STAR node into one multiplication element that holds a list of operands, each
     * with a sign flag. The children may be laid out as [left, right], [CAST, left, right], [left,
     * CAST, right] or [CAST, left, CAST, right]. A nested STAR or SLASH on either side is expanded
     * into the same list. Example: a * b gives [a:true, b:true].
     */
    private PalioModelExpression getSuperPalioMultiplicativePositiveExpression(Tree node) {
        Tree leftExpression, leftExpressionCast = null;
        leftExpression = node.getChild(0);
        Tree rightExpression, rightExpressionCast = null;
        // A leading cast moves every later child one place right, so the right operand and its
        // possible cast are read at 2 and 3 instead of 1 and 2.
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = node.getChild(1);
            rightExpression = node.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(3);
            }
        } else {
            rightExpression = node.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(2);
            }
        }
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        List<Boolean> leftNestedOperatorsSigns = new ArrayList<>(1);
        // A nested operator on the left adds all its operands here in order. Any other node
        // becomes a single operand, wrapped in its cast when one was found.
        if (leftExpression.getType() == PalioParserForAST.STAR) {
            getNestedMultiplicativePositiveOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns);
        } else if (leftExpression.getType() == PalioParserForAST.SLASH) {
            getNestedMultiplicativeNegativeOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            leftNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            leftNestedOperatorsSigns.add(true);
        }
        // The element starts at the first operand on the left side, which may lie deep inside a
        // nested left operand.
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        List<Boolean> rightNestedOperatorsSigns = new ArrayList<>(1);
        if (rightExpression.getType() == PalioParserForAST.STAR) {
            getNestedMultiplicativePositiveOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns);
        } else if (rightExpression.getType() == PalioParserForAST.SLASH) {
            getNestedMultiplicativeNegativeOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns, false);
        } else {
            PalioModelClassElement castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            rightNestedOperatorsSigns.add(true);
        }
        // The element ends at the last operand collected from the right side.
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelMultiplication element = null;
        // If either end offset is -1, no element is built and null is returned.
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelMultiplication(startOffset, stopOffset);
            element.setSuperPalio(true);
            for (int i = 0; i < leftNestedOperatorsSigns.size(); i++) {
                element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
            }
            // The first operand of the right side is the one joined by this STAR, so its flag is
            // forced to true whatever the nested builder stored for it.
            rightNestedOperatorsSigns.set(0, true);
            for (int i = 0; i < rightNestedOperatorsSigns.size(); i++) {
                element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
            }
        }
        return element;
    }

    /**
     * Flattens a SLASH node like the STAR builder, except that the operand joined by this operator
     * is flagged false. Example: a / b gives [a:true, b:false]. With a right side STAR(b, c), the
     * nested builder adds b:true and c:true, and the override then makes b false, giving [a:true,
     * b:false, c:true].
     */
    private PalioModelExpression getSuperPalioMultiplicativeNegativeExpression(Tree node) {
        Tree leftExpression, leftExpressionCast = null;
        leftExpression = node.getChild(0);
        Tree rightExpression, rightExpressionCast = null;
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = node.getChild(1);
            rightExpression = node.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(3);
            }
        } else {
            rightExpression = node.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(2);
            }
        }
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        List<Boolean> leftNestedOperatorsSigns = new ArrayList<>(1);
        if (leftExpression.getType() == PalioParserForAST.STAR) {
            getNestedMultiplicativePositiveOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns);
        } else if (leftExpression.getType() == PalioParserForAST.SLASH) {
            getNestedMultiplicativeNegativeOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            leftNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            leftNestedOperatorsSigns.add(true);
        }
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        List<Boolean> rightNestedOperatorsSigns = new ArrayList<>(1);
        if (rightExpression.getType() == PalioParserForAST.STAR) {
            getNestedMultiplicativePositiveOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns);
        } else if (rightExpression.getType() == PalioParserForAST.SLASH) {
            getNestedMultiplicativeNegativeOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns, false);
        } else {
            PalioModelClassElement castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            // A single right operand is flagged false directly; the override below sets the same
            // value again.
            rightNestedOperatorsSigns.add(false);
        }
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelMultiplication element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelMultiplication(startOffset, stopOffset);
            element.setSuperPalio(true);
            for (int i = 0; i < leftNestedOperatorsSigns.size(); i++) {
                element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
            }
            // Forces the first right-side operand to false, since it is the divisor of this SLASH
            // whatever the nested list held.
            rightNestedOperatorsSigns.set(0, false);
            for (int i = 0; i < rightNestedOperatorsSigns.size(); i++) {
                element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
            }
        }
        return element;
    }

    /**
     * Appends the operands of a nested operator node to the caller's lists, using the same child
     * layout with optional casts. An uncast left operand of type PLUS or MINUS is expanded by
     * recursion. Otherwise the left and the right operand are both appended, each wrapped in its
     * cast if present, and both flagged true.
     */
    private void getNestedMultiplicativePositiveOperators(Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns) {
        Tree leftExpression, leftExpressionCast = null, rightExpression, rightExpressionCast = null;
        leftExpression = expression.getChild(0);
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = expression.getChild(1);
            rightExpression = expression.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(3);
            }
        } else {
            rightExpression = expression.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(2);
            }
        }
        // Only an uncast left operand is expanded; a cast left operand is kept whole so that its
        // cast applies to the full subexpression.
        if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.PLUS) {
            getNestedMultiplicativePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
        } else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.MINUS) {
            getNestedMultiplicativeNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            nestedOperatorsSigns.add(true);
            castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            nestedOperatorsSigns.add(true);
        }
    }

    /**
     * Works like the positive helper, but the flags differ: the left operand gets isOnLeft and the
     * right operand gets false. Callers pass true when the nested node is the outer left operand,
     * and false when it is the outer right operand, whose first flag the outer builder then
     * overrides.
     */
    private void getNestedMultiplicativeNegativeOperators(Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns,
                                                          boolean isOnLeft) {
        Tree leftExpression, leftExpressionCast = null, rightExpression, rightExpressionCast = null;
        leftExpression = expression.getChild(0);
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = expression.getChild(1);
            rightExpression = expression.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(3);
            }
        } else {
            rightExpression = expression.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(2);
            }
        }
        if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.PLUS) {
            getNestedMultiplicativePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
        } else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.MINUS) {
            getNestedMultiplicativeNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            // When the nested node sits on the right, its left operand is also flagged false at
            // first; the outer builder then sets that first flag for the operator joining the two
            // sides.
            nestedOperatorsSigns.add(isOnLeft);
            castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            nestedOperatorsSigns.add(false);
        }
    }

    /**
     * Builds a relation from the two children of a comparison node. Each side is flattened through
     * getNestedOperators with the same operator type, and only the first element of each list
     * becomes the left or right expression. The span runs from the start of the first left element
     * to the end of the last right element. Example: a < b gives the left expression a and the
     * right expression b.
     */
    private PalioModelExpression getSuperPalioCompareExpression(Tree node, int compareOperatorType, SuperPalioModelRelation.Operator operator) {
        Tree leftExpression = node.getChild(0);
        Tree rightExpression = node.getChild(1);
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        leftNestedOperators.addAll(getNestedOperators(leftExpression, compareOperatorType));
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        rightNestedOperators.addAll(getNestedOperators(rightExpression, compareOperatorType));
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelRelation element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelRelation(startOffset, stopOffset, operator);
            element.setLeftExpression(leftNestedOperators.get(0));
            element.setRightExpression(rightNestedOperators.get(0));
        }
        return element;
    }

    /**
     * Builds a conjunction whose children are every operand of a chain of AND nodes, left to
     * right. Example: AND(AND(a, b), c) flattens its left side to [a, b] and its right side to
     * [c], giving the children a, b, c, spanning from the start of a to the end of c.
     */
    private PalioModelExpression getSuperPalioAndExpression(Tree node) {
        Tree leftExpression = node.getChild(0);
        Tree rightExpression = node.getChild(1);
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        leftNestedOperators.addAll(getNestedOperators(leftExpression, PalioParserForAST.AND));
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        rightNestedOperators.addAll(getNestedOperators(rightExpression, PalioParserForAST.AND));
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelConjunction element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelConjunction(startOffset, stopOffset);
            element.addChildren(leftNestedOperators);
            element.addChildren(rightNestedOperators);
        }
        return element;
    }

    /**
     * Builds a disjunction the same way the conjunction is built, flattening chains of OR nodes
     * into one child list; this element is also marked super-palio.
     */
    private PalioModelExpression getSuperPalioOrExpression(Tree node) {
        Tree leftExpression = node.getChild(0);
        Tree rightExpression = node.getChild(1);
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        leftNestedOperators.addAll(getNestedOperators(leftExpression, PalioParserForAST.OR));
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        rightNestedOperators.addAll(getNestedOperators(rightExpression, PalioParserForAST.OR));
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelDisjunction element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelDisjunction(startOffset, stopOffset);
            element.setSuperPalio(true);
            element.addChildren(leftNestedOperators);
            element.addChildren(rightNestedOperators);
        }
        return element;
    }

    /**
     * Builds a negation of the single operand at child 0. The span starts at the NOT token itself
     * and ends at the operand's end. It returns null when either offset is -1.
     */
    private PalioModelExpression getSuperPalioNegativeExpression(Tree node) {
        PalioModelExpression expression = getSuperPalioExpression(node.getChild(0));
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node).getToken());
        SuperPalioModelNegation element = null;
        if (startOffset != -1 && expression.getElementEnd() != -1) {
            element = new SuperPalioModelNegation(expression, startOffset, expression.getElementEnd());
        }
        return element;
    }

    /**
     * Flattens a PLUS node into one additive element of signed operands, with the same child
     * layout and cast handling as the multiplication builders. Nested PLUS or MINUS nodes on
     * either side are expanded into the same list. Example: PLUS(a, MINUS(b, c)) has its right
     * side give b:false and c:false, and the override then sets b to true, giving [a:true, b:true,
     * c:false].
     */
    private PalioModelExpression getSuperPalioAdditivePositiveExpression(Tree node) {
        Tree leftExpression = null, leftExpressionCast = null;
        leftExpression = node.getChild(0);
        Tree rightExpression, rightExpressionCast = null;
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = node.getChild(1);
            rightExpression = node.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(3);
            }
        } else {
            rightExpression = node.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(2);
            }
        }
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        List<Boolean> leftNestedOperatorsSigns = new ArrayList<>(1);
        if (leftExpression.getType() == PalioParserForAST.PLUS) {
            getNestedAdditivePositiveOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns);
        } else if (leftExpression.getType() == PalioParserForAST.MINUS) {
            getNestedAdditiveNegativeOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            leftNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            leftNestedOperatorsSigns.add(true);
        }
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        List<Boolean> rightNestedOperatorsSigns = new ArrayList<>(1);
        if (rightExpression.getType() == PalioParserForAST.PLUS) {
            getNestedAdditivePositiveOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns);
        } else if (rightExpression.getType() == PalioParserForAST.MINUS) {
            getNestedAdditiveNegativeOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns, false);
        } else {
            PalioModelClassElement castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            rightNestedOperatorsSigns.add(true);
        }
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelAdditive element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelAdditive(startOffset, stopOffset);
            element.setSuperPalio(true);
            for (int i = 0; i < leftNestedOperatorsSigns.size(); i++) {
                element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
            }
            // The first right-side operand is added by this PLUS, so its flag is forced to true.
            rightNestedOperatorsSigns.set(0, true);
            for (int i = 0; i < rightNestedOperatorsSigns.size(); i++) {
                element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
            }
        }
        return element;
    }

    /**
     * Flattens a MINUS node like the PLUS builder, with the operand joined by this operator
     * flagged false. Example: a - b gives [a:true, b:false]. MINUS(PLUS(a, b), c) gives [a:true,
     * b:true] on the left and c:false on the right.
     */
    private PalioModelExpression getSuperPalioAdditiveNegativeExpression(Tree node) {
        Tree leftExpression, leftExpressionCast = null;
        leftExpression = node.getChild(0);
        Tree rightExpression, rightExpressionCast = null;
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = node.getChild(1);
            rightExpression = node.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(3);
            }
        } else {
            rightExpression = node.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = node.getChild(2);
            }
        }
        List<PalioModelExpression> leftNestedOperators = new ArrayList<>(1);
        List<Boolean> leftNestedOperatorsSigns = new ArrayList<>(1);
        if (leftExpression.getType() == PalioParserForAST.PLUS) {
            getNestedAdditivePositiveOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns);
        } else if (leftExpression.getType() == PalioParserForAST.MINUS) {
            getNestedAdditiveNegativeOperators(leftExpression, leftNestedOperators, leftNestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            leftNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            leftNestedOperatorsSigns.add(true);
        }
        int startOffset = leftNestedOperators.get(0).getElementStart();
        List<PalioModelExpression> rightNestedOperators = new ArrayList<>(1);
        List<Boolean> rightNestedOperatorsSigns = new ArrayList<>(1);
        if (rightExpression.getType() == PalioParserForAST.PLUS) {
            getNestedAdditivePositiveOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns);
        } else if (rightExpression.getType() == PalioParserForAST.MINUS) {
            getNestedAdditiveNegativeOperators(rightExpression, rightNestedOperators, rightNestedOperatorsSigns, false);
        } else {
            PalioModelClassElement castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            rightNestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            rightNestedOperatorsSigns.add(false);
        }
        int stopOffset = rightNestedOperators.get(rightNestedOperators.size() - 1).getElementEnd();
        SuperPalioModelAdditive element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelAdditive(startOffset, stopOffset);
            element.setSuperPalio(true);
            for (int i = 0; i < leftNestedOperatorsSigns.size(); i++) {
                element.addElement(leftNestedOperatorsSigns.get(i), leftNestedOperators.get(i));
            }
            // Forces the first right-side operand to false, since it is the one subtracted by this
            // MINUS.
            rightNestedOperatorsSigns.set(0, false);
            for (int i = 0; i < rightNestedOperatorsSigns.size(); i++) {
                element.addElement(rightNestedOperatorsSigns.get(i), rightNestedOperators.get(i));
            }
        }
        return element;
    }

    /**
     * Appends the operands of a nested PLUS node to the caller's lists. An uncast left operand
     * that is itself PLUS or MINUS is expanded by recursion. Otherwise the left and right operands
     * are appended, with their casts, both flagged true.
     */
    private void getNestedAdditivePositiveOperators(Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns) {
        Tree leftExpression, leftExpressionCast = null, rightExpression, rightExpressionCast = null;
        leftExpression = expression.getChild(0);
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = expression.getChild(1);
            rightExpression = expression.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(3);
            }
        } else {
            rightExpression = expression.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(2);
            }
        }
        if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.PLUS) {
            getNestedAdditivePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
        } else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.MINUS) {
            getNestedAdditiveNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            nestedOperatorsSigns.add(true);
            castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            nestedOperatorsSigns.add(true);
        }
    }

    /**
     * Appends the operands of a nested MINUS node: the left operand is flagged isOnLeft and the
     * right one false. The outer additive builder later overrides the first flag of a right-side
     * list, so only the relative signs of later operands survive from here.
     */
    private void getNestedAdditiveNegativeOperators(Tree expression, List<PalioModelExpression> nestedOperators, List<Boolean> nestedOperatorsSigns, boolean isOnLeft) {
        Tree leftExpression, leftExpressionCast = null, rightExpression, rightExpressionCast = null;
        leftExpression = expression.getChild(0);
        if (leftExpression.getType() == PalioParserForAST.CAST) {
            leftExpressionCast = leftExpression;
            leftExpression = expression.getChild(1);
            rightExpression = expression.getChild(2);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(3);
            }
        } else {
            rightExpression = expression.getChild(1);
            if (rightExpression.getType() == PalioParserForAST.CAST) {
                rightExpressionCast = rightExpression;
                rightExpression = expression.getChild(2);
            }
        }
        if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.PLUS) {
            getNestedAdditivePositiveOperators(leftExpression, nestedOperators, nestedOperatorsSigns);
        } else if (leftExpressionCast == null && leftExpression.getType() == PalioParserForAST.MINUS) {
            getNestedAdditiveNegativeOperators(leftExpression, nestedOperators, nestedOperatorsSigns, true);
        } else {
            PalioModelClassElement castType = null;
            if (leftExpressionCast != null) {
                castType = getCastType(leftExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(leftExpression)));
            nestedOperatorsSigns.add(isOnLeft);
            castType = null;
            if (rightExpressionCast != null) {
                castType = getCastType(rightExpressionCast);
                castType.setSuperPalio(true);
            }
            nestedOperators.add(getCastedExpression(castType, getSuperPalioExpression(rightExpression)));
            nestedOperatorsSigns.add(false);
        }
    }

    /**
     * Recursively flattens a run of nodes of one operator type into a left-to-right operand list.
     * A node of that type with two children is split and both halves are flattened. A node of that
     * type with one child, or any node of another type, becomes one operand, mapped through
     * getCastedSuperPalioElement. Example with AND: AND(a, AND(b, c)) gives [a, b, c].
     */
    private List<PalioModelExpression> getNestedOperators(Tree node, int operatorType) {
        List<PalioModelExpression> expressions = new ArrayList<>(2);
        if (node.getType() == operatorType) {
            if (node.getChildCount() == 1) {
                expressions.add(getCastedSuperPalioElement(node));
            } else {
                expressions.addAll(getNestedOperators(node.getChild(0), operatorType));
                expressions.addAll(getNestedOperators(node.getChild(1), operatorType));
            }
        } else {
            expressions.add(getCastedSuperPalioElement(node));
        }
        return expressions;
    }

    /**
     * Builds a ternary element from the condition at child 0, the true result at child 1 and the
     * false result at child 2, each possibly cast. The span runs from the condition's start to the
     * false result's end, and null is returned if either is -1.
     */
    private PalioModelExpression getSuperPalioQuestionExpression(Tree node) {
        PalioModelExpression condition = getCastedSuperPalioElement(node.getChild(0));
        PalioModelExpression trueResult = getCastedSuperPalioElement(node.getChild(1));
        PalioModelExpression falseResult = getCastedSuperPalioElement(node.getChild(2));
        int startOffset = condition.getElementStart();
        int stopOffset = falseResult.getElementEnd();
        SuperPalioModelQuestion element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelQuestion(startOffset, stopOffset);
            element.setSuperPalio(true);
            element.setCondition(condition);
            element.setTrueResult(trueResult);
            element.setFalseResult(falseResult);
        }
        return element;
    }

    /**
     * Builds an assignment whose left side comes from child 0. A CAST at child 1 means the
     * right-hand expression sits at child 2 and is cast to that type. The span runs from the left
     * side's start to the right side's end.
     */
    private SuperPalioModelAssignment getSuperPalioEQExpression(Tree node) {
        PalioModelExpression elementOnLeft = getCastedSuperPalioElement(node.getChild(0));
        PalioModelExpression elementOnRight;
        if (node.getChild(1).getType() == PalioParserForAST.CAST) {
            elementOnRight = getCastedSuperPalioElement(node.getChild(1), node.getChild(2));
        } else {
            elementOnRight = getCastedSuperPalioElement(node.getChild(1));
        }
        int startOffset = elementOnLeft.getElementStart();
        int stopOffset = elementOnRight.getElementEnd();
        SuperPalioModelAssignment element = null;
        if (startOffset != -1 && stopOffset != -1) {
            element = new SuperPalioModelAssignment(startOffset, stopOffset);
            element.setLeftSide(elementOnLeft);
            element.setRightSide(elementOnRight);
        }
        return element;
    }

    /**
     * Decides whether a node carries a leading cast. An operator node, a node without a first
     * child, or a node whose first child is not a CAST is mapped as it is. Otherwise child 0 is
     * the cast and child 1 the expression, wrapped as a class cast marked super-palio.
     */
    private PalioModelExpression getCastedSuperPalioElement(Tree node) {
        PalioModelClassElement castType = null;
        Tree child;
        // ANTLR's getChild returns null for a node without children, so leaf nodes take the first
        // branch and are never read as casts.
        if (isSuperPalioOperatorExpression(node.getType()) || node.getChild(0) == null || node.getChild(0).getType() != PalioParserForAST.CAST) {
            child = node;
        } else {
            castType = getCastType(node.getChild(0));
            castType.setSuperPalio(true);
            child = node.getChild(1);
        }
        return getCastedExpression(castType, getSuperPalioExpression(child));
    }

    /**
     * Applies a separately given cast node to an expression node. The cast is ignored when the
     * expression is an operator node or the cast node is null. A non-CAST node here only trips the
     * assertion when assertions are enabled; otherwise the expression is returned without a cast.
     */
    private PalioModelExpression getCastedSuperPalioElement(Tree castNode, Tree expressionNode) {
        PalioModelClassElement castType = null;
        if (!isSuperPalioOperatorExpression(expressionNode.getType()) && castNode != null) {
            if (castNode.getType() == PalioParserForAST.CAST) {
                castType = getCastType(castNode);
                castType.setSuperPalio(true);
            } else {
                assert false : "Impossible condition";
            }
        }
        return getCastedExpression(castType, getSuperPalioExpression(expressionNode));
    }

    /**
     * Lists the operator types whose first child is an operand rather than a cast, so the cast
     * detection above maps such nodes whole instead of taking their left operand for a cast.
     */
    private static boolean isSuperPalioOperatorExpression(int type) {
        return type == PalioParserForAST.ASSIGN ||
                type == PalioParserForAST.QUESTION ||
                type == PalioParserForAST.AND ||
                type == PalioParserForAST.NOT ||
                type == PalioParserForAST.NOT_EQUALS ||
                type == PalioParserForAST.EQUALS ||
                type == PalioParserForAST.LESS_EQUALS ||
                type == PalioParserForAST.LESS ||
                type == PalioParserForAST.GREATER_EQUALS ||
                type == PalioParserForAST.GREATER ||
                type == PalioParserForAST.LESS_GREATER ||
                type == PalioParserForAST.PLUS ||
                type == PalioParserForAST.MINUS ||
                type == PalioParserForAST.STAR ||
                type == PalioParserForAST.SLASH;
    }

    /**
     * Builds a double-quoted string spanning the first to the last child token, marked
     * super-palio. It returns null when the stop offset is -1.
     */
    private PalioModelDoubleQuoteString getSuperPalioDoubleQuoteString(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelDoubleQuoteString element = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelDoubleQuoteString(startOffset, stopOffset, text);
            element.setSuperPalio(true);
        }
        return element;
    }

    /**
     * Reuses the markup-level builder and only adds the super-palio flag, so the offsets and text
     * are exactly those of the plain local variable.
     */
    private PalioModelLocalVariable getSuperPalioLocalVariableWithoutDollar(Tree node) {
        PalioModelLocalVariable element = getPalioLocalVariableWithoutDollar(node);
        element.setSuperPalio(true);
        return element;
    }

    /**
     * The variable without a dollar is read from child 0; the method call that follows is built by
     * the shared helper below.
     */
    private PalioModelLocalVariableMethod getSuperPalioLocalVariableWithoutDollarMethodAccess(Tree node) {
        PalioModelLocalVariable variableElement = getSuperPalioLocalVariableWithoutDollar(node.getChild(0));
        return getSuperPalioMethodAccessOnLocalVariable(node, variableElement);
    }

    private PalioModelLocalVariable getSuperPalioLocalVariableWithDollar(Tree node) {
        PalioModelLocalVariable element = getPalioLocalVariableWithDollar(node);
        element.setSuperPalio(true);
        return element;
    }

    /**
     * Same as the variant without a dollar, except that the variable is read as a dollar local
     * from the fixed variable position.
     */
    private PalioModelLocalVariableMethod getSuperPalioLocalVariableWithDollarMethodAccess(Tree node) {
        PalioModelLocalVariable variableElement = getSuperPalioLocalVariableWithDollar(node.getChild(LOCAL_VARIABLE_INDEX));
        return getSuperPalioMethodAccessOnLocalVariable(node, variableElement);
    }

    /**
     * Builds a method access on a local variable. The method node is child 1 of node; its name
     * spans from its first token to its last child's token; its parameters are the method node's
     * second-to-last child. The element is created from the variable and the stop offset. Its
     * container bounds are set right after construction, before setElementBounds moves the element
     * to the method-name span.
     */
    private PalioModelLocalVariableMethod getSuperPalioMethodAccessOnLocalVariable(Tree node, PalioModelLocalVariable localVariable) {
        final int METHOD_NODE_INDEX = 1;
        final int METHOD_TOKEN_INDEX = 0;
        final int lastTokenIndex = node.getChild(METHOD_NODE_INDEX).getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(METHOD_NODE_INDEX).getChild(METHOD_TOKEN_INDEX)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(METHOD_NODE_INDEX).getChild(lastTokenIndex)).getToken());
        PalioModelLocalVariableMethod localVariableMethod = new PalioModelLocalVariableMethod(localVariable, stopOffset);
        localVariableMethod.getParameterContainer().setElementBounds(localVariableMethod.getNameEndOffset(), localVariableMethod.getElementEnd());
        // With a stop offset of -1, the element keeps only its constructor state, and neither a
        // name nor parameters are filled in.
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            localVariableMethod.setElementBounds(startOffset, stopOffset);
            localVariableMethod.setName(text);
            localVariableMethod.setSuperPalio(true);
            final int PARAMETER_TOKEN_INDEX = lastTokenIndex - 1;
            Tree parameterNode = node.getChild(METHOD_NODE_INDEX).getChild(PARAMETER_TOKEN_INDEX);
            // Parameters are read only when that child is a PARAMETERS node; a call without that
            // node leaves the container empty.
            if (parameterNode.getType() == PalioParserForAST.PARAMETERS) {
                addElementsToSuperPalioParameterContainer(parameterNode, localVariableMethod.getParameterContainer());
            }
        }
        return localVariableMethod;
    }

    /**
     * Builds an array access on a local variable. The outer span comes from the error-aware start
     * and stop helpers. The variable's name is taken from the token at the variable position,
     * trimmed by one character at its end. If the trimmed stop is negative, the container is null,
     * but the access element is still returned with its index, if any.
     */
    private PalioModelArrayAccess getSuperPalioLocalVariableArray(Tree node, boolean startsWithDollar) {
        int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = getStartOffsetEvenWhenCommonErrorInNode(node);
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        Token token = ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        // Example: a variable token at start 10 with a stop offset of 15 gives a name cut from 10
        // to 14, one character shorter than the token span.
        stopOffset = OffsetFixer.getStopOffset((CommonToken) token) - 1;
        PalioModelExpression element = null;
        if (stopOffset >= 0) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelLocalVariable(startOffset, stopOffset, text, startsWithDollar, false);
            element.setSuperPalio(true);
        }
        accessToArray.setArrayContainer(element);
        // The index expression is read from child 1, and only when that child is an EXPRESSIONS
        // node.
        addSuperPalioParametersToArray(node.getChild(SUPER_PALIO_ARRAY_PARAMETERS_INDEX), accessToArray);
        return accessToArray;
    }

    /**
     * Takes the start offset from the node's first child. When that child is an error node, which
     * has no usable token of its own, the start index of its recorded start token is used.
     */
    private static int getStartOffsetEvenWhenCommonErrorInNode(Tree node) {
        int startOffset;
        if (node.getChild(LOCAL_VARIABLE_INDEX) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(LOCAL_VARIABLE_INDEX)).start).getStartIndex();
        } else {
            startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken());
        }
        return startOffset;
    }

    /**
     * Reuses the markup-level global variable builder and adds only the super-palio flag.
     */
    private PalioModelGlobalVariable getSuperPalioGlobalVariableWithDollar(Tree node) {
        PalioModelGlobalVariable element = getPalioGlobalVariableWithDollar(node);
        element.setSuperPalio(true);
        return element;
    }

    /**
     * Same construction as the local array builder, but the container is a global variable written
     * with a dollar; the name is again trimmed by one character at its end.
     */
    private PalioModelArrayAccess getSuperPalioGlobalVariableWithDollarArray(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = getStartOffsetEvenWhenCommonErrorInNode(node);
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        Token token = ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        stopOffset = OffsetFixer.getStopOffset((CommonToken) token) - 1;
        PalioModelGlobalVariable element = null;
        if (stopOffset >= 0) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelGlobalVariable(startOffset, stopOffset, text, true);
            element.setSuperPalio(true);
        }
        accessToArray.setArrayContainer(element);
        addSuperPalioParametersToArray(node.getChild(SUPER_PALIO_ARRAY_PARAMETERS_INDEX), accessToArray);
        return accessToArray;
    }

    /**
     * Classifies a bare identifier by its text. SYSDATE, NOW and DEFAULT_PAGE, in any letter case,
     * become built-in method elements; NULL, TRUE and FALSE become constants; anything else
     * becomes a global variable without a dollar. It returns null when the stop offset is -1.
     */
    private PalioModelExpression getSuperPalioGlobalVariableWithoutDollar(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelExpression element = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            if (isBuildInMethod(text)) {
                element = new PalioModelBuiltInMethod(startOffset, stopOffset, text);
            } else if (isPalioKeyword(text)) {
                element = new PalioModelConstant(startOffset, stopOffset, text);
            } else {
                element = new PalioModelGlobalVariable(startOffset, stopOffset, text, false);
            }
            element.setSuperPalio(true);
        }
        return element;
    }

    /**
     * The comparison ignores letter case, so "True", "null" and "FALSE" all count as keywords.
     */
    private static boolean isPalioKeyword(String text) {
        String upperText = text.toUpperCase();
        return "NULL".equals(upperText) || "FALSE".equals(upperText) || "TRUE".equals(upperText);
    }

    /**
     * Builds an array access on an identifier written without a dollar. The name spans from the
     * first to the last grandchild under child 0. The outer start is the name's start, unless
     * child 0 is an error node; the outer stop comes from the missing-bracket helper. The index
     * expression is read from child 2.
     */
    private PalioModelArrayAccess getSuperPalioGlobalVariableWithoutDollarArray(Tree node) {
        final int FUN_INDEX = 0;
        final int FIRST_LETTER_INDEX = 0;
        int lastLetterIndex = node.getChild(FUN_INDEX).getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(FUN_INDEX).getChild(FIRST_LETTER_INDEX)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(FUN_INDEX).getChild(lastLetterIndex)).getToken());
        PalioModelGlobalVariable element = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelGlobalVariable(startOffset, stopOffset, text, false);
            element.setSuperPalio(true);
        }
        final int lastTokenIndex = node.getChildCount() - 1;
        // An error node at child 0 replaces the start taken from the name's first grandchild with
        // its recorded start token's start index.
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        accessToArray.setArrayContainer(element);
        final int ARRAY_CONTENT_TOKEN_INDEX = 2;
        addSuperPalioParametersToArray(node.getChild(ARRAY_CONTENT_TOKEN_INDEX), accessToArray);
        return accessToArray;
    }

    /**
     * Builds a dollar-prefixed operator call as a method element. The stop offset is chosen in
     * this order: an error node at child 0, an error node as the last child, a placeholder for a
     * missing right parenthesis, and otherwise the last child's token. Parameters are read from
     * the second-to-last child when it is a PARAMETERS node.
     */
    private PalioModelExpression getSuperPalioOperatorWithDollar(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            // Descends to the last real token under the node, passing over each
            // missing-parenthesis placeholder, to find where the call actually ends.
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                // ANTLR stop indexes are inclusive, so adding 1 gives an exclusive end that
                // substring can use. Example: an error span whose stop token ends at index 41
                // gives a stop offset of 42.
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex() + 1;
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        PalioModelParametrizedExpression methodElement = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            // Both flags are true here, whereas getSuperPalioMethod passes false as the first
            // flag.
            methodElement = new PalioModelMethod(startOffset, stopOffset, text, true, true);
            methodElement.getParameterContainer().setElementBounds(methodElement.getNameEndOffset(), methodElement.getElementEnd());
            methodElement.setSuperPalio(true);
            Tree parameterNode = node.getChild(lastTokenIndex - 1);
            if (parameterNode.getType() == PalioParserForAST.PARAMETERS) {
                addElementsToSuperPalioParameterContainer(parameterNode, methodElement.getParameterContainer());
            }
        }
        return methodElement;
    }

    /**
     * Builds a function call inside an expression, with the same stop-offset cascade as the
     * operator-call builder. Its second flag is true only when child 0 is a DOLLAR_FUNCTION node.
     * The parameter container covers the text from the end of the name to the end of the element.
     */
    private PalioModelExpression getSuperPalioMethod(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex() + 1;
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        PalioModelParametrizedExpression methodElement = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            if (node.getChild(0).getType() == PalioParserForAST.DOLLAR_FUNCTION) {
                methodElement = new PalioModelMethod(startOffset, stopOffset, text, false, true);
            } else {
                methodElement = new PalioModelMethod(startOffset, stopOffset, text, false, false);
            }
            methodElement.getParameterContainer().setElementBounds(methodElement.getNameEndOffset(), methodElement.getElementEnd());
            methodElement.setSuperPalio(true);
            Tree parameterNode = node.getChild(lastTokenIndex - 1);
            if (parameterNode.getType() == PalioParserForAST.PARAMETERS) {
                addElementsToSuperPalioParameterContainer(parameterNode, methodElement.getParameterContainer());
            }
        }
        return methodElement;
    }

    /**
     * Builds an array literal. When the node has more than two children, its first and last
     * children are deleted from the parse tree itself, and the rest become array parameters. A
     * node with two or fewer children gives an array with no parameters. The deletion also changes
     * the tree later stored as the debug tree.
     */
    private PalioModelExpression getSuperPalioArrayExpression(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelParametrizedExpression array = null;
        if (stopOffset != -1) {
            array = new PalioModelArray(startOffset, stopOffset);
            array.setSuperPalio(true);
            if (node.getChildCount() > 2) {
                node.deleteChild(0);
                // After the first deletion the children have shifted down by one, so the last
                // index is computed again from the new child count.
                node.deleteChild(node.getChildCount() - 1);
                addElementsToSuperPalioParameterContainer(node, array.getParameterContainer());
            }
        }
        return array;
    }

    /**
     * Builds an object reference by ID that takes parameters, with the same error-aware
     * stop-offset cascade as the method builders. Parameters come from the second-to-last child
     * when it is a PARAMETERS node; the container spans from the end of the name to the end of the
     * element.
     */
    private PalioModelExpression getSuperPalioObjectIDWithParameters(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex() + 1;
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        PalioModelParametrizedExpression objectElement = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            objectElement = new PalioModelObjectByID(startOffset, stopOffset, text);
            objectElement.getParameterContainer().setElementBounds(objectElement.getNameEndOffset(), objectElement.getElementEnd());
            objectElement.setSuperPalio(true);
            Tree parameterNode = node.getChild(lastTokenIndex - 1);
            if (parameterNode.getType() == PalioParserForAST.PARAMETERS) {
                addElementsToSuperPalioParameterContainer(parameterNode, objectElement.getParameterContainer());
            }
        }
        return objectElement;
    }

    /**
     * Reuses the markup-level object-ID builder and adds only the super-palio flag.
     */
    private PalioModelObjectByID getSuperPalioObjectID(Tree node) {
        PalioModelObjectByID element = getPalioObjectID(node);
        element.setSuperPalio(true);
        return element;
    }

    /**
     * Builds an object reference by code that takes parameters, like the ID variant. Unlike that
     * variant, this builder does not set the parameter container's bounds.
     */
    private PalioModelExpression getSuperPalioObjectCodeWithParameters(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex() + 1;
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        PalioModelParametrizedExpression objectElement = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            objectElement = new PalioModelObjectByCode(startOffset, stopOffset, text);
            objectElement.setSuperPalio(true);
            Tree parameterNode = node.getChild(lastTokenIndex - 1);
            if (parameterNode.getType() == PalioParserForAST.PARAMETERS) {
                addElementsToSuperPalioParameterContainer(parameterNode, objectElement.getParameterContainer());
            }
        }
        return objectElement;
    }

    /**
     * Reuses the markup-level object-code builder, sets the container bounds again from the final
     * name end and element end, and marks the element super-palio.
     */
    private PalioModelObjectByCode getSuperPalioObjectCode(Tree node) {
        PalioModelObjectByCode element = getPalioObjectCode(node);
        element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
        element.setSuperPalio(true);
        return element;
    }

    /**
     * Reads an array index. Only an EXPRESSIONS node is read: its entries are collected into a
     * temporary container spanning the access element's name end to its end. Only the first entry
     * becomes the index; any further entries are dropped, and no entries leaves the index null.
     */
    private void addSuperPalioParametersToArray(Tree genericParametersNode, PalioModelArrayAccess arrayAccess) {
        if (genericParametersNode.getType() == PalioParserForAST.EXPRESSIONS) {
            PalioModelParameterContainer element = new PalioModelParameterContainer(arrayAccess.getNameEndOffset(), arrayAccess.getElementEnd());
            addElementsToSuperPalioParameterContainer(genericParametersNode, element);
            arrayAccess.setArrayIndex(!element.getChildren().isEmpty() ? (PalioModelExpression) element.getChildren().get(0) : null);
        }
    }

    /**
     * Builds a markup-level array access on a dollar local variable. The outer span is
     * error-aware; the name is the variable token trimmed by one character at its end; the index
     * is read by addParametersToArray. When the trimmed stop is -1, the container is null.
     */
    private PalioModelArrayAccess getLocalVariableWithDollarArray(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelLocalVariable element = null;
        int startOffset = getStartOffsetEvenWhenCommonErrorInNode(node);
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        CommonToken token = (CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        startOffset = OffsetFixer.getStartOffset(token);
        stopOffset = OffsetFixer.getStopOffset(token) - 1;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelLocalVariable(startOffset, stopOffset, text, true, false);
        }
        accessToArray.setArrayContainer(element);
        addParametersToArray(node, accessToArray);
        return accessToArray;
    }

    /**
     * The variable token always sits at child 0 of indexed and method-access nodes; the dollar and
     * non-dollar builders rely on this.
     */
    private static final int LOCAL_VARIABLE_INDEX = 0;

    /**
     * Builds a method call on a dollar local variable. The variable comes from child 0, and the
     * method name from child 1's first token to child 1's last token. The element's stop offset is
     * taken from node's last child. Parameters are read from child 3, and the container is then
     * moved to start at the end of the method name.
     */
    private PalioModelLocalVariableMethod getLocalVariableWithDollarMethodAccess(Tree node) {
        CommonToken token = (CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        int startOffset = OffsetFixer.getStartOffset(token);
        int stopOffset = OffsetFixer.getStopOffset(token);
        PalioModelLocalVariable variableElement = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            variableElement = new PalioModelLocalVariable(startOffset, stopOffset, text, true, false);
        }
        final int METHOD_NODE_INDEX = 1;
        final int METHOD_TOKEN_INDEX = 0;
        int lastTokenIndex = node.getChildCount() - 1;
        startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(METHOD_NODE_INDEX).getChild(METHOD_TOKEN_INDEX)).getToken());
        // This stop offset covers the whole access, up to node's last child, not just the method
        // name.
        stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelLocalVariableMethod accessToMethod = new PalioModelLocalVariableMethod(variableElement, stopOffset);
        accessToMethod.getParameterContainer().setElementBounds(accessToMethod.getNameEndOffset(), accessToMethod.getElementEnd());
        if (stopOffset != -1) {
            final int methodLastTokenIndex = node.getChild(METHOD_NODE_INDEX).getChildCount() - 1;
            // Reused here for the end of the method name alone, so the name text excludes any
            // parameters.
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(METHOD_NODE_INDEX).getChild(methodLastTokenIndex)).getToken());
            String text = objectContent.substring(startOffset, stopOffset);
            // Parameters are expected at child 3 of the access node; addParametersToElement
            // ignores that child unless it is a PARAMETERS or EXPRESSIONS node.
            final int PARAMETER_TOKEN_INDEX = 3;
            accessToMethod.setName(text);
            addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), accessToMethod.getParameterContainer());
            // After the name is known, the container is reset to start right after the method name
            // instead of at the constructor's name end.
            accessToMethod.getParameterContainer().setElementBounds(stopOffset, accessToMethod.getElementEnd());
        }
        return accessToMethod;
    }

    /**
     * Builds a markup-level array access on a dollar global variable. The name comes from the
     * first child's token trimmed by one character; the index is read from child 1 when it is an
     * INDEXES node.
     */
    private PalioModelArrayAccess getGlobalVariableArray(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelExpression element = null;
        int startOffset = getStartOffsetEvenWhenCommonErrorInNode(node);
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        CommonToken token = (CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        startOffset = OffsetFixer.getStartOffset(token);
        stopOffset = OffsetFixer.getStopOffset(token) - 1;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelGlobalVariable(startOffset, stopOffset, text, true);
        }
        accessToArray.setArrayContainer(element);
        addParametersToArray(node, accessToArray);
        return accessToArray;
    }

    /**
     * Indexed nodes keep their index part at child 1 in both walkers; the two constants name the
     * markup-level and the super-palio uses.
     */
    private static final int ARRAY_PARAMETERS_INDEX = 1;
    private static final int SUPER_PALIO_ARRAY_PARAMETERS_INDEX = 1;

    /**
     * Reads the first entry of the INDEXES node at child 1 as the array index. Further entries are
     * dropped, and no entries leaves the index null; other node types at that position are
     * ignored.
     */
    private void addParametersToArray(Tree node, PalioModelArrayAccess arrayAccess) {
        if (node.getChild(ARRAY_PARAMETERS_INDEX).getType() == PalioParserForAST.INDEXES) {
            Tree genericParametersNode = node.getChild(ARRAY_PARAMETERS_INDEX);
            PalioModelParameterContainer element = new PalioModelParameterContainer(arrayAccess.getNameEndOffset(), arrayAccess.getElementEnd());
            addParametersToNode(genericParametersNode, element);
            arrayAccess.setArrayIndex(!element.getChildren().isEmpty() ? (PalioModelExpression) element.getChildren().get(0) : null);
        }
    }

    /**
     * Builds an operator element spanning the first to the last child token, with its flag set to
     * true. Unlike most builders, it does not check for a stop offset of -1.
     */
    private PalioModelElOperator getPalioElOperator(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        String text = objectContent.substring(startOffset, stopOffset);
        return new PalioModelElOperator(startOffset, stopOffset, text, true);
    }

    /**
     * Builds a markup-level method call; operatorMethod distinguishes CALL from OPERATOR_CALL. The
     * stop offset follows the error-aware cascade, and parameters are read from child 1 when that
     * child is a PARAMETERS or EXPRESSIONS node. It returns null when the stop offset is -1.
     */
    private PalioModelMethod getPalioMethod(Tree node, boolean operatorMethod) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelMethod element = null;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                // This branch uses the recorded stop index as it is, without the +1 that the
                // super-palio builders add.
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex();
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelMethod(startOffset, stopOffset, text, operatorMethod, true);
            element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
            final int PARAMETER_TOKEN_INDEX = 1;
            addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
        }
        return element;
    }

    /**
     * Builds an array literal only for ARRAY nodes and returns null for any other type. Its
     * parameters are read after the array node's first and last children have been deleted from
     * the tree.
     */
    private PalioModelExpression getPalioArrayElement(Tree node) {
        PalioModelArray element = null;
        if (node.getType() == PalioParserForAST.ARRAY) {
            final int lastTokenIndex = node.getChildCount() - 1;
            int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
            int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
            element = new PalioModelArray(startOffset, stopOffset);
            addParametersToArrayElement(node, element.getParameterContainer());
        }
        return element;
    }

    /**
     * Follows the last child downward until it reaches a node without children, which it returns.
     * Wherever the last child is a missing-right-parenthesis placeholder, it follows the
     * second-to-last child instead. Example: CALL(name, PARAMETERS(a, b), placeholder) descends
     * into PARAMETERS and returns b.
     */
    private static Tree getLastChildNodeForMissingRightParen(Tree node) {
        if (node.getChildCount() > 0) {
            if (!"<missing RPAREN>".equals(node.getChild(node.getChildCount() - 1).getText())) {
                return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 1));
            } else {
                return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 2));
            }
        }
        return node;
    }

    /**
     * Checks only this node's last child for a missing-right-bracket placeholder, choosing the
     * last or second-to-last child. It then continues the descent through
     * getLastChildNodeForMissingRightParen.
     */
    private static Tree getLastChildNodeForMissingRightBracket(Tree node) {
        if (node.getChildCount() > 0) {
            if (!"<missing RBRACKET>".equals(node.getChild(node.getChildCount() - 1).getText())) {
                return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 1));
            } else {
                return getLastChildNodeForMissingRightParen(node.getChild(node.getChildCount() - 2));
            }
        }
        return node;
    }

    /**
     * Fills the container only when the node is a PARAMETERS or EXPRESSIONS node; any other node
     * leaves it empty.
     */
    private void addParametersToElement(Tree genericParametersNode, PalioModelParameterContainer container) {
        if (genericParametersNode.getType() == PalioParserForAST.PARAMETERS || genericParametersNode.getType() == PalioParserForAST.EXPRESSIONS) {
            addParametersToNode(genericParametersNode, container);
        }
    }

    /**
     * Deletes the first and last children of the given node from the parse tree itself, then reads
     * the remaining children as parameters. The caller's node is therefore changed permanently.
     */
    private void addParametersToArrayElement(Tree genericParametersNode, PalioModelParameterContainer container) {
        genericParametersNode.deleteChild(0);
        genericParametersNode.deleteChild(genericParametersNode.getChildCount() - 1);
        addParametersToNode(genericParametersNode, container);
    }

    /**
     * Maps each parameter child with the markup-level builders and applies a preceding CAST child
     * to the next child. Results that are null after the cast step are skipped.
     */
    private void addParametersToNode(Tree genericParameters, PalioModelParameterContainer parametersNode) {
        assert parametersNode != null : "parametersNode node can't be null";
        final int numberOfChildren = genericParameters.getChildCount();
        for (int i = 0; i < numberOfChildren; i++) {
            Tree child = genericParameters.getChild(i);
            // local data class cast
            PalioModelClassElement castType = null;
            // A cast consumes the next child, so the loop index moves past both nodes.
            if (child.getType() == PalioParserForAST.CAST) {
                castType = getCastType(child);
                i++;
                child = genericParameters.getChild(i);
            }
            PalioModelExpression element = null;
            if (child.getType() == PalioParserForAST.CALL) {
                element = getPalioMethod(child, false);
            } else if (child.getType() == PalioParserForAST.OPERATOR_CALL) {
                element = getPalioMethod(child, true);
            } else if (child.getType() == PalioParserForAST.OBJECT_CODE) {
                element = getPalioObjectCode(child);
            } else if (child.getType() == PalioParserForAST.OBJECT_CODE_CALL) {
                element = getPalioObjectCodeWithParameters(child);
            } else if (child.getType() == PalioParserForAST.OBJECT_ID) {
                element = getPalioObjectID(child);
            } else if (child.getType() == PalioParserForAST.OBJECT_ID_CALL) {
                element = getObjectIDWithParameters(child);
            } else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL_INDEX) {
                element = getPalioLocalVariableWithDollarArray(child);
            } else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL_METHOD) {
                element = getLocalVariableWithDollarMethodAccess(child);
            } else if (child.getType() == PalioParserForAST.DOLLAR_LOCAL) {
                element = getPalioLocalVariableWithDollar(child);
            } else if (child.getType() == PalioParserForAST.LOCAL_METHOD) {
                element = getPalioLocalVariableWithoutDollarMethodAccess(child);
            } else if (child.getType() == PalioParserForAST.LOCAL_INDEX) {
                element = getPalioLocalVariableArray(child, false);
            } else if (child.getType() == PalioParserForAST.LOCAL) {
                element = getPalioLocalVariableWithoutDollar(child);
            } else if (child.getType() == PalioParserForAST.GLOBAL_INDEX) {
                element = getPalioGlobalVariableWithDollarArray(child);
            } else if (child.getType() == PalioParserForAST.GLOBAL) {
                element = getPalioGlobalVariableWithDollar(child);
            } else if (child.getType() == PalioParserForAST.SIMPLE_PARAMETER) {
                element = getPalioSimpleParameterOrBuiltInMethod(child);
            } else if (child.getType() == PalioParserForAST.STRING) {
                element = getDoubleQuoteString(child);
            } else if (child.getType() == 37) {
                element = getDateParameter(child);
            } else if (child.getType() == PalioParserForAST.BRACE_BLOCK) {
                element = getPalioBraceBlock(child);
            } else if (child.getType() == PalioParserForAST.PAREN_BLOCK) {
                element = getPalioParenBlock(child);
            } else if (child.getType() == PalioParserForAST.ARRAY) {
                element = getPalioArrayElement(child);
            } else if (child.getType() == PalioParserForAST.EL) {
                element = getPalioElOperator(child);
            } else {
                // Returning here ends the whole loop, so any children after an unrecognized one
                // are not added, even recognized ones.
                return;
            }
            PalioModelExpression castedExpression = getCastedExpression(castType, element);
            if (castedExpression != null) {
                parametersNode.addChild(castedExpression);
            }
        }
    }

    /**
     * Builds a nested brace block spanning the first to the last child token, then fills it by
     * recursion through addElementsToPalioBraceBlock. That method also runs a parent walk over the
     * internal model. It returns null for any other node type.
     */
    private PalioModelExpression getPalioBraceBlock(Tree node) {
        PalioModelBraceBlock element = null;
        if (node.getType() == PalioParserForAST.BRACE_BLOCK) {
            int lastTokenIndex = node.getChildCount() - 1;
            int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
            int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
            element = new PalioModelBraceBlock(startOffset, stopOffset);
            addElementsToPalioBraceBlock(node, element);
        }
        return element;
    }

    /**
     * Builds a nested parenthesized block like the brace variant, filling it through
     * addElementsToPalioParenBlock without STRING flattening. It returns null for any other node
     * type.
     */
    private PalioModelExpression getPalioParenBlock(Tree node) {
        PalioModelParenBlock element = null;
        if (node.getType() == PalioParserForAST.PAREN_BLOCK) {
            final int lastTokenIndex = node.getChildCount() - 1;
            int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
            int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
            element = new PalioModelParenBlock(startOffset, stopOffset);
            addElementsToPalioParenBlock(node, element);
        }
        return element;
    }

    /**
     * Builds a date element from the span of the first to the last child token; no text is taken,
     * and the -1 check is not applied.
     */
    private static PalioModelExpression getDateParameter(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        return new PalioModelDate(startOffset, stopOffset);
    }

    /**
     * Builds a simple parameter from the first child's start to an end that depends on the last
     * child. Depending on that child's raw node and token type codes, the end comes from the last
     * child's own token or from its last sub-token. The text then decides the kind: built-in name,
     * numeric form, or constant.
     */
    private PalioModelExpression getPalioSimpleParameterOrBuiltInMethod(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(lastTokenIndex).getType() != 39) {
            if (((CommonTree) node.getChild(lastTokenIndex)).getToken().getType() == 14) {
                int lastSingleQuoteStringTokenIndex = node.getChild(lastTokenIndex).getChildCount() - 1;
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex).getChild(lastSingleQuoteStringTokenIndex)).getToken());
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
            }
        } else {
            int lastArrayChildIndex = node.getChild(lastTokenIndex).getChildCount() - 1;
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex).getChild(lastArrayChildIndex)).getToken());
        }
        String text = objectContent.substring(startOffset, stopOffset);
        PalioModelExpression element;
        // Example: "now" becomes a built-in method, "-12.5" a numeric element, and "abc" a
        // constant.
        if (isBuildInMethod(text)) {
            element = new PalioModelBuiltInMethod(startOffset, stopOffset, text);
        } else if (isPalioNumericExpression(text)) {
            element = new PalioModelNumeric(startOffset, stopOffset, text);
        } else {
            element = new PalioModelConstant(startOffset, stopOffset, text);
        }
        return element;
    }

    /**
     * Builds a markup-level double-quoted string spanning the first to the last child token; it
     * returns null when the stop offset is -1.
     */
    private PalioModelDoubleQuoteString getDoubleQuoteString(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelDoubleQuoteString element = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelDoubleQuoteString(startOffset, stopOffset, text);
        }
        return element;
    }

    /**
     * The node is itself the variable token, so its own span gives both the offsets and the name
     * text.
     */
    private PalioModelGlobalVariable getPalioGlobalVariableWithDollar(Tree node) {
        Token token = ((CommonTree) node).getToken();
        int startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) token);
        String text = objectContent.substring(startOffset, stopOffset);
        return new PalioModelGlobalVariable(startOffset, stopOffset, text, true);
    }

    /**
     * Builds an array access on a dollar global variable, used for parameters. The outer start is
     * the variable token's start, or the error node's recorded start, and the outer stop comes
     * from the missing-bracket helper. The name is the token trimmed by one character at its end.
     */
    private PalioModelArrayAccess getPalioGlobalVariableWithDollarArray(Tree node) {
        int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken());
        if (node.getChild(LOCAL_VARIABLE_INDEX) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(LOCAL_VARIABLE_INDEX)).start).getStartIndex();
        }
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        PalioModelExpression element = null;
        Token token = ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        stopOffset = OffsetFixer.getStopOffset((CommonToken) token) - 1;
        if (stopOffset >= 0) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelGlobalVariable(startOffset, stopOffset, text, true);
        }
        accessToArray.setArrayContainer(element);
        addParametersToArray(node, accessToArray);
        return accessToArray;
    }

    /**
     * Chooses the end offset of an indexed node. An error node at the variable position gives its
     * stop token's stop index, and an error node as the last child does the same. A
     * missing-bracket placeholder means the last real token under the node is used, plus 1 when it
     * is a no-viable-alternative error node. Otherwise the last child's token gives the end.
     */
    private int getStopOffsetEvenWhenMissingRightBracket(Tree node, int lastTokenIndex) {
        int stopOffset;
        if (node.getChild(LOCAL_VARIABLE_INDEX) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(LOCAL_VARIABLE_INDEX)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RBRACKET>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightBracket(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                // The +1 turns ANTLR's inclusive stop index into an exclusive end.
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex() + 1;
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        return stopOffset;
    }

    /**
     * The node is the variable token; its span gives both the offsets and the name, and the
     * variable is flagged as written without a dollar.
     */
    private PalioModelLocalVariable getPalioLocalVariableWithoutDollar(Tree node) {
        Token token = ((CommonTree) node).getToken();
        int startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) token);
        String text = objectContent.substring(startOffset, stopOffset);
        return new PalioModelLocalVariable(startOffset, stopOffset, text, false, false);
    }

    /**
     * Builds an array access on a local variable for parameters. The outer span is error-aware.
     * The container's name uses the variable token's full span, without the one-character trim
     * that the dollar builders apply.
     */
    private PalioModelArrayAccess getPalioLocalVariableArray(Tree node, boolean startsFromDollar) {
        int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken());
        if (node.getChild(LOCAL_VARIABLE_INDEX) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(LOCAL_VARIABLE_INDEX)).start).getStartIndex();
        }
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        Token token = ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        stopOffset = OffsetFixer.getStopOffset((CommonToken) token);
        PalioModelExpression element = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelLocalVariable(startOffset, stopOffset, text, startsFromDollar, false);
        }
        accessToArray.setArrayContainer(element);
        addParametersToArray(node, accessToArray);
        return accessToArray;
    }

    /**
     * Builds a method call on a local variable without a dollar, with the same layout as the
     * dollar variant. The variable is at child 0 and the method name at child 1. The parameters
     * are at child 3, and the container is moved to start after the method name.
     */
    private PalioModelLocalVariableMethod getPalioLocalVariableWithoutDollarMethodAccess(Tree node) {
        CommonToken token = (CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken();
        int startOffset = OffsetFixer.getStartOffset(token);
        int stopOffset = OffsetFixer.getStopOffset(token);
        PalioModelLocalVariable variableElement = null;
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            variableElement = new PalioModelLocalVariable(startOffset, stopOffset, text, false, false);
        }
        final int METHOD_NODE_INDEX = 1;
        final int METHOD_TOKEN_INDEX = 0;
        int lastTokenIndex = node.getChildCount() - 1;
        startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(METHOD_NODE_INDEX).getChild(METHOD_TOKEN_INDEX)).getToken());
        stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        PalioModelLocalVariableMethod accessToMethod = new PalioModelLocalVariableMethod(variableElement, stopOffset);
        accessToMethod.getParameterContainer().setElementBounds(accessToMethod.getNameEndOffset(), accessToMethod.getElementEnd());
        if (stopOffset != -1) {
            final int methodLastTokenIndex = node.getChild(METHOD_NODE_INDEX).getChildCount() - 1;
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(METHOD_NODE_INDEX).getChild(methodLastTokenIndex)).getToken());
            String text = objectContent.substring(startOffset, stopOffset);
            final int PARAMETER_TOKEN_INDEX = 3;
            accessToMethod.setName(text);
            addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), accessToMethod.getParameterContainer());
            accessToMethod.getParameterContainer().setElementBounds(stopOffset, accessToMethod.getElementEnd());
        }
        return accessToMethod;
    }

    /**
     * The node is the variable token; its span gives the offsets and name, and the variable is
     * flagged as written with a dollar.
     */
    private PalioModelLocalVariable getPalioLocalVariableWithDollar(Tree node) {
        Token token = ((CommonTree) node).getToken();
        int startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) token);
        String text = objectContent.substring(startOffset, stopOffset);
        return new PalioModelLocalVariable(startOffset, stopOffset, text, true, false);
    }

    /**
     * Builds an array access on a dollar local variable for parameters. The name runs from the
     * outer start offset to the variable token's end minus one. When the outer stop is -1, no
     * container is built.
     */
    private PalioModelArrayAccess getPalioLocalVariableWithDollarArray(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken());
        if (node.getChild(LOCAL_VARIABLE_INDEX) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(LOCAL_VARIABLE_INDEX)).start).getStartIndex();
        }
        int stopOffset = getStopOffsetEvenWhenMissingRightBracket(node, lastTokenIndex);
        PalioModelArrayAccess accessToArray = new PalioModelArrayAccess(startOffset, stopOffset);
        PalioModelExpression element = null;
        if (stopOffset != -1) {
            // The outer start is reused here, so the name begins where the whole access begins,
            // which is the error node's start when there is one.
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(LOCAL_VARIABLE_INDEX)).getToken()) - 1;
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelLocalVariable(startOffset, stopOffset, text, true, false);
        }
        accessToArray.setArrayContainer(element);
        addParametersToArray(node, accessToArray);
        return accessToArray;
    }

    /**
     * The node is the object-ID token. The element spans that token, and its empty parameter
     * container runs from the end of the name to the end of the element.
     */
    private PalioModelObjectByID getPalioObjectID(Tree node) {
        Token token = ((CommonTree) node).getToken();
        int startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) token);
        String text = objectContent.substring(startOffset, stopOffset);
        PalioModelObjectByID element = new PalioModelObjectByID(startOffset, stopOffset, text);
        element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
        return element;
    }

    /**
     * Builds an object reference by code with parameters, used for parameters. Its stop cascade
     * checks error nodes but not the missing-parenthesis placeholder, and its parameters come from
     * child 1.
     */
    private PalioModelObjectByCode getPalioObjectCodeWithParameters(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelObjectByCode element = null;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        int stopOffset;
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelObjectByCode(startOffset, stopOffset, text);
            element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
            final int BLOCK_NODE_INDEX = 1;
            addParametersToElement(node.getChild(BLOCK_NODE_INDEX), element.getParameterContainer());
        }
        return element;
    }

    /**
     * The node is the object-code token. The element spans that token, and its parameter container
     * runs from the end of the name to the end of the element.
     */
    private PalioModelObjectByCode getPalioObjectCode(Tree node) {
        Token token = ((CommonTree) node).getToken();
        int startOffset = OffsetFixer.getStartOffset((CommonToken) token);
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) token);
        String text = objectContent.substring(startOffset, stopOffset);
        PalioModelObjectByCode element = new PalioModelObjectByCode(startOffset, stopOffset, text);
        element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
        return element;
    }

    /**
     * Wraps the element in a class cast only when a cast type was found; a null cast type returns
     * the element unchanged, and that element may itself be null.
     */
    private static PalioModelExpression getCastedExpression(PalioModelClassElement castType, PalioModelExpression element) {
        return castType != null ? new PalioModelClassCast(castType, element) : element;
    }

    /**
     * Builds a class element from a cast node spanning the first to the last child token. The name
     * drops one character at each end of that span. Example: a span from 4 to 12 gives a name cut
     * from 5 to 11. It returns null when the stop offset is -1.
     */
    private PalioModelClassElement getCastType(Tree node) {
        final int lastTokenIndex = node.getChildCount() - 1;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        int stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        if (stopOffset != -1) {
            String name = objectContent.substring(startOffset + 1, stopOffset - 1);
            return new PalioModelClassElement(startOffset, stopOffset, name, false);
        }
        return null;
    }

    /**
     * The comparison ignores letter case, so "sysdate", "Now" and "DEFAULT_PAGE" all match.
     */
    private static boolean isBuildInMethod(String text) {
        String upperText = text.toUpperCase();
        return "SYSDATE".equals(upperText) || "NOW".equals(upperText) || "DEFAULT_PAGE".equals(upperText);
    }

    /**
     * Accepts text that starts with a digit or a minus sign and continues with only digits and
     * dots. Example: "-3.25" and "42" pass, and "4a" fails. The text must not be empty, since
     * charAt(0) throws on an empty string.
     */
    private static boolean isPalioNumericExpression(String text) {
        if (!Character.isDigit(text.charAt(0)) && text.charAt(0) != '-') {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)) && text.charAt(i) != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a markup-level object reference by code with parameters. It uses the full stop
     * cascade, including the missing-parenthesis placeholder without the +1. Parameters are read
     * from child 1 when it is a PARAMETERS or EXPRESSIONS node.
     */
    private PalioModelObjectByCode getObjectReferenceWithParameters(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelObjectByCode element = null;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex();
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelObjectByCode(startOffset, stopOffset, text);
            element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
            final int PARAMETER_TOKEN_INDEX = 1;
            addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
        }
        return element;
    }

    /**
     * Builds a markup-level object reference by ID with parameters. The stop offset comes from
     * getStopOffsetEvenWhenMissingRightParen, and the parameters from child 1.
     */
    private PalioModelObjectByID getObjectIDWithParameters(Tree node) {
        int stopOffset;
        final int lastTokenIndex = node.getChildCount() - 1;
        PalioModelObjectByID element = null;
        int startOffset = OffsetFixer.getStartOffset((CommonToken) ((CommonTree) node.getChild(0)).getToken());
        if (node.getChild(0) instanceof CommonErrorNode) {
            startOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).start).getStartIndex();
        }
        stopOffset = getStopOffsetEvenWhenMissingRightParen(node, lastTokenIndex);
        if (stopOffset != -1) {
            String text = objectContent.substring(startOffset, stopOffset);
            element = new PalioModelObjectByID(startOffset, stopOffset, text);
            element.getParameterContainer().setElementBounds(element.getNameEndOffset(), element.getElementEnd());
            final int PARAMETER_TOKEN_INDEX = 1;
            addParametersToElement(node.getChild(PARAMETER_TOKEN_INDEX), element.getParameterContainer());
        }
        return element;
    }

    /**
     * Chooses the end offset of a call-like node. An error node first or last gives its recorded
     * stop index. A missing-parenthesis placeholder means the last real token under the node is
     * used. Otherwise the last child's token gives the end.
     */
    private static int getStopOffsetEvenWhenMissingRightParen(Tree node, int lastTokenIndex) {
        int stopOffset;
        if (node.getChild(0) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(0)).stop).getStopIndex();
        } else if (node.getChild(lastTokenIndex) instanceof CommonErrorNode) {
            stopOffset = ((CommonToken) ((CommonErrorNode) node.getChild(lastTokenIndex)).stop).getStopIndex();
        } else if ("<missing RPAREN>".equals(((CommonTree) node.getChild(lastTokenIndex)).getToken().getText())) {
            final Tree lastChild = getLastChildNodeForMissingRightParen(node);
            if (lastChild instanceof CommonErrorNode && ((CommonErrorNode) lastChild).trappedException instanceof NoViableAltException) {
                stopOffset = ((CommonToken) ((CommonErrorNode) lastChild).stop).getStopIndex();
            } else {
                stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) lastChild).getToken());
            }
        } else {
            stopOffset = OffsetFixer.getStopOffset((CommonToken) ((CommonTree) node.getChild(lastTokenIndex)).getToken());
        }
        return stopOffset;
    }

    /**
     * A comment node holds one comment token at child 0. Its inclusive stop index plus 1 gives the
     * exclusive end. Example: a token from 10 to 19 gives an element from 10 to 20, ten characters
     * long.
     */
    private static PalioModelMultiComment getMultilineCommentElement(Tree node) {
        Token comment = ((CommonTree) node.getChild(0)).getToken();
        int startOffset = ((CommonToken) comment).getStartIndex();
        int endOffset = ((CommonToken) comment).getStopIndex() + 1;
        return new PalioModelMultiComment(startOffset, endOffset);
    }

    /**
     * Same span rule as the multi-line comment: the start index of the token at child 0, and its
     * stop index plus 1.
     */
    private static PalioModelSingleComment getSinglelineCommentElement(Tree node) {
        Token comment = ((CommonTree) node.getChild(0)).getToken();
        int startOffset = ((CommonToken) comment).getStartIndex();
        int endOffset = ((CommonToken) comment).getStopIndex() + 1;
        return new PalioModelSingleComment(startOffset, endOffset);
    }

    /**
     * Lexes and parses the stored text and returns the parse result. A side effect is that
     * internalModel is replaced by an empty model spanning the whole text, even when nothing is
     * parsed. It returns null when the lexer produced no tokens.
     */
    private PalioParserForAST.allRules_return generateRawAntlrModel() {
        PalioLexerForASTAdapter lexer = null;
        try {
            lexer = new PalioLexerForASTAdapter(objectContent);
        } catch (IOException ignored) {
            // IOException from the lexer constructor is only asserted against; with assertions
            // disabled the method continues with a null lexer.
            assert false : "LEXER: can't be build";
        }
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        // fill reads all tokens up front, so the emptiness check below sees the complete token
        // list.
        tokens.fill();
        PalioParserForAST.allRules_return allRules = null;
        // The root model always spans offset 0 to the text length, so every element offset falls
        // inside it.
        internalModel = new PalioInternalModel(0, objectContent.length());
        if (!tokens.getTokens().isEmpty()) {
            PalioParserForASTAdapter parser = new PalioParserForASTAdapter(tokens);
            try {
                // A RecognitionException is swallowed here; allRules then stays null, and any
                // errors are read from the parser's own list below.
                allRules = parser.allRules();
            } catch (RecognitionException ignored) {
            }
            // When the tree was not built successfully, the parser's errors are stored on the new
            // model. Stack traces are printed only when the debug system property is "yes" or
            // "true".
            if (!parser.isTreeGenerationSuccessful()) {
                internalModel.setErrorList(parser.getErrorList());
                String debug = System.getProperty("debug");
                if ("yes".equals(debug) || "true".equals(debug)) {
                    for (RecognitionException e : parser.getErrorList()) {
                        e.printStackTrace();
                    }
                }
            }
            return allRules;
        } else {
            return null;
        }
    }

    /**
     * Must be called before generate, since every builder cuts names from this text by offset;
     * changing it between parse and build would make the offsets point into different text.
     */
    public void setModelContent(String objectContent) {
        this.objectContent = objectContent;
    }


}
