/*
 * Binds one page image row: a checkbox for selection and a thumbnail loaded in the background from
 * the file in a given folder. A full bind clears the image and starts a new loader; a bind with
 * the "UPDATE_ITEM" payload only syncs the checkbox. Clicks go through PageImageClickListener to
 * MainScreenCallback.
 */
package app.contents;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import tasks.PageImageLoader;
import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PageImage;
import app.ui.MainScreenCallback;

public final class PageImageViewHolder extends RecyclerView.ViewHolder {

	public final CheckBox checkBox;
	public final ImageView thumbnailView;

	/**
	 * The loader started by the latest full bind. It is kept so the next bind can detach its
	 * target.
	 */
	public PageImageLoader loadTask;

	public PageImageViewHolder(View itemView) {
		super(itemView);
		this.thumbnailView = itemView.findViewById(R.id.iv_image);
		this.checkBox = itemView.findViewById(R.id.cb_image);
	}

	/**
	 * path is the folder of the page images; file supplies the file name and checked state.
	 */
	public final void bind(
			String path,
			PageImage file,
			MainScreenCallback listener,
			List payloads
	) {
		CheckBox checkBox = this.checkBox;
		// Payload binds touch only the checkbox and leave the image and the loader alone. Payloads
		// other than "UPDATE_ITEM" are ignored.
		if (payloads != null && !payloads.isEmpty()) {
			for (Object object : payloads) {
				if (object.equals("UPDATE_ITEM")) {
					checkBox.setChecked(file.isChecked());
				}
			}
		} else {
			ImageView thumbnail = this.thumbnailView;
			// Cleared first so a reused holder does not show the previous page while the new one
			// loads.
			thumbnail.setImageBitmap(null);
			// For example, path "/docs/scan" and file name "p1.jpg" give "/docs/scan/p1.jpg".
			String target = path
					+ File.separator
					+ file.getFilename();

			// The previous load of this holder no longer targets the view, so a late result of
			// another page is dropped.
			if (loadTask != null) loadTask.target = null;
			loadTask = new PageImageLoader(App.executor, App.mainHandler);
			loadTask.path = target;
			// Held weakly, so the loader does not keep the view alive after the row goes away.
			loadTask.target = new WeakReference(thumbnail);
			// The load runs on the shared App executor; the loader also gets the main handler.
			loadTask.executor.submit(new tasks.TargetAction(29, loadTask));


			checkBox.setChecked(file.isChecked());
			// The checked-change listener is removed, and clicks are handled with the click
			// listeners below.
			checkBox.setOnCheckedChangeListener(null);

			// Checkbox clicks use mode 0 (send the new state); thumbnail clicks use mode 1 (send
			// the inverse).
			checkBox.setOnClickListener(new PageImageClickListener(this, listener, 0));
			thumbnail.setOnClickListener(new PageImageClickListener(this, listener, 1));

		}
	}


}
