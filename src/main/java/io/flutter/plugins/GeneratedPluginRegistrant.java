/*
 * Registers the app's Flutter plugins with an engine; FlutterActivity's default
 * configureFlutterEngine calls it.
 */
package io.flutter.plugins;

import app.hotupdate.HotUpdatePlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new HotUpdatePlugin());
    }
}
