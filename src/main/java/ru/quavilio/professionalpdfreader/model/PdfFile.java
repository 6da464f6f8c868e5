/*
 * Represents one document, keyed by a hash string, and the on-disk copies of it. Each
 * PdfFileDetail is a path plus a list of metadata key/value pairs. addDetail and updateDetail
 * re-sort the copies by file modification time, oldest first. So index 0, which the extension,
 * name, size and title getters read, is the oldest copy. Getters return "" or 0 when there are no
 * copies.
 */
package ru.quavilio.professionalpdfreader.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@Keep
public class PdfFile implements Serializable {

	private static final long serialVersionUID = 1001L;
	@NonNull
	private final String sha1;
	@NonNull
	private final List<PdfFileDetail> details = new ArrayList<>();

	public PdfFile(@NonNull String sha1) {
		this.sha1 = sha1;
	}

	/**
	 * addAll copies references, so the copy has its own list but shares the same PdfFileDetail
	 * objects.
	 */
	private PdfFile(@NonNull PdfFile original) {
		this.sha1 = original.sha1;
		this.details.addAll(original.details);
	}

	/**
	 * Sorts in ascending order of timestamp. File.lastModified returns 0 for a missing file, so
	 * missing copies sort first.
	 */
	public static int compareByLastModified(PdfFileDetail pdfFileDetail, PdfFileDetail pdfFileDetail1) {
		String filePath = pdfFileDetail.getFilepath();
		String filePath1 = pdfFileDetail1.getFilepath();
		File file = new File(filePath);
		File file1 = new File(filePath1);

		return Long.compare(file.lastModified(), file1.lastModified());
	}

	@NonNull
	public static PdfFile copy(@NonNull PdfFile original) {
		return new PdfFile(original);
	}

	/**
	 * Collections.sort is stable, so copies with equal timestamps keep the order in which they
	 * were added.
	 */
	private void sortDetails() {
		Collections.sort(details, PdfFile::compareByLastModified);
	}

	public boolean addDetail(@NonNull PdfFileDetail pdfFileDetail) {
		// Duplicates are found by path equality alone; a duplicate returns false and leaves the
		// list unchanged.
		if (details.contains(pdfFileDetail)) return false;

		details.add(pdfFileDetail);
		sortDetails();
		return true;
	}

	/**
	 * The index refers to the sorted order. An index out of range throws. The metadata is stored
	 * only if that copy has none yet, and the boolean result of that check is discarded.
	 */
	public void addMeta(int index, @NonNull List<PdfMetaData> metaData) {
		if (details.isEmpty()) return;

		details.get(index).addMeta(metaData);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj instanceof PdfFile other) {
			// Both objects must have the same hash and the same copy list in the same order.
			// Copies compare by path only, so differences in metadata do not matter.
			return !Objects.equals(sha1, other.sha1) || !details.equals(other.details) ? false : true;
		}

		return false;
	}

	@NonNull
	public String getAuthor() {
		if (details.isEmpty()) {
			return "";
		}

		// Takes the first non-empty author, scanning in sorted order, so the oldest copy that has
		// an author wins.
		for (PdfFileDetail file : details) {
			String author = file.getAuthor();
			if (!TextUtils.isEmpty(author)) {
				return author;
			}
		}

		return "";
	}

	@NonNull
	public String getAuthor(int index) {
		if (details.isEmpty()) return "";

		// An index out of range gives "" instead of throwing, and the same holds in getPath.
		try {
			return details.get(index).getAuthor();
		} catch (IndexOutOfBoundsException ignored) {
			return "";
		}
	}

	@NonNull
	public List<PdfFileDetail> getDetails() {
		// This is the live list. Adding to it directly skips both the duplicate check and the
		// sort.
		return details;
	}

	@NonNull
	public String getExt() {
		if (details.isEmpty()) return "";

		String filepath = details.get(0).getFilepath();
		int dot = filepath.lastIndexOf(".");

		// For example, "/docs/Report.PDF" gives ".pdf". Because the check is dot > 0, a dot at
		// position 0 gives "".
		return dot > 0 ? filepath.substring(dot).toLowerCase() : "";
	}

	@NonNull
	public String getFilename() {
		if (details.isEmpty()) return "";

		String filepath = details.get(0).getFilepath();
		File file = new File(filepath);
		String filename = file.getName();

		// For example, "notes.v2.pdf" gives "notes.v2", and a name with no dot is returned whole.
		return filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
	}

	@NonNull
	public String getFirstPath() {
		return getPath(0);
	}

	public long getLastModified() {
		if (details.isEmpty()) return 0L;

		// Takes the newest timestamp across all copies. Missing files count as 0, so when every
		// copy is missing the result is 0.
		long last = 0L;
		for (PdfFileDetail detail : details) {
			String filepath = detail.getFilepath();
			File file = new File(filepath);

			long fileLastModified = file.lastModified();
			if (last < fileLastModified) {
				last = fileLastModified;
			}
		}

		return last;
	}

	public String getModifiedDateString() {
		long last = getLastModified();
		// Formats with the device locale and the default time zone. An empty copy list or missing
		// files give the epoch.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
		Date date = new Date(last);

		return sdf.format(date);
	}

	@NonNull
	public String getPath(int index) {
		if (details.isEmpty()) return "";

		try {
			return details.get(index).getFilepath();
		} catch (IndexOutOfBoundsException ignored) {
			return "";
		}
	}

	@NonNull
	public String getSha1() {
		return sha1;
	}

	public long getSize() {
		if (details.isEmpty()) return 0L;

		String filepath = details.get(0).getFilepath();
		File file = new File(filepath);

		// Reports only the size of the copy at index 0. File.length returns 0 when that file is
		// missing.
		return file.length();
	}

	@NonNull
	public String getTitle() {
		if (details.isEmpty()) return "";

		PdfFileDetail file = details.get(0);
		String title = file.getTitle();

		// When the metadata title is empty, the file name without its last extension is used
		// instead.
		if (TextUtils.isEmpty(title)) {
			String filepath = file.getFilepath();
			File f = new File(filepath);
			String filename = f.getName();

			return filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
		}

		return title;
	}

	public boolean hasFilepath(@NonNull String filepath) {
		for (PdfFileDetail detail : details) {
			if (detail.getFilepath().equals(filepath)) return true;
		}

		return false;
	}

	public boolean hasPdfFolder(@NonNull String pdfFolder) {
		for (PdfFileDetail detail : details) {
			// This is a substring test, so any path that contains the folder string at any
			// position counts.
			if (detail.getFilepath().contains(pdfFolder)) return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// The two hashes are added together. Both parts are also compared in equals, so equal
		// objects get equal hashes.
		int result = Objects.hash(sha1);
		return result + Objects.hash(details);
	}

	public boolean isEmptyDetails() {
		return details.isEmpty();
	}

	public boolean isMetaNotEmpty(int index) {
		if (details.isEmpty()) return false;

		// Unlike getPath, an index out of range throws here.
		return details.get(index).isMetaNotEmpty();
	}

	public void removeDetail(int index) {
		try {
			// An index out of range is silently ignored.
			details.remove(index);
		} catch (IndexOutOfBoundsException ignored) {
		}
	}

	public void removeDetail(@NonNull PdfFileDetail pdfFileDetail) {
		if (!details.contains(pdfFileDetail)) return;

		details.remove(pdfFileDetail);
	}

	/**
	 * Does nothing if oldDetail is absent. The new copy is not checked for duplicates before the
	 * list is re-sorted.
	 */
	public void updateDetail(@NonNull PdfFileDetail oldDetail, @NonNull PdfFileDetail newDetail) {
		if (!details.contains(oldDetail)) return;

		details.remove(oldDetail);
		details.add(newDetail);
		sortDetails();
	}

	/**
	 * One on-disk copy: a path and its metadata pairs. Equality and hash use the path only.
	 */
	@Keep
	public static class PdfFileDetail implements Serializable {

		private static final long serialVersionUID = 1002L;
		@NonNull
		private final String filepath;
		@NonNull
		private final List<PdfMetaData> meta = new ArrayList<>();

		public PdfFileDetail(@NonNull String filepath) {
			this.filepath = filepath;
		}

		/**
		 * Creates a copy at a new path that carries over the metadata of another detail.
		 */
		public PdfFileDetail(@NonNull String filepath, @NonNull PdfFileDetail pdfFileDetail) {
			this.filepath = filepath;
			this.meta.addAll(pdfFileDetail.meta);
		}

		private PdfFileDetail(@NonNull PdfFileDetail original) {
			this.filepath = original.filepath;
			this.meta.addAll(original.meta);
		}

		@NonNull
		public static PdfFileDetail copy(@NonNull PdfFileDetail original) {
			return new PdfFileDetail(original);
		}

		/**
		 * Returns the value of the first pair whose key matches exactly, including case, or "" if
		 * there is none.
		 */
		@NonNull
		private String getTag(@NonNull String tag) {
			for (PdfMetaData data : meta) {
				if (data.getKey().equals(tag)) return data.getValue();
			}

			return "";
		}

		/**
		 * Replaces all metadata. The List overload below, by contrast, fills in metadata only when
		 * none is present.
		 */
		public void addMeta(@NonNull PdfFileDetail pdfFileDetail) {
			meta.clear();
			meta.addAll(pdfFileDetail.meta);
		}

		public boolean addMeta(@NonNull List<PdfMetaData> metaData) {
			// If metadata is already present, it is kept and the method returns false.
			if (!meta.isEmpty()) return false;

			meta.addAll(metaData);
			return true;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;

			if (obj instanceof PdfFileDetail other) {
				return Objects.equals(filepath, other.filepath);
			}

			return false;
		}

		@NonNull
		public String getAuthor() {
			if (meta.isEmpty()) return "";

			return getTag("Author");
		}

		@NonNull
		public String getFilepath() {
			return filepath;
		}

		@NonNull
		public String getMeta(@NonNull String tag) {
			if (meta.isEmpty()) return "";

			return getTag(tag);
		}

		@NonNull
		public String getTitle() {
			if (meta.isEmpty()) return "";

			return getTag("Title");
		}

		@Override
		public int hashCode() {
			return Objects.hash(filepath);
		}

		public boolean isMetaNotEmpty() {
			return !meta.isEmpty();
		}
	}
}
