package app.restart;

/**
 * The restart plugin as its restart task sees it: restartPending is set while a restart is being
 * launched and cleared when the plugin is unbound after a failed launch.
 */
public class RestartPlugin {
    public boolean restartPending;
}
