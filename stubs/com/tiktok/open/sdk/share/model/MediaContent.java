// Stand-in for the TikTok OpenSDK v2 media content (see ShareApi).
package com.tiktok.open.sdk.share.model;

import com.tiktok.open.sdk.share.MediaType;

import java.util.ArrayList;

public class MediaContent {
    public final ArrayList<String> mediaPaths;

    /**
     * mediaType is dropped here; the SDK sends it with the paths.
     */
    public MediaContent(MediaType mediaType, ArrayList<String> mediaPaths) {
        this.mediaPaths = mediaPaths;
    }
}
