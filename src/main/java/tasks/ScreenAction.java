package tasks;

/**
 * The app's Runnables that bring something on screen (a rewarded ad, the reader controls), built
 * as new ScreenAction(kind, target); run() does the job of the kind, each written as one case.
 */
public final class ScreenAction implements Runnable {

	public final int kind;
	public final Object target;

	public ScreenAction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		// Kind numbers are local: 23 here hides the controls, while TargetAction's 23 asks for a
		// password.
		switch (kind) {
			case 21:
			// Both modes share one body.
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
				throw new IllegalStateException("ScreenAction kind " + kind + " has no body");
		}
	}
}
