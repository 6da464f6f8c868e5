package app.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import ru.quavilio.common.DocumentHandle;
import ru.quavilio.pdf.PdfCore;
import ru.quavilio.util.Size;

/**
 * File previews: the first page of a PDF rendered small and kept as a PNG (under
 * files/previews/&lt;sha1&gt;), and such a file decoded back at about the size a view needs.
 */
public final class PreviewRenderer
{
	/**
	 * The longer side of a rendered preview, in pixels.
	 */
	public static final int PREVIEW_SIZE = 600;

	private PreviewRenderer()
	{
	}

	/**
	 * Renders page 0 of the open document, writes it to outPath and returns it; null for an empty
	 * file, a document without pages, or when rendering or writing fails.
	 */
	public static Bitmap renderPreview(PdfCore core, DocumentHandle doc, String outPath, long fileSize)
	{
		// An empty file is refused before the engine is asked for pages.
		if (fileSize <= 0 || core.getPageCount(doc) <= 0)
		{
			return null;
		}

		Size size = core.getPageSize(doc, 0);
		if (size.width <= 0 || size.height <= 0)
		{
			return null;
		}

		// Previews are never scaled up. A 1200×1800 page gives scale 600/1800 = 0.333, so 400×600;
		// a 300×400 page stays 300×400.
		float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(size.width, size.height));
		// createBitmap throws on a zero size, so a very thin page is kept at least 1 px wide and
		// high.
		int width = Math.max(1, Math.round(size.width * scale));
		int height = Math.max(1, Math.round(size.height * scale));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The page is rendered over white, so areas it leaves unpainted are white in the PNG.
		bitmap.eraseColor(Color.WHITE);
		core.openPage(doc, 0);
		core.renderPageBitmap(doc, bitmap, 0, 0, 0, width, height, null);

		try (FileOutputStream out = new FileOutputStream(outPath))
		{
			// A false answer from compress is turned into an exception, so it shares the cleanup
			// below.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
			{
				throw new java.io.IOException("compress failed");
			}
		}
		catch (Exception e)
		{
			// The partly written file is removed, so no broken preview is left behind for
			// loadPreview.
			new File(outPath).delete();
			bitmap.recycle();
			return null;
		}

		return bitmap;
	}

	/**
	 * Decodes a saved preview with the largest power-of-two sample size that keeps it at least
	 * width by height; null when the file cannot be decoded.
	 */
	public static Bitmap loadPreview(File file, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		// Example: a 400×600 file asked for at 100×150 gives sample 4, because 400/8 < 100; it
		// decodes to 100×150. A width or height of 0 or less keeps sample 1.
		int sample = 1;
		while (width > 0 && height > 0
				&& options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
		{
			sample *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
