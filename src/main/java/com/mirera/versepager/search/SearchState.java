/*
 * Lazily created process-wide holder that keeps one search cursor together with the query that
 * produced it, so the cursor can be reused for the same query.
 */
package com.mirera.versepager.search;

import android.database.Cursor;

public class SearchState {

   private static SearchState instance;
   private Cursor cursor;
   private String query;

   private SearchState() {

   }

   public static SearchState getInstance() {
       if (instance == null) {
           instance = new SearchState();
       }
       return instance;
   }

   public Cursor getCursor() {
       return cursor;
   }

   public void setCursor(Cursor cursor, String query) {
       this.cursor = cursor;
       this.query = query;
   }

   /**
    * Returns false only when a cursor and its query are stored and that query equals the argument;
    * a null argument counts as a different query.
    */
   public boolean isNull(String query) {
       if (cursor == null || this.query == null) {
           return true;
       } else if (this.query.equals(query)) {
           return false;
       } else {
           return true;
       }
   }
}
