/*
 * Feeds a ViewPager whose pages are existing views of an activity, looked up by id and titled from
 * a parallel name array. viewIds and viewNames must be set, with matching lengths, before the
 * pager asks for its count or titles.
 */
package app.vpn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class ActivityHolder extends PagerAdapter {
  
  public final Activity activity;
  public int[] viewIds;
  public String[] viewNames;
  
  public ActivityHolder(Activity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return viewIds.length;
  }

  /** The pages are views of the activity's own layout, so none is created here. */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return activity.findViewById(viewIds[position]);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as the key, so a plain identity check is
    // enough.
    return view == object;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return viewNames[position];
  }
}
