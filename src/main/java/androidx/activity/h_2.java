package androidx.activity;

/**
 * R8 group of the app's own Runnables, built as new h_2(kind, target); run() does the job of the
 * kind. The kinds the code constructs are each written as one case, in the area that owns the
 * constructing code.
 */
public final class h_2 implements Runnable {

	public final int kind;
	public final Object target;

	public h_2(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		switch (kind) {
			case 21:
			case 22:
				// ActionClickListener modes 5 and 6: watch a rewarded ad to raise the profile's
				// ad-view counter
				((app.ui.ActionClickListener) target).activity.adsManager.showRewardedAd();
				break;
			case 23:
				// PdfViewer: a page change hides the reader controls
				((ru.quavilio.professionalpdfreader.customview.PdfViewer) target).hideToolbars();
				break;
			default:
				throw new IllegalStateException("h_2 kind " + kind + " has no body");
		}
	}
}
