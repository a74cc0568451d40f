// Stand-in for androidx.biometric's BiometricPrompt (not served here): no sensor is read; the user
// counts as recognised when biometrics can be used (BiometricManager), else the prompt fails.
package androidx.biometric;

import android.app.Activity;

import java.util.concurrent.Executor;

public class BiometricPrompt {

    public static final int ERROR_HW_UNAVAILABLE = 1;

    /** What the prompt tells its caller. */
    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(Object result) {
        }
    }

    /** The texts of the prompt. */
    public static class PromptInfo {
        final CharSequence title;

        PromptInfo(CharSequence title) {
            this.title = title;
        }

        public static class Builder {
            private CharSequence title = "";

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence text) {
                return this;
            }

            public PromptInfo build() {
                return new PromptInfo(title);
            }
        }
    }

    private final Activity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info) {
        boolean usable = BiometricManager.from(activity).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        executor.execute(() -> {
            if (usable) callback.onAuthenticationSucceeded(null);
            else callback.onAuthenticationError(ERROR_HW_UNAVAILABLE, "Biometrics unavailable");
        });
    }
}
