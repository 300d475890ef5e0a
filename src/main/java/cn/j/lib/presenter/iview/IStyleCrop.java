/*
 * Callbacks the style presenter makes on the screen; a conversion ends in either the result url or
 * a failure message.
 */
package cn.j.lib.presenter.iview;

import cn.j.lib.model.StyleData;

import java.util.List;

/**
 * View of the style crop screen: the style list, and the result of a style conversion.
 */
public interface IStyleCrop {
    void getStylizeListSuccess(List<StyleData> list);

    void stylizeConvertSuccess(String url);

    void stylizeConvertFail(String msg);
}
