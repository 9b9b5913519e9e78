/*
 * Page transformer that slides one child of each page, found by id, against the page's motion to
 * create a parallax effect.
 */
package xyz.obneza.clockwidget.system;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
    private float parallaxFactor = 0.5f;
    private final int childId; // id of the referenced widget (e.g. ImageView)

    public ParallaxPagerTransformer(int resId) {
        childId = resId;
    }

    @Override
    public void transformPage(View view, float position) {
        // The found child is cached in the page's tag. A failed lookup stores null, so the search
        // repeats on the next call.
        View parallaxView = (View) view.getTag();
        if (parallaxView == null) {
            parallaxView = view.findViewById(childId);
            view.setTag(parallaxView);
        }

        if (parallaxView != null) {
            float width = parallaxView.getWidth();
            if (position > -1 && position < 1) {
                // For example, a width of 400 at position 0.5 shifts the child by -100.
                float value = -position * width * parallaxFactor;
                parallaxView.setTranslationX(value);
            }
        }
    }
}
