package tasks;

/**
 * The app's Runnables that act on one target, built as new TargetAction(kind, target); run() does
 * the job of the kind, each written as one case.
 */
public final class TargetAction implements Runnable {

	public final int kind;
	public final Object target;

	public TargetAction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		// Kind numbers are local to this class and in no order; several kinds share one body.
		switch (kind) {
			case 24:
				// MainActivity.onResume: the metadata editor's document wants a password; ask again
				app.state.DialogHelper.getInstance().showPasswordDialog(((app.ui.MetaEditorCallback) target).activity);
				break;
			case 23:
				// FileOpenCallback: the document for PDF to images wants a password; ask for it
				// (InputConfirmClickListener then restarts the conversion with it)
				app.state.DialogHelper.getInstance().showPasswordDialog(((app.ui.FileOpenCallback) target).activity);
				break;
			case 29:
				// PageImageLoader: load one page image of the converter grid
				((PageImageLoader) target).run();
				break;
			case 18:
			case 19:
			case 20:
			case 21:
			// All six kinds call the same method; the kind only chooses this branch and is not
			// passed on.
			case 25:
			case 26:
				// ActionClickListener: the profile's buy, upgrade and donate buttons, after the
				// click animation
				((app.ui.ActionClickListener) target).performAction();
				break;
			case 27: {
				// BillingManager: connect to the store again after a failed or lost connection
				app.purchase.BillingManager manager = (app.purchase.BillingManager) target;
				// The manager is its own state listener, so the setup result and any disconnect of
				// this attempt are reported to it.
				manager.billingClient.startConnection(manager);
				break;
			}
			default:
				throw new IllegalStateException("TargetAction kind " + kind + " has no body");
		}
	}
}
