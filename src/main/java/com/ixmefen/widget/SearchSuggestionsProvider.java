/*
 * Recent-query suggestion provider that stores entered queries under AUTHORITY, which must match
 * the provider's manifest declaration.
 */
package com.ixmefen.widget;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

	public static final String AUTHORITY = "SearchSuggestionsProvider";
	public static final int DATABASE_MODE = DATABASE_MODE_QUERIES;
	
	public SearchSuggestionsProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE);
	}

}
