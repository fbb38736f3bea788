package model;

/**
 * One verse row of a Bible text table (b, c, v, t), with the book's name where a query joins it.
 */
public class Verse {
    private String bookID;
    private String chapterId;
    /**
     * Stored as text; VerseListAdapter compares it with equals, so "3" and "03" differ.
     */
    private String verseId;
    private String verseText;
    /**
     * Set by queries that join the name; this class has no getter for it.
     */
    private String book_name;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getVerseId() {
        return verseId;
    }

    public void setVerseId(String verseId) {
        this.verseId = verseId;
    }

    public String getVerseText() {
        return verseText;
    }

    public void setVerseText(String verseText) {
        this.verseText = verseText;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }
}
