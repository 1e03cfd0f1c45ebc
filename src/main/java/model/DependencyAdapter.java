package model;

import database.Database;

/** The Dependency insertion adapter of a DependencyDaoImpl (kind 0): its owner, database and kind. */
public final class DependencyAdapter {
    public final DependencyDaoImpl owner;
    public final Database database;
    public final int kind;

    public DependencyAdapter(DependencyDaoImpl owner, Database database, int kind) {
        this.owner = owner;
        this.database = database;
        this.kind = kind;
    }
}
