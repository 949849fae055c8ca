/*
 * Shows a dialog with a title, a message, a confirm button and an optional cancel button, and
 * reports each click to a PopupListener. The constructor only stores its arguments. onCreate sets
 * the layout and then calls setMsg, which looks up the views, wires the clicks and fills in the
 * text. Each button calls the listener first and then dismisses the dialog.
 */
package com.zendafen.teldetix.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendafen.teldetix.R;

public class CustomPopup extends Dialog {

    private Context context;
    private PopupListener listener;
    private String title;
    private String content;
    private boolean isCancelBtn;

    public CustomPopup(@NonNull Context context, PopupListener listener, String title, String content, boolean isCancelBtn) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.isCancelBtn = isCancelBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setMsg, because until the layout is set findViewById cannot find
        // any of the four views.
        setContentView(R.layout.view_twobtn_poopup);

        setMsg();
    }

    private void setMsg(){
        TextView txtTitle = findViewById(R.id.txt_title);
        TextView txtContent = findViewById(R.id.txt_content);
        TextView cancel = findViewById(R.id.txt_cancel);
        TextView confirm = findViewById(R.id.txt_confirm);

        // With no cancel button, GONE removes the view from the layout so it takes no space, and
        // its click is never wired.
        if(isCancelBtn) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.cancelClick();
                    dismiss();
                }
            });
        } else {
            cancel.setVisibility(View.GONE);
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.confirmClick();
                dismiss();
            }
        });

        txtTitle.setText(title);
        txtContent.setText(content);
    }

    /**
     * cancelClick can fire only when the popup was built with isCancelBtn true, while confirmClick
     * is always wired.
     */
    public interface PopupListener {
        void cancelClick();

        void confirmClick();
    }
}
