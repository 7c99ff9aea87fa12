/*
 * Keeps one SyntaxDocument per object id, so every editor opened on the same object edits the same
 * document, together with a per-object highlighting level and web language. getSharedDocument
 * creates the document on first request, with a tokenizer chosen from the object type, language
 * and level, and on later requests only overwrites its text when it differs. setHighlightingLevel
 * and setHighlightingType only record the choice; updateTokenizer has to be called afterwards for
 * an existing document to use it. The type id remembered at creation is the one updateTokenizer
 * uses.
 */
package solvitix.editor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Document;
import javax.swing.text.StyleContext;

import solvitix.editor.features.SyntaxHighlightingFeature;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.modules.object.ObjectEditContext;
import solvitix.project.Session;

import palio.application.util.Utils;
import palio.services.designer.PalioMetaData;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.Tokenizer;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.Disposable;

/**
 * One highlighted document for each object, shared by all editors showing it, with the highlighting level and web
 * language chosen for the object.
 */
public class DocumentSharingContext implements Disposable {
    /** How much of an object's text is highlighted. */
    public enum Level {
        NONE, SYNTAX, SEMANTIC
    }

    /** The language of the text around an object's Palio code. */
    public enum WebLanguage {
        NONE, HTML, CSS, JAVA_SCRIPT, PROPERTIES
    }

    private final Session session;
    private final Map<OmeaObjectId, SyntaxDocument> documents = new HashMap<OmeaObjectId, SyntaxDocument>();
    /**
     * Type id given when the object's document was first created; a later call with another type
     * id does not change it.
     */
    private final Map<OmeaObjectId, Long> types = new HashMap<OmeaObjectId, Long>();
    /**
     * An object with no entry here counts as SEMANTIC, and one missing from the languages map
     * counts as HTML.
     */
    private final Map<OmeaObjectId, Level> levels = new HashMap<OmeaObjectId, Level>();
    private final Map<OmeaObjectId, WebLanguage> languages = new HashMap<OmeaObjectId, WebLanguage>();
    /**
     * Returned for every null id, so all callers without an object share this one document; no
     * tokenizer is set on it here.
     */
    private final SyntaxDocument placeholder = new SyntaxDocument();

    public DocumentSharingContext(Session session, StyleContext styleContext, ObjectEditContext editContext, SemanticAnalyzer semanticAnalyzer) {
        this.session = session;
    }

    /**
     * The object's document holding the given text; an empty one that belongs to no object for a null id.
     */
    public Document getSharedDocument(OmeaObjectId id, Long typeId, String text) {
        if (id == null)
            return placeholder;
        SyntaxDocument document = documents.get(id);
        if (document == null) {
            types.put(id, typeId);
            // A null type id becomes 0, the same fallback updateTokenizer uses.
            document = (SyntaxDocument) createDocument(typeId == null ? 0 : typeId, getWebLanguage(id), getHighlightingLevel(id), text);
            documents.put(id, document);
        } else if (!Utils.getText(document).equals(text)) {
            Utils.setText(document, text);
        }
        return document;
    }

    public Document createDocument(long typeID, WebLanguage language, Level level, String text) {
        SyntaxDocument document = new SyntaxDocument();
        document.setTokenizer(tokenizer(typeID, language, level));
        // Null text gives an empty document.
        Utils.setText(document, text == null ? "" : text);
        return document;
    }

    /**
     * Chooses by level first: NONE gives the empty tokenizer whatever the type. Otherwise the
     * object type's name is read in lower case; a name containing groovy or java gives the
     * Java/Groovy tokenizer, one containing sql the SQL tokenizer, and anything else the Palio
     * tokenizer for the web language. The groovy/java test comes first, so a name containing both
     * java and sql is highlighted as Java.
     */
    private Tokenizer<?> tokenizer(long typeID, WebLanguage language, Level level) {
        if (level == Level.NONE)
            return SyntaxHighlightingFeature.getEmptyTokenizer();
        String type = "";
        try {
            OmeaObject objectType = session.palio().context().get(PalioMetaData.objectTypes().getObjectId(typeID), false);
            if (objectType != null)
                type = String.valueOf(objectType.getAttribute("name")).toLowerCase();
        } catch (OmeaException e) {
        }
        // For example a type named "SQL Query" becomes "sql query", fails this test and gets the
        // SQL tokenizer below.
        if (type.contains("groovy") || type.contains("java"))
            return SyntaxHighlightingFeature.getJavaGroovyTokenizer();
        if (type.contains("sql"))
            return SyntaxHighlightingFeature.getSqlTokenizer();
        return SyntaxHighlightingFeature.getPalioWebTokenizer(language);
    }

    public Level getHighlightingLevel(OmeaObjectId id) {
        Level level = levels.get(id);
        return level != null ? level : Level.SEMANTIC;
    }

    public void setHighlightingLevel(OmeaObjectId id, Level level) {
        levels.put(id, level);
    }

    public WebLanguage getWebLanguage(OmeaObjectId id) {
        WebLanguage language = languages.get(id);
        return language != null ? language : WebLanguage.HTML;
    }

    public void setHighlightingType(OmeaObjectId id, WebLanguage language) {
        languages.put(id, language);
    }

    /** Highlights the object's document again, with its level and web language. */
    public void updateTokenizer(OmeaObjectId id) {
        SyntaxDocument document = documents.get(id);
        // Does nothing for an object that has no document yet; its settings take effect when
        // getSharedDocument creates one.
        if (document != null)
            document.setTokenizer(tokenizer(types.get(id) == null ? 0 : types.get(id), getWebLanguage(id), getHighlightingLevel(id)));
    }

    /**
     * Forgets the documents, so a later getSharedDocument builds new ones; the level, language and
     * type entries are kept.
     */
    public void dispose() {
        documents.clear();
    }
}
