/*
 * Shows a modal loading dialog with a settable message. setMessage must be called before the
 * dialog is created, because onCreateDialog reads the field only once.
 */
package com.teldaren.circlebuy.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.teldaren.circlebuy.R;

public class LoadingDialogFragment extends DialogFragment {

    private String message = "正在加载中...";

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
        TextView tv = view.findViewById(R.id.id_dialog_loading_msg);
        tv.setText(message);
        Dialog d = new Dialog(getActivity(), R.style.dialog);
        // Only taps outside the dialog are blocked here. Its cancelable flag is left at its
        // default.
        d.setCanceledOnTouchOutside(false);
        d.setContentView(view);
        return d;
    }
}
