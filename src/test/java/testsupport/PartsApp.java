/*
 * Overrides the two UserApp start hooks: startSdk does only initUserApp, and initAfterPrivacy does
 * nothing.
 */
package testsupport;

import android.app.Activity;

import com.weltaria.common.UserApp;

/**
 * The app for tests of single parts: as UserApp, but only the app state is set up; the SDK, the ads
 * and AppsFlyer (after the privacy answer) are left for each test to start as it needs, so that no
 * test's start runs on into the next. The start itself is tested with UserApp (AppActivityTest).
 */
public class PartsApp extends UserApp {
    @Override
    protected void startSdk() {
        initUserApp(this);
    }

    /**
     * Empty, so accepting the privacy prompt starts nothing here.
     */
    @Override
    public void initAfterPrivacy(Activity act) {
    }
}
