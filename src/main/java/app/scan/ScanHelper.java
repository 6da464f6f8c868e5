package app.scan;

import java.io.File;
import java.util.Locale;

import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

/**
 * What the file scan looks for, and how a path found by it becomes a scan result.
 */
public final class ScanHelper
{
	/**
	 * Extensions of the files the scan collects; the first one also gives the MediaStore MIME type.
	 */
	public static final String[] extensions = {".pdf"};

	private ScanHelper()
	{
	}

	/**
	 * The file at the path with its SHA-1 and a detail for that path, or null when it is not a
	 * non-empty readable file with one of the extensions.
	 */
	public static ScannedFile toScannedFile(String path)
	{
		if (path == null)
		{
			return null;
		}

		File file = new File(path);
		// Folders, empty files and other extensions are refused before the file is hashed.
		if (!file.isFile() || file.length() == 0 || !hasExtension(file.getName()))
		{
			return null;
		}

		String sha1 = AppUtils.getFileSha1(file.getAbsolutePath());
		if (sha1 == null)
		{
			return null;
		}

		// The absolute path is stored, so a relative path and its absolute form give the same
		// detail.
		return new ScannedFile(sha1, new PdfFile.PdfFileDetail(file.getAbsolutePath()));
	}

	static boolean hasExtension(String name)
	{
		// Matches the same way as ExtensionFilter: ROOT locale, extensions in lower case.
		String lower = name.toLowerCase(Locale.ROOT);
		for (String extension : extensions)
		{
			if (lower.endsWith(extension))
			{
				return true;
			}
		}

		return false;
	}
}
