// Stand-in for the maker's ANTLR-generated jPalio AST parser: a hand-written recursive-descent parser over the tokens
// of the stand-in lexer. It builds the antlr CommonTree that solvitix' PalioModelGenerator walks, with the maker's
// node types, and recovers from errors as ANTLR does: a missing closer becomes a "<missing RPAREN>"-like token, an
// unexpected token a CommonErrorNode (in ${ } code it is left out).
package pl.com.torn.jpalio.grammar;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.MissingTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonErrorNode;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class PalioParserForAST extends Parser {
    // Token and node types. A construct's node has the type of the token that opens it; the tokens of the lexer alone:
    // TEXT (template text), ERROR (a character no construct takes), the punctuation and the operators.
    public static final int SUPER_PALIO = 4, TEXT = 5, METHOD_NAME = 6, IDENTIFIER = 7, INDEXED_IDENTIFIER = 8, INTEGER = 9,
            DECIMAL = 10, DECLARATIONS = 11, IMPORT = 12, STRING = 13, BRACE_BLOCK = 17, STATEMENTS = 18, PAREN_BLOCK = 19,
            PARAMETERS = 20, ARRAY = 21, EXPRESSIONS = 22, INDEXES = 23, MULTI_LINE_COMMENT = 24, SINGLE_LINE_COMMENT = 25,
            LOCAL_INDEX = 26, LOCAL_METHOD = 27, DOLLAR_LOCAL_INDEX = 28, DOLLAR_LOCAL_METHOD = 29, GLOBAL_INDEX = 30,
            OPERATOR_CALL = 31, EL = 32, CALL = 33, OBJECT_ID_CALL = 34, OBJECT_CODE_CALL = 35, SIMPLE_PARAMETER = 36, CAST = 38,
            LPAREN = 40, RPAREN = 41, LBRACKET = 42, RBRACKET = 43, LBRACE = 44, RBRACE = 45, COMMA = 46, ERROR = 47,
            EQUALS = 48, ASSIGN = 49, LESS_EQUALS = 50, LESS = 51, GREATER_EQUALS = 52, GREATER = 53, LESS_GREATER = 54, NOT = 55,
            COLON = 56, QUESTION = 57, PLUS = 58, MINUS = 59, STAR = 60, AND = 62, OBJECT_CODE = 71, SQ_STRING = 74,
            OBJECT_ID = 76, LOCAL = 80, DOLLAR_LOCAL = 81, FUNCTION = 82, DOLLAR_FUNCTION = 83, GLOBAL = 85, NAME = 86, DOT = 87,
            TYPE_NAME = 90, CAST_WRAPPER = 91, PARAMETER_NAME = 92, NOT_EQUALS = 109, SLASH = 113, OR = 114;
    private static final String[] TOKEN_NAMES = new String[OR + 1];
    // what a list holds: template text and elements, arguments, ${ } expressions, declared types and names
    private static final int TEMPLATE_ITEMS = 0, PARAMETER_ITEMS = 1, CODE_ITEMS = 2, DECLARATION_ITEMS = 3;
    // the binary operators of ${ } code, the loosest first
    private static final int[][] BINARY = {{OR}, {AND}, {EQUALS, NOT_EQUALS, LESS_GREATER, LESS_EQUALS, LESS, GREATER_EQUALS, GREATER},
            {PLUS, MINUS}, {STAR, SLASH}};

    static {
        Arrays.fill(TOKEN_NAMES, "<invalid>");
        for (Field field : PalioParserForAST.class.getDeclaredFields()) {
            try {
                if (Modifier.isPublic(field.getModifiers()))
                    TOKEN_NAMES[field.getInt(null)] = field.getName();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // the closers the constructs being read wait for
    private final Deque<Integer> awaited = new ArrayDeque<Integer>();

    public static class allRules_return extends ParserRuleReturnScope {
        private CommonTree tree;

        public Object getTree() {
            return tree;
        }
    }

    public PalioParserForAST(TokenStream input) {
        super(input);
    }

    public String[] getTokenNames() {
        return TOKEN_NAMES;
    }

    /**
     * The whole text: a nil tree of its elements and template text, then the EOF token.
     */
    public allRules_return allRules() throws RecognitionException {
        allRules_return result = new allRules_return();
        result.start = input.LT(1);
        CommonTree root = new CommonTree();
        items(root, 0, Token.EOF, TEMPLATE_ITEMS);
        root.addChild(new CommonTree(input.LT(1)));
        result.stop = input.LT(1);
        result.tree = root;
        return result;
    }

    private CommonTree take() {
        CommonTree leaf = new CommonTree(input.LT(1));
        input.consume();
        return leaf;
    }

    private static CommonTree join(CommonTree parent, Tree... children) {
        for (Tree child : children)
            parent.addChild(child);
        return parent;
    }

    private static CommonTree node(int type, Tree... children) {
        return join(new CommonTree(new CommonToken(type, TOKEN_NAMES[type])), children);
    }

    // a cast's wrapper gives way to its cast and operand, side by side
    private static void add(CommonTree parent, CommonTree item) {
        if (item.getType() == CAST_WRAPPER)
            join(parent, item.getChild(0), item.getChild(1));
        else
            parent.addChild(item);
    }

    private static Tree unwrap(CommonTree item) {
        return item.getType() == CAST_WRAPPER ? item.getChild(1) : item;
    }

    private CommonTree noViableAlternative(CommonTree kept) {
        reportError(new NoViableAltException("", 0, 0, input));
        return kept;
    }

    private CommonTree error() {
        Token token = input.LT(1);
        NoViableAltException e = new NoViableAltException("", 0, 0, input);
        reportError(e);
        input.consume();
        return new CommonErrorNode(input, token, token, e);
    }

    private CommonTree closer(int type) {
        if (input.LA(1) == type)
            return take();
        Token inserted = (Token) getMissingSymbol(input, null, type, null);
        reportError(new MissingTokenException(type, input, inserted));
        return new CommonTree(inserted);
    }

    // items up to the closer (in a list node of listType, or straight in the parent when 0); commas are dropped
    private void items(CommonTree parent, int listType, int closer, int kind) {
        CommonTree list = listType == 0 ? parent : node(listType);
        awaited.push(closer);
        while (input.LA(1) != Token.EOF && !awaited.contains(input.LA(1))) {
            int before = input.index();
            if (kind != TEMPLATE_ITEMS && input.LA(1) == COMMA) {
                input.consume();
                continue;
            }
            CommonTree item = kind == TEMPLATE_ITEMS ? template() : kind == PARAMETER_ITEMS ? parameter() : kind == CODE_ITEMS ? expression()
                    : input.LA(1) == TYPE_NAME || input.LA(1) == PARAMETER_NAME ? take() : null;
            if (item != null)
                add(list, item);
            else if (input.index() == before && kind <= PARAMETER_ITEMS)
                list.addChild(error());
            else if (input.index() == before)
                error();
        }
        awaited.pop();
        if (list != parent && list.getChildCount() > 0)
            parent.addChild(list);
    }

    // an opening token, its items and the closer; null when whole and the closer is missing
    private CommonTree enclosed(int type, int listType, int closer, int kind, boolean whole) {
        CommonTree node = node(type, take());
        items(node, listType, closer, kind);
        if (whole && input.LA(1) != closer) {
            closer(closer);
            return null;
        }
        return join(node, closer(closer));
    }

    private static int items(boolean code) {
        return code ? CODE_ITEMS : PARAMETER_ITEMS;
    }

    private CommonTree template() {
        switch (input.LA(1)) {
            case TEXT:
                return take();
            case SINGLE_LINE_COMMENT:
            case MULTI_LINE_COMMENT:
            case IMPORT:
                return node(input.LA(1), take());
            default:
                return dollar(false);
        }
    }

    // the constructs of templates, arguments and code; code = in ${ } code
    private CommonTree dollar(boolean code) {
        int type = input.LA(1);
        switch (type) {
            case SUPER_PALIO:
                return enclosed(SUPER_PALIO, STATEMENTS, RBRACE, CODE_ITEMS, code);
            case DECLARATIONS:
                return enclosed(DECLARATIONS, 0, RPAREN, DECLARATION_ITEMS, false);
            case EL:
                return code ? null : node(EL, take(), closer(RBRACE));
            case LOCAL:
            case DOLLAR_LOCAL:
                return input.LA(2) == DOT ? method(take(), code) : take();
            case GLOBAL:
            case OBJECT_CODE:
            case OBJECT_ID:
                return take();
            case LOCAL_INDEX:
            case DOLLAR_LOCAL_INDEX:
            case GLOBAL_INDEX:
                return enclosed(type, code ? EXPRESSIONS : INDEXES, RBRACKET, items(code), false);
            case FUNCTION:
            case DOLLAR_FUNCTION:
            case OPERATOR_CALL:
            case OBJECT_CODE_CALL:
            case OBJECT_ID_CALL:
                CommonTree call = node(type == FUNCTION || type == DOLLAR_FUNCTION ? CALL : type, take());
                items(call, PARAMETERS, RPAREN, items(code));
                return join(call, closer(RPAREN));
            default:
                return null;
        }
    }

    // variable.name(arguments); in code the name, the parentheses and the arguments are one node
    private CommonTree method(CommonTree variable, boolean code) {
        int type = variable.getType() == LOCAL ? LOCAL_METHOD : DOLLAR_LOCAL_METHOD;
        input.consume();
        CommonTree name = node(METHOD_NAME, take());
        CommonTree call = code ? name : node(type, variable, name);
        call.addChild(take());
        items(call, PARAMETERS, RPAREN, items(code));
        call.addChild(closer(RPAREN));
        return code ? node(type, variable, name) : call;
    }

    private CommonTree parameter() {
        switch (input.LA(1)) {
            case CAST:
                return cast(false);
            case SQ_STRING:
            case NAME:
            case INTEGER:
                return node(SIMPLE_PARAMETER, take());
            case STRING:
                return node(STRING, take());
            case LBRACE:
                return enclosed(BRACE_BLOCK, 0, RBRACE, TEMPLATE_ITEMS, false);
            case LPAREN:
                return enclosed(PAREN_BLOCK, 0, RPAREN, TEMPLATE_ITEMS, false);
            case LBRACKET:
                return enclosed(ARRAY, 0, RBRACKET, PARAMETER_ITEMS, false);
            default:
                return dollar(false);
        }
    }

    // (Type) value: a wrapper of the cast and the value
    private CommonTree cast(boolean code) {
        CommonTree cast = node(CAST, take());
        CommonTree value = code ? unary() : parameter();
        return value == null ? noViableAlternative(null) : node(CAST_WRAPPER, cast, unwrap(value));
    }

    private CommonTree expression() {
        CommonTree left = ternary();
        if (left == null || input.LA(1) != ASSIGN)
            return left;
        CommonTree assign = take();
        CommonTree right = expression();
        return right == null ? noViableAlternative(left) : join(assign, left, right);
    }

    private CommonTree ternary() {
        CommonTree condition = binary(0);
        if (condition == null || input.LA(1) != QUESTION)
            return condition;
        CommonTree question = take();
        CommonTree yes = ternary();
        if (yes == null || input.LA(1) != COLON)
            return noViableAlternative(condition);
        input.consume();
        CommonTree no = ternary();
        return no == null ? noViableAlternative(condition) : join(question, condition, yes, no);
    }

    // left-associative; the operands of + - * / take their casts side by side, the others in a wrapper
    private CommonTree binary(int level) {
        if (level == BINARY.length)
            return unary();
        CommonTree left = binary(level + 1);
        while (left != null && Arrays.stream(BINARY[level]).anyMatch(type -> type == input.LA(1))) {
            CommonTree operator = take();
            CommonTree right = binary(level + 1);
            if (right == null)
                return noViableAlternative(left);
            if (level < 3) {
                join(operator, left, right);
            } else {
                add(operator, left);
                add(operator, right);
            }
            left = operator;
        }
        return left;
    }

    private CommonTree unary() {
        if (input.LA(1) == CAST)
            return cast(true);
        if (input.LA(1) != NOT)
            return primary();
        CommonTree not = take();
        CommonTree operand = unary();
        return operand == null ? noViableAlternative(null) : join(not, unwrap(operand));
    }

    private CommonTree primary() {
        switch (input.LA(1)) {
            case INTEGER:
                CommonTree number = take();
                return node(number.getText().indexOf('.') < 0 ? INTEGER : DECIMAL, number);
            case STRING:
            case SQ_STRING:
                return node(STRING, take());
            case NAME:
                CommonTree name = take();
                if (input.LA(1) != LBRACKET)
                    return node(IDENTIFIER, name);
                CommonTree indexed = node(INDEXED_IDENTIFIER, node(METHOD_NAME, name), take());
                items(indexed, EXPRESSIONS, RBRACKET, CODE_ITEMS);
                return join(indexed, closer(RBRACKET));
            case LPAREN:
                return enclosed(PAREN_BLOCK, PARAMETERS, RPAREN, CODE_ITEMS, true);
            case LBRACE:
                return enclosed(BRACE_BLOCK, STATEMENTS, RBRACE, CODE_ITEMS, true);
            case LBRACKET:
                return enclosed(ARRAY, 0, RBRACKET, CODE_ITEMS, true);
            default:
                return dollar(true);
        }
    }
}
