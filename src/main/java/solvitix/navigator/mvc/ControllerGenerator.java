/*
 * Writes Groovy source into one StringBuilder: an optional package line, fixed imports, the class
 * header, then one annotated method with an empty body per request handler, each parameter
 * carrying its own @RequestParam annotation.
 */
package solvitix.navigator.mvc;

import java.util.ArrayList;
import java.util.List;

import solvitix.navigator.mvc.model.ControllerData;

import torn.omea.utils.JavaUtils;

/**
 * The Groovy source of a jPALIO MVC controller: a Controller subclass with a @RequestHandler method for each handler.
 */
public class ControllerGenerator {
    public static String generateController(final ControllerData data) {
        final String className = data.getClassName();
        // For example, "a.b.Foo" gives package "a.b" and class "Foo". With no dot, dot is -1, so
        // there is no package line and substring(0) keeps the whole name.
        final int dot = className.lastIndexOf('.');
        final StringBuilder source = new StringBuilder();

        if (dot > 0) {
            source.append("package ").append(className, 0, dot).append(";\n\n");
        }
        source.append("import palio.*\nimport palio.modules.*\nimport jpalio.mvc.*\nimport jpalio.mvc.annotations.*\n\n");
        source.append("public class ").append(className.substring(dot + 1)).append(" extends Controller {\n");

        for (ControllerData.RequestHandler handler : data.getRequestHandlers()) {
            source.append("\n    @RequestHandler(view=").append(list(handler.getView())).append(", privs=").append(list(handler.getPrivs()));
            if (handler.isDefaultHandler()) {
                source.append(", defaultHandler=true");
            }
            source.append(")\n    public void ").append(handler.getMethodName()).append('(');

            final List<String> params = new ArrayList<>();
            for (ControllerData.RequestParam param : handler.getParams()) {
                // The string values are escaped; the parameter's own name and type are written as
                // they are.
                String annotation = "@RequestParam(name=\"" + escape(param.getRequestParamName()) + "\"";
                if (!JavaUtils.isEmpty(param.getValue())) {
                    annotation += ", value=\"" + escape(param.getValue()) + "\"";
                }
                // Always written; a null from isRequired gives false.
                annotation += ", required=" + Boolean.TRUE.equals(param.isRequired());
                if (!JavaUtils.isEmpty(param.getFormat())) {
                    annotation += ", format=\"" + escape(param.getFormat()) + "\"";
                }
                params.add(annotation + ") " + param.getType().getSimpleName() + " " + param.getParamName());
            }
            source.append(String.join(", ", params)).append(") {\n    }\n");
        }
        return source.append("}\n").toString();
    }

    /**
     * Backslashes are doubled first, so the backslashes added before quotes are not doubled again;
     * for example, a"b becomes a\"b.
     */
    private static String escape(final String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Codes are quoted without escaping; an empty list gives "[]".
     */
    private static String list(final List<String> codes) {
        final List<String> quoted = new ArrayList<>();
        for (String code : codes) {
            quoted.add('"' + code + '"');
        }
        return "[" + String.join(", ", quoted) + "]";
    }
}
