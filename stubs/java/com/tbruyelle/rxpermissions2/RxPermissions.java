package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Stand-in for tbruyelle RxPermissions (com.tbruyelle.rxpermissions2): asks Android for runtime
 * permissions through a headless fragment and answers through an Observable.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscription asks for the permissions not yet granted, then emits one value on the main
     * thread: true only if all of them are granted, false if any is denied.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            // An empty permission list emits true here, while RxPermissions throws
            // IllegalArgumentException.
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(permissions, emitter);
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The headless fragment that receives the system's answer.
     */
    public static class PermissionsFragment extends Fragment {

        private ObservableEmitter<Boolean> pending;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            // A second request made while one is pending replaces it, so the first never emits;
            // RxPermissions answers both.
            pending = emitter;
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            ObservableEmitter<Boolean> emitter = pending;
            pending = null;
            if (emitter == null || emitter.isDisposed()) {
                return;
            }
            boolean granted = !result.isEmpty();
            for (Boolean value : result.values()) {
                granted &= Boolean.TRUE.equals(value);
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
