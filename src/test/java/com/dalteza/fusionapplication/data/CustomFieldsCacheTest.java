/*
 * Checks that CustomFieldsRepository.cleanUpExpiredResponses deletes saved answers older than
 * thirty days and keeps newer ones. Rows are written and read through the DAO from HostDatabase,
 * always on its databaseExecutor via onDbThread. The test polls because the purge completes on its
 * own schedule.
 */
package com.dalteza.fusionapplication.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.network.CachedResponseDao;

import com.dalteza.fusionapplication.data.model.CachedCustomFieldUserResponse;
import com.dalteza.fusionapplication.data.repository.CustomFieldsRepository;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start-up purge of saved custom-field answers, through HostDatabase and the hand-written DAO. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomFieldsCacheTest {
    private static <T> T onDbThread(Callable<T> work) throws Exception {
        // Blocks until the work has run on the database executor. An exception thrown by the work
        // comes back wrapped in ExecutionException.
        return HostDatabase.databaseExecutor.submit(work).get();
    }

    @Test
    public void answersOlderThanThirtyDaysArePurgedAndNewerOnesStay() throws Exception {
        CachedResponseDao dao = HostDatabase.getInstance(RuntimeEnvironment.getApplication()).cachedResponseDao();
        long now = System.currentTimeMillis();
        // The 24L makes the whole product long. 31 days is 2,678,400,000 ms, which is past the int
        // range.
        long day = 24L * 60 * 60 * 1000;
        onDbThread(() -> {
            dao.insert(new CachedCustomFieldUserResponse("old", "blue", now - 31 * day));
            dao.insert(new CachedCustomFieldUserResponse("new", "red", now - day));
            dao.insert(new CachedCustomFieldUserResponse("new", "green", now));
            return null;
        });

        new CustomFieldsRepository(dao).cleanUpExpiredResponses();

        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s until old is gone; the assertions below give the verdict
        // either way.
        while (onDbThread(() -> dao.getByFieldId("old")) != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNull(onDbThread(() -> dao.getByFieldId("old")));
        // Both rows for new are within thirty days, and the one returned must be green, the answer
        // saved now.
        assertEquals("green", onDbThread(() -> dao.getByFieldId("new")).getResponse());
    }
}
