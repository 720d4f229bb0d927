package face.warp;

import android.util.Log;

import com.uls.multifacetrackerlib.UlsMultiTracker;

/**
 * 活体检测工具类
 *
 * 通过分析面部关键点之间的距离判断嘴巴是否张开。
 */
public class LivenessUtil {
    // 追踪器引用，用于获取面部关键点和缩放信息
    public UlsMultiTracker tracker;

    /**
     * 构造函数
     */
    public LivenessUtil() {
    }

    /**
     * 检查嘴巴是否张开
     *
     * @param unused    未使用
     * @param faceIndex 人脸索引
     * @return 如果嘴巴足够张开返回 true，否则返回 false
     */
    public boolean checkMouthOpen(int unused, int faceIndex) {
        if (tracker == null) {
            // 需要先通过 setTracker() 绑定追踪器
            Log.e("Liveness", "No tracker bound to liveness util.");
            // Without a tracker the mouth is reported closed instead of throwing.
            return false;
        }

        // 执行嘴巴张开检测
        return isMouthOpen(faceIndex);
    }

    /**
     * 检测嘴巴是否张开的核心实现
     *
     * @param faceIndex 人脸索引
     * @return 如果嘴巴张开返回 true
     */
    public final boolean isMouthOpen(int faceIndex) {
        // 66 点关键点坐标 [x0,y0,x1,y1,...]
        float[] faceResult0 = tracker.getShape66p(faceIndex);
        // 人脸在图像中的缩放比例
        float scale = tracker.getScaleInImage(faceIndex);
        // Stays 0, which reads as closed, when there is no shape or the scale is not positive.
        double mouthOpenDistance = 0.0;

        // The shape needs at least 130 values. The test passes when the squared distance exceeds
        // 230.4 × scale: at scale 1, points 16 apart (256) count as open and 15 apart (225) do
        // not.
        if (faceResult0 != null && scale > 0) {
            // ---- 计算点 61 与点 64 之间距离的平方 ----
            float x = (faceResult0[61 * 2] - faceResult0[64 * 2]) * (faceResult0[61 * 2] - faceResult0[64 * 2]);
            float y = (faceResult0[61 * 2 + 1] - faceResult0[64 * 2 + 1]) * (faceResult0[61 * 2 + 1] - faceResult0[64 * 2 + 1]);

            // 按缩放比例归一化后开方
            mouthOpenDistance = Math.sqrt((x + y) / (scale * 0.9));
        }

        // ---- 与阈值比较 ----
        return mouthOpenDistance > 16.0;
    }

    /**
     * 绑定追踪器
     *
     * @param tracker UlsMultiTracker 实例
     * @return 如果绑定成功返回 true
     */
    public boolean setTracker(UlsMultiTracker tracker) {
        if (tracker == null)
            return false;

        // A null argument leaves any earlier tracker bound.
        this.tracker = tracker;
        return true;
    }
}
