package General;

/**
 * A log message whose text is made by {@link #get()}; messages with the same text are equal,
 * so {@link MsgLogManager} can count repeats.
 */
public abstract class Msg {
    protected String msg;

    public abstract String get();

    public boolean equals(Object obj) {
        if ( (obj == null) || !(obj instanceof Msg))
            return false;
        String text = get();
        // Equality rests only on the text from get(), so messages of different subclasses with the
        // same text are equal.
        return text == null ? ((Msg)obj).get() == null : text.equals(((Msg)obj).get());
    }

    public int hashCode() {
        String text = get();
        // Same text gives the same hash, consistent with equals.
        return text == null ? 0 : text.hashCode();
    }

    public String toString() { return get(); }
}
