// Stand-in for the Google Mobile Ads initialization status; it carries no data.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
