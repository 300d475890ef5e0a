/*
 * Callbacks that a post-publishing view implements to receive visibility options, quick topics,
 * quick image picks, uploaded media and the final publish outcome.
 */
package cn.j.lib.presenter.iview;

import cn.j.lib.model.MomentUploadMedia;
import cn.j.lib.model.TopicData;
import cn.j.lib.model.VisibleOptionsData;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface IPostPublish {
    void getVisibleOptionsSuccess(List<VisibleOptionsData> list);
    void getQuickTopicTextSuccess(List<TopicData> list);
    void getQuickSelectImageSuccess(List<LocalMedia> list);
    void uploadSuccess(List<MomentUploadMedia> list);
    /**
     * Receives the message to show together with a flag saying whether publishing succeeded.
     */
    void publishResult(String message, boolean isSuccess);
}
