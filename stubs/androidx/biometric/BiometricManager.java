// Stand-in for androidx.biometric's BiometricManager (not served here): biometrics can be used
// when the platform's fingerprint hardware is there and a fingerprint is enrolled.
package androidx.biometric;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class BiometricManager {

    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    private final FingerprintManager fingerprintManager;

    private BiometricManager(Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context);
    }

    public int canAuthenticate() {
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) return BIOMETRIC_ERROR_NO_HARDWARE;
        if (!fingerprintManager.hasEnrolledFingerprints()) return BIOMETRIC_ERROR_NONE_ENROLLED;
        return BIOMETRIC_SUCCESS;
    }
}
