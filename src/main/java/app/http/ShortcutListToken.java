package app.http;

import d.b.b.d.h_2;
import app.model.ShortcutRecord;

import java.util.List;

public class ShortcutListToken extends h_2<List<ShortcutRecord>> {

    public ShortcutListToken(ApiClient client) {
    }
}
