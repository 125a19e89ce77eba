/*
 * Callback contract for an ad's lifecycle: receipt, presentation, clicks, leaving the application,
 * closing, dismissal, and a no-ad failure carrying an AdMessage.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.constants.AdMessage;

public interface IYeahkaAdListener {

    public abstract void onADReceive();

    public abstract void onADPresent();

    public abstract void onADClicked();

    public abstract void onADLeftApplication();

    public abstract void onADClose();

    public abstract void onNoAD(AdMessage yeahkaAdMessage);

    public abstract void onADDismissed();
}
