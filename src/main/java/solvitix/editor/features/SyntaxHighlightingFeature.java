/*
 * Builds the Swing StyleContext used for syntax highlighting, optionally keeps its styles in step
 * with two preference trees, hands out cached tokenizers per language, and creates the editor kit
 * that supplies views. createStyleContext creates a root "Default" style and one child style per
 * entry of syntaxStyles, then imports syntax preferences and installs listeners whose
 * registrations go into the caller's Disposables. exportPreferences and importPreferences move the
 * same six visual attributes between styles and preference nodes named after each style. The
 * tokenizer caches are static state shared by every caller, read and filled only inside
 * synchronized static getters, so they are guarded by the class lock.
 */
package solvitix.editor.features;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import solvitix.editor.DocumentSharingContext;
import solvitix.model.inspection.InspectionResultScheme;
import solvitix.util.Disposal;
import solvitix.util.Language;

import pl.com.torn.jpalio.lang.highlighting.ParagraphContext;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.CssLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.EmptyTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.GroovyLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.HtmlLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.JavaScriptLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.PalioLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.PropertiesLexicalFixedTokenizer;
import pl.com.torn.jpalio.lang.highlighting.tokenizer.SqlLexicalFixedTokenizer;

import torn.editor.syntax.SyntaxEditorKit;
import torn.editor.syntax.Tokenizer;
import torn.editor.syntax.customize.SyntaxHighlightingCustomizer;
import torn.editor.textblock.FilterableBoxView;
import torn.omea.utils.JavaUtils;
import torn.prefs.HierarchyChangeListener;
import torn.prefs.LazyHierarchyChangeListener;
import torn.prefs.PreferenceChangeEvent;
import torn.prefs.PreferenceChangeListener;
import torn.prefs.Preferences;
import torn.util.Disposables;

public class SyntaxHighlightingFeature {
    public static StyleContext createStyleContext() {
        // Passing null for all three arguments yields a context with the default styles only, with
        // no listeners and so nothing to dispose.
        return createStyleContext(null, null, null);
    }

    /**
     * Tworzy nowy kontekst styli z domyślnymi stylami edytora składni. Jeżeli podano preferencje, style są z nich
     * importowane i aktualizowane przy ich zmianie.
     *
     * @param syntaxPreferences preferencje stylów składni lub null
     * @param textPreferences preferencje tekstu (kolor i rodzina czcionki) lub null
     * @param disposables zbiór, do którego trafiają zainstalowane listenery
     */
    public static StyleContext createStyleContext(Preferences syntaxPreferences, Preferences textPreferences, Disposables disposables) {
        StyleContext context = new StyleContext();

        // Default has no resolve parent, so it is the root from which every other style inherits
        // any attribute it does not define itself.
        Style defaultStyle = context.addStyle("Default", null);
        defaultStyle.addAttribute(SyntaxHighlightingCustomizer.StyleDescriptionAttribute, Language.getText("syntax.Default"));

        // The loop starts at 1 because index 0 of syntaxStyles is "Default", already created
        // above. syntaxStyleDescr is read with the same index, so both arrays must keep the same
        // length and order.
        for (int i = 1; i < syntaxStyles.length; i++) {
            Style style = context.addStyle(syntaxStyles[i], defaultStyle);
            style.addAttribute(SyntaxHighlightingCustomizer.StyleDescriptionAttribute, syntaxStyleDescr[i]);
        }

        // When either preference set is given, disposables must be non-null, since both install
        // methods call add on it.
        if (syntaxPreferences != null) { //chcą korzystać z preferencji syntax ed

            // Syntax preferences are imported before the text listener is installed; both can set
            // Default's foreground, so whichever writes last decides it.
            installSyntaxPreferenceUpdateHandler(syntaxPreferences, context, disposables);
        }

        if (textPreferences != null) {
            installTextPreferencesUpdateHandler(textPreferences, context, disposables);
        }
        return context;
    }

    /**
     * Instaluje obserwator preferencji edytora tekstu, który modyfikuje atrybuty defaultStyle w styleContext kolorem i
     * rodziną czcionki.
     */
    private static void installTextPreferencesUpdateHandler(final Preferences textPreferences, final StyleContext styleContext, Disposables disposables) {
        // Relies on the context already holding a style named "Default", as createStyleContext
        // guarantees; without it setAttribute would fail on null.
        final Style defaultStyle = styleContext.getStyle("Default");


        disposables.add(
                Disposal.addPreferenceChangeListenerAndCreateDisposal(textPreferences, null, new PreferenceChangeListener() {
                    public void preferenceChange(PreferenceChangeEvent e) {
                        // A null event is handled as a full refresh of both keys; events for any
                        // other key are ignored.
                        if (e == null) {
                            setAttribute(StyleConstants.Foreground, textPreferences.get("foreground"));
                            setAttribute(StyleConstants.FontFamily, textPreferences.get("font-family"));
                        } else if ("foreground".equals(e.getKey())) {
                            setAttribute(StyleConstants.Foreground, textPreferences.get("foreground"));
                        } else if ("font-family".equals(e.getKey())) {
                            setAttribute(StyleConstants.FontFamily, textPreferences.get("font-family"));
                        }
                    }

                    // A null preference value removes the attribute, so Default stops defining it
                    // rather than storing a null.
                    void setAttribute(Object attrName, Object value) {
                        if (value != null) defaultStyle.addAttribute(attrName, value);
                        else defaultStyle.removeAttribute(attrName);
                    }
                }, true));
    }


    /**
     * włącza nasłuch tego co dzieje się w fromStyle i przy każdej zmianie powoduje kopiowanie atrybutów z fromStyle na
     * toStyle
     */
    private static void installStyleAutoCopy(final Style fromStyle, final Style toStyle) {
        // Does nothing when either style is missing.
        if (fromStyle == null || toStyle == null) return;
        fromStyle.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Only these six attributes are copied. Style.getAttribute also resolves through
                // the resolve parent, so values fromStyle inherits are copied too. Example: if
                // fromStyle gains Bold=true and toStyle has none, Bold is added; if fromStyle
                // loses Foreground, it is removed from toStyle.
                for (Object attributeName : syntaxStyleAttributes) {
                    Object oldValue = toStyle.getAttribute(attributeName);
                    Object newValue = fromStyle.getAttribute(attributeName);
                    // Equal values are skipped, so toStyle is changed, and its own listeners
                    // notified, only for attributes that really differ.
                    if (!JavaUtils.eq(oldValue, newValue)) {
                        if (newValue != null) {
                            toStyle.addAttribute(attributeName, newValue);
                        } else {
                            toStyle.removeAttribute(attributeName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Importuje preferencje składni i instaluje leniwy HierarchyChangeListener, który importuje je ponownie po zmianie.
     */
    private static void installSyntaxPreferenceUpdateHandler(final Preferences syntaxEditorPreferences, final StyleContext styleContext, Disposables disposables) {
        // The first import runs at once, so the context matches the stored preferences before any
        // change arrives.
        importPreferences(syntaxEditorPreferences, styleContext);        // pierwszy update

        // Each notification re-imports every style, not only the node that changed.
        final HierarchyChangeListener lazyUpdater = new LazyHierarchyChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                importPreferences(syntaxEditorPreferences, styleContext);
            }
        });

        // The registration handle goes into the caller's disposables, so its lifetime is tied to
        // whatever disposes that set.
        disposables.add(
                Disposal.addPreferenceHierarchyChangeListenerAndCreateDisposal(syntaxEditorPreferences, lazyUpdater)
        );
    }


    /**
     * Index 0 must stay "Default", which createStyleContext builds separately. The names are also
     * the preference node names used by import and export, and the last five come from
     * InspectionResultScheme so inspection marks use styles from this same context.
     */
    public static final String[] syntaxStyles = {
            "Default",
            "PalioDefault",
            "JavaDefault",
            "HtmlDefault",
            "SuperPalioDefault",
            "JavaScriptDefault",
            "PalioParameterDefault",
            "StringDefault",
            "RegexDefault",
            "JavaKeyword",
            "JavaComment",
            "GroovyKeyword",
            "GroovyComment",
            "JavaScriptKeyword",
            "JavaScriptMethod",
            "JavaScriptComment",
            "TagMarker",
            "HtmlTag",
            "HtmlAttribute",
            "HtmlComment",
            "PalioComment",
            "PalioOperator",
            "PalioTypes",
            "PalioObjectCode",
            "PalioObjectID",
            "PalioMethod",
            "PalioParameterDate",
            "PalioParameterNumber",
            "PalioParameterKeyword",
            "PalioGlobalVariable",
            "PalioLocalVariable",
            "PalioElOperator",
            "SqlDefault",
            "SqlComment",
            "SqlCommonKeyword",
            "CssDefault",
            "CssComment",
            "CssKeyword",
            "CssSelector",
            "CssStyleNumber",
            "CssStyleKey",
            "CssStyleKeySpecific",
            "CssStyleValue",
            "PropertiesDefault",
            "PropertiesComment",
            "PropertiesKey",
            "PropertiesValue",
            InspectionResultScheme.TextStyle.DEPRECATED.getStyleName(),
            InspectionResultScheme.TextStyle.ERROR.getStyleName(),
            InspectionResultScheme.TextStyle.ILLEGAL.getStyleName(),
            InspectionResultScheme.TextStyle.UNKNOWN.getStyleName(),
            InspectionResultScheme.TextStyle.REDUNDANT.getStyleName()
    };

    /**
     * Parallel to syntaxStyles by index. The texts are resolved once, when the class is
     * initialized.
     */
    private static final String[] syntaxStyleDescr = {
            Language.getText("syntax.Default"),
            Language.getText("syntax.PalioDefault"),
            Language.getText("syntax.JavaDefault"),
            Language.getText("syntax.HtmlDefault"),
            Language.getText("syntax.SuperPalioDefault"),
            Language.getText("syntax.JavaScriptDefault"),
            Language.getText("syntax.PalioParameterDefault"),
            Language.getText("syntax.StringDefault"),
            Language.getText("syntax.RegexDefault"),
            Language.getText("syntax.JavaKeyword"),
            Language.getText("syntax.JavaComment"),
            Language.getText("syntax.GroovyKeyword"),
            Language.getText("syntax.GroovyComment"),
            Language.getText("syntax.JavaScriptKeyword"),
            Language.getText("syntax.JavaScriptMethod"),
            Language.getText("syntax.JavaScriptComment"),
            Language.getText("syntax.TagMarker"),
            Language.getText("syntax.HtmlTag"),
            Language.getText("syntax.HtmlAttribute"),
            Language.getText("syntax.HtmlComment"),
            Language.getText("syntax.PalioComment"),
            Language.getText("syntax.PalioOperator"),
            Language.getText("syntax.PalioTypes"),
            Language.getText("syntax.PalioObjectCode"),
            Language.getText("syntax.PalioObjectID"),
            Language.getText("syntax.PalioMethod"),
            Language.getText("syntax.PalioParameterDate"),
            Language.getText("syntax.PalioParameterNumber"),
            Language.getText("syntax.PalioParameterKeyword"),
            Language.getText("syntax.PalioGlobalVariable"),
            Language.getText("syntax.PalioLocalVariable"),
            Language.getText("syntax.PalioElOperator"),
            Language.getText("syntax.SqlDefault"),
            Language.getText("syntax.SqlComment"),
            Language.getText("syntax.SqlCommonKeyword"),
            Language.getText("syntax.CssDefault"),
            Language.getText("syntax.CssComment"),
            Language.getText("syntax.CssKeyword"),
            Language.getText("syntax.CssSelector"),
            Language.getText("syntax.CssStyleNumber"),
            Language.getText("syntax.CssStyleKey"),
            Language.getText("syntax.CssStyleKeySpecific"),
            Language.getText("syntax.CssStyleValue"),
            Language.getText("syntax.PropertiesDefault"),
            Language.getText("syntax.PropertiesComment"),
            Language.getText("syntax.PropertiesKey"),
            Language.getText("syntax.PropertiesValue"),
            Language.getText("syntax.Deprecated"),
            Language.getText("syntax.Error"),
            Language.getText("syntax.Invalid"),
            Language.getText("syntax.NotExist"),
            Language.getText("syntax.Redundant")
    };

    /**
     * The attributes persisted to preferences and copied between styles; the toString of each key
     * serves as its preference key.
     */
    private static final Object[] syntaxStyleAttributes = {
            StyleConstants.Foreground,
            StyleConstants.Background,
            StyleConstants.Italic,
            StyleConstants.Bold,
            StyleConstants.Underline,
            StyleConstants.StrikeThrough
    };

    /**
     * Eksportuje grupę styli StyleContext do wskazanych preferencji.
     */
    public static void exportPreferences(Preferences syntaxPrefs, StyleContext context)
    {
        // Styles missing from the context are skipped, so no node is created for them.
        for(String styleName : syntaxStyles)
        {
            Style style;
            if((style = context.getStyle(styleName)) != null)
            {
                Preferences styleNode = syntaxPrefs.node(styleName);
                for(Object attribute : syntaxStyleAttributes)
                    styleNode.put(attribute.toString(), style.isDefined(attribute) ? style.getAttribute(attribute) : null);
            }
        }
    }

    /**
     * Importuje preferencje do grupy styli StyleContext.
     */
    public static void importPreferences(Preferences syntaxPrefs, StyleContext context)
    {
        // Both buffers are reused for every style and emptied at the end of each iteration.
        SimpleAttributeSet addAttr = new SimpleAttributeSet();
        ArrayList removeAttr = new ArrayList();
        for(String styleName : syntaxStyles)
        {
            Style style;
            if ((style = context.getStyle(styleName)) != null) {
                Preferences styleNode = syntaxPrefs.node(styleName);
                for (Object attribute : syntaxStyleAttributes) {
                    Object value = styleNode.get(attribute.toString());
                    // A key with no stored value is removed from the style, which then falls back
                    // to Default for it.
                    if (value == null) removeAttr.add(attribute);
                    else addAttr.addAttribute(attribute, value);
                }
                // Removals and additions are each applied in one call per style, so each style
                // changes at most twice per import.
                if (!removeAttr.isEmpty())
                    style.removeAttributes(Collections.enumeration(removeAttr));
                if (!addAttr.isEmpty())
                    style.addAttributes(addAttr);
                // Removing a set's own attributes from itself empties it, ready for the next
                // style.
                addAttr.removeAttributes(addAttr);
                removeAttr.clear();
            }
        }
    }


    /**
     * Clears the HTML, CSS, JavaScript, Groovy, properties and SQL caches so the next getter call
     * builds a new tokenizer; noneTokenizer and the three Palio-variant caches are left as they
     * are.
     */
    private static final PreferenceChangeListener tokenizerUpdater = new PreferenceChangeListener()
    {
        public void preferenceChange(PreferenceChangeEvent e)
        {
            // usuwa zapamiętane tokenizery, aby zostały utworzone na nowo
            htmlTokenizer = cssTokenizer = javaScriptTokenizer = groovyTokenizer = propertiesTokenizer = sqlTokenizer = null;
        }
    };

    /**
     * Created eagerly and never reset, unlike the lazily built tokenizers below.
     */
    private static final Tokenizer<ParagraphContext> emptyTokenizer = new EmptyTokenizer();
    /**
     * Each cache starts null and is filled on first request by the matching getter, after which
     * that one instance is shared by all callers.
     */
    private static Tokenizer<ParagraphContext> noneTokenizer;
    private static Tokenizer<ParagraphContext> htmlTokenizer;
    private static Tokenizer<ParagraphContext> cssTokenizer;
    private static Tokenizer<ParagraphContext> javaScriptTokenizer;
    private static Tokenizer<ParagraphContext> palioHtmlTokenizer;
    private static Tokenizer<ParagraphContext> palioCssTokenizer;
    private static Tokenizer<ParagraphContext> palioJavaScriptTokenizer;
    private static Tokenizer<ParagraphContext> propertiesTokenizer;
    private static Tokenizer<ParagraphContext> groovyTokenizer;
    private static Tokenizer<ParagraphContext> sqlTokenizer;


    /**
     * Tokenizer, który niczego nie podświetla.
     */
    public synchronized static Tokenizer<ParagraphContext> getEmptyTokenizer()
    {
        return emptyTokenizer;
    }

    public synchronized static Tokenizer<ParagraphContext> getJavaGroovyTokenizer()
    {
        // Built on first call and reused until tokenizerUpdater clears it.
        if(groovyTokenizer == null)
            groovyTokenizer = new GroovyLexicalFixedTokenizer();
        return groovyTokenizer;
    }

    public synchronized static Tokenizer<ParagraphContext> getPalioWebTokenizer(DocumentSharingContext.WebLanguage language)
    {
        // A null language throws NullPointerException from the switch before any case runs.
        switch(language)
        {
            case NONE:
                if(noneTokenizer == null)
                    noneTokenizer = new PalioLexicalFixedTokenizer();
                return noneTokenizer;
            case HTML:
                // The flag values are passed as they stand and differ from the no-Palio HTML
                // tokenizer's flags.
                if(palioHtmlTokenizer == null)
                    palioHtmlTokenizer = new HtmlLexicalFixedTokenizer(true, true, true, true);
                return palioHtmlTokenizer;
            case CSS:
                if(palioCssTokenizer == null)
                    palioCssTokenizer = new CssLexicalFixedTokenizer(true);
                return palioCssTokenizer;
            case JAVA_SCRIPT:
                if(palioJavaScriptTokenizer == null)
                    palioJavaScriptTokenizer = new JavaScriptLexicalFixedTokenizer(true);
                return palioJavaScriptTokenizer;
            case PROPERTIES:
                // Shares the propertiesTokenizer cache with getNoPalioWebTokenizer, so both
                // methods return the same instance for PROPERTIES.
                if(propertiesTokenizer == null)
                    propertiesTokenizer = new PropertiesLexicalFixedTokenizer();
                return propertiesTokenizer;
        }
        // Any enum value without a case reaches here and yields null.
        return null;
    }

    public synchronized static Tokenizer<ParagraphContext> getNoPalioWebTokenizer(DocumentSharingContext.WebLanguage language)
    {
        switch(language)
        {
            // NONE has no case here, so it falls through to the null return.
            case HTML:
                if(htmlTokenizer == null)
                    htmlTokenizer = new HtmlLexicalFixedTokenizer(false, true, true, false);
                return htmlTokenizer;
            case CSS:
                if(cssTokenizer == null)
                    cssTokenizer = new CssLexicalFixedTokenizer(false);
                return cssTokenizer;
            case JAVA_SCRIPT:
                if(javaScriptTokenizer == null)
                    javaScriptTokenizer = new JavaScriptLexicalFixedTokenizer(false);
                return javaScriptTokenizer;
            case PROPERTIES:
                if(propertiesTokenizer == null)
                    propertiesTokenizer = new PropertiesLexicalFixedTokenizer();
                return propertiesTokenizer;
        }
        return null;
    }


    public synchronized static Tokenizer<ParagraphContext> getSqlTokenizer()
    {
        if(sqlTokenizer == null)
            sqlTokenizer = new SqlLexicalFixedTokenizer();
        return sqlTokenizer;
    }

    /**
     * Every call returns a new kit; nothing is cached.
     */
    public static EditorKit createEditorKit()
    {
        return new PalioEditorKit();
    }

    /**
     * The kit acts as its own view factory, adding one element kind on top of the inherited
     * factory.
     */
    static class PalioEditorKit extends SyntaxEditorKit implements ViewFactory {
        ViewFactory superViewFactory;

        PalioEditorKit() {
            // The inherited factory must be captured here with super; since getViewFactory is
            // overridden to return this, asking for it later would return this kit, and create
            // would then call itself endlessly.
            superViewFactory = super.getViewFactory();
        }

        public View create(Element elem) {
            String kind = elem.getName();
            if (kind != null) {
                // Elements named "section" get a FilterableBoxView that lays its children out
                // vertically; elements with any other name, or none, go to the inherited factory.
                if (kind.equals("section")) return new FilterableBoxView(elem, View.Y_AXIS);
            }
            return superViewFactory.create(elem);
        }

        @Override
        public ViewFactory getViewFactory() {
            // Returning this routes all view creation through create above.
            return this;
        }
    }
}
