/*
 * Sets up process-wide state at application start: a default uncaught-exception handler, the
 * static instance, shared executors and singletons, debug logging taken from preferences, and the
 * default night mode.
 */
package ru.quavilio.professionalpdfreader;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import app.state.DialogHelper;
import app.state.PdfDataStore;

import app.executor.UiExecutor;

import concurrent.BackgroundExecutor;

import logging.AppLogger;

import prefs.AppPreferences;

import ru.quavilio.pdf.ErrorReporter;

import reporting.CustomizedExceptionHandler;

public class App extends Application {

    public static App instance;

    public static final BackgroundExecutor executor = new BackgroundExecutor();

    public static final UiExecutor mainHandler = new UiExecutor();


    @Override
    public final void onCreate() {

        // Installed before super.onCreate and singleton creation, so an exception thrown during
        // the rest of startup also reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));

        super.onCreate();
        instance = this;

        // Инициализируем синглтоны
        ErrorReporter.handler = new ErrorReporter();
        // The null guards keep an existing preferences or data-store instance, while ErrorReporter
        // and DialogHelper are replaced on every call.
        if (AppPreferences.instance == null) AppPreferences.instance = new AppPreferences();
        if (PdfDataStore.instance == null) PdfDataStore.instance = new PdfDataStore();
        DialogHelper.instance = new DialogHelper();

        AppLogger.instance.getConfig().enabled = AppPreferences.getInstance().debugLogEnabled;

        boolean darkTheme = AppPreferences.getInstance().nightMode;
        if (darkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
