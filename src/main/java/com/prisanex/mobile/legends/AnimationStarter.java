/*
 * A Runnable that starts an animation later on a view it holds only through a weak reference.
 */
package com.prisanex.mobile.legends;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {

    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(final View view, final Animation anim) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = anim;
    }

    @Override
    public final void run() {
        View view = this.viewRef.get();
        Animation anim = this.animation;
        // It skips the run if the view was collected, the animation is null, or the view is now
        // GONE.
        if ((null != view) && (null != anim) &&
                (view.getVisibility() != View.GONE)) {
            view.startAnimation(anim);
        }
    }
}
