// Stand-in for the customised picture picker's options builder (com.luck.picture.lib, not served).
// forResult starts the gallery with the options; openExternalPreview starts the given preview class.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    /** The gallery's options, handed to PictureSelectorActivity under EXTRA_CONFIG. */
    public static class Config implements Serializable {
        public int mimeType;
        public int themeId;
        public boolean videoCanSelect = true;
        public int minSelectNum;
        public int maxSelectNum = 9;
        public int videoMinSecond;
        public int videoMaxSecond;
        public long fileMaxLength;
        public int selectionMode = PictureConfig.MULTIPLE;
        public boolean compress;
        public boolean landscape;
        public int imageSpanCount = 4;
    }

    public static final String EXTRA_CONFIG = "PictureSelectionConfig";
    public static final String EXTRA_THEME = "themeStyleId";
    public static final String EXTRA_PREVIEW_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_IS_EXTERNAL = "isExternal";
    public static final String EXTRA_IS_DELETE = "isDelete";

    private final PictureSelector selector;
    private final Config config = new Config();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        config.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) { config.themeId = themeStyleId; return this; }
    // isCamera and previewImage change nothing: the gallery has no camera tile and no preview.
    public PictureSelectionModel isCamera(boolean camera) { return this; }
    public PictureSelectionModel setVideoCanSelect(boolean canSelect) { config.videoCanSelect = canSelect; return this; }
    public PictureSelectionModel minSelectNum(int num) { config.minSelectNum = num; return this; }
    public PictureSelectionModel maxSelectNum(int num) { config.maxSelectNum = num; return this; }
    public PictureSelectionModel videoMinSecond(int seconds) { config.videoMinSecond = seconds; return this; }
    public PictureSelectionModel videoMaxSecond(int seconds) { config.videoMaxSecond = seconds; return this; }
    public PictureSelectionModel fileMaxLength(long bytes) { config.fileMaxLength = bytes; return this; }
    public PictureSelectionModel previewImage(boolean preview) { return this; }
    public PictureSelectionModel selectionMode(int mode) { config.selectionMode = mode; return this; }
    public PictureSelectionModel compress(boolean compress) { config.compress = compress; return this; }
    public PictureSelectionModel isLandscape(boolean landscape) { config.landscape = landscape; return this; }
    public PictureSelectionModel imageSpanCount(int count) { config.imageSpanCount = count; return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        intent.putExtra(EXTRA_THEME, config.themeId);
        selector.getActivity().startActivityForResult(intent, requestCode);
    }

    public void openExternalPreview(int position, List<LocalMedia> medias, boolean isExternal, boolean isDelete, Class<?> cls) {
        Intent intent = new Intent(selector.getActivity(), cls);
        intent.putExtra(EXTRA_PREVIEW_LIST, new ArrayList<>(medias));
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_IS_EXTERNAL, isExternal);
        intent.putExtra(EXTRA_IS_DELETE, isDelete);
        intent.putExtra(EXTRA_THEME, config.themeId);
        selector.getActivity().startActivity(intent);
    }
}
