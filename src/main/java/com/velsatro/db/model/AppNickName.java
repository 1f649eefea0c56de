/*
 * Row of the nickname table, keyed by an int id, pairing a nickname string with an app_id, a
 * package name and an integer weight.
 */
package com.velsatro.db.model;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import app.db.orm.DbEntity;

@Table("nickname")
public class AppNickName extends DbEntity {
    @Column(isPrimaryKey = true)
    public int id;

    @Column
    public int app_id;

    @Column
    public String nickname;

    @Column
    public String package_name;

    @Column
    public int weight;
}
