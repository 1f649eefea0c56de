/*
 * Row of the user_shortcut table. Among these models, its id is the only primary key also flagged
 * isAutoincrement. Besides display and launch fields, it tracks use_count, fail_time, weight and
 * separate start package and activity names.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("user_shortcut")
public class UserShortcut extends DbEntity {
    @Column(isPrimaryKey = true, isAutoincrement = true)
    public int id;

    @Column
    public String name;

    @Column
    public String ver;

    @Column
    public String data;

    /**
     * A new instance starts with type and status both at 2 rather than the int default of zero, so
     * a row built without changing them carries 2 in both.
     */
    @Column
    public int type = 2;

    @Column
    public int status = 2;

    @Column
    public long time;

    @Column
    public String position;

    @Column
    public String app_label;

    @Column
    public String activity_name;

    @Column
    public String app_name;

    @Column
    public String content_desc;

    @Column
    public int use_count;

    @Column
    public int fail_time;

    @Column
    public int weight;

    @Column
    public String start_package_name;

    @Column
    public String start_activity_name;
}
