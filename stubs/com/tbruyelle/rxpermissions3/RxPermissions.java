/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions3, not served): runtime permissions as
 * RxJava. isGranted checks one permission now; request asks for all the given permissions through a
 * headless fragment of the screen and emits one value, true only when every one of them is granted
 * (at once, without asking, when they already are), then completes.
 */
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Asking the user goes through one headless fragment, found again by its tag.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.context = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.context = fragment.requireContext();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any permission not granted counts as revoked here, while the library answers true only for
     * one revoked by policy.
     */
    public boolean isRevoked(String permission) {
        return !isGranted(permission);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return Observable.just(true);
            }
            return requestFragment().request(permissions);
        });
    }

    private PermissionsFragment requestFragment() {
        Fragment found = fragmentManager.findFragmentByTag(TAG);
        if (found instanceof PermissionsFragment) {
            return (PermissionsFragment) found;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** Headless fragment that asks the system and hands the answer to the waiting subscriber. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 0x2a;
        private PublishSubject<Boolean> pending;

        Observable<Boolean> request(String[] permissions) {
            // A request made while another waits gets that first answer and its own permissions go
            // unasked; the library tracks each permission apart.
            if (pending == null) {
                pending = PublishSubject.create();
                requestPermissions(permissions, REQUEST_CODE);
            }
            return pending;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                    break;
                }
            }
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(all);
            subject.onComplete();
        }
    }
}
