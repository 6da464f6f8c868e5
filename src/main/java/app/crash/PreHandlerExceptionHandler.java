package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.handlers.ExceptionHandler;
import app.handlers.ExceptionHandlers;

import app.context.AbstractExceptionHandler;
import app.context.ExecutionContext;

/**
 * Forwards exceptions to the thread's uncaught-exception pre-handler on API 26 and 27 only.
 */
public final class PreHandlerExceptionHandler extends AbstractExceptionHandler implements ExceptionHandler {
    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(ExceptionHandlers.KEY);
        this._preHandler = this;
    }

    public void handleException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Outside API 26 to 27 nothing happens.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) return;

        // The pre-handler getter is looked up reflectively once; "this" marks a lookup not yet done.
        Object cached = this._preHandler;
        Method method;
        if (cached != this) {
            method = (Method) cached;
        } else {
            try {
                method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                // Only a public static getter is used; anything else counts as not found.
                if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                    method = null;
                }
            } catch (Throwable e) {
                method = null;
            }
            // A failed lookup is cached as null and is not tried again.
            this._preHandler = method;
        }

        Object preHandler;
        if (method == null) {
            preHandler = null;
        } else {
            preHandler = method.invoke((Object) null);
        }

        // A null or wrongly typed result is ignored.
        if (preHandler instanceof Thread.UncaughtExceptionHandler) {
            Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler) preHandler;
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
