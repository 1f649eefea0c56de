/*
 * Row of the default_shortcut_extra table keyed by id. It names a package and shortcut and stores
 * integer counters and state (use_count, user_status, weight) plus a position string.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("default_shortcut_extra")
public class DefaultShortcutExtra extends DbEntity {
    @Column(isPrimaryKey = true)
    public int id;

    @Column
    public String package_name;

    @Column
    public String shortcut_name;

    @Column
    public String position;

    @Column
    public int use_count;

    @Column
    public int user_status;

    @Column
    public int weight;
}
