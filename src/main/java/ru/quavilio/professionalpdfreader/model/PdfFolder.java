/*
 * Holds a directory name and path together with a list of documents that has no duplicates. The
 * size and modification date are read from the directory on disk at each call.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@Keep
public class PdfFolder implements Serializable {

	private static final long serialVersionUID = 1004L;
	@NonNull
	private final String dirName, dirPath;
	@NonNull
	private final List<PdfFile> children = new ArrayList<>();

	public PdfFolder(@NonNull String dirName, @NonNull String dirPath) {
		this.dirName = dirName;
		this.dirPath = dirPath;
	}

	public void add(@NonNull PdfFile pdfFile) {
		// Duplicates are found with PdfFile.equals, which compares the hash and the copy paths.
		if (children.contains(pdfFile)) return;

		children.add(pdfFile);
	}

	public void addAll(@NonNull List<PdfFile> pdfFiles) {
		for (PdfFile pdfFile : pdfFiles) {
			// Because the children list grows during the loop, duplicates within the input list
			// are skipped as well.
			if (children.contains(pdfFile)) continue;

			children.add(pdfFile);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj instanceof PdfFolder other) {
			// Equal only when the name, the path and the children, in order, all match.
			return !Objects.equals(dirName, other.dirName)
					|| !Objects.equals(dirPath, other.dirPath)
					|| !Objects.equals(children, other.children) ? false : true;
		}

		return false;
	}

	@NonNull
	public List<PdfFile> getChildren() {
		return children;
	}

	@NonNull
	public String getDirName() {
		return dirName;
	}

	@NonNull
	public String getDirPath() {
		return dirPath;
	}

	@Nullable
	public Date getModifiedDate() {
		File dir = new File(dirPath);
		// Returns null when the directory does not exist.
		if (!dir.exists()) return null;

		return new Date(dir.lastModified());
	}

	public double getSize() {
		File dir = new File(dirPath);
		if (!dir.exists()) return 0;

		// Gives File.length of the directory path itself, not a sum over its documents. A missing
		// path gives 0.
		return dir.length();
	}

	@Override
	public int hashCode() {
		// The hash reads the children, so adding a document changes the hash of a folder that is
		// already stored in a hash-based collection.
		return Objects.hash(dirName, dirPath, children);
	}
}
