/*
 * Validates the MVC wizard's data and reports the first problem found as a language key with
 * parameters. When every check passes, the result has a null message. The class name must be a
 * dotted identifier, and at least one handler must exist. Each handler needs a unique method name,
 * and at most one handler may be the default. Parameter names must be unique identifiers within
 * their handler, each with a type and a non-empty request name. View and privilege codes must be
 * dotted identifiers.
 */
package solvitix.navigator.mvc;

import java.util.HashSet;
import java.util.Set;

import solvitix.navigator.mvc.model.ControllerData;

/**
 * Checks what the MVC wizard is to create; the message of the first fault is a language key.
 */
public class ControllerValidator {
    /**
     * ASCII letters, digits, underscore and dollar, not starting with a digit: "_id1" passes,
     * while "1id" and "méthode" fail.
     */
    private static final String IDENTIFIER = "[A-Za-z_$][A-Za-z0-9_$]*";
    /**
     * One or more identifiers joined by dots: "a.b_c" passes, while "a..b", ".a" and "a." fail.
     */
    private static final String CODE = IDENTIFIER + "(\\." + IDENTIFIER + ")*";

    public static ValidationResult validate(final ControllerData data) {
        if (data.getClassName() == null || !data.getClassName().matches(CODE)) {
            return new ValidationResult("mvc.invalid.class-name");
        }
        if (data.getRequestHandlers().isEmpty()) {
            return new ValidationResult("mvc.invalid.no-handlers");
        }
        final Set<String> methods = new HashSet<>();
        boolean defaultHandler = false;
        for (ControllerData.RequestHandler handler : data.getRequestHandlers()) {
            final String method = handler.getMethodName();
            if (method == null || !method.matches(IDENTIFIER)) {
                return new ValidationResult("mvc.invalid.method-name", method);
            }
            // add returns false for a name already seen in an earlier handler, which reports the
            // duplicate.
            if (!methods.add(method)) {
                return new ValidationResult("mvc.invalid.duplicate-method", method);
            }
            // The flag is tested before it is updated, so the second default handler is the one
            // reported. With A(default), B and C(default), validation fails at C.
            if (handler.isDefaultHandler() && defaultHandler) {
                return new ValidationResult("mvc.invalid.default-handlers");
            }
            defaultHandler |= handler.isDefaultHandler();

            final Set<String> params = new HashSet<>();
            for (ControllerData.RequestParam param : handler.getParams()) {
                // Short-circuit order means a null or malformed name is reported before the
                // duplicate check. The set is per handler, so two handlers may use the same
                // parameter name.
                if (param.getParamName() == null || !param.getParamName().matches(IDENTIFIER) || !params.add(param.getParamName())) {
                    return new ValidationResult("mvc.invalid.param-name", method, param.getParamName());
                }
                if (param.getType() == null || param.getRequestParamName() == null || param.getRequestParamName().isEmpty()) {
                    return new ValidationResult("mvc.invalid.param", method, param.getParamName());
                }
            }
            // View and privilege codes share one language key, with the method and the offending
            // code as parameters.
            for (String code : handler.getView()) {
                if (!code.matches(CODE)) {
                    return new ValidationResult("mvc.invalid.code", method, code);
                }
            }
            for (String code : handler.getPrivs()) {
                if (!code.matches(CODE)) {
                    return new ValidationResult("mvc.invalid.code", method, code);
                }
            }
        }
        // A null message marks success, which isValid tests.
        return new ValidationResult(null);
    }

    public static class ValidationResult {
        private final String message;
        private final Object[] messageParams;

        ValidationResult(final String message, final Object... messageParams) {
            this.message = message;
            this.messageParams = messageParams;
        }

        public boolean isValid() {
            return message == null;
        }

        public String getMessage() {
            return message;
        }

        public Object[] getMessageParams() {
            return messageParams;
        }
    }
}
