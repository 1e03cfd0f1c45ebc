/*
 * Maps a value to text by id. Ids 0 and 1 turn a Byte into two lowercase hex digits. Any other id
 * returns its String argument after a named check.
 */
package app.precache;

import app.hotupdate.HotUpdateEngine;

public final class ByteFormatter implements kotlin.jvm.functions.Function1 {
    public final int id;

    public ByteFormatter(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.id) {
            case 0:
                byte value = ((Byte) input).byteValue();
                // A negative byte still yields two digits because Formatter treats it as unsigned
                // for %x, so -1 gives ff and 10 gives 0a.
                return String.format("%02x", value);
            case 1:
                byte value2 = ((Byte) input).byteValue();
                Object lock = HotUpdateEngine.lock;
                return String.format("%02x", value2);
            default:
                String line = (String) input;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(line, "line");
                return line;
        }
    }
}
