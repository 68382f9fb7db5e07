/*
 * Runs CopyFilesTask synchronously and checks what it reports: a nested folder tree copied byte
 * for byte, with the listener told true and the progress dialog closed, and false both for a
 * destination under a plain file and for a missing source. setUp makes the task's background work
 * run inline on execute, and copy then idles the main looper so that the result posted back
 * reaches the listener.
 */
package com.pelmerio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelmerio.nutrihelper.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopyFilesTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /**
     * Collects each reported outcome in call order; JUnit makes a fresh instance per test, and so
     * a fresh list.
     */
    private List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(Activity.class);
    }

    private void copy(File source, File destination) {
        CopyFilesTask task = new CopyFilesTask(activity);
        task.setSource(source);
        task.setDestination(destination);
        task.setOnTaskListener(results::add);
        task.execute();
        // The listener's call is posted to the main looper, so without idling, results would stay
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiesAFolderTreeAndTellsTheListener() throws Exception {
        File source = folder.newFolder("source");
        new File(source, "sub/deeper").mkdirs();
        Files.write(new File(source, "a.txt").toPath(), "alpha".getBytes());
        // A binary file two folders down checks nested folders and content beyond plain text.
        Files.write(new File(source, "sub/deeper/b.bin").toPath(), new byte[10000]);
        // The destination does not exist yet; the copy creates it.
        File destination = new File(folder.getRoot(), "copy");

        copy(source, destination);

        assertEquals("[true]", results.toString());
        Dialog preloader = ShadowDialog.getLatestDialog();
        assertEquals("Copiando arquivos…", ((TextView) preloader.findViewById(R.id.TVTitle)).getText().toString());
        assertFalse(preloader.isShowing());
        assertEquals("alpha", new String(Files.readAllBytes(new File(destination, "a.txt").toPath())));
        assertArrayEquals(new byte[10000], Files.readAllBytes(new File(destination, "sub/deeper/b.bin").toPath()));
    }

    @Test
    public void aFailedWriteOrAMissingSourceTellsTheListenerFalse() throws Exception {
        File source = folder.newFile("a.txt");
        File notAFolder = folder.newFile("file");

        // The destination's parent is a plain file, so no folder can be made there and the write
        // fails.
        copy(source, new File(notAFolder, "a.txt"));
        copy(new File(folder.getRoot(), "missing"), new File(folder.getRoot(), "copy"));

        assertEquals("[false, false]", results.toString());
    }
}
