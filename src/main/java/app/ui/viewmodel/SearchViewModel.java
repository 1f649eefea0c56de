package app.ui.viewmodel;

import b.m.q;
import b.m.w;

/**
 * Holds search state as observable fields that outlive the screen that shows them.
 */
public class SearchViewModel extends w {

    public q<String> query;
    public q<String> results;
    /**
     * Created in the constructor but given no setter here.
     */
    public q<Boolean> loading;

    public SearchViewModel() {
        query = new q<>();
        results = new q<>();
        loading = new q<>();
    }


    public void setResults(String results) {
        this.results.b(results);
    }

    public void setQuery(String query) {
        this.query.b(query);
    }

    public q<String> getResults() {
        return results;
    }

    public q<String> getQuery() {
        return query;
    }

    public q<Boolean> getLoading() {
        return loading;
    }


}
