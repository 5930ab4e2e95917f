// Stand-in for Auth0 Lock (com.auth0.android:lock), which only works against Auth0's servers.
package com.auth0.android.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.auth0.android.authentication.AuthenticationAPIClient;

/**
 * The sign-in screen, built in code: e-mail, password and a "Log in" and/or "Sign up" button as the
 * Lock's options allow (the initial screen's button first). Either button hands the Lock's callback
 * the credentials for the e-mail and closes; back cancels when the Lock is closable. As Lock's
 * local broadcast does, the callback hears the outcome on the main thread after the screen closed.
 */
public class LockActivity extends Activity {

    public static final int EMAIL_FIELD_ID = 1;
    public static final int PASSWORD_FIELD_ID = 2;
    public static final int LOG_IN_BUTTON_ID = 3;
    public static final int SIGN_UP_BUTTON_ID = 4;

    private EditText emailField;
    private EditText passwordField;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        emailField = new EditText(this);
        emailField.setId(EMAIL_FIELD_ID);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailField);

        passwordField = new EditText(this);
        passwordField.setId(PASSWORD_FIELD_ID);
        passwordField.setHint("Password");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordField);

        final boolean signUpFirst = getIntent().getIntExtra(Lock.EXTRA_INITIAL_SCREEN, InitialScreen.LOG_IN) == InitialScreen.SIGN_UP;
        final Button logInButton = submitButton(LOG_IN_BUTTON_ID, "Log in");
        final Button signUpButton = submitButton(SIGN_UP_BUTTON_ID, "Sign up");
        if (getIntent().getBooleanExtra(Lock.EXTRA_ALLOW_SIGN_UP, true) && signUpFirst) {
            layout.addView(signUpButton);
        }
        if (getIntent().getBooleanExtra(Lock.EXTRA_ALLOW_LOG_IN, true)) {
            layout.addView(logInButton);
        }
        if (getIntent().getBooleanExtra(Lock.EXTRA_ALLOW_SIGN_UP, true) && !signUpFirst) {
            layout.addView(signUpButton);
        }
        setContentView(layout);
    }

    private Button submitButton(final int id, final String text) {
        final Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(view -> submit());
        return button;
    }

    private void submit() {
        final String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailField.setError("Enter your e-mail");
            return;
        }
        if (TextUtils.isEmpty(passwordField.getText())) {
            passwordField.setError("Enter your password");
            return;
        }
        final AuthenticationCallback callback = takeCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onAuthentication(new AuthenticationAPIClient().login(email)));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra(Lock.EXTRA_CLOSABLE, false)) {
            return;
        }
        final AuthenticationCallback callback = takeCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onCanceled);
        }
        super.onBackPressed();
    }

    private AuthenticationCallback takeCallback() {
        return Lock.takeCallback(getIntent().getIntExtra(Lock.EXTRA_CALLBACK_ID, 0));
    }
}
