package text;

/** Joins parts into text with a separator between them. */
public final class Joiner {
    public final String separator;

    public Joiner(String separator) {
        this.separator = separator;
    }

    /** A part as text: a CharSequence as it is, anything else by toString; null is refused. */
    public static CharSequence toText(Object part) {
        if (part == null) {
            throw new NullPointerException("part");
        }
        return part instanceof CharSequence ? (CharSequence) part : part.toString();
    }
}
