/*
 * Registers a com.android.vending package with Robolectric's shadow package manager, so later
 * lookups find it installed.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The Play Store app as a device has it: installed, with a version code the pay module's check asks for. */
public final class PlayStore {
    private PlayStore() {
    }

    public static void install(Context context) {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.versionCode = 1;
        // Must run before the code that checks for it, such as the activity's start.
        shadowOf(context.getPackageManager()).installPackage(play);
    }
}
