package app.database;

/**
 * A database whose statements are reported to a query callback; the reporting task reads none of
 * its members.
 */
public final class DatabaseHolder {
}
