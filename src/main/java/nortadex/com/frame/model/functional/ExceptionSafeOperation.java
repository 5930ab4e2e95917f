/*
 * Runs an action and, if it throws any Exception, returns the value of a fallback function
 * instead. Both functions must be non-null at construction. The fallback runs only on failure,
 * once for each failing doAction call.
 */
package nortadex.com.frame.model.functional;

import nortadex.com.frame.model.functional.guava.Preconditions;

public class ExceptionSafeOperation<T> {

    private final IFunction0<T> exceptionUnsafeAction;
    private final IFunction0<T> onExceptionReturnAction;

    public ExceptionSafeOperation(final IFunction0<T> exceptionUnsafeAction, final IFunction0<T> onExceptionAction) {
        this.exceptionUnsafeAction = Preconditions.checkNotNull(exceptionUnsafeAction, "exceptionUnsafeAction parameter has to be NOT NULL");
        this.onExceptionReturnAction = Preconditions.checkNotNull(onExceptionAction, "onExceptionReturnAction parameter has to be NOT NULL");
    }

    public ExceptionSafeOperation(final IFunction0<T> exceptionUnsafeAction, final T returnValueOnException) {
        this(exceptionUnsafeAction, new IFunction0<T>() {
            @Override
            public T call() {
                return returnValueOnException;
            }
        });
    }

    public final T doAction() {
        try {
            return exceptionUnsafeAction.call();
        } catch (final Exception exception) {
            // Errors are not caught, and an exception thrown by the fallback itself propagates to
            // the caller.
            return onExceptionReturnAction.call();
        }
    }

}
