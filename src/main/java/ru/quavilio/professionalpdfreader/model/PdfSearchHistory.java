/*
 * Keeps the distinct search strings entered for one document. Its long id is drawn the same way as
 * in Bookmark, but from a separate counter stored under its own preference key. Equality and hash
 * use that id alone.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.state.IdCounterStore;

import prefs.AppPreferences;

@Keep
public class PdfSearchHistory implements Serializable {

	private static final long serialVersionUID = 1007L;
	private final long id;
	@NonNull
	private final String sha1;
	@NonNull
	private final List<String> searchList = new ArrayList<>();

	public PdfSearchHistory(@NonNull String sha1) {
		IdCounterStore idCounterStore = IdCounterStore.getInstance();
		long nextId = idCounterStore.searchHistoryCounter;
		// Once the counter has wrapped to a negative value, construction throws instead of handing
		// out a negative id.
		if (nextId < 0L) {
			throw new IllegalStateException("Out of IDs!");
		}
		idCounterStore.searchHistoryCounter = nextId + 1L;
		AppPreferences.getInstance().preferences
				.edit()
				.putLong("PREF_ID_SEARCH_HISTORY_COUNTER", idCounterStore.searchHistoryCounter)
				.apply();
		this.id = nextId;
		this.sha1 = sha1;
	}

	public void addToHistory(@NonNull String search) {
		// The duplicate check is exact and case-sensitive. The first entry of each string keeps
		// its place, so the list stays in the order strings were first entered.
		if (searchList.contains(search)) return;

		searchList.add(search);
	}

	public void clear() {
		searchList.clear();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj instanceof PdfSearchHistory other) {
			return Objects.equals(id, other.id);
		}

		return false;
	}

	public long getId() {
		return id;
	}

	@NonNull
	public List<String> getSearchList() {
		return searchList;
	}

	@NonNull
	public String getSha1() {
		return sha1;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}
}
