/*
 * Runnable that ends a wait in AdsManager by hiding the host's progress and cancelling the
 * matching timeout. Action 0 cancels interstitialTimeout and then runs the pending action. Any
 * other action cancels rewardedTimeout and calls countAdView(false).
 */
package ads;

import ru.quavilio.professionalpdfreader.ads.AdsManager;

public final class AdsManagerTask implements Runnable {
    public final int action;
    public final AdsManager manager;

    public AdsManagerTask(AdsManager adsManager, int action) {
        this.action = action;
        this.manager = adsManager;
    }

    @Override
    public final void run() {
        AdsManager adsManager = this.manager;
        switch (this.action) {
            case 0:
                adsManager.host.hideProgress();
                adsManager.handler.removeCallbacks(adsManager.interstitialTimeout);
                adsManager.runPendingAction();
                return;
            default:
                adsManager.host.hideProgress();
                adsManager.handler.removeCallbacks(adsManager.rewardedTimeout);
                adsManager.countAdView(false);
                return;
        }
    }
}
