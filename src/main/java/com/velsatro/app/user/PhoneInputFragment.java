/*
 * Runs the SMS login on one screen, sharing phone, code and loading state through the
 * activity-scoped SearchViewModel. The phone field and the model mirror each other, guarded by an
 * equality check. The send button validates the model's phone, requests a code and, only on
 * success, starts a 60-second countdown that locks the button. The code field logs in
 * automatically at six characters. The login button checks a six-character code and an
 * eleven-character phone first. Login raises the shared loading flag, saves the token and finishes
 * the activity on success.
 */
package com.velsatro.app.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velsatro.huishuo.R;

import lib.app.PhoneValidator;
import lib.app.SmsPrefs;
import lib.app.api.UserApi;
import lib.app.auth.SessionStore;

import app.ui.viewmodel.SearchViewModel;

public class PhoneInputFragment extends Fragment {

    public EditText phoneInput; // 输入框
    public EditText codeInput;
    public Button sendButton;

    public SearchViewModel viewModel; // View Model

    /**
     * Created anew with each view; its callbacks write to this fragment's current sendButton.
     */
    public CountDownHelper countDownHelper;
    public ConstraintLayout loadingContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_input, container, false);

        // 注册ViewModel
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        phoneInput = (EditText)view.findViewById(R.id.phone);
        sendButton = (Button)view.findViewById(R.id.send_msg);
        loadingContainer = view.findViewById(R.id.login_loading_container);
        codeInput = view.findViewById(R.id.code);
        // 60000 ms in total, with a tick every 1000 ms, so the button counts down from about 60 to
        // 1 before onFinish restores it.
        countDownHelper = new CountDownHelper(60000, 1000);

        Observer<String> phoneEditObserver = phone -> {
            // Without this guard, setText would re-enter onTextChanged, then setPhone, then this
            // observer, endlessly.
            if (phone.equals(phoneInput.getText().toString())) {
                return;
            }
            phoneInput.setText(phone);
        };
        viewModel.getPhone().observe(getViewLifecycleOwner(), phoneEditObserver);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneInput.getText().toString();
                if (phone == null) {
                    phone = "";
                }
                // Stores the trimmed phone, so the send and login paths, which read the model,
                // never see surrounding spaces.
                viewModel.setPhone(phone.trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the phone, the code is stored exactly as typed.
                viewModel.setCode(s.toString());

                // 自动尝试登录
                if (s.length() == 6) {
                    login(s.toString());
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

        SmsPrefs.get("LAST_SUCCESS_SEND_MSG_TIME", 0);
        // 设置发送事件
        sendButton.setOnClickListener(v -> {
            phoneInput.clearFocus();
            hideKeyboard();
            // Reads the trimmed value from the model rather than the field, so spaces typed around
            // the number do not fail validation.
            String phone = viewModel.getPhone().getValue();
            if (!PhoneValidator.isValid(phone)) {
                Toast.makeText(getActivity(), "手机号有误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Raised before the request so the overlay covers the wait. Both callbacks clear it on
            // the main thread.
            viewModel.getLoading().setValue(true);
            UserApi.getInstance().sendSmsCode(phone).thenAccept(object -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    viewModel.getLoading().setValue(false);
                    if (getActivity() == null)
                        return;
                    Toast.makeText(getActivity(), "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
                });
                // Reached only after a successful send, so a failed request leaves the button
                // clickable with no countdown.
                SmsPrefs.put("LAST_SUCCESS_SEND_MSG_TIME", SystemClock.uptimeMillis());
                countDownHelper.start();
            }).exceptionally(e -> {
                Log.e("PhoneInputFragment", "发送验证码失败", e);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    viewModel.getLoading().setValue(false);
                    if (getActivity() == null)
                        return;
                    Toast.makeText(getActivity(), "发送验证码失败", Toast.LENGTH_SHORT).show();
                });
                return null;
            });
        });

        // 设置事件
        View button = view.findViewById(R.id.login_button);
        button.setOnClickListener(v1 -> {
            // The field is checked exactly as typed. The code must be exactly six characters and
            // the field text exactly eleven, so spaces count toward both lengths.
            String code = codeInput.getText() == null ? "" : codeInput.getText().toString();
            if (code.length() != 6) {
                Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = phoneInput.getText() == null ? "" : phoneInput.getText().toString();
            if (phone.length() != 11) {
                Toast.makeText(getActivity(), "手机号格式错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the phone held in the model, which is the trimmed field text, together with
            // the code as typed.
            login(code);
            hideKeyboard();
        });

        return view;
    }

    /**
     * Works like the other login screen. The phone is read from the model at call time, and
     * loading is set synchronously, so the call must come from the main thread. Results are
     * handled on the response thread, with UI steps posted to the main looper.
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
                viewModel.getLoading().setValue(false);
                // The loading flag is cleared first, so the shared model is reset even when the
                // fragment has been detached before the reply.
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            });
        }).exceptionally(e -> {
            Log.e("PhoneInputFragment", "验证码登录失败", e);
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

    /**
     * Unlike the other screen, there is no null check on getActivity(), so this throws if the fragment is
     * detached.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null before the window's decor exists; then nothing is hidden.
        if (view != null) {
            // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * An inner class, so each tick reaches the enclosing fragment's sendButton directly.
     */
    public class CountDownHelper extends CountDownTimer {

        public CountDownHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs on every tick. The seconds shown are truncated, so 59,400 ms left displays
            // (59).
            sendButton.setBackgroundColor(Color.parseColor("#B6B6D8"));//设置颜色
            sendButton.setClickable(false);//将按钮设置为不可点击
            sendButton.setText("("+millisUntilFinished / 1000+")重新发送");//设置按钮文字
        }

        @Override
        public void onFinish() {
            // Restores the clickable state and colour set before the countdown, ending the lock
            // started after a successful send.
            sendButton.setText("重新获取验证码");//设置按钮文字
            sendButton.setClickable(true);//重新获得点击
            sendButton.setBackgroundColor(Color.parseColor("#1890FF"));//还原背景色
        }
    }
}
