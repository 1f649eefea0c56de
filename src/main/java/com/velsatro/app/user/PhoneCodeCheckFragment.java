/*
 * Mirrors the code field and the activity-scoped SearchViewModel into each other. Typing writes
 * the trimmed text into the model's code. The model's code observer writes back into the field
 * only when the two differ. When the field holds six characters, login reads the phone from the
 * same model, raises the shared loading flag and sends the request. Success saves the token and
 * finishes the activity; failure shows the error message. The loading flag is observed from the
 * model, so this screen's overlay follows any screen of the activity that sets it.
 */
package com.velsatro.app.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velsatro.huishuo.R;

import lib.app.api.UserApi;
import lib.app.auth.SessionStore;

import app.ui.viewmodel.SearchViewModel;

/**
 * Second step of SMS login: takes the code, keeps it in sync with the shared login view model and
 * logs in as soon as six characters are entered.
 */
public class PhoneCodeCheckFragment extends Fragment {

    public SearchViewModel viewModel;
    public EditText codeInput;
    public ConstraintLayout loadingContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_code_check, container, false);

        // Scoped to the activity rather than the fragment, so the phone entered on another screen
        // of the same activity is read here.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        codeInput = view.findViewById(R.id.code);
        loadingContainer = view.findViewById(R.id.login_loading_container);
        Observer<String> codeEditObserver = s -> {
            // Without this guard, setText would fire onTextChanged, which calls setCode, which
            // notifies this observer again, looping forever.
            if (s.equals(codeInput.getText().toString())) {
                return;
            }
            codeInput.setText(s);
        };

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed even
        // if the fragment instance lives on.
        viewModel.getCode().observe(getViewLifecycleOwner(), codeEditObserver);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputCode = codeInput.getText().toString();
                if (inputCode == null) {
                    inputCode = "";
                }

                viewModel.setCode(inputCode.trim());

                // 自动尝试登录
                if (inputCode.length() == 6) {
                    login(inputCode);
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Observer<Boolean> loadingObserver = b -> {
            loadingContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        };
        viewModel.getLoading().observe(getViewLifecycleOwner(), loadingObserver);
        return view;
    }


    /**
     * Must be called on the main thread, because the loading flag is set with setValue. The
     * response callbacks may run on another thread, so their UI work is posted to the main looper.
     */
    public final void login(String code) {
        String phoneNumber = viewModel.getPhone().getValue();
        viewModel.getLoading().setValue(true);
        // Taken now: the user may leave the screen before the answer arrives.
        Context appContext = requireContext().getApplicationContext();
        UserApi.getInstance().loginBySmsCode(phoneNumber, code).thenAccept(loginResponse -> {
            // 登录成功
            SessionStore.save(loginResponse.getToken(), appContext);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // Cleared before the activity check, so the shared flag never stays true when the
                // fragment is detached.
                viewModel.getLoading().setValue(false);
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            });
        }).exceptionally(e -> {
            Log.e("PhoneCodeCheckFragment", "验证码登录失败", e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                viewModel.getLoading().setValue(false);
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            });
            return null;
        });
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // peekDecorView returns null if the window has no decor yet; then no keyboard is
            // hidden.
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
