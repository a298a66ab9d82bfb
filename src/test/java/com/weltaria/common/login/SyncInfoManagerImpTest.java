/*
 * Runs SyncInfoManager, taken from DBTClient, against StandInServer: it logs in, saves a value and
 * reads it back, and a save without a login is refused with code 3. Every callback appends "code
 * key=value" to answers, and awaitAnswers waits for the list to grow.
 */
package com.weltaria.common.login;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.weltaria.common.managers.DBTClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The cloud account and cloud save, against the stand-in login server. */
@RunWith(RobolectricTestRunner.class)
public class SyncInfoManagerImpTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Formats each answer as code, key and value, e.g. "1 level=" for an upload that returns no
     * value.
     */
    private final ISyncInfoCallback record = (code, key, value) -> answers.add(code + " " + key + "=" + value);

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void loginThenUploadAndDownloadTheSave() {
        SyncInfoManager sync = DBTClient.getManager(SyncInfoManager.class);
        List<UserInfo> users = new ArrayList<>();
        sync.login((code, info) -> {
            answers.add(String.valueOf(code));
            users.add(info);
        });
        awaitAnswers(1);
        assertEquals("1", answers.get(0));
        assertFalse(users.get(0).userId.isEmpty());

        sync.uploadInfo("level", "{\"stage\":7}", record);
        awaitAnswers(2);
        sync.downloadInfo("level", record);
        awaitAnswers(3);
        // The upload answers with an empty value; only the download returns the saved JSON.
        assertEquals("1 level=", answers.get(1));
        assertEquals("1 level={\"stage\":7}", answers.get(2));
    }

    @Test
    public void uploadWithoutLoginIsRefused() {
        DBTClient.getManager(SyncInfoManager.class).uploadInfo("level", "7", record);
        awaitAnswers(1);
        assertEquals("3 level=", answers.get(0));
    }

    /**
     * Waits up to ten seconds for at least count answers, so extra answers do not fail the wait.
     */
    private void awaitAnswers(int count) {
        await(() -> answers.size() >= count, 10_000);
    }
}
