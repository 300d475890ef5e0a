// Stand-in for the customised picture picker's compression (com.luck.picture.lib, not served).
package com.luck.picture.lib.compress;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnCompressListener {
    void onStart();

    void onSuccess(List<LocalMedia> list);

    void onError(Throwable e);
}
