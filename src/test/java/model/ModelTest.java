/*
 * Tests DependencyDaoImpl, whose behaviour depends on the constructor argument. It covers SQLite
 * prerequisite queries on a Database, operation state on LiveData plus a future, EditText listener
 * and input-connection wrapping, ZXing bitmap caching and printing, pair joining, AndroidKeyStore
 * loading, integer-selected collection holders and manifest copying in a parser. It also checks
 * the Dependency and Preference records.
 */
package model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.text.*;
import android.text.method.*;
import android.view.inputmethod.*;
import android.widget.EditText;
import androidx.lifecycle.MutableLiveData;
import app.common.ResultFuture;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import database.Database;
import java.io.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.ExecutionException;
import manifest.Manifest;
import operation.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import text.Joiner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    @Test
    public void dependencyQueries() {
        SQLiteDatabase sql = SQLiteDatabase.create(null);
        DependencyDaoImpl dao = new DependencyDaoImpl(new Database(sql));
        sql.execSQL("INSERT INTO workspec VALUES ('a', 2), ('b', 0), ('c', 2)");
        sql.execSQL("INSERT INTO dependency VALUES ('x', 'a'), ('y', 'a'), (NULL, 'a'), ('x', 'b'), ('y', 'c')");
        assertEquals(Arrays.asList("x", "y", null), dao.getPrerequisiteIds("a"));
        assertEquals(Collections.emptyList(), dao.getPrerequisiteIds(null));
        assertTrue(dao.hasNoUnfinishedPrerequisites("y"));
        assertFalse(dao.hasNoUnfinishedPrerequisites("x"));
        assertTrue(dao.hasNoUnfinishedPrerequisites("z"));
        sql.close();
    }

    @Test
    public void operationStateDeliveredOnMainThreadAndCompletesFuture() throws Exception {
        DependencyDaoImpl op = new DependencyDaoImpl(10), failing = new DependencyDaoImpl(10);
        MutableLiveData live = (MutableLiveData) op.database;
        assertSame(Operation.IN_PROGRESS, live.mPendingData);
        SuccessState done = new SuccessState();
        op.setState(done);
        assertNotSame(done, live.mData);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(done, live.mData);
        assertSame(done, ((ResultFuture) op.holder).get());
        IOException error = new IOException();
        failing.setState(new FailureState(error));
        ExecutionException e = assertThrows(ExecutionException.class, () -> ((ResultFuture) failing.holder).get());
        assertSame(error, e.getCause());
    }

    @Test
    public void editTextHelperWrapsListenersAndConnections() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        DependencyDaoImpl dao = new DependencyDaoImpl(edit);
        KeyListener digits = DigitsKeyListener.getInstance("0123");
        assertSame(digits, dao.filterKeyListener(digits));
        assertNotSame(TextKeyListener.getInstance(), dao.filterKeyListener(TextKeyListener.getInstance()));
        assertNull(dao.createInputConnection(null, new EditorInfo()));
        edit.setText("a\uD83D\uDE00");
        edit.setSelection(3);
        InputConnection ic = dao.createInputConnection(edit.onCreateInputConnection(new EditorInfo()), new EditorInfo());
        ic.deleteSurroundingText(1, 0);
        assertEquals("a", edit.getText().toString());
        dao.applyAttributes(Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build(), 0);
        edit.setText("a\uD83D\uDE00");
        edit.setSelection(3);
        ic.deleteSurroundingText(1, 0);
        assertEquals("a\uD83D", edit.getText().toString());
    }

    /**
     * A 2x2 RGB source in row-major order, where 0 is black and -1 is white.
     */
    static LuminanceSource image(int... pixels) {
        return new RGBLuminanceSource(2, 2, pixels);
    }

    @Test
    public void binaryBitmapCachedAndPrinted() throws Exception {
        DependencyDaoImpl dao = new DependencyDaoImpl(new HybridBinarizer(image(0, -1, -1, 0)));
        assertSame(dao.getBinaryBitmap(), dao.getBinaryBitmap());
        assertEquals("X   \n  X \n", dao.toString());
        assertEquals("", new DependencyDaoImpl(new HybridBinarizer(image(0, 0, 0, 0))).toString());
        assertThrows(IllegalArgumentException.class, () -> new DependencyDaoImpl((Binarizer) null));
    }

    @Test
    public void joinerWritesPairs() throws IOException {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        assertEquals("a=1; b=2", new DependencyDaoImpl(new Joiner("; ")).appendEntries(new StringBuilder(), map.entrySet().iterator()).toString());
    }

    @Test
    public void androidKeyStoreLoadedOrFailureUnchecked() throws Exception {
        assertThrows(IllegalStateException.class, () -> new DependencyDaoImpl(12));
        Provider p = new Provider("AndroidKeyStore", "1", "test") {};
        p.put("KeyStore.AndroidKeyStore", KeyStore.getInstance("PKCS12").getProvider().getService("KeyStore", "PKCS12").getClassName());
        Security.addProvider(p);
        try {
            assertEquals(0, ((KeyStore) new DependencyDaoImpl(12).holder).size());
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void defaultKinds() throws Exception {
        DependencyDaoImpl meta = new DependencyDaoImpl(4), pairs = new DependencyDaoImpl(14);
        ((List) meta.holder).add("k");
        meta.putValue(1L, "k");
        assertEquals(Collections.singletonMap("k", 1L), meta.database);
        assertEquals(Collections.emptyList(), meta.holder);
        int[] ids = {1};
        pairs.addPair(ids, "s");
        assertEquals(Arrays.asList(ids), pairs.database);
        assertEquals(Arrays.asList("s"), pairs.holder);
        assertThrows(IllegalArgumentException.class, () -> new DependencyDaoImpl((android.view.SurfaceHolder) null));
        assertEquals("a, b", new DependencyDaoImpl("a", "b", 5).toString());
    }

    @Test
    public void parseCopiesManifestForStreamKeys() throws IOException {
        List<String> keys = Arrays.asList("k");
        Manifest copy = k -> null, manifest = k -> k == keys ? copy : null;
        parser.Parser delegate = (uri, stream) -> manifest;
        assertSame(copy, new DependencyDaoImpl(delegate, keys, 4).parse(Uri.EMPTY, null));
        assertSame(manifest, new DependencyDaoImpl(delegate, new ArrayList<>(), 4).parse(Uri.EMPTY, null));
    }

    @Test
    public void dependencyAndPreferenceRecords() {
        assertThrows(NullPointerException.class, () -> new Dependency("w", null));
        Preference p = new Preference(5L, "k");
        assertEquals(p, new Preference(5L, "k"));
        assertEquals(p.hashCode(), new Preference(5L, "k").hashCode());
        assertNotEquals(p, new Preference(6L, "k"));
        assertNotEquals(p, new Preference(5L, "j"));
        assertEquals("Preference(key=k, value=5)", p.toString());
    }
}
