/*
 * Fades a view out by animating its alpha from fully opaque (1) to fully transparent (0).
 */
package animation.fade;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.a_2;

public class FadeOutAnimation extends a_2 {
    @Override
    public void h(View target) {
        b.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1.f, 0.f).setDuration(a));
    }
}
