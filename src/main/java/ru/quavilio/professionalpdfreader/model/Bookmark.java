/*
 * Holds the named page bookmarks of one document, which is keyed by a hash string. Each Bookmark
 * takes a long id from the shared counter in IdCounterStore. The constructor advances that counter
 * and writes it back to app preferences. The nested entries get small int ids that are worked out
 * from the current list. A Bookmark is equal to another only by id, and an entry is equal to
 * another by id and page.
 */
package ru.quavilio.professionalpdfreader.model;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.state.IdCounterStore;

import ru.quavilio.professionalpdfreader.R;

import prefs.AppPreferences;

@Keep
public class Bookmark implements Serializable {

	private static final long serialVersionUID = 1012L;
	private final long id;
	@NonNull
	private final String sha1;
	private final List<BookmarkData> bookmarkData = new ArrayList<>();

	public Bookmark(@NonNull String sha1) {
		IdCounterStore idCounterStore = IdCounterStore.getInstance();
		long nextId = idCounterStore.bookmarkCounter;
		// A negative counter stops new ids from being issued. For example, after Long.MAX_VALUE is
		// handed out, the increment wraps to a negative value and the next constructor throws.
		if (nextId < 0L) {
			throw new IllegalStateException("Out of IDs!");
		}
		idCounterStore.bookmarkCounter = nextId + 1L;
		// apply() writes the preference in the background. The in-memory counter is already
		// advanced, so a later constructor in the same process gets the next id anyway.
		AppPreferences.getInstance().preferences
				.edit()
				.putLong("PREF_ID_BOOKMARK_COUNTER", idCounterStore.bookmarkCounter)
				.apply();
		this.id = nextId;
		this.sha1 = sha1;
	}

	/**
	 * The new id is one more than the highest existing id, or 0 when the list is empty. For
	 * example, ids {0, 3} give id 4, and the displayed name uses 5. An empty list gives id 0 and
	 * name number 1.
	 */
	public BookmarkData addBookmarkData(@NonNull Context context, int currentPage) {
		int id = 0;

		if (!bookmarkData.isEmpty()) {
			for (BookmarkData data : bookmarkData) {
				if (data.getId() > id) id = data.getId();
			}

			id++;
		}

		String name = context.getString(R.string.new_bookmark, id + 1);
		BookmarkData data = new BookmarkData(id, name, currentPage);
		bookmarkData.add(data);

		return data;
	}

	/**
	 * Only the first entry with a matching id is renamed; an unknown id changes nothing.
	 */
	public void updateBookmarkDataName(int id, @NonNull String newName) {
		for (BookmarkData data : bookmarkData) {
			if (data.getId() == id) {
				data.setBookmarkName(newName);
				break;
			}
		}
	}

	/**
	 * Removing through the iterator avoids a ConcurrentModificationException; an absent id is a
	 * no-op.
	 */
	public void removeBookmarkData(int id) {
		Iterator<BookmarkData> bookmarks = bookmarkData.iterator();

		while (bookmarks.hasNext()) {
			if (bookmarks.next().getId() == id) {
				bookmarks.remove();
				return;
			}
		}
	}

	public void clearBookmarkData() {
		bookmarkData.clear();
	}

	@NonNull
	public List<BookmarkData> getBookmarkData() {
		// This returns the live list, so edits by a caller change this bookmark directly.
		return bookmarkData;
	}

	public long getId() {
		return id;
	}

	@NonNull
	public String getSha1() {
		return sha1;
	}

	@Override
	public boolean equals(Object obj) {
		// The hash and the entries are ignored; two bookmarks are equal only when their ids are
		// equal.
		if (this == obj) return true;

		if (obj instanceof Bookmark other) {
			return id == other.getId();
		}

		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Keep
	public static class BookmarkData implements Serializable {

		private static final long serialVersionUID = 1013L;
		private final int id, pageNum;
		@NonNull
		private String bookmarkName;

		public BookmarkData(int id, @NonNull String bookmarkName, int pageNum) {
			this.id = id;
			this.bookmarkName = bookmarkName;
			this.pageNum = pageNum;
		}

		public void setBookmarkName(@NonNull String bookmarkName) {
			this.bookmarkName = bookmarkName;
		}

		public String getBookmarkName() {
			return bookmarkName;
		}

		public int getId() {
			return id;
		}

		public int getPageNum() {
			return pageNum;
		}

		@Override
		public boolean equals(Object obj) {
			// The bookmark name is left out, so renaming an entry does not change its equality or
			// hash.
			if (this == obj) return true;

			if (obj instanceof BookmarkData other) {
				return id == other.id && pageNum == other.pageNum;
			}

			return false;
		}

		@Override
		public int hashCode() {
			return Objects.hash(id, pageNum);
		}
	}
}
