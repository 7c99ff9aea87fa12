/*
 * Provides PALIO code completion for a Swing text component. A preference-bound action creates and
 * activates a CodeCompletionManager the first time it fires, and hands it an inner expansion
 * manager. For each request, getExpansionContext and getExpansionStart both read the syntax token
 * just before the cursor. When the component carries a "content" object id that has a semantic
 * model, they also read the model element under the cursor. From these they classify the spot as a
 * module function call, an object code or a local variable, and getPossibleExpansions builds
 * suggestions from the session's module registry, its object store or the document's semantic
 * model, matching typed prefixes case-insensitively.
 */
package solvitix.editor.features.completion;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.model.inspection.InspectionResultScheme;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelGlobalVariable;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.PalioModelObjectByCode;
import solvitix.model.palio.element.PalioModelObjectByID;
import solvitix.model.palio.element.PalioModelParameterContainer;
import solvitix.modules.functions.ModuleFunctionPresentation;
import solvitix.project.PalioModuleRegistry;
import solvitix.project.Session;

import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleInfo;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenInfo;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.ResourceManager;

/**
 * Podpowiadanie kodu PALIO (moduły, funkcje, zmienne lokalne i kody obiektów).
 */
public class CodeCompletionFeature {
    private final SemanticAnalyzer semanticAnalyzer;
    private final JTextComponent textComponent;

    /**
     * Preference key under which the completion action is registered with the text component.
     */
    public static final String KEY = "features.auto-text";

    /**
     * Rejestruje akcję, która przy pierwszym wywołaniu uruchamia menedżera podpowiedzi.
     */
    public CodeCompletionFeature(final JTextComponent textComponent, final Session context, SemanticAnalyzer semanticAnalyzer) {
        this.semanticAnalyzer = semanticAnalyzer;
        this.textComponent = textComponent;
        // The action object is not kept in a field; the component it is given to must hold on to
        // it for it to fire.
        new PreferencedGenericAction(KEY, textComponent, null) {
            // Per-action flag that guarantees only one CodeCompletionManager is created and
            // activated, however often the action fires.
            boolean initialized = false;

            public void actionPerformed(ActionEvent e) {
                if (!initialized) {
                    new CodeCompletionManager(textComponent, new PALIOExpansionManager(context)).activate();
                    initialized = true;
                }
            }
        };
    }

    /**
     * Non-static inner class, so it reads textComponent and semanticAnalyzer from the enclosing
     * feature while taking its session separately.
     */
    private final class PALIOExpansionManager extends AbstractExpansionManager {
        /**
         * Icons are loaded once per manager and reused for every suggestion of the matching kind.
         */
        private final Icon functionIcon = ResourceManager.getIcon("bullets/function.png");
        private final Icon localVariableIcon = ResourceManager.getIcon("bullets/localVariable.png");
        private final Icon objectIcon = ResourceManager.getIcon("cool/objects.png");
        private final Icon folderIcon = ResourceManager.getIcon("small/folder.png");
        private final Icon moduleIcon = ResourceManager.getIcon("bullets/module.png");

        private final Session context;

        PALIOExpansionManager(Session context) {
            this.context = context;
        }

        /**
         * Ustala kontekst podpowiedzi dla miejsca w dokumencie.
         * @param textDocument - dokument tekstowy
         * @param location - miejsce, na którym stoi kursor
         * @return nazwa modułu, znacznik rodzaju kontekstu albo null
         */
        protected Object getExpansionContext(Document textDocument, int location) {
            SyntaxDocument document = (SyntaxDocument) textDocument;
            // The token examined is the one holding the character just before the cursor, i.e. the
            // text the user has just typed.
            TokenInfo tokenHit = document.getTokenInfoForPosition(location - 1);
            String style = tokenHit.getTokenStyle();
            // The semantic model is reached through the component's "content" id; without it,
            // element stays null and super-PALIO stays false, so only the token style decides.
            OmeaObjectId id = (OmeaObjectId) textComponent.getClientProperty("content");
            PalioModelElement element = null;
            boolean isSuperPalio = false;
            if (id != null) {
                PalioInternalModel model = semanticAnalyzer.getPalioModelGenerationEngine().getInternalModel(id);
                if (model != null) {
                    element = getMatchingElement(location, model);
                    isSuperPalio = isSuperPalio(location, model);
                }
            }

            // 1. Wyciąganie nazwy modułu
            if (style.equals("PalioMethod") || element instanceof PalioModelMethod || style.equals("PalioGlobalVariable") || element instanceof PalioModelGlobalVariable) {
                // Unless the element is super-PALIO, one character at the token start is skipped.
                // Example: token at 10, so start is 11; cursor at 18 over "text.up" finds the dot
                // at 4 and returns "text" as the module name.
                int start = tokenHit.getTokenStartOffset() + (isSuperPalio ? 0 : 1);
                if (location <= start) {
                    return null;
                }
                try {
                    String selection = textDocument.getText(start, location - start);
                    int indexOfDot = selection.indexOf('.');// Szukamy kropki, bo jak metoda to mamy przed kropką nazwę modułu.
                    if (indexOfDot == -1) {
                        // No dot means no module qualifier; a null context makes
                        // getPossibleExpansions offer modules and default-module functions
                        // instead.
                        return null;
                    } else {
                        return selection.substring(0, indexOfDot);
                    }
                } catch (BadLocationException e) {
                    return null;
                }
            } else if (isObjectContext(tokenHit, style, element)) {
                // Marker string that getPossibleExpansions compares against to route to
                // object-code completion; both sides must use the same literal.
                return "~*PalioObjectCode";
            } else if (isPalioLocalVariableContextWithPrefix(style, element)) {
                return "$@PalioLocalVariablePrefix";
            } else if (isPalioLocalVariableContextWithoutPrefix(location, document, tokenHit, style)) {
                // Reached only for a bare "@" in default style whose preceding token is exactly
                // "$", meaning the user typed "$@" and no name yet.
                return "$@";
            } else
                return null;
        }

        /**
         * Either the lexer style or the model element may identify a local variable; the model
         * covers text the lexer styled differently.
         */
        private boolean isPalioLocalVariableContextWithPrefix(String style, PalioModelElement element) {
            return style.equals("PalioLocalVariable") || element instanceof PalioModelLocalVariable;
        }

        private boolean isPalioLocalVariableContextWithoutPrefix(int location, SyntaxDocument document, TokenInfo tokenHit, String style) {
            return style.equals("PalioDefault") && tokenHit.getTokenText().equals("@") && document.getTokenInfoForPosition(location - 2).getTokenText().equals("$");
        }

        /**
         * Because && binds tighter than ||, the last condition holds only when the style is the
         * inspection UNKNOWN style and the element is also a parameter container.
         */
        private boolean isObjectContext(TokenInfo tokenHit, String style, PalioModelElement element) {
            return style.equals("PalioObjectCode") ||
                    tokenHit.getTokenText().equals("$*") ||
                    element instanceof PalioModelObjectByID ||
                    element instanceof PalioModelObjectByCode ||
                    style.equals(InspectionResultScheme.UNKNOWN.getTextStyle().getStyleName()) && element instanceof PalioModelParameterContainer;
        }

        /**
         * Walks down through the first child whose element range contains the location, bounds
         * inclusive. Both recursive branches end at the deepest such element, since a childless
         * element returns its own flag, so the result is that deepest element's super-PALIO flag,
         * or the root's if no child contains the location.
         */
        private boolean isSuperPalio(int location, PalioModelElement element) {
            for (PalioModelElement child : element.getChildren()) {
                if (child.getElementStart() <= location && child.getElementEnd() >= location) {
                    if (child.getNameStartOffset() <= location && child.getNameEndOffset() >= location) {
                        if(child.getChildren().size()>0)
                            return isSuperPalio(location, child);
                        else
                            return child.isSuperPalio();
                    }
                    else
                        return isSuperPalio(location, child);
                }
            }
            return element.isSuperPalio();
        }

        /**
         * Only the first child whose range contains the location is examined, because every path
         * inside the if returns. The child is returned when the cursor sits on its name and it is
         * a variable, method or object reference. Otherwise the search goes deeper.
         */
        private PalioModelElement getMatchingElement(int location, PalioModelElement element) {
            for (PalioModelElement child : element.getChildren()) {
                if (child.getElementStart() <= location && child.getElementEnd() >= location) {
                    if (child.getNameStartOffset() <= location && child.getNameEndOffset() >= location && (
                                    isType(child, PalioModelLocalVariable.class) || isType(child, PalioModelMethod.class) ||
                                    isType(child, PalioModelGlobalVariable.class) || isType(child, PalioModelObjectByCode.class) ||
                                    isType(child, PalioModelObjectByID.class)))
                        return child;
                    else {
                        PalioModelElement temp = getMatchingElement(location, child);
                        if (temp != null)
                            return temp;
                        else {
                            // When nothing deeper matched, the enclosing element is returned if
                            // the child is a local variable or object reference, or if the
                            // enclosing element itself is a method or global variable. This lets a
                            // cursor inside a call's arguments still resolve to that method.
                            if (isType(child, PalioModelLocalVariable.class) ||
                                    isType(element, PalioModelMethod.class) ||
                                    isType(element, PalioModelGlobalVariable.class) ||
                                    isType(child, PalioModelObjectByCode.class) ||
                                    isType(child, PalioModelObjectByID.class))
                                return element;
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Plain instanceof check against a runtime class; a null element gives false.
         */
        private boolean isType(PalioModelElement palioModelElement, Class clazz) {
            if(clazz.isInstance(palioModelElement))
                return true;
            return false;
        }

        /**
         * Ustalamy miejsce startu dopasowywania.
         *
         * @param textDocument - dokument tekstowy
         * @param location - miejsce, na którym stoi kursor
         * @return początek podpowiadanego tekstu albo -1
         */
        protected int getExpansionStart(Document textDocument, int location) {
            // Repeats the element lookup of getExpansionContext so that both methods classify the
            // same cursor spot the same way.
            SyntaxDocument document = (SyntaxDocument) textDocument;
            TokenInfo tokenHit = document.getTokenInfoForPosition(location - 1);
            final String style = tokenHit.getTokenStyle();

            OmeaObjectId id = (OmeaObjectId) textComponent.getClientProperty("content");
            PalioModelElement element = null;
            boolean isSuperPalio = false;
            if (id != null) {
                PalioInternalModel model = semanticAnalyzer.getPalioModelGenerationEngine().getInternalModel(id);
                if (model != null) {
                    element = getMatchingElement(location, model);
                    isSuperPalio = isSuperPalio(location, model);
                }
            }

            // 1. Wyciąganie nazwy modułu
            if (style.equals("PalioMethod") || style.equals("PalioGlobalVariable") || element instanceof PalioModelMethod || element instanceof PalioModelGlobalVariable || element instanceof PalioModelLocalVariable) {
                // Unlike getExpansionContext, this branch also takes local-variable elements, so
                // their start is measured the same way as a module-qualified name.
                int start = tokenHit.getTokenStartOffset() + (isSuperPalio ? 0 : 1);
                if (location <= start) {
                    return start;
                }
                try {
                    String selection = textDocument.getText(start, location - start);
                    int indexOfDot = selection.indexOf('.');
                    if (indexOfDot == -1) {
                        return start;
                    } else {
                        // Start moves past the module name and dot. With start 11 and "text.up"
                        // typed, the dot is at 4, so the replaced prefix "up" begins at 16.
                        return start + indexOfDot + 1;
                    }
                } catch (BadLocationException e) {
                    return start;
                }

            // 2. Zmienna lokalna po "$@" albo sam "$"
            } else if (style.equals("PalioDefault")) {
                String text = tokenHit.getTokenText();
                if (text.equals("@")) {
                    try {
                        // The character right before the "@" token is read from the document; only
                        // "$@" yields a start, which is the "@" offset itself.
                        if (textDocument.getText(tokenHit.getTokenStartOffset() - 1, 1).equals("$"))
                            return tokenHit.getTokenStartOffset();
                        else
                            return -1;
                    } catch (BadLocationException e) {
                        return -1;
                    }
                }
                int start = tokenHit.getTokenStartOffset();
                // Index of the character just before the cursor inside this token. Example: a "$"
                // token at 40 with the cursor at 41 gives index 0, so completion starts at 41 with
                // an empty prefix.
                if (text.charAt(location - 1 - start) == '$')
                        return location;
                else
                    return -1;
            // 3. Kod obiektu zaczyna się za "$*"
            } else if (isPalioObjectExpansionStart(tokenHit, style, element)) {
                // Skips the two-character start of the object token, e.g. the "$*" marker, so only
                // the code after it is replaced.
                return tokenHit.getTokenStartOffset() + 2;
            } else {
                return -1;
            }
        }

        /**
         * Same shape as isObjectContext, but the UNKNOWN style name is taken from
         * InspectionResultScheme.TextStyle directly.
         */
        private boolean isPalioObjectExpansionStart(TokenInfo tokenHit, String style, PalioModelElement element) {
            return style.equals("PalioObjectCode") ||
                    tokenHit.getTokenText().equals("$*") ||
                    element instanceof PalioModelObjectByCode ||
                    element instanceof PalioModelObjectByID ||
                    style.equals(InspectionResultScheme.TextStyle.UNKNOWN.getStyleName()) && element instanceof PalioModelParameterContainer;
        }

        /**
         * Zbiera podpowiedzi dla ustalonego kontekstu.
         * @param expContext kontekst zwrócony przez getExpansionContext
         */
        protected List<ExpansionOpportunity> getPossibleExpansions(Document document, Object expContext, String prefix, int expansionStart, int expansionLength, int cursorPosition) {
            // The context is a module name or one of the marker strings from getExpansionContext,
            // so the cast to String holds for every non-null value it returns.
            String expansionContext = (String) expContext;
            String prefixUpper = prefix.toUpperCase();
            List<ExpansionOpportunity> objects = new ArrayList<ExpansionOpportunity>();
            List<ExpansionOpportunity> folders = new ArrayList<ExpansionOpportunity>();
            // The folder list and the seen-folder set are filled only by object-code completion;
            // the TreeSet keeps folder lookups by code prefix.
            Set<String> usedFolders = new TreeSet<String>();
            if (expansionContext != null) {
                // 0. Obsługa obiektów
                if (expansionContext.equals("~*PalioObjectCode")) {
                    expandObjectCode(document, prefix, expansionStart, expansionLength, prefixUpper, objects, folders, usedFolders);
                //1. Obsługa zmiennych lokalnych PALIO bez podanego prefiksu
                } else if (expansionContext.equals("$@"))
                    expandLocalVariableWithoutPrefix(document, expansionStart, expansionLength, prefixUpper, objects);
                //1. Obsługa zmiennych lokalnych PALIO z prefiksem
                else if(expansionContext.equals("$@PalioLocalVariablePrefix"))
                    expandLocalVariableWithPrefix(document, expansionStart, expansionLength, prefixUpper, objects);
                // 2. Obsługa, jak jest moduł PRZED kropką
                else
                    expandFunctionWithPrefix(document, expansionStart, expansionLength, expansionContext, prefixUpper, objects);
            // 1. Obsługa, jak PRZED nie ma kropki
            } else {
                // A null context covers both "no dot typed" and spots no rule recognised.
                expandFunctionWithoutPrefix(document, expansionStart, expansionLength, prefixUpper, objects);
            }
            return objects;
        }

        private void expandObjectCode(Document document, String prefix, int expansionStart, int expansionLength, String prefixUpper, List<ExpansionOpportunity> objects, List<ExpansionOpportunity> folders, Set<String> usedFolders) {
            // Every object in the session's store is scanned on each request; no index by code is
            // used.
            for (OmeaObjectId id : context.palio().objects.all().getObjects()) {
                try {
                    OmeaObject object = context.palio().context().get(id, false);
                    String code = (String) object.getAttribute("code");
                    String name = (String) object.getAttribute("name");
                    if (code.toUpperCase().startsWith(prefixUpper)) {
                        // The search for the next dot begins just past the typed prefix, so dots
                        // inside the prefix itself are ignored.
                        int nextDotAfterPrefix = code.indexOf('.', prefixUpper.length());
                        if (nextDotAfterPrefix == -1) {
                            // The label underlines the characters of the code that match the
                            // prefix, keeping the code's own case, and shows the object's name in
                            // gray.
                            StringBuilder buff = new StringBuilder("<html><U>");
                            buff.append(code.substring(0, prefix.length()));
                            buff.append("</U>");
                            buff.append(code.substring(prefix.length()));
                            buff.append(" <font color=\"gray\">(");
                            buff.append(name);
                            buff.append(")</font></html>");
                            objects.add(new CodeExpansionOpportunity(document, expansionStart, expansionLength, code, buff.toString(), objectIcon));
                        } else {
                            String folder = code.substring(0, nextDotAfterPrefix);
                            // Several objects can share a folder. Example: with prefix "ab", the
                            // codes "abc.x" and "abc.y" yield one "abc." folder, labelled with the
                            // name of whichever object came first.
                            if (usedFolders.contains(folder))
                                continue;
                            usedFolders.add(folder);
                            StringBuilder buff = new StringBuilder("<html><U>");
                            buff.append(code.substring(0, prefix.length()));
                            buff.append("</U>");
                            buff.append(code.substring(prefix.length(), nextDotAfterPrefix));
                            buff.append(" <font color=\"gray\">(");
                            buff.append(name);
                            buff.append(")</font></html>");
                            // Choosing a folder inserts its path plus the dot, so the next request
                            // lists that folder's contents.
                            folders.add(new CodeExpansionOpportunity(document, expansionStart, expansionLength, folder + '.', buff.toString(), folderIcon));
                        }
                    }
                } catch (OmeaException e) {
                    // A failing object is reported and skipped; the scan goes on with the rest.
                    e.printStackTrace();
                }
            }
            sortExpansionOpportunities(objects, folders);
        }

        private void sortExpansionOpportunities(List<ExpansionOpportunity> objects, List<ExpansionOpportunity> folders) {
            // Ordering is by the number of dots in the description, fewer first, then
            // alphabetical. Dots in the gray name count as well as those in the code.
            Comparator<ExpansionOpportunity> comparator = new Comparator<ExpansionOpportunity>() {
                public int compare(ExpansionOpportunity o1, ExpansionOpportunity o2) {
                    String s1 = o1.getDescription();
                    String s2 = o2.getDescription();
                    int c1 = s1.replaceAll("[^.]", "").length();
                    int c2 = s2.replaceAll("[^.]", "").length();
                    
                    if (c1>c2)
                        return 1;
                    else if (c1<c2)
                        return -1;
                    else
                        return o1.getDescription().compareTo(o2.getDescription());
                }
            };
            Collections.sort(objects, comparator);
            Collections.sort(folders, comparator);
            // Folders always follow all plain objects, whatever their dot counts.
            objects.addAll(folders);
        }

        private void expandFunctionWithPrefix(Document document, int expansionStart, int expansionLength, String expansionContext, String prefixUpper, List<ExpansionOpportunity> objects) {
            try {
                // Registry lookup uses the lower-cased module name, so "Text." and "text." reach
                // the same module; a lookup error yields no suggestions.
                PalioModuleInfo module = context.getModuleRegistry().getModule(expansionContext.toLowerCase());
                addAllExpansionsFromModule(document, expansionStart, expansionLength, prefixUpper, objects, module);
            } catch (OmeaException e) {
            }
        }

        private void expandLocalVariableWithoutPrefix(Document document, int expansionStart, int expansionLength, String prefixUpper, List<ExpansionOpportunity> objects) {
            // The model here comes from a root-element attribute of the document, not from the
            // component's "content" id used for context detection.
            PalioInternalModel model = (PalioInternalModel)document.getDefaultRootElement().getAttributes().getAttribute("SemanticModelAnalyzer");
            if(model==null)
                return;
            // Every local variable visible at the start offset is offered unfiltered, since after
            // a bare "$@" no name has been typed.
            for(String localVariable : model.getLocalVariables(expansionStart))
                objects.add(new CodeExpansionOpportunity(document, expansionStart, expansionLength, localVariable, localVariable, localVariableIcon));
        }

        private void expandLocalVariableWithPrefix(Document document, int expansionStart, int expansionLength, String prefixUpper, List<ExpansionOpportunity> objects) {
            PalioInternalModel model = (PalioInternalModel)document.getDefaultRootElement().getAttributes().getAttribute("SemanticModelAnalyzer");
            if(model==null)
                return;
            // Case-insensitive prefix filter on variable names already partly typed.
            for(String localVariable : model.getLocalVariables(expansionStart))
                if (localVariable.toUpperCase().startsWith(prefixUpper))
                    objects.add(new CodeExpansionOpportunity(document, expansionStart, expansionLength, localVariable, localVariable, localVariableIcon));
        }

        private void expandFunctionWithoutPrefix(Document document, int expansionStart, int expansionLength, String prefixUpper, List<ExpansionOpportunity> objects) {
            try {
                // 1. Dopisz wszystkie moduły, skoro nie ma kropki
                for (String name : context.getModuleRegistry().getModules()) {
                    // Each module is offered with a trailing dot, so accepting it moves straight
                    // into that module's function list.
                    if (prefixUpper.length() == 0 || name.toUpperCase().startsWith(prefixUpper)) {
                        objects.add(new CodeExpansionOpportunity(document, expansionStart, expansionLength, name + '.', name, moduleIcon));
                    }
                }
                // 2. Dodaj wszystkie funkcje z domyślnych modułów
                for (String defaultModule : PalioModuleRegistry.DEFAULT_MODULES) {
                    // Functions of the default modules are offered unqualified next to the module
                    // names; a registry error stops the loop, but entries already added are kept.
                    PalioModuleInfo module = context.getModuleRegistry().getModule(defaultModule);
                    addAllExpansionsFromModule(document, expansionStart, expansionLength, prefixUpper, objects, module);
                }
            } catch (OmeaException e) {
            }
        }

        /**
         * A null module, e.g. an unknown name from expandFunctionWithPrefix, adds nothing.
         */
        private void addAllExpansionsFromModule(Document document, int expansionStart, int expansionLength, String prefixUpper, List<ExpansionOpportunity> objects, PalioModuleInfo module) {
            if (module != null) {
                for (PalioModuleFunctionInfo function : module.getAllFunctions()) {
                    // Filtering uses the function's public name, while the inserted text and label
                    // come from ModuleFunctionPresentation.
                    if (prefixUpper.length() == 0 || function.getPublicName().toUpperCase().startsWith(prefixUpper)) {
                        // Inserted text is the call form without parameter types; the list label
                        // uses the full presentation string.
                        String textToReplace = ModuleFunctionPresentation.generateTextWithoutParameterTypes(function);
                        objects.add(new CodeExpansionOpportunity(document, expansionStart, expansionLength, textToReplace, ModuleFunctionPresentation.toString(function), functionIcon));
                    }
                }
            }
        }
    }
}
