package app.binding;

import app.restart.RestartPlugin;

/**
 * Undoes what a plugin set up for a restart when that restart could not be launched.
 */
public final class PluginBinding {

    private PluginBinding() {
    }

    /** Clears the plugin's pending restart, so a later restart request is accepted again. */
    public static void unbind(RestartPlugin plugin) {
        plugin.restartPending = false;
    }
}
