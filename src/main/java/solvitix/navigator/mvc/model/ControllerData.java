/*
 * Mutable model of what the MVC wizard creates: a class name and an ordered list of request
 * handlers. Each handler has a method name, a default flag, view codes, privilege codes and
 * request parameters. The lists are created once and returned directly, so callers fill them in
 * place. getUsedObjects and getUsedPrivs merge codes across handlers, and ControllerValidator
 * checks the whole structure.
 */
package solvitix.navigator.mvc.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the MVC wizard creates: a controller class and its request handlers.
 */
public class ControllerData {
    private String className;
    /**
     * Final and returned as it is, so handlers are added or removed by changing this list itself.
     */
    private final List<RequestHandler> requestHandlers = new ArrayList<>();

    public String getClassName() {
        return className;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public List<RequestHandler> getRequestHandlers() {
        return requestHandlers;
    }

    /** The view codes of all handlers, each once. */
    public Iterable<String> getUsedObjects() {
        // LinkedHashSet keeps first-seen order and drops repeats: views [a, b] and [b, c] give a,
        // b, c. An empty handler list gives an empty result.
        final Set<String> used = new LinkedHashSet<>();
        for (RequestHandler handler : requestHandlers) {
            used.addAll(handler.getView());
        }
        return used;
    }

    /** The privilege codes of all handlers, each once. */
    public Iterable<String> getUsedPrivs() {
        final Set<String> used = new LinkedHashSet<>();
        for (RequestHandler handler : requestHandlers) {
            used.addAll(handler.getPrivs());
        }
        return used;
    }

    /**
     * One handler method; ControllerValidator allows the default flag on at most one handler.
     */
    public static class RequestHandler {
        private String methodName;
        private boolean defaultHandler;
        /**
         * View and privilege codes must be dotted identifiers to pass validation.
         */
        private final List<String> view = new ArrayList<>();
        private final List<String> privs = new ArrayList<>();
        private final List<RequestParam> params = new ArrayList<>();

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(final String methodName) {
            this.methodName = methodName;
        }

        public boolean isDefaultHandler() {
            return defaultHandler;
        }

        public void setDefaultHandler(final boolean defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        public List<String> getView() {
            return view;
        }

        public List<String> getPrivs() {
            return privs;
        }

        public List<RequestParam> getParams() {
            return params;
        }
    }

    /**
     * One parameter of a handler method. paramName is the Java name and requestParamName the name
     * in the request. Validation requires a type and a non-empty requestParamName.
     */
    public static class RequestParam {
        private String paramName;
        private Class type;
        private String requestParamName;
        /**
         * value, required and format are not checked by ControllerValidator.
         */
        private String value;
        /**
         * Boxed, so it can be null besides true and false; unboxing a null in a condition throws
         * NullPointerException.
         */
        private Boolean required;
        private String format;

        public String getParamName() {
            return paramName;
        }

        public void setParamName(final String paramName) {
            this.paramName = paramName;
        }

        public Class getType() {
            return type;
        }

        public void setType(final Class type) {
            this.type = type;
        }

        public String getRequestParamName() {
            return requestParamName;
        }

        public void setRequestParamName(final String requestParamName) {
            this.requestParamName = requestParamName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(final String value) {
            this.value = value;
        }

        public Boolean isRequired() {
            return required;
        }

        public void setRequired(final Boolean required) {
            this.required = required;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(final String format) {
            this.format = format;
        }
    }
}
