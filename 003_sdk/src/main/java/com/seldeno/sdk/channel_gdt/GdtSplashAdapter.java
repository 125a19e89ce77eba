/*
 * Shows a splash ad through the com.qq.e SplashAD and passes its callbacks to the host's
 * ISplashAdListener and to the rotation's fill, show and click reporting. handle() reads the
 * rotation view and its activity, installs an activity lifecycle hook once, then fetches and shows
 * the ad inside the view. The SDK's dismiss callback and the hook's resume callback both lead to
 * adDismissed(). That method uses canJump and isOnclick to hold the dismiss back while a click has
 * taken the user away. The host listener is fetched lazily from the view's config manager and then
 * cached.
 */
package com.seldeno.sdk.channel_gdt;

import android.app.Activity;

import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.AppEnvironment;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.ISplashManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAdapter extends AdNetworkAdapter implements SplashADListener {
  private SplashAD splashAD = null;
  private ISplashAdListener iSplashAdListener = null;
  /**
   * A resume of the hosted activity sets this and a pause clears it; adDismissed reads it to tell
   * whether the user is back on screen.
   */
  public boolean canJump = false;
  /**
   * Becomes true on the first click and is never reset in this class, so after a click every
   * dismiss waits for canJump.
   */
  public boolean isOnclick =false;
  /**
   * Guards the lifecycle hook so that repeated handle() calls install it only once.
   */
  private boolean isRegister = false;
  private Activity mActivity;

  @Override
  public void load(ModuleManager moduleManager) {
    try {
      // Resolving the SDK class first means super.load runs only when the SDK is on the classpath;
      // otherwise the ClassNotFoundException is logged and super.load is skipped.
      Class.forName("com.qq.e.ads.splash.SplashAD");
      super.load(moduleManager);
    }catch (ClassNotFoundException e){
      YeahkaLogUtil.e("GdtSplashAdapter load failed e = "+e.toString());
    }
  }
  @Override
  public void initAdapter(AdRotationView adrotation, Ration ration) {}

  @Override
  public int networkType() {
    return 5102;
  }

  @Override
  public void handle() {
    YeahkaLogUtil.d("Into Gdt splash");
    AdRotationView adrotation = adsLayoutReference.get();
    if (adrotation == null) {
      return;
    }
    mActivity = adrotation.activityReference.get();
    if (mActivity == null) {
      return;
    }
    if (!isRegister) {
      // Replaces AppEnvironment's single activityCallback. The callbacks compare against the
      // mActivity field, so they follow the activity of the latest handle() call.
      AppEnvironment.getInstance(mActivity).activityCallback = new AppEnvironment.ActivityCallback() {
        @Override
        public void onResumed(Activity activity) {
          if (activity  ==mActivity){
            // Coming back to the activity while canJump is already set means an earlier dismiss
            // was held back, so it is replayed now.
            if (canJump) {
            adDismissed();
          }
          canJump = true;
        }
        }

        @Override
        public void onPaused(Activity activity) {
          if (mActivity == activity) {
            canJump = false;
          }
        }

        @Override
        public void onDestroyed(Activity activity) {
        }
      };
      isRegister = true;
    }
    // The ration's key1 and key2 are passed as the SDK's two identifiers, with this adapter as the
    // listener.
    splashAD = new SplashAD(mActivity, null, ration.getKey1(), ration.getKey2(), this,0);
    splashAD.fetchAndShowIn(adrotation);
  }

  @Override
  public void onADDismissed() {
    adDismissed();
  }

  /**
   * Trace without a click: the first branch notifies once, then canJump is set. Trace after a
   * click and a pause: canJump is false, so the call only sets canJump. The next resume finds
   * canJump true and calls again, and with both flags set the host is notified.
   */
  public void adDismissed() {
    YeahkaLogUtil.d("Gdt splash onADDismissed");
    if (!isOnclick) {
      if (checkSplashAdListener())
        iSplashAdListener.onADDismissed();

    }
    if (canJump&&isOnclick) {
      if (checkSplashAdListener()) {
        iSplashAdListener.onADDismissed();
      }
    } else {
      canJump = true;
    }
  }

  @Override
  public void onNoAD(AdError error) {
    YeahkaLogUtil.d("Gdt splash  onNoAdscode = " + error.getErrorCode() +
        " msg =" + error.getErrorMsg());
    AdRotationView adrotation = adsLayoutReference.get();
    // The host is told first, with code 10000. Then the rotation moves on: rotateThreadedPri(0)
    // when there is more than one ration, rotateThreadedPri(5) when there is a single one.
    if (checkSplashAdListener()) {
      iSplashAdListener.onNoAD(new AdMessage(10000, "onNoAds"));
    }
    if (adrotation != null) {
      if (adrotation.rationSize>1){
        adrotation.rotateThreadedPri(0);
      }else {
        adrotation.rotateThreadedPri(5);
      }
    }
  }

  @Override
  public void onADPresent() {
    YeahkaLogUtil.d("Gdt splash onADPresent");
    AdRotationView adrotation = adsLayoutReference.get();
    if (adrotation == null) {
      return;
    }
    // The show is reported to the rotation only when a host listener exists.
    if (checkSplashAdListener()) {
      iSplashAdListener.onADPresent();
      super.pushOnShow(adrotation,ration);
    }
  }

  @Override
  public void onADClicked() {
    AdRotationView adrotation = adsLayoutReference.get();
    if (adrotation == null) {
      return;
    }
    // Set before the listener check, so the dismiss is deferred even when no host listener is
    // registered.
    isOnclick  = true;
    YeahkaLogUtil.d("Gdt splash onADClicked");
    if (checkSplashAdListener()) {
      iSplashAdListener.onADClicked();
      super.pushOnclick(adrotation,ration);
    }
  }

  @Override
  public void onADTick(long millisUntilFinished) {
    AdRotationView adrotation = adsLayoutReference.get();
    if (adrotation == null) {
      return;
    }
    if (checkSplashAdListener()) {
      iSplashAdListener.onADTick(millisUntilFinished);
    }
  }

  @Override
  public void onADExposure() {
    YeahkaLogUtil.d("Gdt splash onADExposure");
  }

  @Override
  public void onADLoaded(long expireTimestamp) {
    YeahkaLogUtil.d("gdt onADLoaded");
    AdRotationView adrotation = adsLayoutReference.get();
    if (adrotation != null) {
      super.pushOnFill(adrotation,ration);
    }
  }

  @Override
  public void clean() {
    super.clean();
    if (splashAD != null) {
      // Dropping the reference lets the SplashAD be collected; the lifecycle hook stays
      // registered.
      splashAD = null;
    }
  }

  /**
   * Caches the listener on the first success, and once cached returns true without checking the
   * view again. If the config manager is not an ISplashManager, the cast throws
   * ClassCastException.
   */
  private boolean checkSplashAdListener() {
    if (iSplashAdListener == null) {
      AdRotationView adrotation = adsLayoutReference.get();
      if(adrotation ==null){
        return false;
      }
      iSplashAdListener = ((ISplashManager) adrotation.adsConfigManager).getSplashAdListener();
      if (iSplashAdListener != null) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }
}
