/*
 * Offers a static Flipper setup hook whose body does nothing with its arguments.
 */
package com.garronex;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
