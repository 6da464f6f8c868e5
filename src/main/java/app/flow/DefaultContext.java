package app.flow;

import function.TernaryFunction;

import types.ArityChecks;

public abstract class DefaultContext {
    public static final TernaryFunction DEFAULT;

    static {
        DefaultFunction instance = DefaultFunction.INSTANCE;
        // Checks at class load that the default function takes three arguments before it is
        // published.
        ArityChecks.checkArity(3, instance);
        DEFAULT = instance;
    }
}
