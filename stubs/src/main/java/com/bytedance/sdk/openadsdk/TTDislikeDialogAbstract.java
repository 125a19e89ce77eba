// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's own dislike dialog (channel_csj.DislikeDialog); the express ad shows it on close. */
public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
