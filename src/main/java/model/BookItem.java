package model;

/**
 * One book of a key table (b, n), with its chapter count where chapter_count is joined.
 */
public class BookItem {
    /**
     * The id is kept as the text the table returns.
     */
    private String bookID;
    private String bookName;
    /**
     * Stays 0 when the query does not join chapter_count.
     */
    private int noOfChapters;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getNoOfChapters() {
        return noOfChapters;
    }

    public void setNoOfChapters(int noOfChapters) {
        this.noOfChapters = noOfChapters;
    }
}
