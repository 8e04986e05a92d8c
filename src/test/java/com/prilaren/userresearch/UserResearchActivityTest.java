/*
 * Checks that the user research screen, once the package manager resolves it and it is created,
 * finishes at once and reports exactly one survey opening to the server held by the test rule.
 */
package com.prilaren.userresearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.TestServer;

// The user research screen, opened by an Intent, reports its opening (no survey, no category) to
// the stand-in server and closes.
@RunWith(RobolectricTestRunner.class)
public class UserResearchActivityTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void openingTheSurveyReportsItToTheServerAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UserResearchActivity.class);
        // Fails early if the activity is not declared, before any attempt to build it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        UserResearchActivity survey = Robolectric.buildActivity(UserResearchActivity.class, intent).create().get();
        assertTrue(survey.isFinishing());
        // The report arrives off the main thread, so this polls up to 100 times at 50 ms (about 5
        // s) and stops at the first report.
        for (int i = 0; i < 100 && server.get().surveyOpenings(-1, -1) == 0; i++) {
            Thread.sleep(50);
        }
        // Exactly one: a second report would fail here even though the loop stopped at the first.
        assertEquals(1, server.get().surveyOpenings(-1, -1));
    }
}
