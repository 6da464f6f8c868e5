package provider;

import com.yandex.div.core.dagger.DivKitHistogramsModule;
import com.yandex.div.core.dagger.DivStorageModule;
import com.yandex.div.histogram.DivParsingHistogramReporter;
import com.yandex.div.histogram.reporter.HistogramReporterDelegate;

import inject.Provider;

/**
 * Provider whose kind picks which module factory builds the value; arg must match that factory's
 * parameter type.
 */
public final class ModuleProvider implements Provider {
    public final int kind;
    public final Object arg;

    public ModuleProvider(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        Object arg = this.arg;
        switch (kind) {
            case 0:
                // Kind 0 expects a HistogramReporterDelegate.
                return DivKitHistogramsModule.provideHistogramReporter((HistogramReporterDelegate) arg);
            default:
                // Every other kind expects a DivParsingHistogramReporter, or the cast throws
                // ClassCastException.
                return DivStorageModule.provideStorage((DivParsingHistogramReporter) arg);
        }
    }
}
