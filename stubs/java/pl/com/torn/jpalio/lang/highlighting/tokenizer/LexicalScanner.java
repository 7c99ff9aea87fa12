// Shared scanner of the stand-ins for the maker's jPalio *LexicalFixedTokenizer classes: hand-written, driven by a stack of modes.
package pl.com.torn.jpalio.lang.highlighting.tokenizer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.com.torn.jpalio.lang.highlighting.ParagraphContext;

import torn.editor.syntax.Tokenizer;

// Modes (the frames of a ParagraphContext): html, html{, html( (HTML text, the last two inside Palio template blocks),
// text, text{, text( (Palio template text), hcomment, tag, tag script, tag style, etag, aval" aval' (attribute values),
// cssattr" cssattr' (style=""), jsattr" jsattr' (on*=""), script, style, css, cssblock, cssvalue, csscomment,
// js, jsstr" jsstr' jsstr`, jscomment, java, groovy, jcomment, sql, sqlcomment, props, propcont,
// pargs (Palio call arguments), super (${ ... }), pcomment (a Palio block comment).
abstract class LexicalScanner implements Tokenizer<ParagraphContext> {
    private static final Set<String> PALIO_KEYWORDS = words("SYSDATE NOW DEFAULT_PAGE null true false");
    private static final Set<String> JS_KEYWORDS = words("break case catch class const continue debugger default delete do else export extends"
            + " finally for function if import in instanceof let new return super switch this throw try typeof var void while with yield"
            + " null true false undefined");
    private static final String JAVA = "abstract assert boolean break byte case catch char class const continue default do double else enum"
            + " extends final finally float for goto if implements import instanceof int interface long native new package private protected"
            + " public return short static strictfp super switch synchronized this throw throws transient try void volatile while true false null";
    private static final Set<String> JAVA_KEYWORDS = words(JAVA + " var record");
    private static final Set<String> GROOVY_KEYWORDS = words(JAVA + " def as in trait");
    private static final Set<String> SQL_KEYWORDS = words("SELECT FROM WHERE AND OR NOT INSERT INTO VALUES UPDATE SET DELETE CREATE TABLE DROP"
            + " ALTER INDEX VIEW JOIN LEFT RIGHT INNER OUTER ON GROUP BY ORDER HAVING UNION ALL DISTINCT AS IS NULL LIKE IN BETWEEN EXISTS"
            + " CASE WHEN THEN ELSE END BEGIN COMMIT ROLLBACK PRIMARY KEY FOREIGN REFERENCES DEFAULT CONSTRAINT SEQUENCE GRANT ASC DESC");
    private static final String PALIO_OPERATORS = "=!<>+-*/&|?%";
    private static final String SUPER_OPERATORS = "=!<>+-*/&|?%:;,()[].";

    private final String root;
    private final boolean palio;
    private final boolean css;
    private final boolean javaScript;
    private final boolean palioInAttributes;

    LexicalScanner(String root, boolean palio, boolean css, boolean javaScript, boolean palioInAttributes) {
        this.root = root;
        this.palio = palio;
        this.css = css;
        this.javaScript = javaScript;
        this.palioInAttributes = palioInAttributes;
    }

    private static Set<String> words(String list) {
        return new HashSet<>(Arrays.asList(list.split(" ")));
    }

    // One line being scanned; lives for one tokenize call only.
    private static final class Scan {
        final CharSequence s;
        final int n;
        final Tokenizer.TokenSink sink;
        ParagraphContext ctx;
        int pos;
        int limit;
        boolean palio;

        Scan(CharSequence s, Tokenizer.TokenSink sink, ParagraphContext ctx) {
            this.s = s;
            this.n = s.length();
            this.sink = sink;
            this.ctx = ctx;
        }

        char at(int i) {
            return i >= 0 && i < n ? s.charAt(i) : '\0';
        }

        boolean at(String t) {
            return indexOf(t, pos, pos + t.length(), false) == pos;
        }

        int indexOf(String t, int from, int to, boolean ignoreCase) {
            next:
            for (int i = from; i + t.length() <= Math.min(to, n); i++) {
                for (int j = 0; j < t.length(); j++) {
                    char a = s.charAt(i + j);
                    char b = t.charAt(j);
                    if (a != b && !(ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b)))
                        continue next;
                }
                return i;
            }
            return -1;
        }

        String text(int from, int to) {
            return s.subSequence(from, to).toString();
        }

        void emit(int end, String style, String block) {
            if (end > pos) {
                sink.addToken(pos, end - pos, style, block);
                pos = end;
            }
        }

        int skipSpace(int i) {
            while (i < n && Character.isWhitespace(s.charAt(i)))
                i++;
            return i;
        }

        int ident(int i) {
            if (!Character.isLetter(at(i)) && at(i) != '_')
                return i;
            while (Character.isLetterOrDigit(at(i)) || at(i) == '_')
                i++;
            return i;
        }

        int word(int i, String more) {
            while (Character.isLetterOrDigit(at(i)) || at(i) != '\0' && more.indexOf(at(i)) >= 0)
                i++;
            return i;
        }
    }

    public ParagraphContext getInitialContext() {
        return new ParagraphContext(root);
    }

    public ParagraphContext tokenize(ParagraphContext context, CharSequence line, Tokenizer.TokenSink sink) {
        Scan s = new Scan(line, sink, context);
        while (s.pos < s.n) {
            int pos = s.pos;
            ParagraphContext before = s.ctx;
            step(s);
            if (s.pos == pos && s.ctx == before)
                s.emit(pos + 1, block(s.ctx), block(s.ctx));
        }
        while (s.ctx.getMode().startsWith("jsstr"))
            s.ctx = s.ctx.pop();
        return s.ctx;
    }

    private void step(Scan s) {
        ParagraphContext region = region(s.ctx);
        s.limit = limit(s, region);
        s.palio = palio && (palioInAttributes || !inTag(s.ctx));
        if (region != null && s.pos == s.limit) {
            // the end of a <script>/<style> block or of a style=""/on*="" attribute
            if (region.getMode().startsWith("jsattr") || region.getMode().startsWith("cssattr")) {
                s.ctx = region;
                s.emit(s.pos + 1, "StringDefault", "HtmlTagDefault");
            }
            s.ctx = region.pop();
            return;
        }
        String m = s.ctx.getMode();
        if (m.startsWith("html")) {
            html(s);
        } else if (m.startsWith("text")) {
            text(s);
        } else if (m.startsWith("tag") || m.equals("etag")) {
            tag(s);
        } else if (m.startsWith("aval")) {
            attributeValue(s);
        } else if (m.startsWith("jsstr")) {
            jsString(s);
        } else if (m.equals("js") || m.equals("script") || m.startsWith("jsattr")) {
            js(s);
        } else if (m.startsWith("css") || m.equals("style")) {
            if (m.equals("csscomment"))
                comment(s, "*/", "CssComment", true);
            else
                css(s);
        } else if (m.equals("java") || m.equals("groovy")) {
            java(s);
        } else if (m.startsWith("prop")) {
            properties(s);
        } else {
            switch (m) {
                case "hcomment" -> comment(s, "-->", "HtmlComment", true);
                case "jscomment" -> comment(s, "*/", "JavaScriptComment", true);
                case "jcomment" -> comment(s, "*/", root.equals("groovy") ? "GroovyComment" : "JavaComment", false);
                case "sqlcomment" -> comment(s, "*/", "SqlComment", false);
                case "pcomment" -> comment(s, "*/", "PalioComment", false);
                case "pargs" -> arguments(s);
                case "super" -> superPalio(s);
                case "sql" -> sql(s);
                default -> s.emit(s.n, block(s.ctx), block(s.ctx));
            }
        }
    }

    private static String block(ParagraphContext c) {
        String m = c.getMode();
        if (m.startsWith("html") || m.equals("hcomment"))
            return "HtmlDefault";
        if (m.startsWith("tag") || m.equals("etag") || m.startsWith("aval"))
            return "HtmlTagDefault";
        if (m.startsWith("text") || m.equals("pcomment"))
            return "PalioDefault";
        if (m.equals("pargs"))
            return "PalioParameterDefault";
        if (m.equals("super"))
            return "SuperPalioDefault";
        if (m.startsWith("cssattr"))
            return "CssStyleDefault";
        if (m.startsWith("jsattr"))
            return "NestedJavaScriptDefault";
        if (m.equals("css") || m.equals("style"))
            return "CssDefault";
        if (m.equals("js") || m.equals("script"))
            return "JavaScriptDefault";
        if (m.equals("java"))
            return "JavaDefault";
        if (m.equals("groovy"))
            return "GroovyDefault";
        if (m.startsWith("sql"))
            return "SqlDefault";
        if (m.startsWith("prop"))
            return "PropertiesDefault";
        return c.getParent() != null ? block(c.getParent()) : "Default";
    }

    // frames that belong to the language of the frame below them (strings, comments, css blocks)
    private static boolean transparent(String m) {
        return m.startsWith("jsstr") || m.equals("jscomment") || m.equals("cssblock") || m.equals("cssvalue") || m.equals("csscomment");
    }

    private static ParagraphContext region(ParagraphContext c) {
        while (transparent(c.getMode()) && c.getParent() != null)
            c = c.getParent();
        String m = c.getMode();
        return m.equals("script") || m.equals("style") || m.startsWith("jsattr") || m.startsWith("cssattr") ? c : null;
    }

    private static boolean inTag(ParagraphContext c) {
        while (transparent(c.getMode()) && c.getParent() != null)
            c = c.getParent();
        String m = c.getMode();
        return m.startsWith("tag") || m.equals("etag") || m.startsWith("aval") || m.startsWith("cssattr") || m.startsWith("jsattr");
    }

    // where the enclosing region ends on this line, or the line end
    private static int limit(Scan s, ParagraphContext region) {
        if (region == null)
            return s.n;
        String m = region.getMode();
        int i;
        if (m.equals("script") || m.equals("style"))
            i = s.indexOf("</" + m, s.pos, s.n, true);
        else
            i = s.indexOf(m.substring(m.length() - 1), s.pos, s.n, false);
        return i < 0 ? s.n : i;
    }

    private static void token(Scan s, int end, String style) {
        s.emit(end, style, block(s.ctx));
    }

    // Inside a {...} or (...) template block: the opener nests, the closer ends the block.
    private static boolean templateBrace(Scan s) {
        String m = s.ctx.getMode();
        char open = m.charAt(m.length() - 1);
        if (open != '{' && open != '(')
            return false;
        char c = s.at(s.pos);
        if (c == open) {
            token(s, s.pos + 1, block(s.ctx));
            s.ctx = s.ctx.push(m);
        } else if (c == (open == '{' ? '}' : ')')) {
            boolean last = s.ctx.getParent().getMode().equals("pargs");
            token(s, s.pos + 1, last ? "PalioParameterDefault" : block(s.ctx));
            s.ctx = s.ctx.pop();
        } else {
            return false;
        }
        return true;
    }

    private static boolean stopsText(Scan s, char c) {
        String m = s.ctx.getMode();
        return c == '$' && s.palio || (m.endsWith("{") && (c == '{' || c == '}')) || (m.endsWith("(") && (c == '(' || c == ')'));
    }

    private void text(Scan s) {
        if (s.palio && s.at(s.pos) == '$') {
            palio(s, "PalioDefault");
        } else if (!templateBrace(s)) {
            int e = s.pos + 1;
            while (e < s.n && !stopsText(s, s.at(e)))
                e++;
            token(s, e, "PalioDefault");
        }
    }

    private void html(Scan s) {
        char c = s.at(s.pos);
        if (s.palio && c == '$') {
            palio(s, "PalioDefault");
            return;
        }
        if (templateBrace(s))
            return;
        if (s.at("<!--")) {
            token(s, s.pos + 4, "HtmlComment");
            s.ctx = s.ctx.push("hcomment");
            return;
        }
        if (c == '<') {
            boolean closing = s.at(s.pos + 1) == '/';
            int i = s.pos + (closing ? 2 : 1);
            int e = Character.isLetter(s.at(i)) ? s.word(i, "_-:") : i;
            if (e > i) {
                String name = s.text(i, e).toLowerCase();
                s.emit(i, "TagMarker", "HtmlTagDefault");
                s.emit(e, "HtmlTag", "HtmlTagDefault");
                if (closing)
                    s.ctx = s.ctx.push("etag");
                else
                    s.ctx = s.ctx.push(name.equals("script") && javaScript ? "tag script" : name.equals("style") && css ? "tag style" : "tag");
                return;
            }
        }
        int e = s.pos + 1;
        while (e < s.n && s.at(e) != '<' && !stopsText(s, s.at(e)))
            e++;
        token(s, e, "HtmlDefault");
    }

    private void tag(Scan s) {
        char c = s.at(s.pos);
        String b = "HtmlTagDefault";
        if (s.palio && c == '$') {
            palio(s, "PalioDefault");
        } else if (c == '>' || c == '/' && s.at(s.pos + 1) == '>') {
            String m = s.ctx.getMode();
            s.emit(s.pos + (c == '>' ? 1 : 2), "TagMarker", b);
            s.ctx = s.ctx.pop();
            if (c == '>' && m.startsWith("tag "))
                s.ctx = s.ctx.push(m.substring(4));
        } else if (Character.isWhitespace(c)) {
            s.emit(s.skipSpace(s.pos), b, b);
        } else if (Character.isLetter(c)) {
            int e = s.word(s.pos, "_-:");
            String attribute = s.text(s.pos, e).toLowerCase();
            s.emit(e, "HtmlAttribute", b);
            int i = s.skipSpace(e);
            if (s.at(i) != '=')
                return;
            i = s.skipSpace(i + 1);
            s.emit(i, b, b);
            char q = s.at(i);
            if (q == '"' || q == '\'') {
                s.emit(i + 1, "StringDefault", b);
                String kind = attribute.equals("style") && css ? "cssattr" : attribute.startsWith("on") && javaScript ? "jsattr" : "aval";
                s.ctx = s.ctx.push(kind + q);
            } else {
                int v = i;
                while (v < s.n && !Character.isWhitespace(s.at(v)) && s.at(v) != '>')
                    v++;
                s.emit(v, "StringDefault", b);
            }
        } else {
            s.emit(s.pos + 1, b, b);
        }
    }

    private void attributeValue(Scan s) {
        String m = s.ctx.getMode();
        char q = m.charAt(m.length() - 1);
        if (s.palio && s.at(s.pos) == '$') {
            palio(s, "PalioDefault");
        } else if (s.at(s.pos) == q) {
            token(s, s.pos + 1, "StringDefault");
            s.ctx = s.ctx.pop();
        } else {
            int e = s.pos + 1;
            while (e < s.n && s.at(e) != q && !(s.palio && s.at(e) == '$'))
                e++;
            token(s, e, "StringDefault");
        }
    }

    private void comment(Scan s, String close, String style, boolean palioInside) {
        if (palioInside && s.palio && s.at(s.pos) == '$') {
            palio(s, "PalioDefault");
            return;
        }
        int e = s.indexOf(close, s.pos, s.limit, false);
        int end = e < 0 ? s.limit : e + close.length();
        int d = palioInside && s.palio ? s.indexOf("$", s.pos, end, false) : -1;
        if (d >= 0) {
            token(s, d, style);
            return;
        }
        token(s, end, style);
        if (e >= 0)
            s.ctx = s.ctx.pop();
    }

    private static void string(Scan s, String block) {
        char q = s.at(s.pos);
        int e = s.pos + 1;
        while (e < s.limit && s.at(e) != q)
            e += s.at(e) == '\\' ? 2 : 1;
        s.emit(Math.min(e + 1, s.limit), "StringDefault", block);
    }

    // Palio at a '$'; block is the default style of the Palio code around it.
    private void palio(Scan s, String block) {
        int p = s.pos;
        char c = s.at(p + 1);
        if (s.at("$//")) {
            s.emit(s.n, "PalioComment", block);
        } else if (s.at("$/*")) {
            s.emit(p + 3, "PalioComment", block);
            s.ctx = s.ctx.push("pcomment");
        } else if (s.at("${")) {
            s.emit(p + 2, "PalioOperator", "SuperPalioDefault");
            s.ctx = s.ctx.push("super");
        } else if (s.at("$#{")) {
            int e = s.indexOf("}", p + 3, s.n, false);
            s.emit(e < 0 ? s.n : e + 1, "PalioElOperator", block);
        } else if (c == '@' || c == '#') {
            int e = s.ident(p + 2);
            if (e == p + 2) {
                s.emit(p + 1, "PalioDefault", block);
                s.emit(p + 2, "PalioDefault", block);
                return;
            }
            s.emit(e, c == '@' ? "PalioLocalVariable" : "PalioGlobalVariable", block);
            int m = s.ident(e + 1);
            if (s.at(e) == '.' && m > e + 1 && s.at(m) == '(') {
                s.emit(m, "PalioDefault", block);
                call(s);
            }
        } else if (c == '*') {
            int e = p + 2;
            while (Character.isLetterOrDigit(s.at(e)) || s.at(e) == '_' || s.at(e) == '.' && Character.isLetterOrDigit(s.at(e + 1)))
                e++;
            s.emit(s.at(e) == '.' ? e + 1 : e, "PalioObjectCode", block);
            call(s);
        } else if (c == '~') {
            int e = p + 2;
            while (Character.isDigit(s.at(e)))
                e++;
            s.emit(e, "PalioObjectID", block);
            call(s);
        } else if (s.ident(p + 1) > p + 1) {
            int e = s.ident(p + 1);
            while (s.at(e) == '.' && s.ident(e + 1) > e + 1)
                e = s.ident(e + 1);
            // an unfinished call or code, "$module." or "$*folder.", keeps its dot
            s.emit(s.at(e) == '.' ? e + 1 : e, "PalioMethod", block);
            call(s);
        } else {
            int e = p + 1;
            while (PALIO_OPERATORS.indexOf(s.at(e)) >= 0)
                e++;
            if (e > p + 1 && s.at(e) == '(') {
                s.emit(e, "PalioOperator", block);
                call(s);
            } else {
                s.emit(p + 1, "PalioDefault", block);
            }
        }
    }

    // Opens the argument list of a call if a '(' follows.
    private static void call(Scan s) {
        if (s.at(s.pos) == '(') {
            s.emit(s.pos + 1, "PalioParameterDefault", "PalioParameterDefault");
            s.ctx = s.ctx.push("pargs");
        }
    }

    private void arguments(Scan s) {
        String b = "PalioParameterDefault";
        char c = s.at(s.pos);
        if (c == ')') {
            s.emit(s.pos + 1, b, b);
            s.ctx = s.ctx.pop();
        } else if (c == '$') {
            palio(s, "PalioDefault");
        } else if (c == '@' && s.ident(s.pos + 1) > s.pos + 1) {
            s.emit(s.ident(s.pos + 1), "PalioLocalVariable", b);
        } else if (c == '\'' || c == '"') {
            string(s, b);
        } else if (Character.isDigit(c)) {
            int e = s.pos;
            while (Character.isDigit(s.at(e)) || s.at(e) == '.')
                e++;
            s.emit(e, "PalioParameterNumber", b);
        } else if (s.ident(s.pos) > s.pos) {
            int e = s.ident(s.pos);
            s.emit(e, PALIO_KEYWORDS.contains(s.text(s.pos, e)) ? "PalioParameterKeyword" : b, b);
        } else if (c == '{' || c == '(') {
            s.emit(s.pos + 1, b, b);
            s.ctx = s.ctx.push((root.equals("html") ? "html" : "text") + c);
        } else {
            int e = s.pos + 1;
            while (e < s.n && "$@'\"(){}".indexOf(s.at(e)) < 0 && !Character.isLetterOrDigit(s.at(e)))
                e++;
            s.emit(e, b, b);
        }
    }

    private void superPalio(Scan s) {
        String b = "SuperPalioDefault";
        char c = s.at(s.pos);
        if (c == '}') {
            s.emit(s.pos + 1, "PalioOperator", b);
            s.ctx = s.ctx.pop();
        } else if (c == '{') {
            s.emit(s.pos + 1, "PalioOperator", b);
            s.ctx = s.ctx.push("super");
        } else if (c == '$') {
            palio(s, b);
        } else if (c == '@' && s.ident(s.pos + 1) > s.pos + 1) {
            s.emit(s.ident(s.pos + 1), "PalioLocalVariable", b);
        } else if (c == '\'' || c == '"') {
            string(s, b);
        } else if (Character.isDigit(c)) {
            int e = s.pos;
            while (Character.isDigit(s.at(e)) || s.at(e) == '.')
                e++;
            s.emit(e, "PalioParameterNumber", b);
        } else if (s.ident(s.pos) > s.pos) {
            int e = s.ident(s.pos);
            while (s.at(e) == '.' && s.ident(e + 1) > e + 1)
                e = s.ident(e + 1);
            String word = s.text(s.pos, e);
            String style = s.at(s.skipSpace(e)) == '(' ? "PalioMethod" : PALIO_KEYWORDS.contains(word) ? "PalioParameterKeyword" : "PalioGlobalVariable";
            s.emit(e, style, b);
        } else if (SUPER_OPERATORS.indexOf(c) >= 0) {
            int e = s.pos;
            while (e < s.n && SUPER_OPERATORS.indexOf(s.at(e)) >= 0)
                e++;
            s.emit(e, "PalioOperator", b);
        } else {
            s.emit(Math.max(s.pos + 1, s.skipSpace(s.pos)), b, b);
        }
    }

    private void js(Scan s) {
        char c = s.at(s.pos);
        if (s.palio && c == '$') {
            palio(s, "PalioDefault");
        } else if (Character.isWhitespace(c)) {
            token(s, Math.min(s.limit, s.skipSpace(s.pos)), block(s.ctx));
        } else if (s.at("//")) {
            token(s, s.limit, "JavaScriptComment");
        } else if (s.at("/*")) {
            token(s, s.pos + 2, "JavaScriptComment");
            s.ctx = s.ctx.push("jscomment");
        } else if (c == '"' || c == '\'' || c == '`') {
            token(s, s.pos + 1, "StringDefault");
            s.ctx = s.ctx.push("jsstr" + c);
        } else if (c == '/' && regexEnd(s) > 0) {
            token(s, regexEnd(s), "RegexDefault");
        } else if (Character.isLetter(c) || c == '_' || c == '$') {
            int e = s.pos + 1;
            while (Character.isLetterOrDigit(s.at(e)) || s.at(e) == '_' || s.at(e) == '$' && !s.palio)
                e++;
            String word = s.text(s.pos, e);
            token(s, e, JS_KEYWORDS.contains(word) ? "JavaScriptKeyword" : s.at(s.skipSpace(e)) == '(' ? "JavaScriptMethod" : block(s.ctx));
        } else {
            int e = s.pos + 1;
            while (Character.isDigit(c) && (Character.isLetterOrDigit(s.at(e)) || s.at(e) == '.'))
                e++;
            token(s, Math.min(e, s.limit), block(s.ctx));
        }
    }

    // the end of a /regex/flags literal starting here, or -1 when this '/' is a division
    private static int regexEnd(Scan s) {
        int p = s.pos - 1;
        while (p >= 0 && Character.isWhitespace(s.at(p)))
            p--;
        if (p >= 0 && "(,=:[!&|?{};+-*%<>~^".indexOf(s.at(p)) < 0)
            return -1;
        int e = s.pos + 1;
        while (e < s.limit && s.at(e) != '/')
            e += s.at(e) == '\\' ? 2 : 1;
        if (e >= s.limit || e == s.pos + 1)
            return -1;
        e++;
        while (Character.isLetter(s.at(e)) && e < s.limit)
            e++;
        return e;
    }

    private void jsString(Scan s) {
        String m = s.ctx.getMode();
        char q = m.charAt(m.length() - 1);
        if (s.palio && s.at(s.pos) == '$') {
            palio(s, "PalioDefault");
            return;
        }
        int e = s.pos;
        while (e < s.limit && s.at(e) != q && !(s.palio && s.at(e) == '$'))
            e += s.at(e) == '\\' ? 2 : 1;
        if (e < s.limit && s.at(e) == q) {
            token(s, e + 1, "StringDefault");
            s.ctx = s.ctx.pop();
        } else {
            token(s, Math.min(e, s.limit), "StringDefault");
        }
    }

    private void css(Scan s) {
        char c = s.at(s.pos);
        String m = s.ctx.getMode();
        if (s.palio && c == '$') {
            palio(s, "PalioDefault");
        } else if (Character.isWhitespace(c)) {
            token(s, Math.min(s.limit, s.skipSpace(s.pos)), block(s.ctx));
        } else if (s.at("/*")) {
            token(s, s.pos + 2, "CssComment");
            s.ctx = s.ctx.push("csscomment");
        } else if (m.equals("cssvalue")) {
            cssValue(s, c);
        } else if (c == '{') {
            token(s, s.pos + 1, block(s.ctx));
            s.ctx = s.ctx.push("cssblock");
        } else if (c == '}') {
            token(s, s.pos + 1, block(s.ctx));
            if (m.equals("cssblock"))
                s.ctx = s.ctx.pop();
        } else if (m.equals("cssblock") && !selectorAhead(s) || m.startsWith("cssattr")) {
            if (c == ':') {
                token(s, s.pos + 1, block(s.ctx));
                s.ctx = s.ctx.push("cssvalue");
            } else {
                token(s, Math.min(s.limit, Math.max(s.pos + 1, s.word(s.pos, "_-"))), Character.isLetter(c) || c == '-' ? "CssStyleKey" : block(s.ctx));
            }
        } else if (c == '@') {
            token(s, s.word(s.pos + 1, "_-"), "CssKeyword");
        } else {
            int e = s.pos + 1;
            while (e < s.limit && "{}".indexOf(s.at(e)) < 0 && !Character.isWhitespace(s.at(e))
                    && !(s.at(e) == '/' && s.at(e + 1) == '*') && !(s.palio && s.at(e) == '$'))
                e++;
            token(s, e, "CssSelector");
        }
    }

    // a nested rule (as inside @media) when a '{' comes before any ';' or '}'
    private static boolean selectorAhead(Scan s) {
        int i = s.pos;
        while (i < s.limit && "{;}".indexOf(s.at(i)) < 0)
            i++;
        return s.at(i) == '{';
    }

    private void cssValue(Scan s, char c) {
        if (c == ';') {
            token(s, s.pos + 1, block(s.ctx));
            s.ctx = s.ctx.pop();
        } else if (c == '}') {
            s.ctx = s.ctx.pop();
        } else if (c == '\'' || c == '"') {
            string(s, block(s.ctx));
        } else if (c == '!') {
            token(s, Math.max(s.pos + 1, s.ident(s.pos + 1)), "CssKeyword");
        } else if (c == '#' || Character.isDigit(c) || (c == '.' || c == '-') && Character.isDigit(s.at(s.pos + 1))) {
            int e = s.pos + 1;
            while (Character.isLetterOrDigit(s.at(e)) || s.at(e) == '.' || s.at(e) == '%')
                e++;
            token(s, Math.min(e, s.limit), "CssStyleNumber");
        } else if (Character.isLetter(c) || c == '-') {
            token(s, Math.min(s.limit, s.word(s.pos, "_-")), "CssStyleValue");
        } else {
            token(s, s.pos + 1, block(s.ctx));
        }
    }

    private void java(Scan s) {
        char c = s.at(s.pos);
        boolean groovy = s.ctx.getMode().equals("groovy");
        String b = block(s.ctx);
        if (Character.isWhitespace(c)) {
            s.emit(s.skipSpace(s.pos), b, b);
        } else if (s.at("//")) {
            s.emit(s.n, groovy ? "GroovyComment" : "JavaComment", b);
        } else if (s.at("/*")) {
            s.emit(s.pos + 2, groovy ? "GroovyComment" : "JavaComment", b);
            s.ctx = s.ctx.push("jcomment");
        } else if (c == '"' || c == '\'') {
            string(s, b);
        } else if (s.ident(s.pos) > s.pos) {
            int e = s.ident(s.pos);
            boolean keyword = (groovy ? GROOVY_KEYWORDS : JAVA_KEYWORDS).contains(s.text(s.pos, e));
            s.emit(e, keyword ? (groovy ? "GroovyKeyword" : "JavaKeyword") : b, b);
        } else {
            int e = s.pos + 1;
            while (Character.isDigit(c) && (Character.isLetterOrDigit(s.at(e)) || s.at(e) == '.'))
                e++;
            s.emit(e, b, b);
        }
    }

    private void sql(Scan s) {
        char c = s.at(s.pos);
        String b = "SqlDefault";
        if (Character.isWhitespace(c)) {
            s.emit(s.skipSpace(s.pos), b, b);
        } else if (s.at("--")) {
            s.emit(s.n, "SqlComment", b);
        } else if (s.at("/*")) {
            s.emit(s.pos + 2, "SqlComment", b);
            s.ctx = s.ctx.push("sqlcomment");
        } else if (c == '\'' || c == '"') {
            string(s, b);
        } else if (s.ident(s.pos) > s.pos) {
            int e = s.ident(s.pos);
            s.emit(e, SQL_KEYWORDS.contains(s.text(s.pos, e).toUpperCase()) ? "SqlCommonKeyword" : b, b);
        } else {
            s.emit(s.pos + 1, b, b);
        }
    }

    // Whole lines: "# comment", "key = value", a value continued by a trailing backslash.
    private void properties(Scan s) {
        String b = "PropertiesDefault";
        if (s.ctx.getMode().equals("propcont")) {
            s.ctx = s.ctx.pop();
        } else {
            s.emit(s.skipSpace(s.pos), b, b);
            if (s.at(s.pos) == '#' || s.at(s.pos) == '!') {
                s.emit(s.n, "PropertiesComment", b);
                return;
            }
            int e = s.pos;
            while (e < s.n && "=: \t".indexOf(s.at(e)) < 0)
                e += s.at(e) == '\\' ? 2 : 1;
            s.emit(Math.min(e, s.n), "PropertiesKey", b);
            int i = s.skipSpace(s.pos);
            if (s.at(i) == '=' || s.at(i) == ':')
                i = s.skipSpace(i + 1);
            s.emit(i, b, b);
        }
        s.emit(s.n, "PropertiesValue", b);
        int slashes = 0;
        while (s.at(s.n - 1 - slashes) == '\\')
            slashes++;
        if (slashes % 2 == 1)
            s.ctx = s.ctx.push("propcont");
    }
}
