// Stand-in for the ad network (not rebuilt): each load makes one rewarded or interstitial ad
// ready at once, each show plays it to the end, and both report back to SdkCenter.
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.unity3d.sdk.SdkCenter;

public class PKjnr {
    private static final PKjnr instance = new PKjnr();

    private boolean rewardedReady;
    private boolean interstitialReady;
    private String placementId;

    public static PKjnr rgDjg() {
        return instance;
    }

    /** Loads one rewarded ad. */
    public void YxSVj(Activity activity) {
        rewardedReady = true;
        SdkCenter.getInstance().onVideoAdLoadFinish();
    }

    /** Loads one interstitial ad. */
    public void rgDjg(Activity activity) {
        interstitialReady = true;
        SdkCenter.getInstance().onFullAdLoadFinish();
    }

    public boolean ncKXF() {
        return rewardedReady;
    }

    public boolean RzNUS() {
        return interstitialReady;
    }

    public void rgDjg(String placementId) {
        this.placementId = placementId;
    }

    public void VcNta(String placementId) {
        this.placementId = placementId;
    }

    /** Shows the ready rewarded ad, watched to the end; false when none is loaded. */
    public boolean TsbnF(Activity activity) {
        if (!rewardedReady) {
            return false;
        }
        rewardedReady = false;
        Log.i("Ads", "rewarded ad at " + placementId);
        SdkCenter.getInstance().onVideoAdShowed();
        SdkCenter.getInstance().onVideoAdReward(true);
        return true;
    }

    /** Shows the ready interstitial ad, if one is loaded. */
    public void VcNta(Activity activity) {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        Log.i("Ads", "interstitial ad");
        SdkCenter.getInstance().onFullAdShowed();
        SdkCenter.getInstance().onFullAdClose();
    }
}
