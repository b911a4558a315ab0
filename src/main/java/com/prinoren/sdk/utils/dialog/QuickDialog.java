/*
 * A reusable two-button message dialog configured through its nested Builder. The builder gathers
 * the title, content, button labels and callbacks, and build wraps them in a QuickDialog. show
 * then inflates the kyzh_dialog_quick layout, fills it and displays it as a non-cancelable
 * AlertDialog. Each button hands the current dialog to its callback or, when no callback is set,
 * simply dismisses it.
 */
package com.prinoren.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.ViewUtils;

public class QuickDialog {
    private String leftText;
    private String rightText;
    private String title;
    private String content;
    private Context context;
    /**
     * Set by show and cleared by dismiss; the button callbacks receive whatever this field holds
     * at click time.
     */
    private AlertDialog dialog;
    private buttonClick sureListener;
    private buttonClick cancelListener;

    /**
     * Copies each builder value once, so later changes to the builder do not affect this dialog.
     */
    public QuickDialog(Context context, Builder builder){
        this.context=context;
        this.title = builder.title;
        this.content = builder.content;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.cancelListener=builder.cancelListener;
        this.sureListener=builder.sureListener;

    }

    /**
     * Clears the field only while the dialog is showing; a second call after that does nothing.
     */
    public void dismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Each call inflates a fresh view and overwrites the dialog field, so calling it twice leaves
     * the first window unreachable by dismiss.
     */
    public void show(){
        View dialogView=View.inflate(context, CPResourceUtil.getLayoutId("kyzh_dialog_quick"),null);
        TextView  tvContent=dialogView.findViewById(CPResourceUtil.getId("tvContent"));
        TextView  tv2=dialogView.findViewById(CPResourceUtil.getId("tv2"));
        TextView  tv3=dialogView.findViewById(CPResourceUtil.getId("tv3"));
        TextView  titleView=dialogView.findViewById(CPResourceUtil.getId("title"));
        // The title view is shown only for a non-empty title; an empty or null title hides it.
        ViewUtils.setVisibility(!TextUtils.isEmpty(title),titleView);
        titleView.setText(title);
        tv3.setText(rightText);
        // A null or empty left label hides the left button. The right button's visibility is never
        // changed here, even when its label is empty.
        if (TextUtils.isEmpty(leftText)){
            tv2.setVisibility(View.GONE);
        }else {
            tv2.setText(leftText);
        }
        tvContent.setText(content);

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, the button does not dismiss on its own, so the callback
                // must close the dialog. Closing it with AlertDialog.dismiss leaves this object's
                // field non-null, whereas this class's dismiss also clears it.
                if (cancelListener==null){
                    dismiss();
                    return;
                }
                cancelListener.click(dialog);
            }
        });  tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener==null){
                    dismiss();
                    return;
                }
                sureListener.click(dialog);
            }
        });
        // Not cancelable, so the dialog only closes through a button or dismiss.
        dialog = new AlertDialog.Builder(context,CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                .setView(dialogView).setCancelable(false).create();
        dialog.show();
    }


    public interface buttonClick{
        void click(AlertDialog dialog);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        /**
         * These are the default labels. Passing an empty string to setLeftText removes the left
         * button when show runs.
         */
        private String leftText="取消";
        private String rightText="确定";
        private buttonClick sureListener;
        private buttonClick cancelListener;

        public Builder setSureListener(buttonClick sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        public Builder setCancelListener(buttonClick cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftText(String leftText){
            this.leftText=leftText;
            return this;
        }
        public Builder setRightText(String rightText){
            this.rightText=rightText;
            return this;
        }
        /**
         * The dialog uses the context passed to this method; the context stored by setContext is
         * not passed on here.
         */
        public QuickDialog build(Context context){
            return new QuickDialog(context,this);
        }
    }

}
