package com.syravo.stylei;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1.1.0 reads the API level by loading android.os.Build$VERSION through the system class
 * loader, which under Robolectric runs its native static initializer uninstrumented and fails
 * (RxJava issue 4697). Tests that run rx schedulers use this shadow with
 * instrumentedPackages = "rx.internal.util": the level comes from the sandbox's own Build.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
