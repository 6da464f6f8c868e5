package ru.quavilio.professionalpdfreader;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import app.state.DialogHelper;
import app.state.PdfDataStore;

import callback.AdsCallback;

import logging.AppLogger;

import prefs.AppPreferences;

import report.ErrorReportSink;

import reporter.ErrorReporter;

import store.AppStore;

import unnamed.CustomizedExceptionHandler;

public class App extends Application {

    public static App instance;

    public static final AdsCallback settings = new AdsCallback(29);

    public static final AppStore appStore = new AppStore(1);


    @Override
    public final void onCreate() {

        // The handler is installed before super.onCreate() so that a crash during the rest of
        // startup is also caught.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));

        super.onCreate();
        instance = this;

        // Инициализируем синглтоны
        ErrorReporter.instance = new ErrorReportSink(null);
        // The existing instance is kept if one is already set, so only a missing one is created
        // here.
        if (AppPreferences.instance == null) AppPreferences.instance = new AppPreferences();
        if (PdfDataStore.instance == null) PdfDataStore.instance = new PdfDataStore();
        DialogHelper.instance = new DialogHelper();

        // Logging follows the saved preference, so AppPreferences must be created before this
        // line.
        AppLogger.instance.getConfig().enabled = AppPreferences.getInstance().loggingEnabled;

        // The night mode is set once at startup, before any activity is created, so the first
        // screen already uses the saved theme.
        boolean darkTheme = AppPreferences.getInstance().darkTheme;
        if (darkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
