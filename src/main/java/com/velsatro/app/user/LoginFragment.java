/*
 * Collects a username and password, keeps them in a fragment-scoped view model and submits them to
 * the API client. Each text field writes changes into the view model, and an observer writes
 * view-model values back into the field, so the two stay in step. A loading flag in the same view
 * model drives an overlay: the login click sets it, and the response callbacks clear it on the
 * main thread. A successful login saves the returned uuid and finishes the host activity; any
 * failure shows an error toast instead. A separate link navigates to registration.
 */
package com.velsatro.app.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import app.http.ApiClient;
import app.model.PushUuid;
import app.prefs.LayoutRes;
import app.drawable.ViewIds;
import app.ui.viewmodel.SearchViewModel;

public class LoginFragment extends Fragment {
    public SearchViewModel viewModel;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public TextView registerText;
    public ConstraintLayout loadingContainer;

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run while the fragment is attached, since getActivity() is dereferenced directly. The
     * window's decor view supplies the token because the fields have just cleared focus; if
     * peekDecorView returns null, nothing is hidden.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_login, container, false);

        // Scoping to this fragment keeps the typed values in the view model when the view is
        // destroyed and recreated.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        usernameEdit = view.findViewById(ViewIds.username);
        passwordEdit = view.findViewById(ViewIds.password);
        loginButton = view.findViewById(ViewIds.login);

        loadingContainer = view.findViewById(ViewIds.login_loading_container);
        registerText = view.findViewById(ViewIds.nav_register);

        Observer<String> usernameObserver = s -> {
            // The equality check breaks a loop: setText would fire onTextChanged, which sets the
            // view model again, which would call this observer again.
            if (s.equals(usernameEdit.getText().toString()))
                return;
            usernameEdit.setText(s);
        };
        viewModel.getUsername().observe(getViewLifecycleOwner(), usernameObserver);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke reaches the view model, which notifies usernameObserver with the
                // same string, where the equality check returns early.
                viewModel.setUsername(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same two-way synchronisation as the username, using the password LiveData.
        Observer<String> passwordObserver = s -> {
            if (s.equals(passwordEdit.getText().toString()))
                return;
            passwordEdit.setText(s);
        };
        viewModel.getPassword().observe(getViewLifecycleOwner(), passwordObserver);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                viewModel.setPassword(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Observer<Boolean> loadingObserver = b -> {
            // true shows the overlay, and false removes it from layout with GONE rather than only
            // hiding it.
            loadingContainer.setVisibility(b? View.VISIBLE : View.GONE);
        };
        viewModel.getLoading().observe(getViewLifecycleOwner(), loadingObserver);

        loginButton.setOnClickListener(v -> {
            // Focus is cleared and the keyboard hidden before the overlay appears.
            usernameEdit.clearFocus();
            passwordEdit.clearFocus();
            hideKeyboard();
            // setValue is valid here because click listeners run on the main thread, and the flag
            // stays true until one of the callbacks below resets it.
            viewModel.getLoading().setValue(true);
            // The application context is taken now, because the callback may run after the
            // fragment detaches, when requireContext would throw.
            Context appContext = requireContext().getApplicationContext();
            // The callbacks may run off the main thread, so each posts its UI work to a
            // main-looper Handler.
            ApiClient.getInstance().login(viewModel.getUsername().getValue(), viewModel.getPassword().getValue()).thenAccept(res -> {
                // The uuid is saved on the callback's own thread, before the main-thread work is
                // posted.
                PushUuid.saveUuid(res.getUuid(), appContext);
                (new Handler(Looper.getMainLooper())).post(() -> {
                    viewModel.getLoading().setValue(false);
                    // The fragment may have detached while the request ran, so the loading flag is
                    // reset first and the toast and finish are skipped.
                    if (getActivity() == null)
                        return;
                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                });
            }).exceptionally(ex -> {
                (new Handler(Looper.getMainLooper())).post(() -> {
                    viewModel.getLoading().setValue(false);
                    if (getActivity() == null)
                        return;
                    // The exception is not inspected, so every kind of failure shows the same
                    // message.
                    Toast.makeText(getActivity(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
                });
                // exceptionally must return a value of the future's type, and null lets the
                // derived future complete normally.
                return null;
            });
        });

        registerText.setOnClickListener(v -> {
            // requireView is valid here because click events only arrive while the view exists.
            Navigation.findNavController(requireView()).navigate(ViewIds.action_loginFragment_to_registerFragment);
        });
        return view;
    }
}
