/*
 * Flutter activity that, after the default engine setup, registers a method channel whose calls
 * are handled by a ChannelRouter built with 0 and this activity.
 */
package com.sysavio.jziohvxc;

import app.bridge.ChannelRouter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {
    public static final int STABLE = 0;

    @Override // io.flutter.embedding.android.FlutterActivity
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel name must match the one used on the Dart side exactly, or calls will not
        // reach this handler.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "xhs_app/installed_build_info").setMethodCallHandler(new ChannelRouter(0, this));
    }
}
