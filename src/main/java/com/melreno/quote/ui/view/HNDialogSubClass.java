/*
 * Loading-style dialog that plays a frame animation while it is shown. onCreate takes the image's
 * background as an AnimationDrawable, show() starts it and dismiss() stops it before closing.
 */
package com.melreno.quote.ui.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.melreno.quote.app.R;

public class HNDialogSubClass extends Dialog {
    ImageView spaceshipImage ;
    AnimationDrawable fire ;
    ObjectAnimator anim;

    public HNDialogSubClass(Context context, int theme) {
        super(context, theme);
    }

    protected HNDialogSubClass(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public HNDialogSubClass(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialoglayout);
        spaceshipImage = (ImageView) findViewById(R.id.infoOperating);
        // The layout must give this image an AnimationDrawable background, or the cast throws.
        fire = (AnimationDrawable)spaceshipImage.getBackground();
    }

    @Override
    public void show() {
        super.show();
        // Starts only after super.show() because onCreate, which assigns fire, runs during the
        // first show.
        fire.start();
    }

    @Override
    public void dismiss() {
        // Covers dismiss being called before the dialog was ever shown, when fire is still
        // unassigned.
        if ( null != fire) {
            fire.stop();
        }
        super.dismiss();
    }

}
