/*
 * Holds one saved verse: its reference text, verse text, book, chapter and verse ids, book name, a
 * favorite flag, and a save date in one of three forms (a string, month/day/year ints, or a Date).
 * Each constructor fills a different subset of fields, and the rest keep Java defaults of 0, null
 * or false. bookId, verseId, chapterId and bookName have no setters, so only constructors assign
 * them.
 */
package com.mirera.versepager;

import java.util.Date;

public class SavedVerse {
    /**
     * Ints default to 0 when a constructor leaves them unset.
     */
    private int bookId, year, month, verseId, chapterId, dateOfMonth;
    private String chapterVerse;
    private String verse, bookName;
    private String dateSaved;
    /**
     * Stays false until setFavorite is called; no constructor sets it.
     */
    private boolean favorite;
    /**
     * Assigned only through setDate.
     */
    private Date date;

    /**
     * Leaves every field at its default for later filling through setters.
     */
    public SavedVerse(){ }

    public SavedVerse(String chapverse, String verse, int bookid, int verseid, int chapterid, String bookname){
        this.chapterVerse = chapverse;
        this.verse = verse;
        this.bookId = bookid;
        this.verseId = verseid;
        this.chapterId = chapterid;
        this.bookName = bookname;
    }

    public SavedVerse(String chapverse, String verse, int bookid, int verseid, int chapterid, String bookname, String datesaved){
        this.chapterVerse = chapverse;
        this.verse = verse;
        this.bookId = bookid;
        this.verseId = verseid;
        this.chapterId = chapterid;
        this.bookName = bookname;
        this.dateSaved = datesaved;
    }

    /**
     * Takes the date as month, day, year and stores the day in dateOfMonth.
     */
    public SavedVerse(String chapverse, String verse, int bookid, int verseid, int chapterid, String bookname, int month, int day, int year){
        this.chapterVerse = chapverse;
        this.verse = verse;
        this.bookId = bookid;
        this.verseId = verseid;
        this.chapterId = chapterid;
        this.bookName = bookname;
        this.year = year;
        this.month = month;
        this.dateOfMonth = day;
    }

    /**
     * The arguments are stored in crossed fields: getChapterVerse returns the fourth argument and
     * getVerse the fifth. The ids stay 0 and bookName stays null.
     */
    public SavedVerse(int month, int day, int year, String verse, String verse_preview){
        this.year = year;
        this.month = month;
        this.dateOfMonth = day;
        this.chapterVerse = verse;
        this.verse = verse_preview;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterVerse() {
        return chapterVerse;
    }

    public Date getDate() {
        return date;
    }

    public int getDateOfMonth() {
        return dateOfMonth;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public String getDateSaved() {
        return dateSaved;
    }

    public int getMonth() {
        return month;
    }

    public String getVerse() {
        return verse;
    }

    public int getVerseId() {
        return verseId;
    }

    public int getYear() {
        return year;
    }

    public void setChapterVerse(String chapterVerse) {
        this.chapterVerse = chapterVerse;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateOfMonth(int dateOfMonth) {
        this.dateOfMonth = dateOfMonth;
    }

    public void setDateSaved(String dateSaved) {
        this.dateSaved = dateSaved;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
