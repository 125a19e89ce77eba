/*
 * Builds, when constructed, a vertical list of text rows, one per filter word, and makes it the
 * dialog's content. A tap on a row first dismisses the dialog, then hands that row's FilterWord to
 * the OnDislikeItemClick that is set at tap time. The listener can therefore be set after
 * construction.
 */
package com.seldeno.sdk.channel_csj;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/** The custom dislike dialog of the CSJ banner and native adapters: one row per reason; a tap reports it and closes. */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // An empty list gives a dialog with no rows, but words itself must not be null.
        for (final FilterWord word : words) {
            TextView row = new TextView(context);
            row.setText(word.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so the listener always
                    // sees it closed.
                    dismiss();
                    if (onDislikeItemClick != null) {
                        // With no listener set, a tap only closes the dialog.
                        onDislikeItemClick.onItemClick(word);
                    }
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
