package app.ui;

import androidx.recyclerview.widget.f2_2;
import androidx.recyclerview.widget.p_2;

/**
 * Item animator that carries an opaque payload; the type argument is ignored.
 */
public final class ReusableItemAnimator extends p_2 {
	public final Object payload;

	public ReusableItemAnimator(int type, Object asyncTask) {
		this.payload = asyncTask;
	}

	// Updated view holders are always reused
	@Override
	public final boolean h(f2_2 holder) {
		return true;
	}
}
