package app.scan;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets folders through, so the walk can descend, and files whose name ends with one of the
 * extensions (ScanHelper.extensions; any case).
 */
public final class ExtensionFilter implements FileFilter
{
	public final String[] extensions;

	public ExtensionFilter(String[] extensions)
	{
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file)
	{
		// Folders are accepted whatever their name.
		if (file.isDirectory())
		{
			return true;
		}

		// The name is lowercased in the ROOT locale, so ".PDF" matches; the extensions themselves
		// must be lower case.
		String name = file.getName().toLowerCase(java.util.Locale.ROOT);
		for (String extension : extensions)
		{
			if (name.endsWith(extension))
			{
				return true;
			}
		}

		return false;
	}
}
