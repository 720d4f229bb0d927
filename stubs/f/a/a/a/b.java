// Stand-in for the obfuscated cube page transformer of a ViewPager-transforms library (f.a.a.a.b), whose
// AAR is built on the old support library: the plainest cube turn the story pager needs.
package f.a.a.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Each page turns about its edge like the face of a cube. */
public class b implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
