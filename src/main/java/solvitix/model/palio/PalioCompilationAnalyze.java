/*
 * Runs a semantic pass over an intermediate Palio model and records the problems it finds as
 * inspection entries. make clears the per-run state and walks the model's top-level children
 * through resolvePalioModelElement, which picks a handler by element type; handlers recurse into
 * children first, so operand result classes are known before an operator is checked. Local
 * variable types and import strings are shared fields filled in walk order, so a definition or
 * import affects only the elements visited after it. Method calls are matched against module
 * registry functions by parameter classes. copyInspection separately moves inspection entries from
 * an earlier model onto elements of a new one by a merged walk over both, ordered by start offset.
 */
package solvitix.model.palio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import solvitix.model.AbstractModelElement;
import solvitix.model.inspection.DefaultInspectionResult;
import solvitix.model.inspection.DefaultInspectionResultEntry;
import solvitix.model.inspection.InspectionResult;
import solvitix.model.inspection.InspectionResultEntry;
import solvitix.model.inspection.InspectionResultScheme;
import solvitix.model.inspection.UnknownMethodInspectionResultEntry;
import solvitix.model.palio.element.PalioModelClassCast;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelHashParameters;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelLocalVariableMethod;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.superPalio.SuperPalioModelAdditive;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.model.palio.element.superPalio.SuperPalioModelConjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelDisjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelMultiplication;
import solvitix.model.palio.element.superPalio.SuperPalioModelNegation;
import solvitix.model.palio.element.superPalio.SuperPalioModelQuestion;
import solvitix.model.palio.element.superPalio.SuperPalioModelRelation;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.project.PalioModuleRegistry;
import solvitix.project.Session;

import palio.DefaultClassMappingTable;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.PalioClassRegistry;
import pl.com.torn.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleInfo;

import torn.omea.framework.errors.OmeaException;
import torn.util.TextUtils;

/**
 * Wykonuje analizę semantyczną modelu pośredniego. Analiza odbywa się za pomocą funkcji resolvePalioModelElement
 * oraz funkcji z przedrostkiem resolve. Funkcja resolvePalioModelElement działa rekurencyjnie dzięki czemu obsługuje
 * również dzieci elementów. Analiza semantyczna zapamiętuje zmienne lokalne w rejestrze zmiennych. Wynik analizy
 * zapisywany jest w wynikach inspekcji przekazywanego modelu.
 */
public class PalioCompilationAnalyze
{
    private final PalioModuleRegistry moduleRegistry;
    private final PalioClassRegistry classRegistry;
    /**
     * Maps each local variable name to the class recorded at its first definition; names defined
     * through palio.setParam or palio.setLocalParam are stored with a leading '@'. Later
     * definitions are only checked against this class and never replace it.
     */
    private final HashMap<String, PalioClassInfo> localVariableRegistry;
    /**
     * Import strings in the order they were met; class cast resolution scans them in this order,
     * so an import earlier in the model takes precedence.
     */
    private final ArrayList<String> importPackages;

    public PalioCompilationAnalyze(Session session)
    {
        // Registries come from the session and are only read by this class.
        this.moduleRegistry = session.getModuleRegistry();
        this.classRegistry = session.getClassRegistry();
        localVariableRegistry = new HashMap<String, PalioClassInfo>();
        importPackages = new ArrayList<String>();
        // A static call, so it acts for every user of SharedPalioClassInfo, not just this
        // analyzer; the type checks below compare against SharedPalioClassInfo's Boolean, Long,
        // BigDecimal and String class infos.
        SharedPalioClassInfo.setSharedRegistry(classRegistry);
    }


    public void make(final PalioInternalModel model) throws OmeaException, PalioClassRegistryException
    {
        // Every semantic entry in one run goes into this single result, which is stored under a
        // null inspection key; entries built here also carry a null inspection, so copyInspection
        // never carries them to a newer model.
        DefaultInspectionResult inspectionResult = new DefaultInspectionResult(null);
        // Both registries are cleared so variables and imports from a previous run of the same
        // analyzer do not leak into this model.
        localVariableRegistry.clear();
        importPackages.clear();
        // resolwanie zagnieżdżonych elementów
        for (PalioModelElement element : model.getChildren())
        {
            // Only top-level children are visited here; deeper elements are reached through the
            // handlers' own recursion.
            resolvePalioModelElement(inspectionResult, element);
        }

        model.putInspectionResult(null, inspectionResult);
    }

    /**
     * The first matching instanceof branch wins, so for an element whose class matches more than
     * one branch the order of these checks decides which handler runs.
     */
    private void resolvePalioModelElement(DefaultInspectionResult inspectionResult, PalioModelElement element)
            throws OmeaException, PalioClassRegistryException
    {
        // The assertion only fires when assertions are enabled; the null check below keeps a
        // normal run going by skipping the element instead.
        assert element != null : "Error in model, element should not be null";

        if (element == null)
        {
            return;
        }

        if (element instanceof PalioModelMethod)
        {
            resolveMethod(inspectionResult, (PalioModelMethod) element);
        }
        else if (element instanceof PalioModelLocalVariable)
        {
            resolveLocalVariable(inspectionResult, (PalioModelLocalVariable) element);
        }
        else if (element instanceof SuperPalioModelConjunction || element instanceof SuperPalioModelDisjunction)
        {
            resolveSuperPalioBooleanForElement(inspectionResult, element);
        }
        else if (element instanceof SuperPalioModelNegation)
        {
            resolveSuperPalioBooleanForChildren(inspectionResult, element);
        }
        else if (element instanceof SuperPalioModelRelation)
        {
            resolveSuperPalioBooleanForElement(inspectionResult, element);
        }
        else if (element instanceof SuperPalioModelMultiplication)
        {
            resolveSuperPalioMultiplication(inspectionResult, element);
        }
        else if (element instanceof SuperPalioModelAdditive)
        {
            resolveSuperPalioAdditive(inspectionResult, element);
        }
        else if (element instanceof SuperPalioModelQuestion)
        {
            resolveSuperPalioModelQuestion(inspectionResult, (SuperPalioModelQuestion) element);
        }
        else if (element instanceof PalioModelClassCast)
        {
            // Passing true makes the casted expression be resolved as an ordinary use; hash
            // parameters pass false because there the casted expression is the name being
            // declared.
            resolvePalioModelClassCast(inspectionResult, (PalioModelClassCast) element, true);
        }
        else if (element instanceof PalioModelLocalVariableMethod)
        {
            resolvePalioModelLocalVariableMethod(inspectionResult, (PalioModelLocalVariableMethod) element);
        }
        else if (element instanceof SuperPalioModelAssignment)
        {
            resolveSuperPalioModelAssignment(inspectionResult, (SuperPalioModelAssignment) element);
        }
        else if (element instanceof PalioModelHashParameters)
        {
            resolvePalioModelHashParameters(inspectionResult, (PalioModelHashParameters) element);
        }
        else if (element instanceof PalioModelImport)
        {
            resolvePalioModelImport((PalioModelImport) element);
        }
        else
        {
            // Any element type not listed gets no check of its own; only its children are
            // resolved.
            resolvePalioModelExpression(inspectionResult, element);
        }
    }

    private void resolvePalioModelImport(final PalioModelImport element) throws OmeaException
    {
        // The string is stored as given; resolvePalioModelClassCast later tells wildcard imports
        // ending in ".*" from single-class imports.
        importPackages.add(element.getImportedPackages());
    }

    /**
     * Each parameter must be a class cast whose casted expression names a new local variable; the
     * cast class becomes that variable's type.
     */
    private void resolvePalioModelHashParameters(DefaultInspectionResult inspectionResult, PalioModelHashParameters element)
            throws OmeaException, PalioClassRegistryException
    {
        for (Object o : element.getParameters())
        {
            // The cast to PalioModelExpression throws ClassCastException for any other parameter
            // type, before the null check below runs.
            PalioModelElement child = (PalioModelExpression) o;
            assert child != null : "Error in model child should not be null";
            if (child == null)
            {
                continue;
            }
            assert child instanceof PalioModelClassCast : "Wrong in model childs of PMHP must be PMCC type";

            // A name that is already a local variable is reported as ILLEGAL on the parameter and
            // skipped, so neither the cast is resolved nor the earlier type changed.
            if (localVariableRegistry.containsKey(((PalioModelClassCast) child).getCastedExpression().getName()))
            {
                inspectionResult.put(child, new DefaultInspectionResultEntry(null, InspectionResultScheme.ILLEGAL,
                                "semantic.error.localVariableWithThisNameExists",
                                ((PalioModelClassCast) child).getCastedExpression().getName()));
                continue;
            }

            // False keeps the declared name from being resolved as a use, which would look it up
            // in the registry before it is added.
            resolvePalioModelClassCast(inspectionResult, (PalioModelClassCast) child, false);
            // Registered right after its cast is resolved, so a later parameter in the same list
            // that reuses the name hits the duplicate check above.
            addLocalVariable(inspectionResult,
                             child,
                             ((PalioModelClassCast) child).getCastedExpression().getName(),
                             ((PalioModelClassCast) child).getResultClass());
        }
    }

    private void resolveSuperPalioModelAssignment(DefaultInspectionResult inspectionResult,
                                                  SuperPalioModelAssignment assignment)
            throws OmeaException, PalioClassRegistryException
    {
        assert assignment != null : "Error in semantic model - null in child list";

        // rozwiazywanie prawej strony
        resolvePalioModelElement(inspectionResult, assignment.getRightSide());

        // The left side itself is never resolved, so a first assignment does not produce an
        // unknown-variable entry; only local-variable left sides define anything.
        if (assignment.getLeftSide() instanceof PalioModelLocalVariable)
        {
            addLocalVariable(inspectionResult,
                             assignment,
                             assignment.getLeftSide().getName(),
                             assignment.getRightSide().getResultClass());
        }
    }

    private void resolvePalioModelLocalVariableMethod(DefaultInspectionResult inspectionResult,
                                                      PalioModelLocalVariableMethod localVarMethod)
            throws OmeaException, PalioClassRegistryException
    {
        // Children are resolved first so each parameter's result class is set before the names
        // below are collected.
        resolvePalioModelExpression(inspectionResult, localVarMethod);
        // A null method means no matching method was attached to this call; the entry lists the
        // call name and then each parameter's class name.
        if (localVarMethod.getMethod() == null)
        {
            // Slot 0 holds the call name and slots 1..n the parameter class names, null where a
            // parameter has no result class; for two parameters the array has three slots.
            String[] paramsNames = new String[localVarMethod.getParameters().size() + 1];
            paramsNames[0] = localVarMethod.getName();
            for (int i = 0; i < localVarMethod.getParameters().size(); i++)
            {
                PalioModelExpression exp = localVarMethod.getParameters().get(i);
                paramsNames[i + 1] = exp.getResultClass() == null ? null : exp.getResultClass().getClassName();
            }
            inspectionResult.put(localVarMethod,
                                 new UnknownMethodInspectionResultEntry(null,
                                                                        InspectionResultScheme.UNKNOWN,
                                                                        paramsNames));
        }
    }

    private void resolvePalioModelClassCast(DefaultInspectionResult inspectionResult,
                                            PalioModelClassCast classCast,
                                            boolean resolveCastedExpression)
            throws OmeaException, PalioClassRegistryException
    {
        // False is used when the casted expression is a declaration rather than a use.
        if (resolveCastedExpression)
        {
            resolvePalioModelElement(inspectionResult, classCast.getCastedExpression());
        }

        // Lookup order is: the name mapped from Palio to a Java class, then the name as written,
        // then each import in order; the first non-null result wins.
        PalioClassInfo classInfo = classRegistry.getClass(DefaultClassMappingTable.palioToJavaClass(classCast.getCastType().getName()));
        if (classInfo == null)
        {
            classInfo = classRegistry.getClass(classCast.getCastType().getName(), true);
            if (classInfo == null)
            {
                for (String imported : importPackages)
                {
                    // For a wildcard import only the '*' is cut, keeping the dot: "java.util.*"
                    // with cast type "List" looks up "java.util.List".
                    if (imported.endsWith(".*"))
                    {
                        classInfo = classRegistry.getClass(imported.substring(0, imported.length() - 1) + classCast.getCastType().getName(), true);
                        if (classInfo != null)
                        {
                            break;
                        }
                    }
                    else if (imported.endsWith("." + classCast.getCastType().getName()))
                    {
                        classInfo = classRegistry.getClass(imported, true);
                        if (classInfo != null)
                        {
                            break;
                        }
                    }
                }
            }
        }

        // The unknown-class entry is attached to the cast type element rather than the whole cast,
        // and the cast class is reset to null so a class set by an earlier run is not kept.
        if (classInfo == null)
        {
            // nie znaleziona klasa
            inspectionResult.put(classCast.getCastType(), new DefaultInspectionResultEntry(null,
                            InspectionResultScheme.UNKNOWN, "semantic.error.classUnknown",
                            classCast.getCastType().getName()));
            classCast.setCastClass(null);
        }
        else
        {
            // klasa znaleziona
            classCast.setCastClass(classInfo);
        }
    }

    private void resolveSuperPalioModelQuestion(final DefaultInspectionResult inspectionResult,
                                                final SuperPalioModelQuestion element) throws OmeaException, PalioClassRegistryException
    {
        // Children, including the condition, are resolved first so the condition has a result
        // class to check.
        resolvePalioModelExpression(inspectionResult, element);

        // Types are compared by class name, not by identity, so any class info named like the
        // shared Boolean passes.
        if (!element.getCondition().getResultClass().getClassName().equals(SharedPalioClassInfo.getClassBoolean().getClassName()))
        {
            inspectionResult.put(element, new DefaultInspectionResultEntry(null,
                            InspectionResultScheme.ILLEGAL, "semantic.error.conditionMustBeBooleanType",
                            element.getName()));
        }
    }

    /**
     * Used for negation: every operand that is an expression must be Boolean; a failing operand
     * gets its own ILLEGAL entry carrying the operator's name.
     */
    private void resolveSuperPalioBooleanForChildren(DefaultInspectionResult inspectionResult, PalioModelElement element)
            throws PalioClassRegistryException, OmeaException
    {
        resolvePalioModelExpression(inspectionResult, element);
        for (PalioModelElement child : element.getChildren())
        {
            assert child != null : "Error in semantic model - null in child list";
            if (child instanceof PalioModelExpression)
            {
                if (!((PalioModelExpression) child).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassBoolean().getClassName()))
                {
                    inspectionResult.put(child, new DefaultInspectionResultEntry(null,
                                    InspectionResultScheme.ILLEGAL, "semantic.error.allParametersMustBeBooleanType",
                                    element.getName()));
                }
            }
        }

    }

    /**
     * Used for conjunction, disjunction and relation: after the children are resolved, the
     * element's own result class must be Boolean, otherwise the entry is put on the element
     * itself.
     */
    private void resolveSuperPalioBooleanForElement(DefaultInspectionResult inspectionResult, PalioModelElement element)
            throws PalioClassRegistryException, OmeaException
    {
        resolvePalioModelExpression(inspectionResult, element);
        assert element != null : "Error in semantic model - null element";
        if (element instanceof PalioModelExpression)
        {
            if (!((PalioModelExpression) element).getResultClass().getClassName()
                .equals(SharedPalioClassInfo.getClassBoolean().getClassName()))
            {
                inspectionResult.put(element, new DefaultInspectionResultEntry(null,
                                InspectionResultScheme.ILLEGAL, "semantic.error.allParametersMustBeBooleanType",
                                element.getName()));
            }
        }
    }

    /**
     * Each expression operand must be named like the shared Long or BigDecimal class; any other
     * operand gets its own ILLEGAL entry, and children that are not expressions are skipped.
     */
    private void resolveSuperPalioMultiplication(DefaultInspectionResult inspectionResult, PalioModelElement element)
            throws PalioClassRegistryException, OmeaException
    {
        resolvePalioModelExpression(inspectionResult, element);
        for (PalioModelElement child : element.getChildren())
        {
            assert child != null : "Error in semantic model - null in child list";
            if (child instanceof PalioModelExpression)
            {
                if (!((PalioModelExpression) child).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassBigDecimal().getClassName()) &&
                                !((PalioModelExpression) child).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassLong().getClassName()))
                {
                    // dwa typy możliwe: Long lub BigDecimal
                    inspectionResult.put(child, new DefaultInspectionResultEntry(null,
                                    InspectionResultScheme.ILLEGAL, "semantic.error.allParametersMustBeLongOrBigDecimalType",
                                    element.getName()));
                }
            }
        }

    }

    /**
     * Tries to find a module function that implements the sum or difference, and reports ILLEGAL
     * with the last attempted name and the operand class names when none matches.
     */
    private void resolveSuperPalioAdditive(DefaultInspectionResult inspectionResult, PalioModelElement element)
            throws PalioClassRegistryException, OmeaException
    {
        resolvePalioModelExpression(inspectionResult, element);
        SuperPalioModelAdditive additive = (SuperPalioModelAdditive) element;
        // One sign per operand; true means the operand is added.
        List<Boolean> positive = additive.getPositive();
        PalioClassInfo[] paramsClasses = new PalioClassInfo[additive.getChildren().size()];
        // Slot 0 is left for the name of the function tried last, slots 1..n hold the operand
        // class names.
        String[] paramsNames = new String[additive.getChildren().size() + 1];
        for (int i = 0; i < additive.getChildren().size(); i++)
        {
            PalioModelExpression exp = (PalioModelExpression) additive.getChildren().get(i);
            paramsClasses[i] = exp.getResultClass();
            paramsNames[i + 1] = exp.getResultClass() == null ? null : getClassName(exp.getResultClass());
        }
        PalioModuleFunctionInfo functionInfo = null;
        // Only a two-operand expression whose first operand is positive is tried against mth: a +
        // b looks for mth.add, a - b for mth.substract, with the operand classes as arguments.
        if (positive.size() == 2 && positive.get(0))
        {
            // mth
            String methodName;
            paramsNames[0] = methodName = positive.get(1) ? "add" : "substract";
            PalioModuleInfo module = moduleRegistry.getModule("mth");
            functionInfo = module.getMatch(methodName, paramsClasses);
            // Only addition falls back to text.add; a failed subtraction goes straight to the
            // result-class fallbacks below.
            if (functionInfo == null && positive.get(1))
            {
                // text
                module = moduleRegistry.getModule("text");
                functionInfo = module.getMatch(methodName, paramsClasses);
            }
        }
        PalioClassInfo resultClass = additive.getResultClass();
        // The fallbacks are picked from the expression's own result class: Long tries
        // palio._addLong, BigDecimal tries palio._addBigDecimal, otherwise an all-positive sum
        // tries text.add. For example, a - b with no mth match and a Long result tries
        // palio._addLong.
        if (functionInfo == null && resultClass.equals(SharedPalioClassInfo.getClassLong()))
        {
            // _addLong
            String methodName = "_addLong";
            paramsNames[0] = "_addLong";
            PalioModuleInfo module = moduleRegistry.getModule("palio");
            functionInfo = module.getMatch(methodName, paramsClasses);
        }
        else if (functionInfo == null && resultClass.equals(SharedPalioClassInfo.getClassBigDecimal()))
        {
            // _addBigDecimal
            String methodName = "_addBigDecimal";
            paramsNames[0] = "_addBigDecimal";
            PalioModuleInfo module = moduleRegistry.getModule("palio");
            functionInfo = module.getMatch(methodName, paramsClasses);
        }
        else if (functionInfo == null && additive.isAllPositive())
        {
            // text/add
            String methodName = "add";
            paramsNames[0] = "add";
            PalioModuleInfo module = moduleRegistry.getModule("text");
            functionInfo = module.getMatch(methodName, paramsClasses);
        }
        else if (functionInfo == null)
        {
            functionInfo = null;
        }

        // If no fallback branch applied, slot 0 keeps whatever name was tried last, or stays null
        // when nothing was tried.
        if (functionInfo == null)
        {
            inspectionResult.put(additive, new UnknownMethodInspectionResultEntry(null,
                            InspectionResultScheme.ILLEGAL, paramsNames));
        }
    }

    /**
     * Resolves only the children; the operator handlers call it first so each operand has its
     * result class set before the type checks.
     */
    private void resolvePalioModelExpression(final DefaultInspectionResult inspectionResult,
                                             final PalioModelElement expr)
            throws OmeaException, PalioClassRegistryException
    {
        assert expr != null : "Error in semantic model - null in child list";
        if (expr == null)
        {
            return;
        }
        for (PalioModelElement child : expr.getChildren())
        {
            resolvePalioModelElement(inspectionResult, child);
        }
    }

    private void resolveLocalVariable(final DefaultInspectionResult inspectionResult,
                                      final PalioModelLocalVariable child)
    {
        assert child != null : "Error in semantic model - null in child list";

        // The registry holds only names defined earlier in the walk, so a use that comes before
        // the variable's first definition is reported UNKNOWN even if a definition follows.
        PalioClassInfo localVariableClassInfo = localVariableRegistry.get(child.getName());
        if (localVariableClassInfo != null)
        {
            child.setLocalVariableType(localVariableClassInfo);
        }
        else
        {
            inspectionResult.put(child, new DefaultInspectionResultEntry(null,
                            InspectionResultScheme.UNKNOWN, "semantic.error.unknownLocalVariable", child.getName()));
        }
    }

    private void resolveMethod(DefaultInspectionResult inspectionResult, PalioModelMethod method)
            throws OmeaException, PalioClassRegistryException
    {
        assert method != null : "Error in semantic model - null in child list";
        // Only the parameters are resolved, not every child, and they are resolved before matching
        // so their result classes can be used in the lookup.
        for (PalioModelExpression expression : method.getParameters())
        {
            resolvePalioModelElement(inspectionResult, expression);
        }
        PalioClassInfo[] paramsClasses = new PalioClassInfo[method.getParameters().size()];
        String[] paramsNames = new String[method.getParameters().size() + 1];
        // Slot 0 is the call's name and slots 1..n the parameter class names, null where a
        // parameter has no result class.
        paramsNames[0] = method.getName();
        for (int i = 0; i < method.getParameters().size(); i++)
        {
            PalioModelExpression exp = method.getParameters().get(i);
            paramsClasses[i] = exp.getResultClass();
            paramsNames[i + 1] = exp.getResultClass() == null ? null : getClassName(exp.getResultClass());
        }
        PalioModuleFunctionInfo functionInfo = null;
        // A name without a dot is looked up in the default modules in registry order, and the
        // first module with a match wins.
        if (TextUtils.countChars(method.getInternalName(), '.') < 1)
        {
            // brak kropki
            // implicite moduly

            for (String moduleName : PalioModuleRegistry.DEFAULT_MODULES)
            {
                PalioModuleInfo module = moduleRegistry.getModule(moduleName);
                if (module == null)
                {
                    // A missing default module ends the whole method at once: no entry is recorded
                    // and the setParam handling below is skipped.
                    return;
                }

                String methodName = method.getInternalName();
                functionInfo = module.getMatch(methodName, paramsClasses);
                if (functionInfo != null)
                {
                    method.setRegistryMethod(functionInfo);
                    break;
                }
            }
            // This search is reached only after the loop above visited every default module
            // without returning, so none of them is null here.
            if (functionInfo == null)
            {
                // wyszukiwanie nazw funkcji
                boolean foundAnyMethodOfThatName = false;
                for (String moduleName : PalioModuleRegistry.DEFAULT_MODULES)
                {
                    PalioModuleInfo module = moduleRegistry.getModule(moduleName);
                    String methodName = method.getInternalName();
                    if (!module.getFunctions(methodName).isEmpty())
                    {
                        foundAnyMethodOfThatName = true;
                        break;
                    }
                }
                // If the name exists but no overload fits the argument classes, ILLEGAL goes on
                // the parameter container; if the name exists in no default module, UNKNOWN goes
                // on the call itself.
                if (foundAnyMethodOfThatName)
                {
                    inspectionResult.put(method.getParameterContainer(), new UnknownMethodInspectionResultEntry(null,
                                    InspectionResultScheme.ILLEGAL, paramsNames));
                }
                else
                {
                    inspectionResult.put(method, new UnknownMethodInspectionResultEntry(null,
                                    InspectionResultScheme.UNKNOWN, paramsNames));
                }
            }
        }
        else
        {
            // z kropką
            // nazwa modułu do wyciete dla methodName
            String moduleName = method.getInternalName().substring(0, method.getInternalName().lastIndexOf('.'));
            PalioModuleInfo module = moduleRegistry.getModule(moduleName.toLowerCase());
            if (module == null)
            {
                // module nieznaleziony - niejasność semantyczna
                inspectionResult.put(method, new UnknownMethodInspectionResultEntry(null,
                                InspectionResultScheme.UNKNOWN, paramsNames));
                return;
            }

            String methodName = method.getInternalName().substring(method.getInternalName().lastIndexOf('.') + 1);
            functionInfo = module.getMatch(methodName, paramsClasses);
            if (functionInfo != null)
            {
                method.setRegistryMethod(functionInfo);
            }
            else
            {
                // brak dopasowania do funkcji - szukanie czy istnieją takie nazwy

                if (!module.getFunctions(methodName).isEmpty())
                {
                    // brak dopasowań dla metody dla parametrów
                    inspectionResult.put(method.getParameterContainer(), new UnknownMethodInspectionResultEntry(null,
                                    InspectionResultScheme.ILLEGAL, paramsNames));
                }
                else
                {
                    // nieznana metoda
                    inspectionResult.put(method, new UnknownMethodInspectionResultEntry(null,
                                    InspectionResultScheme.UNKNOWN, paramsNames));
                }
            }
        }
        // A matched palio.setParam with two parameters whose first is a String constant starting
        // with '@' defines a local variable: palio.setParam("@x", 5) registers "@x" with the class
        // of 5. The internal name is compared exactly, so "Palio.setParam" does not take this
        // path.
        if (functionInfo != null && method.getInternalName().equals("palio.setParam") && method.getParameters().size() == 2 &&
                        method.getParameters().get(0) instanceof PalioModelConstant &&
                        (method.getParameters().get(0).getResultClass() == SharedPalioClassInfo.getClassString() ||
                                        method.getParameters().get(0).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassString().getClassName())) &&
                        ((String) ((PalioModelConstant) method.getParameters().get(0)).getValue()).startsWith("@"))
        {
            addLocalVariable(inspectionResult,
                             method,
                             (String) ((PalioModelConstant) method.getParameters().get(0)).getValue(),
                             method.getParameters().get(1).getResultClass());
        }
        // A matched palio.setLocalParam with a String constant as first parameter always defines
        // an '@'-prefixed variable; a name without '@' gets one added, so "x" and "@x" register
        // the same entry.
        if (functionInfo != null && method.getInternalName().equals("palio.setLocalParam") && method.getParameters().size() == 2 &&
            method.getParameters().get(0) instanceof PalioModelConstant &&
            (method.getParameters().get(0).getResultClass() == SharedPalioClassInfo.getClassString() || method.getParameters().get(0).getResultClass().equals(SharedPalioClassInfo.getClassString())))
        {
            if (((String) ((PalioModelConstant) method.getParameters().get(0)).getValue()).startsWith("@"))
            {
                addLocalVariable(inspectionResult,
                                 method,
                                 (String) ((PalioModelConstant) method.getParameters().get(0)).getValue(),
                                 method.getParameters().get(1).getResultClass());
            }
            else
            {
                addLocalVariable(inspectionResult,
                                 method,
                                 "@" + ((PalioModelConstant) method.getParameters().get(0)).getValue(),
                                 method.getParameters().get(1).getResultClass());
            }
        }
    }

    private void addLocalVariable(DefaultInspectionResult inspectionResult,
                                  PalioModelElement element,
                                  String name, PalioClassInfo classInfo)
            throws PalioClassRegistryException
    {
        if (localVariableRegistry.containsKey(name))
        {
            if (!localVariableRegistry.get(name).isAssignableFrom(classInfo))
            {
                inspectionResult.put(element, new DefaultInspectionResultEntry(null,
                                InspectionResultScheme.ILLEGAL, "semantic.error.cannotAssignDifferentType",
                                getClassName(localVariableRegistry.get(name)), getClassName(classInfo)));
            }
        }
        else
        {
            localVariableRegistry.put(name, classInfo);
        }
    }

    private String getClassName(PalioClassInfo classInfo) throws PalioClassRegistryException
    {
        // The Palio-facing name mapped from the wrapped Java class is preferred, and the registry
        // class name is used when nothing is wrapped; this name goes into messages and the
        // unknown-method parameter lists.
        Class<?> jvClass = classInfo.getInternalData().getWrappedClass();
        return jvClass != null ? DefaultClassMappingTable.javaClassToPalio(jvClass) : classInfo.getClassName();
    }


    // przenosi wyniki inspekcji z poprzedniego modelu na elementy o tym samym położeniu i klasie
    public void copyInspection(PalioInternalModel previousInternalModel, PalioInternalModel internalModel)
    {
        // Every element of the new model in depth-first order, parent before its descendants; the
        // root model itself is not included.
        ArrayList<PalioModelElement> modelElements = new ArrayList<PalioModelElement>();

        getAllChildren(internalModel, modelElements);

        // Entries from the earlier model are ordered by start offset, then end offset, then hash
        // code. The comparator never returns 0, so entries with identical spans are all kept
        // instead of being dropped as duplicates by the TreeSet.
        TreeSet<Map.Entry<AbstractModelElement, InspectionResultEntry>> allInspections =
                        new TreeSet<Map.Entry<AbstractModelElement, InspectionResultEntry>>(
                                        new Comparator<Map.Entry<AbstractModelElement, InspectionResultEntry>>()
                                        {
                                            public int compare(Map.Entry<AbstractModelElement, InspectionResultEntry> o1,
                                                               Map.Entry<AbstractModelElement, InspectionResultEntry> o2)
                                            {
                                                if (o1.getKey().getElementStart() < o2.getKey().getElementStart())
                                                {
                                                    return -1;
                                                }
                                                else if (o1.getKey().getElementStart() > o2.getKey().getElementStart())
                                                {
                                                    return 1;
                                                }
                                                else
                                                {
                                                    if (o1.getKey().getElementEnd() < o2.getKey().getElementEnd())
                                                    {
                                                        return -1;
                                                    }
                                                    else if (o1.getKey().getElementEnd() > o2.getKey().getElementEnd())
                                                    {
                                                        return 1;
                                                    }
                                                    else
                                                    {
                                                        return o1.hashCode() < o2.hashCode() ? -1 : 1;
                                                    }
                                                }
                                            }
                                        });
        addAllInspections(previousInternalModel, allInspections);

        Iterator<Map.Entry<AbstractModelElement, InspectionResultEntry>> insIt = allInspections.iterator();
        Iterator<PalioModelElement> elemIt = modelElements.iterator();

        // With no entries or no elements there is nothing to pair, so nothing is copied.
        if (!insIt.hasNext() || !elemIt.hasNext())
        {
            return;
        }

        Map.Entry<AbstractModelElement, InspectionResultEntry> inspection = insIt.next();
        PalioModelElement element = elemIt.next();

        // Merge walk: when the element starts before the entry, the element advances; when it
        // starts after, the entry advances. On equal start only the entry advances, whether or not
        // it was copied, so several entries can land on one element. The loop ends as soon as
        // either sequence runs out.
        while (true)
        {
            if (element.getElementStart() == inspection.getKey().getElementStart())
            {
                if (element.getElementEnd() == inspection.getKey().getElementEnd())
                {
                    // A copy needs the same start, end and element class; the entry object itself
                    // is reused on the new element.
                    if (element.getClass() == inspection.getKey().getClass())
                    {
                        // Entries with a null inspection, such as those made by make, are never
                        // copied.
                        if (inspection.getValue().getInspection() != null &&
                            internalModel.isInspectionResultContainsKey(inspection.getValue().getInspection()))
                        {
                            InspectionResult iResult = internalModel
                                            .getInspectionResult(inspection.getValue().getInspection());
                            // An entry already present for this element in the new model's result
                            // is kept rather than overwritten.
                            if (!iResult.containsKey(element))
                            {
                                ((DefaultInspectionResult) iResult).put(element, inspection.getValue());
                            }
                        }
                        else
                        {
                            if (inspection.getValue().getInspection() != null)
                            {
                                // The first entry copied for an inspection the new model has no
                                // result for yet creates that result; later entries for it take
                                // the branch above.
                                DefaultInspectionResult iResult = new DefaultInspectionResult((PalioInspection) inspection.getValue()
                                        .getInspection());
                                iResult.put(element, inspection.getValue());
                                internalModel.putInspectionResult((PalioInspection) inspection.getValue().getInspection(),
                                                                  iResult);
                            }
                        }
                        if (insIt.hasNext())
                        {
                            inspection = insIt.next();
                        }
                        else
                        {
                            return;
                        }
                    }
                    else
                    {
                        if (insIt.hasNext())
                        {
                            inspection = insIt.next();
                        }
                        else
                        {
                            return;
                        }
                    }
                }
                else
                {
                    if (insIt.hasNext())
                    {
                        inspection = insIt.next();
                    }
                    else
                    {
                        return;
                    }
                }
            }
            else if (element.getElementStart() < inspection.getKey().getElementStart())
            {
                if (elemIt.hasNext())
                {
                    element = elemIt.next();
                }
                else
                {
                    return;
                }
            }
            else
            {
                if (insIt.hasNext())
                {
                    inspection = insIt.next();
                }
                else
                {
                    return;
                }
            }
        }
    }

    /**
     * Gathers the entries of every inspection result of the given model into the sorted set,
     * including the result stored under the null key.
     */
    private void addAllInspections(final PalioInternalModel internalModel,
                                   final TreeSet<Map.Entry<AbstractModelElement, InspectionResultEntry>> allInspections)
    {
        for (Map.Entry<PalioInspection, InspectionResult> insResult : internalModel.getInspectionResultsEntrySet())
        {
            for (Map.Entry<AbstractModelElement, InspectionResultEntry> insEntry : insResult.getValue().getInspections())
            {
                allInspections.add(insEntry);
            }
        }
    }

    /**
     * Recursive pre-order walk that appends each child before its own descendants, so a parent
     * always comes before anything nested in it.
     */
    private void getAllChildren(final PalioModelElement parent,
                                final ArrayList<PalioModelElement> modelElements)
    {
        for (PalioModelElement palioModelElement : parent.getChildren())
        {
            modelElements.add(palioModelElement);
            getAllChildren(palioModelElement, modelElements);
        }
    }

}
