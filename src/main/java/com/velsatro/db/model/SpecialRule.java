/*
 * Row of the special_rule table keyed by a long id. It ties a package and activity to a keywords
 * string, with type, status, version, info and time fields.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("special_rule")
public class SpecialRule extends DbEntity {
    @Column(isPrimaryKey = true)
    public long id;

    @Column
    public long app_id;

    @Column
    public String package_name;

    @Column
    public String activity;

    @Column
    public String keywords;

    @Column
    public long time;

    @Column
    public int type;

    @Column
    public String ver;

    @Column
    public String info;

    @Column
    public int status;
}
