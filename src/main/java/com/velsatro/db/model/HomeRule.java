/*
 * Row of the home_rule table with a long key, a homepage_id, and type, data and time fields;
 * ShortcutHome holds a list of these in homeRules.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("home_rule")
public class HomeRule extends DbEntity {
    @Column(isPrimaryKey = true)
    public long id;

    @Column
    public long homepage_id;

    @Column
    public int type;

    @Column
    public String data;

    @Column
    public long time;
}
