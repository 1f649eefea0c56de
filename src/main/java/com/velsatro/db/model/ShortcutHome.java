/*
 * Row of the shortcut_home table keyed by an int id. homeRules carries no Column annotation, so it
 * is not a stored column, and it stays null until code outside this class assigns a list of
 * HomeRule rows.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

import java.util.List;

@Table("shortcut_home")
public class ShortcutHome extends DbEntity {
    @Column(isPrimaryKey = true)
    public int id;

    @Column
    public int app_id;

    @Column
    public String ver;

    @Column
    public String package_name;

    @Column
    public String activity_name;

    @Column
    public String data;

    @Column
    public int type;

    @Column
    public int status;

    @Column
    public long time;

    public List<HomeRule> homeRules;

}
