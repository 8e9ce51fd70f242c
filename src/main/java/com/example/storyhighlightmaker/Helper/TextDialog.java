/*
 * Inflates the dialog_text layout and, on its OK button, passes the EditText's current contents to
 * the listener given to setListener, then dismisses; an empty field passes an empty string.
 */
package com.example.storyhighlightmaker.Helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.storyhighlightmaker.R;

/**
 * Asks for the text of the text sticker; OK hands what was typed to the listener and closes.
 */
public class TextDialog extends Dialog {
    private GetText listener;

    public TextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        final EditText input = findViewById(R.id.text_input);
        findViewById(R.id.btn_text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setListener must be called before the
                // user can press OK.
                listener.onGetText(input.getText().toString());
                dismiss();
            }
        });
    }

    public void setListener(GetText listener) {
        this.listener = listener;
    }

    public interface GetText {
        void onGetText(String text);
    }
}
