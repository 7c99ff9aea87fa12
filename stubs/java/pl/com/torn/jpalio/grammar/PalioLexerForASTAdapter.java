// Stand-in for the maker's jPalio AST lexer behind its adapter: a hand-written scanner that splits the text of a Palio
// object into the tokens the stand-in PalioParserForAST reads, their start and stop the characters' offsets in the text.
// It reads the syntax of the stand-in tokenizers: $// and $/* */ comments, ${ } code, $#{ } EL, $@ and $# variables,
// $*code and $~id objects, $function( and $operator( calls, and also $#( ) parameter declarations and $import( ).
package pl.com.torn.jpalio.grammar;

import static pl.com.torn.jpalio.grammar.PalioParserForAST.*;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;

public class PalioLexerForASTAdapter implements TokenSource {
    // Modes: template text (at the top, in a { } or ( ) argument), a call's arguments up to ')', an index or array up
    // to ']', ${ } code, the declarations of $#( ).
    private static final int TEMPLATE = 0, BRACE_TEMPLATE = 1, PAREN_TEMPLATE = 2, ARGUMENTS = 3, INDEX = 4, CODE = 5, DECLARATION = 6;
    private static final Pattern IMPORT_TEXT = Pattern.compile("\\$import\\([\\w.*\\s]*\\)");
    private static final String[] OPERATORS = {"==", "!=", "<>", "<=", ">=", "&&", "||", "=", "<", ">", "!", "?", ":", "+", "-", "*", "/"};
    private static final int[] OPERATOR_TYPES = {EQUALS, NOT_EQUALS, LESS_GREATER, LESS_EQUALS, GREATER_EQUALS, AND, OR, ASSIGN, LESS,
            GREATER, NOT, QUESTION, COLON, PLUS, MINUS, STAR, SLASH};
    private static final List<Integer> OPERAND_ENDS = List.of(INTEGER, STRING, SQ_STRING, NAME, LOCAL, DOLLAR_LOCAL, GLOBAL,
            OBJECT_CODE, OBJECT_ID, RPAREN, RBRACKET, RBRACE);

    private final CharStream input;
    private final String text;
    private final List<Token> tokens = new ArrayList<Token>();
    private final Deque<int[]> modes = new ArrayDeque<int[]>();
    private int next;

    public PalioLexerForASTAdapter(String content) throws IOException {
        input = new ANTLRReaderStream(new StringReader(content));
        text = content;
        modes.push(new int[] {TEMPLATE, 0});
        for (int p = 0; p < text.length(); )
            p = scan(p);
        emit(Token.EOF, text.length(), text.length());
    }

    public Token nextToken() {
        return tokens.get(Math.min(next++, tokens.size() - 1));
    }

    public String getSourceName() {
        return "palio";
    }

    private char at(int i) {
        return i < text.length() ? text.charAt(i) : '\0';
    }

    private int emit(int type, int start, int end) {
        return emit(type, start, end, Token.DEFAULT_CHANNEL);
    }

    private int emit(int type, int start, int end, int channel) {
        tokens.add(new CommonToken(input, type, channel, start, end - 1));
        return end;
    }

    // the offset of the mark after from, plus extra, or the end of the text
    private int until(String mark, int from, int extra) {
        int i = text.indexOf(mark, from);
        return i < 0 ? text.length() : i + extra;
    }

    // a mode for what follows, unless in ${ } code, which is all code
    private void open(int mode) {
        if (modes.peek()[0] != CODE)
            modes.push(new int[] {mode, 0});
    }

    private int name(int i) {
        if (!Character.isLetter(at(i)) && at(i) != '_')
            return i;
        while (Character.isLetterOrDigit(at(i)) || at(i) == '_')
            i++;
        return i;
    }

    private int dotted(int i) {
        while (Character.isLetterOrDigit(at(i)) || at(i) == '_' || at(i) == '.' && Character.isLetterOrDigit(at(i + 1)))
            i++;
        return i;
    }

    private int scan(int p) {
        int[] frame = modes.peek();
        char c = text.charAt(p);
        if (c == '$' && frame[0] != DECLARATION) {
            int e = dollar(p, frame[0]);
            if (e > p)
                return e;
        }
        if (frame[0] < ARGUMENTS)
            return template(p, frame);
        if (Character.isWhitespace(c))
            return p + 1;
        if (frame[0] == DECLARATION)
            return declaration(p, c);
        return code(p, c, frame[0] == CODE);
    }

    // the end of the Palio construct starting with the '$' at p, or p when there is none
    private int dollar(int p, int mode) {
        int channel = mode >= ARGUMENTS ? Token.HIDDEN_CHANNEL : Token.DEFAULT_CHANNEL;
        Matcher importText = IMPORT_TEXT.matcher(text).region(p, text.length());
        if (text.startsWith("$//", p))
            return emit(SINGLE_LINE_COMMENT, p, until("\n", p, 0), channel);
        if (text.startsWith("$/*", p))
            return emit(MULTI_LINE_COMMENT, p, until("*/", p + 3, 2), channel);
        if (text.startsWith("${", p)) {
            modes.push(new int[] {CODE, 0});
            return emit(SUPER_PALIO, p, p + 2);
        }
        int close = text.startsWith("$#{", p) && mode != CODE ? text.indexOf('}', p) : -1;
        if (close > 0) {
            emit(EL, p, close);
            return emit(RBRACE, close, close + 1);
        }
        if (text.startsWith("$#(", p)) {
            modes.push(new int[] {DECLARATION, 0});
            return emit(DECLARATIONS, p, p + 3);
        }
        if (importText.lookingAt())
            return emit(IMPORT, p, importText.end());
        char c = at(p + 1);
        if ((c == '@' || c == '#') && name(p + 2) > p + 2)
            return c == '@' ? variable(p, name(p + 2), DOLLAR_LOCAL, DOLLAR_LOCAL_INDEX) : variable(p, name(p + 2), GLOBAL, GLOBAL_INDEX);
        if (c == '*' && dotted(p + 2) > p + 2)
            return call(p, dotted(p + 2), OBJECT_CODE, OBJECT_CODE_CALL);
        int e = p + 2;
        while (Character.isDigit(at(e)))
            e++;
        if (c == '~' && e > p + 2)
            return call(p, e, OBJECT_ID, OBJECT_ID_CALL);
        if (name(p + 1) > p + 1)
            return call(p, dotted(p + 1), -1, DOLLAR_FUNCTION);
        e = p + 1;
        while ("=!<>+-*/&|?%".indexOf(at(e)) >= 0)
            e++;
        return e > p + 1 ? call(p, e, -1, OPERATOR_CALL) : p;
    }

    // a name followed by '(' is a call whose arguments follow; without it the name alone, or nothing when leaf < 0
    private int call(int p, int e, int leaf, int call) {
        if (at(e) == '(') {
            open(ARGUMENTS);
            return emit(call, p, e + 1);
        }
        return leaf < 0 ? p : emit(leaf, p, e);
    }

    // $@name, @name or $#name at p ending at e: indexed when '[' follows, a method call for a local variable when .name( follows
    private int variable(int p, int e, int leaf, int indexed) {
        if (at(e) == '[') {
            open(INDEX);
            return emit(indexed, p, e + 1);
        }
        emit(leaf, p, e);
        int method = name(e + 1);
        if (leaf == GLOBAL || at(e) != '.' || method == e + 1 || at(method) != '(')
            return e;
        emit(DOT, e, e + 1);
        emit(NAME, e + 1, method);
        open(ARGUMENTS);
        return emit(LPAREN, method, method + 1);
    }

    private int template(int p, int[] frame) {
        char open = frame[0] == BRACE_TEMPLATE ? '{' : frame[0] == PAREN_TEMPLATE ? '(' : '\0';
        char close = open == '{' ? '}' : ')';
        char c = text.charAt(p);
        if (open != '\0' && (c == open || c == close)) {
            if (c == open) {
                frame[1]++;
            } else if (frame[1]-- == 0) {
                modes.pop();
                return emit(close == '}' ? RBRACE : RPAREN, p, p + 1);
            }
            return emit(TEXT, p, p + 1);
        }
        int e = p + 1;
        while (e < text.length() && at(e) != '$' && (open == '\0' || at(e) != open && at(e) != close))
            e++;
        return emit(TEXT, p, e);
    }

    private int declaration(int p, char c) {
        if (c == ')')
            modes.pop();
        if (c == '@' && name(p + 1) > p + 1)
            return emit(PARAMETER_NAME, p, name(p + 1));
        if (Character.isLetter(c))
            return emit(TYPE_NAME, p, dotted(p));
        return emit(c == ')' ? RPAREN : c == ',' ? COMMA : ERROR, p, p + 1);
    }

    private int code(int p, char c, boolean superPalio) {
        if (c == '@' && name(p + 1) > p + 1)
            return variable(p, name(p + 1), LOCAL, LOCAL_INDEX);
        if (c == '"' || c == '\'') {
            int e = p + 1;
            while (e < text.length() && at(e) != c)
                e += at(e) == '\\' ? 2 : 1;
            return emit(c == '"' ? STRING : SQ_STRING, p, Math.min(e + 1, text.length()));
        }
        boolean negative = c == '-' && Character.isDigit(at(p + 1)) && !(superPalio && OPERAND_ENDS.contains(tokens.get(tokens.size() - 1).getType()));
        if (Character.isDigit(c) || negative) {
            int e = p + 1;
            while (Character.isDigit(at(e)) || at(e) == '.' && Character.isDigit(at(e + 1)))
                e++;
            return emit(INTEGER, p, e);
        }
        if (name(p) > p) {
            int e = dotted(p);
            return superPalio && at(e) == '(' ? emit(FUNCTION, p, e + 1) : emit(NAME, p, e);
        }
        switch (c) {
            case '(':
                if (cast(p) > p)
                    return emit(CAST, p, cast(p));
                open(PAREN_TEMPLATE);
                return emit(LPAREN, p, p + 1);
            case '{':
                modes.push(new int[] {superPalio ? CODE : BRACE_TEMPLATE, 0});
                return emit(LBRACE, p, p + 1);
            case '}':
                if (superPalio)
                    modes.pop();
                return emit(RBRACE, p, p + 1);
            case '[':
                open(INDEX);
                return emit(LBRACKET, p, p + 1);
            case ')':
            case ']':
                if (modes.peek()[0] == (c == ')' ? ARGUMENTS : INDEX))
                    modes.pop();
                return emit(c == ')' ? RPAREN : RBRACKET, p, p + 1);
            case ',':
            case ';':
                return emit(COMMA, p, p + 1);
            default:
                for (int i = 0; i < OPERATORS.length; i++)
                    if (text.startsWith(OPERATORS[i], p))
                        return emit(OPERATOR_TYPES[i], p, p + OPERATORS[i].length());
                return emit(ERROR, p, p + 1);
        }
    }

    // the end of a cast "(Type)" at p, one when a value follows it, or p
    private int cast(int p) {
        int e = dotted(p + 1);
        if (name(p + 1) == p + 1 || at(e) != ')')
            return p;
        int next = e + 1;
        while (Character.isWhitespace(at(next)))
            next++;
        return Character.isLetterOrDigit(at(next)) || "$@\"'([{!".indexOf(at(next)) >= 0 ? e + 1 : p;
    }
}
