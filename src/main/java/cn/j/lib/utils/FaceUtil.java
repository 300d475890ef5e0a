/*
 * Detects a face in a photo with the Face++ SDK and reports an image-quality result to a Unity
 * callback. beautifyFace loads the bitmap and saves a JPEG copy to external storage. It then calls
 * getFaceAppModel, which configures the detector through setFaceAppConfig and builds a FaceModel
 * from the first detected face. The model's JSON and the image's NV21 bytes go to
 * YoyoJni.getImageQuality, and the result is sent to the method named in UploadPhotoInfo. The
 * single Companion instance holds a hasRelease flag: setFaceAppConfig clears it, and while it is
 * true a finished bitmap load sends nothing and skips releaseHandle.
 */
package cn.j.lib.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.auth.BaseShareImpl;
import cn.j.lib.jni.YoyoJni;
import cn.j.lib.model.UploadPhotoInfo;
import cn.j.lib.net2.support.JcnIOListener;
import cn.j.lib.utils.st.PhotoFaceDetectUtil;
import cn.j.muses.model.FaceLandmark;
import cn.j.muses.model.FaceModel;

import com.google.gson.Gson;
import com.luck.picture.lib.tools.ToastCompat;
import com.megvii.facepp.multi.sdk.DLmkDetectApi;
import com.megvii.facepp.multi.sdk.FaceDetectApi;
import com.megvii.facepp.multi.sdk.FacePPImage;
import com.megvii.facepp.multi.sdk.FaceppApi;
import com.megvii.facepp.multi.sdk.denselmk.DlmkFaceDetail;
import com.megvii.facepp.multi.sdk.denselmk.DlmkFaceLmks;
import com.megvii.facepp.multi.sdk.utils.ImageTransformUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Arrays;

/**
 * 功能：人脸属性识别框架
 */
public final class FaceUtil {
    /**
     * The only instance, because the Companion constructor is private; all state is shared through
     * it.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Read only when a bitmap load completes in beautifyFace; setRelease and setFaceAppConfig
         * are the only writers.
         */
        private boolean hasRelease;

        /**
         * Lazily initialises the SDK handle if no config exists yet, then tunes detection for a
         * still image or for tracking. For tracking, minFaceSize scales 40 by the frame area
         * relative to 640x480: 1280x720 gives 921600 / 307200 × 40 = 120. In image mode, width and
         * height are ignored.
         */
        public final void setFaceAppConfig(boolean isImage, int width, int height) {
            setRelease(false);
            FaceDetectApi.FaceppConfig config = FaceDetectApi.getInstance().getFaceppConfig();
            Log.d("openMediaForUnity", "config " + config);
            if (config == null) {
                // The model bytes come from the asset "megviifacepp_model". If the config is still
                // null after this, the method returns without applying any settings, and the flag
                // has already been cleared.
                int handle = FaceppApi.getInstance().initHandle(ConUtil.readAssetsData(JcnApplication.getAppContext(), "megviifacepp_model"));
                config = FaceDetectApi.getInstance().getFaceppConfig();
                if (config == null) {
                    LogUtil.d("FaceppApi初始化失败", "" + handle);
                    return;
                }
            }
            Log.d("openMediaForUnity", "FaceppApi初始化成功");
            config.face_confidence_filter = 0.6f;
            if (isImage) {
                config.detectionMode = 0; //detectionMode = DETECTION_MODE_STILL_IMAGE 设置为0,
                config.is_bind_big_cpu = false;
                config.minFaceSize = 0;    //设0为整个图片参与识别
            } else {
                config.detectionMode = 1;//detectionMode = DETECTION_MODE_TRACKING 设置为1,
                config.is_bind_big_cpu = true;
                config.minFaceSize = (int) (width * height * 1.0f / (640 * 480) * 40);
            }
            FaceDetectApi.getInstance().setFaceppConfig(config);
        }

        /**
         * Returns null for a null bitmap or when no face is found. When several faces are
         * detected, only faces[0] is used.
         */
        public final FaceModel getFaceAppModel(Bitmap bmp) {
            if (bmp == null)
                return null;
            setFaceAppConfig(true, 0, 0);

            byte[] bmpByte = ImageTransformUtils.bitmap2BGR(bmp);
            FacePPImage image = new FacePPImage.Builder()
                    .setData(bmpByte)
                    .setWidth(bmp.getWidth())
                    .setHeight(bmp.getHeight())
                    .setMode(1)
                    .setRotation(0)
                    .build();
            FaceDetectApi.Face[] faces = FaceDetectApi.getInstance().detectFace(image);
            if (faces == null || faces.length == 0) {
                Log.d("openMediaForUnity", "faces == null");
                return null;
            } else {
                // The dense landmark call comes between the 84-point and 106-point landmark
                // requests and reads faces[0].points and rect at that moment, so moving it may
                // change the points it receives.
                FaceDetectApi.getInstance().getLandmark(faces[0], 84, false);
                DlmkFaceDetail detail = DLmkDetectApi.getInstance().detectDenseLmk(image, faces[0].points, faces[0].rect, DLmkDetectApi.getInstance().getFullDetailType());
                FaceDetectApi.getInstance().getLandmark(faces[0], 106, false);
                FaceDetectApi.getInstance().getPose3D(faces[0]);
                FaceDetectApi.getInstance().getOcclusion(faces[0]);
                FaceDetectApi.getInstance().getEyeGaze(faces[0]);
                FaceDetectApi.getInstance().getAttribute(faces[0]);
                FaceDetectApi.getInstance().getRect(faces[0], false); // true表示获取的是相对于图片的归一化坐标, false表示获取的是原图坐标
                FaceModel facePPModel = new FaceModel();
                FaceLandmark landmark = new FaceLandmark();
                // If dense detection returns null, the landmark object stays empty but is still
                // attached to the returned model.
                if (detail != null) {
                    int num = detail.detailNum;
                    for (int i = 0; i < num; i++) {
                        DlmkFaceLmks lmks = detail.lmk[i];
                        // Each detail type is a single bit value from 1 to 512. Each matched entry
                        // copies its first pointNum values. Unlisted types are ignored, and a
                        // repeated type overwrites the earlier copy.
                        switch (lmks.detailType) {
                            case 1:
                                landmark.hairLine = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 2:
                                landmark.leftEyeBrow = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 4:
                                landmark.rightEyeBrow = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 8:
                                landmark.leftEye = Arrays.copyOf(lmks.data, lmks.pointNum);
                                landmark.leftPupilRadius = lmks.desc.pupilRadius;
                                landmark.leftPupilCenter = lmks.desc.point;
                                break;
                            case 16:
                                landmark.rightEye = Arrays.copyOf(lmks.data, lmks.pointNum);
                                landmark.rightPupilRadius = lmks.desc.pupilRadius;
                                landmark.rightPupilCenter = lmks.desc.point;
                                break;
                            case 32:
                                landmark.noseLine = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 64:
                                landmark.nose = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 128:
                                landmark.mouth = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 256:
                                landmark.contour = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                            case 512:
                                landmark.faceLine = Arrays.copyOf(lmks.data, lmks.pointNum);
                                break;
                        }
                    }
                }
                facePPModel.rect = faces[0].rect;
                facePPModel.pitch = faces[0].pitch;
                facePPModel.yaw = faces[0].yaw;
                facePPModel.roll = faces[0].roll;
                facePPModel.leftEyeType = faces[0].leftEyeType;
                facePPModel.rightEyeType = faces[0].rightEyeType;
                facePPModel.mouthType = faces[0].mouthType;
                // This JSON is built before points and landmark are set, so the log shows only the
                // rect, pose and eye and mouth fields, while the returned model carries all of
                // them.
                String faceJSONSimple = new Gson().toJson(facePPModel);
                Log.d("faceJSONSimple", faceJSONSimple);
                facePPModel.points = faces[0].points;
                facePPModel.landmark = landmark;
                return facePPModel;
            }
        }

        private Companion() {
        }

        /**
         * Frees the SDK handle, detector and dense detector only when JcnApplication.useFaceSdk is
         * true. It does not change hasRelease.
         */
        public void releaseHandle() {
            Log.d("openMediaForUnity", "releaseHandle = " + JcnApplication.useFaceSdk);
            if (JcnApplication.useFaceSdk) {
                FaceppApi.getInstance().ReleaseHandle();
                FaceDetectApi.getInstance().releaseFaceDetect();
                DLmkDetectApi.getInstance().releaseDlmDetect();
            }
        }

        public void setRelease(boolean hasRelease) {
            this.hasRelease = hasRelease;
        }

        /**
         * Results go to photoInfo's back class and method. An empty string means failure;
         * otherwise fields are joined by "~^".
         */
        public final void beautifyFace(final UploadPhotoInfo photoInfo) {
            BaseShareImpl.getBitmapPath(photoInfo.getBeautifyFilePath(), new JcnIOListener<Bitmap>() {
                @Override
                public void onComplete(Bitmap bmp) {
                    // Returning here sends no Unity message and skips releaseHandle.
                    if (hasRelease) {
                        return;
                    }
                    if (bmp == null) {
                        UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), "");
                    } else {
                        // The JPEG copy, at quality 80, is written to the external storage root
                        // and named by the current millisecond. It is saved before detection, so
                        // the file exists even when no face is found.
                        String path = Environment.getExternalStorageDirectory().toString() + File.separator + System.currentTimeMillis() + ".jpg";
                        ImgUtil.saveBitmap(bmp, path, 80);
                        Log.d("openMediaForUnity", "Bitmap =" + path);
                        FaceModel faceAppModel = getFaceAppModel(bmp);
                        if (faceAppModel != null) {
                            String faceAppJson = new Gson().toJson(faceAppModel);
                            byte[] nv21 = ImgUtil.bitmapToNv21(bmp, bmp.getWidth(), bmp.getHeight());
                            String imageQuality = YoyoJni.getImageQuality(nv21, faceAppJson, PhotoFaceDetectUtil.detectParams, bmp.getWidth(), bmp.getHeight(), 1001, 1010);
                            Log.d("识别结果", imageQuality);
                            try {
                                // Every later use of the bitmap must come before this recycle; the
                                // getImageQuality call above is the last one.
                                bmp.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // imageQuality: beauty + " " + 瑕疵
                            int beauty = Integer.parseInt(imageQuality.split(" ")[0]);
                            // The result is expected to be two space-separated integers, so "85 3"
                            // gives beauty 85 and tag 3. A non-numeric part throws
                            // NumberFormatException, which is not caught here, so the Unity
                            // message and releaseHandle are skipped.
                            int tag = Integer.parseInt(imageQuality.split(" ")[1]);
                            // For path /s/123.jpg, tag 3 and beauty 85 this yields
                            // "1~^/s/123.jpg~^~^3~^85~^{json}". The third field is empty, and tag
                            // comes before beauty.
                            String backContent = "1" + "~^" + path + "~^" + "~^" + tag + "~^" + beauty + "~^" + faceAppJson;
                            UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), backContent);
                        } else {
                            // No face found: the no_face toast is shown and the empty-string
                            // failure result is sent.
                            Toast.makeText(JcnApplication.getAppContext(), JcnApplication.getAppContext().getString(R.string.no_face), Toast.LENGTH_SHORT).show();
                            UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), "");
                        }
                    }
                    // Reached on each outcome of a completed load except the early hasRelease
                    // return.
                    releaseHandle();
                }

                @Override
                public void onError(Throwable e) {
                    // On a load error the handle is released first, then the toast and the
                    // empty-string failure result follow.
                    releaseHandle();
                    ToastCompat.ShowToast(JcnApplication.getAppContext(), JcnApplication.getAppContext().getString(R.string.no_face));
                    UnityPlayer.UnitySendMessage(photoInfo.getBackClass(), photoInfo.getBackMethod(), "");
                }
            });
        }

    }
}
