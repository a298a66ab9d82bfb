package testsupport;

import com.weltaria.common.UserApp;

/**
 * The app for tests of single parts: as UserApp, but the SDK and the ads are left for each test to
 * start as it needs, so that no test's ads run on into the next. The start itself is tested with
 * UserApp (AppActivityTest).
 */
public class PartsApp extends UserApp {
    @Override
    protected void startSdk() {
    }
}
