/*
 * Row of the first_screen table. Unlike the int-keyed shortcut tables, both id and app_id are
 * longs. It records a package and activity with type, status and version fields, entry and exit
 * path strings, a depth, a wait_time, an info string and a time value.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("first_screen")
public class FirstScreen extends DbEntity {
    @Column(isPrimaryKey = true)
    public long id;

    @Column
    public long app_id;

    @Column
    public String package_name;

    @Column
    public String activity;

    @Column
    public int status;

    @Column
    public int type;

    @Column
    public String ver;

    @Column
    public int depth;

    @Column
    public String entrypath;

    @Column
    public String exitpath;

    @Column
    public int wait_time;

    @Column
    public String info;

    @Column
    public long time;
}
