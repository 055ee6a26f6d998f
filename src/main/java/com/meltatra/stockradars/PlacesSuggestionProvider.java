/*
 * Supplies search-suggestion rows to the Android search framework from an in-memory stock list.
 * query matches the URI against the suggestion path, lowercases its last segment and passes it to
 * filterSearch. filterSearch builds a MatrixCursor with id, symbol, alias and percent-change
 * columns. The stock list is copied from Util once, on the first query, into a static field shared
 * by all instances, so later changes to Util's list are not seen. Insert, update and delete throw
 * UnsupportedOperationException.
 */
package com.meltatra.stockradars;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.meltatra.stockradars.Model.StockDetail;
import com.meltatra.stockradars.Model.Util;

import java.util.ArrayList;

import timber.log.Timber;

public class PlacesSuggestionProvider extends ContentProvider {

  private static final String LOG_TAG = "PlacesSuggestionProvider";

  /**
   * Code that uriMatcher returns both for the bare suggestion path and for the path with a
   * trailing query segment.
   */
  private static final int SEARCH_SUGGEST = 1;

  private static ArrayList<StockDetail> allStockList;

  public static final String AUTHORITY = "com.meltatra.stockradars.search_suggestion_provider";
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/search");
  /**
   * Column order must match the String arrays added in filterSearch: row index, symbol, alias,
   * percent change.
   */
  private static final String[] SEARCH_SUGGEST_COLUMNS = {BaseColumns._ID,
    SearchManager.SUGGEST_COLUMN_TEXT_1,
    SearchManager.SUGGEST_COLUMN_TEXT_2,
    SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
  private static final UriMatcher uriMatcher;

  static {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
    // The wildcard entry matches a path with typed text appended, such as
    // search_suggest_query/ptt; the entry above matches the bare path.
    uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
  }

  @Override
  public int delete(
    @NonNull Uri uri,
    String selection,
    String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getType(
    @NonNull Uri uri) {
    switch (uriMatcher.match(uri)) {
      case SEARCH_SUGGEST:
        return SearchManager.SUGGEST_MIME_TYPE;
      default:
        throw new IllegalArgumentException("Unknown URL " + uri);
    }
  }

  @Override
  public Uri insert(
    @NonNull Uri uri,
    ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(
    @NonNull Uri uri,
    String[] projection,
    String selection,
    String[] selectionArgs,
    String sortOrder) {
    // When no text is appended, the last segment is the suggestion path itself, which filterSearch
    // treats as a request for every stock.
    String text = uri.getLastPathSegment().toLowerCase();
    Timber.tag(LOG_TAG).d("user entered = %s", text);

    // Snapshots the stock list lazily on first use, and the copy then stays for the life of the
    // process.
    if(allStockList == null) {
      allStockList = new ArrayList<StockDetail>(Util.getInstance().getAllStockList());
    }

    switch (uriMatcher.match(uri)) {
      case SEARCH_SUGGEST:
        Timber.tag(LOG_TAG).d("Search suggestions requested.");
        return filterSearch(text);
      default:
        throw new IllegalArgumentException("Unknown Uri: " + uri);
    }
  }

  @Override
  public int update(
    @NonNull Uri uri,
    ContentValues values,
    String selection,
    String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  public MatrixCursor filterSearch(
    String text) {
    // The initial capacity of 1 only sizes the backing store; the cursor grows as rows are added.
    final MatrixCursor cursor = new MatrixCursor(SEARCH_SUGGEST_COLUMNS, 1);

    Timber.tag("text").d(":%s:", text);

    if(text.equals(SearchManager.SUGGEST_URI_PATH_QUERY)){
      // return all
      for(int i=0; i<allStockList.size(); i++){
        String symbol = allStockList.get(i).getSymbol().toUpperCase();
        String alias = allStockList.get(i).getAlias().toUpperCase();
        String percentChange = allStockList.get(i).getPercentChange();

        // The _ID column holds the index in allStockList, which is also used in the filtered
        // branch, so ids can skip numbers.
        cursor.addRow(new String[]{Integer.toString(i), symbol, alias, percentChange});
      }
    }else{
      // return just match search
      String match = text.toUpperCase();
      for(int i=0; i<allStockList.size(); i++){
        String symbol = allStockList.get(i).getSymbol().toUpperCase();
        String alias = allStockList.get(i).getAlias().toUpperCase();
        String percentChange = allStockList.get(i).getPercentChange();

        // Matching is a case-insensitive substring test on symbol or alias: typing pt becomes PT
        // and matches the symbol PTT or any alias containing PT.
        if(symbol.contains(match) || alias.contains(match)){
          cursor.addRow(new String[]{Integer.toString(i), symbol, alias, percentChange});
        }
      }
    }

    return cursor;
  }
}
