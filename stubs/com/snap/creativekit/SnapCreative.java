// Stand-in for Snap Creative Kit (com.snap.creativekit, not served): the media factory checks a
// file against the kit's limits; send hands the file to the Snapchat app through the app's
// FileProvider ("<package>.fileprovider").
package com.snap.creativekit;

import android.content.Context;

import com.snap.creativekit.api.SnapCreativeKitApi;
import com.snap.creativekit.media.SnapMediaFactory;

public class SnapCreative {
    public static SnapCreativeKitApi getApi(Context context) {
        return new SnapCreativeKitApi(context);
    }

    public static SnapMediaFactory getMediaFactory(Context context) {
        return new SnapMediaFactory(context);
    }
}
