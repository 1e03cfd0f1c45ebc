/*
 * Holds two untyped slots, database and holder, whose contents and meaning are fixed by the kind
 * code chosen by each constructor. Each instance method casts those slots to the types its own
 * kind stored, so calling a method on an instance of another kind fails with a ClassCastException.
 * Work-spec dependencies are read through a Database, an EditText's key listener, input connection
 * and enabled flag go through an EditTextHelper, and a lazily binarized bit matrix is cached.
 * Operation state is pushed to an observable holder and a ResultFuture, and key-value entries are
 * joined as text.
 */
package model;

import operation.FailureState;
import operation.Operation;
import operation.OperationState;
import operation.SuccessState;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.zxing.Binarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.NotFoundException;
import edittext.EditTextHelper;
import executor.TaskExecutor;
import app.common.ResultFuture;
import app.items.ItemList;
import app.items.ItemHelper;
import manifest.Manifest;
import parser.Parser;
import security.KeyStores;
import sql.SqlUtils;
import java.io.InputStream;
import styleable.Styleables;
import target.Target;
import text.Joiner;
import textinput.InputHelper;

import database.Database;
import database.Query;

/**
 * Multi-purpose holder; which members apply depends on {@link #kind}.
 */
public final class DependencyDaoImpl
        implements
            Parser,
            Operation
{
    /**
     * Selects which casts the methods below may perform on database and holder; toString also
     * branches on it.
     */
    public int kind;
    public Object database;
    public Object holder;

    /**
     * Kind 8 leaves both slots null, 10 prepares state delivery, 12 loads the Android key store,
     * 14 makes two lists, and any other value makes a map plus a list.
     */
    public DependencyDaoImpl(int kind) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.kind = kind;
        if (kind != 8) {
            if (kind != 10) {
                if (kind != 12) {
                    if (kind != 14) {
                        this.database = new HashMap();
                        this.holder = new ArrayList();
                        return;
                    }
                    this.database = new ArrayList();
                    this.holder = new ArrayList();
                    return;
                }
                this.database = null;
                this.holder = null;
                Object keyStoreLock = KeyStores.LOCK;
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // The key store is stored before load, so holder already refers to it if load
                    // throws.
                    this.holder = keyStore;
                    // Loading the AndroidKeyStore with a null parameter initialises it; without
                    // this call, reading entries fails with KeyStoreException.
                    keyStore.load(null);
                    return;
                } catch (GeneralSecurityException | IOException e) {
                    // Checked security and I/O failures are rethrown unchecked, so this
                    // constructor throws nothing from this branch.
                    throw new IllegalStateException(e);
                }
            }
            this.database = new MutableLiveData();
            this.holder = new ResultFuture();
            // Must come after both slots are assigned, because setState casts database to
            // MutableLiveData and holder to ResultFuture.
            setState(Operation.IN_PROGRESS);
            return;
        }
    }

    /**
     * Stores both slots unchecked; callers must pass objects matching the methods used for kind.
     */
    public DependencyDaoImpl(Object database, Object holder, int kind) {
        this.kind = kind;
        this.database = database;
        this.holder = holder;
    }

    public DependencyDaoImpl(Target target) {
        this.kind = 7;
        this.holder = target;
    }

    public DependencyDaoImpl(Target target, int i) {
        this(target);
        this.kind = 7;
    }

    public DependencyDaoImpl(EditText editText) {
        this.kind = 1;
        this.database = editText;
        this.holder = new EditTextHelper(editText);
    }

    public DependencyDaoImpl(Binarizer binarizer) {
        this.kind = 13;
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.database = binarizer;
    }

    public DependencyDaoImpl(SurfaceTexture surfaceTexture) {
        this.kind = 16;
        if (surfaceTexture == null) {
            throw new IllegalArgumentException("surfaceTexture may not be null");
        }
        this.holder = surfaceTexture;
    }

    public DependencyDaoImpl(Uri uri) {
        this.kind = 2;
        this.database = uri;
    }

    public DependencyDaoImpl(SurfaceHolder surfaceHolder) {
        this.kind = 16;
        if (surfaceHolder == null) {
            throw new IllegalArgumentException("surfaceHolder may not be null");
        }
        this.database = surfaceHolder;
    }

    public DependencyDaoImpl(String str, Map map) {
        // Passes str as database and map as holder through the generic constructor.
        this(str, map, 9);
        this.kind = 9;
    }

    public DependencyDaoImpl(Joiner joiner) {
        this(joiner, 0);
        this.kind = 11;
    }

    public DependencyDaoImpl(Joiner joiner, int i) {
        this.kind = 11;
        this.database = joiner;
        // The "=" placed between each key and value by appendEntries.
        this.holder = "=";
    }

    public DependencyDaoImpl(ItemList list, int[] iArr) {
        this.kind = 3;
        // The converted list and the int array are kept side by side as the two slots of kind 3.
        this.database = ItemHelper.convert(list);
        this.holder = iArr;
    }

    public DependencyDaoImpl(Database database) {
        this.kind = 0;
        this.database = database;
        // The adapter receives this instance before construction finishes, so it must not read
        // state the adapter itself sets.
        holder = new DependencyAdapter(this, database, 0);
    }

    /**
     * Keeps two parallel lists aligned by index, so each int array at position n pairs with the
     * string at position n.
     */
    public final void addPair(int[] iArr, String str) {
        ((List) this.database).add(iArr);
        ((List) this.holder).add(str);
    }

    /**
     * For entries a→1 and b→2 with joiner separator s, appends "a=1", then s, then "b=2"; the
     * separator only goes between entries, and an empty iterator appends nothing.
     */
    public final Appendable appendEntries(Appendable appendable, Iterator it) throws IOException {
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            appendable.append(Joiner.toText(entry.getKey()));
            appendable.append((String) this.holder);
            appendable.append(Joiner.toText(entry.getValue()));
            while (it.hasNext()) {
                appendable.append(((Joiner) this.database).separator);
                Map.Entry nextEntry = (Map.Entry) it.next();
                appendable.append(Joiner.toText(nextEntry.getKey()));
                appendable.append((String) this.holder);
                appendable.append(Joiner.toText(nextEntry.getValue()));
            }
        }
        return appendable;
    }

    /**
     * The value must be non-null; the key is written to the map and then removed from the holder
     * list, so it appears in at most one of them afterwards.
     */
    public final void putValue(Object value, String key) {
        Objects.requireNonNull(value);
        ((Map) this.database).put(key, value);
        ((List) this.holder).remove(key);
    }

    /**
     * Binarizes once and caches the matrix in holder; later calls return the cached matrix without
     * calling the binarizer again.
     */
    public final BitMatrix getBinaryBitmap() throws NotFoundException {
        if (this.holder == null) {
            this.holder = ((Binarizer) this.database).getBlackMatrix();
        }
        return (BitMatrix) this.holder;
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite is prerequisiteId,
     * keeping null ids as null elements; no rows gives an empty list.
     */
    public final ArrayList getPrerequisiteIds(String prerequisiteId) {
        Query query = Query.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (prerequisiteId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, prerequisiteId);
        }
        ((Database) this.database).checkAccess();
        Cursor cursor = SqlUtils.query((Database) this.database, query);
        try {
            ArrayList workSpecIds = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                workSpecIds.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return workSpecIds;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final KeyListener filterKeyListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener)
                ? ((InputHelper) ((EditTextHelper) this.holder).impl).wrapKeyListener(keyListener)
                : keyListener;
    }

    /**
     * The SQL yields 1 when no prerequisite of workSpecId is in a work spec whose state is not 2;
     * with one such prerequisite the count is 1, the expression 0, and the method returns false.
     */
    public final boolean hasNoUnfinishedPrerequisites(String workSpecId) {
        boolean result = true;
        Query query = Query.acquire(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        ((Database) this.database).checkAccess();
        Cursor cursor = SqlUtils.query((Database) this.database, query);
        try {
            // A missing result row is also treated as having unfinished prerequisites.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 0) {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray attributes = ((EditText) this.database).getContext().obtainStyledAttributes(attributeSet, Styleables.EDIT_TEXT, defStyleAttr, 0);
        // Stays true when the attribute is absent.
        boolean enabled = true;
        try {
            if (attributes.hasValue(14)) {
                enabled = attributes.getBoolean(14, true);
            }
        } finally {
            // The typed array is recycled even if reading it throws, and before the helper is
            // updated.
            attributes.recycle();
        }
        ((InputHelper) ((EditTextHelper) this.holder).impl).setEnabled(enabled);
    }

    @Override
    public final Object parse(Uri uri, InputStream stream) throws IOException {
        // The delegate parser produces the manifest; when the holder list is null or empty it is
        // returned as is, otherwise a copy built from that list.
        Manifest manifest = (Manifest) ((Parser) this.database).parse(uri, stream);
        List list = (List) this.holder;
        if (list != null) {
            if (!list.isEmpty()) {
                return (Manifest) manifest.copy(list);
            }
        }
        return manifest;
    }

    public final void setState(OperationState state) {
        MutableLiveData liveData = (MutableLiveData) this.database;
        boolean wasNotSet;
        // The check and the write happen under the same lock, so two concurrent callers cannot
        // both see the slot as empty.
        synchronized (liveData.mDataLock) {
            wasNotSet = liveData.mPendingData == LiveData.NOT_SET;
            liveData.mPendingData = state;
        }
        // Only schedule delivery when no earlier value is still pending
        if (wasNotSet) {
            TaskExecutor.getInstance().post(liveData.mPostValueRunnable);
        }
        // Only success and failure complete the future; any other state just updates the
        // observable value.
        if (state instanceof SuccessState) {
            ((ResultFuture) this.holder).set(state);
        } else if (state instanceof FailureState) {
            FailureState failure = (FailureState) state;
            ((ResultFuture) this.holder).setException(failure.error);
        }
    }

    public final InputConnection createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        EditTextHelper helper = (EditTextHelper) this.holder;
        // A null connection stays null instead of being wrapped.
        return inputConnection == null ? null : ((InputHelper) helper.impl).wrapInputConnection(inputConnection, editorInfo);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 5:
                return (String) this.database + ", " + (String) this.holder;
            case 13:
                try {
                    return getBinaryBitmap().toString();
                } catch (NotFoundException e) {
                    // A decode failure yields an empty string, so toString never throws
                    // NotFoundException.
                    return "";
                }
            default:
                return super.toString();
        }
    }
}
