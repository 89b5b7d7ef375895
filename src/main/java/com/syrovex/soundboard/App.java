package com.syrovex.soundboard;

import android.app.Application;

import org.androidannotations.annotations.EApplication;

/**
 * The application; AndroidAnnotations generates App_ from it, which the manifest names.
 */
@EApplication
public class App extends Application {
}
