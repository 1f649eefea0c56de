/*
 * Shows the view held in a as a dialog. show() hooks the exit callback b into the view and calls
 * its b() before displaying, and dismiss() calls its c() first. destroy() calls d() and drops the
 * view, but only while the dialog is not showing.
 */
package com.iflytek.thirdparty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

public class ab extends Dialog {
    /**
     * Must be set before show(), onCreate() or dismiss(), because each of them uses it without a
     * null check.
     */
    public ac a = null;
    public a_2 b = new a_2() {
        @Override
        public void a() {
            ab.this.dismiss();
        }
    };

    public ab(Context context) {
        super(context);
    }

    /**
     * Returns false and releases nothing while the dialog is still showing.
     */
    public boolean destroy() {
        if (isShowing()) {
            return false;
        }
        boolean r = a.d();
        a = null;
        return r;
    }

    @Override
    public void dismiss() {
        this.a.c();
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(this.a);
        // Colour 0 is fully transparent, so only the content view is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void show() {
        setCanceledOnTouchOutside(true);
        this.a.setExitCallBack(this.b);
        this.a.b();
        super.show();
    }

    public interface a_2 {
        void a();
    }
}
