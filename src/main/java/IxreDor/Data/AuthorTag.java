/*
 * Holds an author tag's title, date, author and comment, and through setFields declares three
 * variable-length string fields for the title, author and comment. New tags start cleared, with
 * the reserved title empty and no date. The setters turn null into an empty string, so the
 * comparisons below can call equals on these fields directly. equals adds a date check on top of
 * weakEquals.
 */
package IxreDor.Data;

import General.TimeScale;

import java.io.Serializable;

public class AuthorTag extends FieldStruct implements Serializable {
    private static final long serialVersionUID = 6273904335173466001L;

    public static final String MNEMONIC = "AUTH";
    public static final String NAME = "Author Tag";

    public static final String EMPTY_TITLE = "empty";
    public static final String IDLE_TITLE = "idle";
    public static final String UNKNOWN_TITLE = "unknown";

    /**
     * A null date means no date; equals treats two null dates as equal.
     */
    private static final TimeScale NO_DATE = null;
    private static final String NO_AUTHOR = "";
    private static final String NO_COMMENT = "";

    private String title;
    private TimeScale date;
    private String author;
    private String comment;

    public AuthorTag() {
        super(MNEMONIC, NAME);
        clear();
    }

    protected void setFields() {
        add(new F_VLShortString("Author Tag Title", "AUTHTAG_TITLE"));
        add(new F_VLShortString("Author Tag Author", "AUTHTAG_AUTHOR"));
        add(new F_VLMediumString("Author Tag Comment", "AUTHTAG_COMMENT"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        if (value != null)
            title = value;
        else
            title = "";
    }

    public TimeScale getDate() {
        return date;
    }

    public void setDate(TimeScale value) {
        date = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        if (value != null)
            author = value;
        else
            author = "";
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        if (value != null)
            comment = value;
        else
            comment = "";
    }

    public void clear() {
        title = EMPTY_TITLE;
        date = NO_DATE;
        author = NO_AUTHOR;
        comment = NO_COMMENT;
    }

    /**
     * Copies references, so both tags share the same TimeScale object.
     */
    public void fill(AuthorTag desc) {
        title = desc.title;
        date = desc.date;
        author = desc.author;
        comment = desc.comment;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and callers holding the tag as
     * an Object do not use it.
     */
    public boolean equals(AuthorTag desc) {
        // equality by title_with_time/author/comment
        boolean result = false;
        if (weakEquals(desc) && (date != null ? date.equals(desc.date) : desc.date == null))
            result = true;
        return result;
    }

    public boolean weakEquals(AuthorTag desc) {
        // equality by title_without_time/author/comment
        boolean result = false;
        if (title.equals(desc.title) && author.equals(desc.author) && comment.equals(desc.comment))
            result = true;
        return result;
    }

    public boolean isReservedTitle() {
        return isReservedTitle(title);
    }

    /**
     * Case-insensitive prefix test: "Idle run" and "EMPTY2" both count as reserved.
     */
    public static boolean isReservedTitle(String title) {
        title = title.toLowerCase();
        if (title.startsWith(EMPTY_TITLE) || title.startsWith(IDLE_TITLE))
            return true;
        else
            return false;
    }
}
