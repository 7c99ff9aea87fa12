/*
 * Builds the page screen: a page-type selector above a table of pages, with a properties editor
 * and a page-to-privilege pair editor on the right. The table's set starts empty and is tied to
 * the type selector through a cascade handler. New pages get a form whose type is hidden and
 * prefilled, along with a dotted code built from the type's ancestors. Forms and editors turn
 * read-only when the session lacks the designer role.
 */
package solvitix.modules;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import solvitix.gui.GenericComponents;
import solvitix.gui.editor.DefaultPairEditor;
import solvitix.main.Module;
import solvitix.project.Session;
import solvitix.util.Language;

import palio.application.editors.Editors;
import palio.application.util.CommonsLanguage;
import palio.application.util.FormSetup;
import palio.application.util.Navigable;
import palio.services.designer.PalioMetaData;

import torn.dynamic.Dynamic;
import torn.dynamic.MethodInvocation;
import torn.gui.GUIUtils;
import torn.gui.form.FlowFormLayout;
import torn.gui.form.Form;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.functions.Reference;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.sets.QuerySetModel;
import torn.omea.gui.selectors.CascadeSelector;
import torn.omea.gui.selectors.SelectionAcceptanceInterface;
import torn.omea.gui.selectors.Selector;

public final class PageManager extends Module implements Navigable {
  private final Selector pageTypeSelector;
  private final CascadeSelector pageSelector;

  public PageManager(Session session) {
    super(session, "PAGE_MANAGER", Language.getText("pages.module-title"));
    // The type selector is built before createPageSelector, which reads it from both its form
    // setup and its selection filter.
    pageTypeSelector = session.palio().types.createSelector();
    pageSelector = createPageSelector();
  }

  @Override
  public Container createContentPane() {
    final JPanel pane = GUIUtils.createVerticalPanel();
        // The properties editor uses createPageForm(false), so existing pages show a type choice
        // field.
        Editor editor = Editors.createDefaultEntityEditor(session.palio().sharedLocalContext(), pageSelector,Editors.createFormEditorModule(
                        CommonsLanguage.getText("generics.properties"),session.palio().sharedLocalContext(),
                        createPageForm(false)));
    Editors.connectSelectorToEditor(editor, this.pageSelector);

    pane.add(editor.getPane());
    DefaultPairEditor defaultPairEditor = new DefaultPairEditor(
            Language.getText("pages.accessible-with-privs"),
            session.palio(),
            "pages privs",
            "priv",
            "page",
            isReadOnly());

    Editors.connectSelectorToEditor(defaultPairEditor, this.pageSelector);
    
    pane.add(defaultPairEditor.getPane());
    return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pageSelector.getPane(), pane);
  }

  @Override
  public void requestFocus() {
    // Focus goes to the detail (pages) part of the cascade selector rather than to the type list.
    this.pageSelector.getDetailtSelector().getControl().requestFocus();
  }

  private CascadeSelector createPageSelector() {
    final QuerySetModel visiblePages = session.palio().createEmptySet(PalioMetaData.pages());

    FormSetup formSetup = new FormSetup() {
      public void setupForm(Form form) throws OmeaException {
        OmeaObjectId type = (OmeaObjectId) pageTypeSelector.getSelectedItem();
        form.setField("type", type);

        StringBuffer buffer = new StringBuffer(256);
        // Walks from the selected type up its parent references, prepending each code and a dot.
        // For type "b" whose parent is "a", the code becomes "a.b."; with no selected type the
        // loop is skipped.
        while (type != null) {
          OmeaObject object = session.palio().context().get(type);
          buffer.insert(0, '.').insert(0, object.getAttribute("code"));
          type = object.getReference("parent");
        }
        form.setField("code", buffer.toString());
      }
    };

    return GenericComponents.createVerticallySplitCascadeSelector(
            pageTypeSelector,
            GenericComponents.createPalioTableSelectionPane(
                    session.palio(),
                    Language.getText("pages.module-title"),
                    visiblePages,
                    Dynamic.factory(
                            new MethodInvocation(this, "createPageForm"),
                            new Object[]{Boolean.TRUE}
                    ),
                    formSetup,
                    pageTypeSelector,
                    null,
                    isReadOnly()
                  ,new SelectionAcceptanceInterface() {
                      // A page can be selected only when its type reference equals the currently
                      // selected page type. A null type on either side rejects it.
                      public boolean canSelect(OmeaObjectId object) {
                    final Reference DETAIL_TO_MASTER = OmeaFunctions.path(PalioMetaData.pages(), "type");
                        try {
                            OmeaObjectId pageType = DETAIL_TO_MASTER.getResult(session.palio().context(), object);
                            if (pageType != null && pageTypeSelector.getSelectedItem() != null && pageTypeSelector.getSelectedItem().equals(pageType))
                                return true;
                        } catch (OmeaException e) {
                            // A failure while resolving the page's type is printed and rejects the
                            // page.
                            e.printStackTrace();
                            return false;
                        }
                   return false;
                }
            }),
            GenericComponents.genericCascadeHandler(session.palio(), visiblePages, disposables)
    );
  }

  public Form createPageForm(boolean createUsage) {
    StandardForm form = new StandardForm(new FlowFormLayout());

    // createUsage hides the type field because it is prefilled from the selected type. The editing
    // form instead offers a type choice field on its own line.
    if (createUsage) {
      form.addInvisibleField("type");
    } else {
      session.palio().types.addChoiceField(form, "type", Language.getText("types.single"), true, isReadOnly());
      form.nextLine();
    }

    session.palio().pages.createForm(form, false, isReadOnly());

    form.addBevelSeparator();
    return form;
  }

  public void showItem(Object item) {
    if (item instanceof OmeaObjectId) {
      pageSelector.setSelectedItem(item);
    }
  }
  
  /**
   * Read-only unless hasRoles(false, "designer") is true for the session. The result feeds the
   * forms, the table and the pair editor built here.
   */
  private boolean isReadOnly(){
    return !session.hasRoles(false,"designer");
  }

}
