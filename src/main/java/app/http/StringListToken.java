package app.http;

import d.b.b.d.h_2;

import java.util.List;

public class StringListToken extends h_2<List<String>> {

    public StringListToken(ApiClient client) {
    }
}
