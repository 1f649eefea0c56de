/*
 * Row of the default_shortcut table, with an int primary key and one field per column. extra has
 * no Column annotation, so it is not one of the mapped columns; callers set it directly or through
 * setExtra.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("default_shortcut")
public class DefaultShortcut extends DbEntity {
    @Column(isPrimaryKey = true)
    public int id;

    @Column
    public int app_id;

    @Column
    public String name;

    @Column
    public String ver;

    @Column
    public String data;

    @Column
    public int type;

    @Column
    public int status;

    @Column
    public long time;

    @Column
    public String app_label;

    @Column
    public String activity_name;

    @Column
    public String app_name;

    @Column
    public String content_desc;

    /**
     * Not annotated, so it holds an in-memory reference to a related DefaultShortcutExtra rather
     * than a stored value.
     */
    public DefaultShortcutExtra extra;

    public void setExtra(DefaultShortcutExtra extra) {
        this.extra = extra;
    }

    public DefaultShortcutExtra getExtra() {
        return extra;
    }
}
