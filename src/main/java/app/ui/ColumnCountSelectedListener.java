/*
 * Applies a column count picked in a spinner. The number is stored in preferences, then the file
 * list pager and the folder details grid are refreshed so both redraw with it.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class ColumnCountSelectedListener implements AdapterView.OnItemSelectedListener {
	public final Spinner spinner;
	public final MainActivity activity;

	public ColumnCountSelectedListener(MainActivity activity, Spinner spinner) {
		this.activity = activity;
		this.spinner = spinner;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		String selectedItem = (String) this.spinner.getSelectedItem();
		// Spinner entries must be numeric strings, such as "3" giving 3 columns; any other text
		// makes parseInt throw.
		int columnCount = Integer.parseInt(selectedItem);
		AppPreferences.getInstance().putInt(columnCount, "PREF_COLUMN_COUNT");
		MainActivity activity = this.activity;
		activity.fileListPagerAdapter.notifyDataSetChanged();
		// Only a grid layout manager takes the new span count; any other manager type is left as
		// it is.
		if (activity.folderDetailsRecyclerView.getLayoutManager() instanceof GridLayoutManager grid) grid.setSpanCount(columnCount);
		activity.pdfFolderAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
