package app.vpn;

import android.app.Activity;

import app.base.ObservableBase;

public class ActivityHolder extends ObservableBase {
  
  /**
   * The activity is fixed at construction. The id and name arrays start out null.
   */
  public final Activity activity;
  public int[] viewIds;
  public String[] viewNames;
  
  public ActivityHolder(Activity activity) {
    this.activity = activity;
  }
}
