/*
 * Row of the popout table keyed by a long id. It records an app id and package with type, status,
 * version and time fields plus entry and exit path strings.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("popout")
public class Popout extends DbEntity {
    @Column(isPrimaryKey = true)
    public long id;

    @Column
    public long app_id;

    @Column
    public String package_name;

    @Column
    public int status;

    @Column
    public int type;

    @Column
    public String ver;

    @Column
    public long time;

    @Column
    public String entrypath;

    @Column
    public String exitpath;
}
