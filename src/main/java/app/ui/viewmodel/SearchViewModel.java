/*
 * Each of the seven fields is a separate LiveData created empty, so observers see null until a
 * setter runs. Every setter uses setValue, which must be called on the main thread and notifies
 * active observers at once.
 */
package app.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds search and sign-in state (user name, password, phone, code, loading) as observable
 * fields that outlive the screen that shows them.
 */
public class SearchViewModel extends ViewModel {

    public MutableLiveData<String> query;
    public MutableLiveData<String> results;
    /**
     * There is no setter for this field in the class, so callers change it through the public
     * field or the getter's result.
     */
    public MutableLiveData<Boolean> loading;
    public MutableLiveData<String> username;
    public MutableLiveData<String> password;
    public MutableLiveData<String> phone;
    public MutableLiveData<String> code;

    /**
     * All fields are created eagerly, so the getters never return null, even before any value has
     * been set.
     */
    public SearchViewModel() {
        query = new MutableLiveData<>();
        results = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        username = new MutableLiveData<>();
        password = new MutableLiveData<>();
        phone = new MutableLiveData<>();
        code = new MutableLiveData<>();
    }


    public void setResults(String results) {
        this.results.setValue(results);
    }

    public void setQuery(String query) {
        this.query.setValue(query);
    }

    public MutableLiveData<String> getResults() {
        return results;
    }

    public MutableLiveData<String> getQuery() {
        return query;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void setUsername(String username) {
        this.username.setValue(username);
    }

    public MutableLiveData<String> getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password.setValue(password);
    }

    public MutableLiveData<String> getPassword() {
        return password;
    }

    public void setPhone(String phone) {
        this.phone.setValue(phone);
    }

    public MutableLiveData<String> getPhone() {
        return phone;
    }

    public void setCode(String code) {
        this.code.setValue(code);
    }

    public MutableLiveData<String> getCode() {
        return code;
    }


}
