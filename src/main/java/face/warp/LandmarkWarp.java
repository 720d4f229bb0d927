/*
 * Extends a flat landmark array [x0,y0,x1,y1,...] by keeping its leading values and adding points
 * along two quadratic Bézier curves. One new center point is placed at a midpoint plus a scaled
 * offset. One curve runs from point 0 to that center and the other from the center to a second
 * point, each sampled at 8 steps. sampleCurve drives evalCurvePoint, and both write shared static
 * fields, so each call overwrites the scratch values and templatePoints left by the previous one.
 */
package face.warp;

/**
 * 关键点扩展工具类
 * 基于二次贝塞尔曲线在已有关键点之间插值，生成新的轮廓关键点
 */
public class LandmarkWarp {
    // 第一层插值（控制点0与控制点1之间）的 X 坐标
    public static float segmentStartX;
    // 第一层插值（控制点1与控制点2之间）的 X 坐标
    public static float segmentEndX;
    // 第一层插值（控制点0与控制点1之间）的 Y 坐标
    public static float segmentStartY;
    // 第一层插值（控制点1与控制点2之间）的 Y 坐标
    public static float segmentEndY;
    // 用于确定新增中心点位置的偏移向量
    public static float[] cheekOffset = new float[2];
    // 用于确定曲线中间控制点位置的偏移向量
    public static float[] jawOffset = new float[2];
    // 最近一次求值得到的曲线点
    public static float[] curvePoint = new float[2];
    // 贝塞尔曲线控制点数组（使用前三个控制点）
    public static float[][] curveControl = new float[4][2];
    // 曲线采样点输出数组（8 个点）
    public static float[][] templatePoints = new float[][]{
            new float[2], new float[2], new float[2], new float[2],
            new float[2], new float[2], new float[2], new float[2]};

    /**
     * 扩展关键点：保留前 212 个坐标值，并追加两段曲线上的采样点
     * @param coords 输入的关键点坐标数组
     * @return 扩展后的关键点坐标数组（234 个坐标值）
     */
    public static float[] warpLowerFace(float[] coords) {
        // 构建新的坐标数组，容量为234
        float[] warpedCoords = new float[234];
        // 复制前212个坐标值
        for (int i = 0; i < 212; i++) {
            // coords must hold at least 212 values. Positions 212 to 233 of the result are all
            // written below, so the whole output is filled.
            warpedCoords[i] = coords[i];
        }
        // 计算偏移向量
        cheekOffset[0] = coords[88] - coords[98];
        // Both offsets start at point 49 (values 98, 99): cheekOffset points to point 44 and
        // jawOffset to point 45.
        cheekOffset[1] = coords[89] - coords[99];
        jawOffset[0] = coords[90] - coords[98];
        jawOffset[1] = coords[91] - coords[99];
        // 两点中点加偏移得到新增的中心点
        warpedCoords[222] = ((coords[110] + coords[116]) / 2.0F) + cheekOffset[0] * 1.8F;
        // The center becomes point 111: the midpoint of points 55 and 58 pushed 1.8 times
        // cheekOffset. With those x values at 100 and 140 and cheekOffset x at −10, x = 120 − 18 =
        // 102.
        warpedCoords[223] = ((coords[111] + coords[117]) / 2.0F) + cheekOffset[1] * 1.8F;
        // 配置二次贝塞尔曲线控制点
        curveControl[0][0] = coords[0];
        curveControl[0][1] = coords[1];
        // The middle control point is point 0 moved 2.5 times jawOffset. The curve bends toward it
        // but, as with a quadratic Bézier in general, does not pass through it.
        curveControl[1][0] = coords[0] + jawOffset[0] * 2.5F;
        curveControl[1][1] = coords[1] + jawOffset[1] * 2.5F;
        curveControl[2][0] = warpedCoords[222];
        curveControl[2][1] = warpedCoords[223];
        // 采样8个曲线点
        sampleCurve(curveControl, 8, templatePoints);
        // 将采样点写入结果数组
        for (int i = 2; i < 7; i++) {
            // sampleCurve steps t by 1/7 from 0 to 1, so sample 0 equals point 0 and sample 7
            // equals the center, both already stored. Samples 2 to 6 become points 106 to 110
            // (values 212 to 221), and sample 1 is dropped.
            warpedCoords[(i + 104) * 2 + 0] = templatePoints[i][0];
            warpedCoords[(i + 104) * 2 + 1] = templatePoints[i][1];
        }
        // 配置另一侧曲线控制点并采样
        curveControl[0][0] = warpedCoords[222];
        curveControl[0][1] = warpedCoords[223];
        curveControl[1][0] = coords[64] + jawOffset[0] * 2.5F;
        curveControl[1][1] = coords[65] + jawOffset[1] * 2.5F;
        curveControl[2][0] = coords[64];
        curveControl[2][1] = coords[65];
        sampleCurve(curveControl, 8, templatePoints);
        for (int i = 1; i < 6; i++) {
            // The second curve runs from the center to point 32. Samples 1 to 5 become points 112
            // to 116 (values 224 to 233), skipping sample 0 (the center) and samples 6 and 7.
            warpedCoords[(i + 111) * 2 + 0] = templatePoints[i][0];
            warpedCoords[(i + 111) * 2 + 1] = templatePoints[i][1];
        }
        return warpedCoords;
    }

    /**
     * 扩展关键点：保留前 132 个坐标值，并追加两段曲线上的采样点
     * @param coords 输入的关键点坐标数组
     * @return 扩展后的关键点坐标数组（198 个坐标值）
     */
    public static float[] warpUpperFace(float[] coords) {
        // 构建新的坐标数组，容量为198
        float[] warpedCoords = new float[198];
        // 复制前132个坐标值
        for (int i = 0; i < 132; i++) {
            // This uses the same construction as warpLowerFace with smaller indices. coords needs
            // at least 132 values, and the result holds 99 points, the count of MaskDrawer's
            // texCoords.
            warpedCoords[i] = coords[i];
        }
        // 计算偏移向量
        cheekOffset[0] = coords[56] - coords[66];
        // Both offsets start at point 33: cheekOffset points to point 28 and jawOffset to point
        // 29.
        cheekOffset[1] = coords[57] - coords[67];
        jawOffset[0] = coords[58] - coords[66];
        jawOffset[1] = coords[59] - coords[67];
        // 两点中点加偏移得到新增的中心点
        warpedCoords[182] = ((coords[78] + coords[84]) / 2.0F) + cheekOffset[0] * 1.8F;
        // The center becomes point 91: the midpoint of points 39 and 42 plus 1.8 times
        // cheekOffset.
        warpedCoords[183] = ((coords[79] + coords[85]) / 2.0F) + cheekOffset[1] * 1.8F;
        // 配置二次贝塞尔曲线控制点
        curveControl[0][0] = coords[0];
        curveControl[0][1] = coords[1];
        curveControl[1][0] = coords[0] + jawOffset[0] * 2.5F;
        curveControl[1][1] = coords[1] + jawOffset[1] * 2.5F;
        curveControl[2][0] = warpedCoords[182];
        curveControl[2][1] = warpedCoords[183];
        // 采样8个曲线点
        sampleCurve(curveControl, 8, templatePoints);
        // 将采样点写入结果数组
        for (int i = 2; i < 7; i++) {
            // Samples 2 to 6 of the curve from point 0 fill points 86 to 90 (values 172 to 181).
            warpedCoords[(i + 84) * 2 + 0] = templatePoints[i][0];
            warpedCoords[(i + 84) * 2 + 1] = templatePoints[i][1];
        }
        // 额外保存第一段曲线的第1个采样点
        warpedCoords[194] = templatePoints[1][0];
        // Sample 1 is not among points 86 to 90, so it is stored as point 97 near the end of the
        // array.
        warpedCoords[195] = templatePoints[1][1];
        // 配置另一侧曲线控制点并采样
        curveControl[0][0] = warpedCoords[182];
        curveControl[0][1] = warpedCoords[183];
        curveControl[1][0] = coords[32] + jawOffset[0] * 2.5F;
        curveControl[1][1] = coords[33] + jawOffset[1] * 2.5F;
        curveControl[2][0] = coords[32];
        curveControl[2][1] = coords[33];
        sampleCurve(curveControl, 8, templatePoints);
        for (int i = 1; i < 6; i++) {
            // The second curve runs from point 91 to point 16, and its samples 1 to 5 fill points
            // 92 to 96 (values 184 to 193).
            warpedCoords[(i + 91) * 2 + 0] = templatePoints[i][0];
            warpedCoords[(i + 91) * 2 + 1] = templatePoints[i][1];
        }
        // 额外保存第二段曲线的第6个采样点
        warpedCoords[196] = templatePoints[6][0];
        // Sample 6 of the second curve becomes point 98, the last point.
        warpedCoords[197] = templatePoints[6][1];
        return warpedCoords;
    }

    /**
     * 在贝塞尔曲线上等间距采样若干点
     * @param controlPoints 贝塞尔曲线控制点数组，格式为 float[n][2]
     * @param sampleCount 要采样的点数
     * @param outputPoints 输出数组，采样点会写入其中
     */
    public static void sampleCurve(float[][] controlPoints, int sampleCount, float[][] outputPoints) {
        // 计算参数 t 的步长
        float timeStep = 1.0F / (sampleCount - 1);
        // 逐点采样
        for (int i = 0; i < sampleCount; i++) {
            // 计算当前采样点的参数 t
            float t = i * timeStep;
            // 调用贝塞尔曲线求值函数
            evalCurvePoint(controlPoints, t);
            // 将采样点写入输出数组
            outputPoints[i][0] = curvePoint[0];
            // Both coordinates are copied out because evalCurvePoint returns the same array each
            // time. outputPoints must have at least sampleCount rows.
            outputPoints[i][1] = curvePoint[1];
        }
    }

    /**
     * 计算二次贝塞尔曲线上的一个点
     * @param controlPoints 贝塞尔曲线控制点数组，格式为 float[n][2]
     * @param t 曲线参数
     * @return 采样点坐标，结果存放在 curvePoint 字段中
     */
    public static float[] evalCurvePoint(float[][] controlPoints, float t) {
        // 第一层插值: 控制点0 和 控制点1 之间插值
        segmentStartX = controlPoints[0][0] + (controlPoints[1][0] - controlPoints[0][0]) * t;
        // The quadratic Bézier is computed in de Casteljau form: two linear interpolations, then
        // one between their results. Only rows 0 to 2 of controlPoints are read. For example,
        // (0,0), (2,2) and (4,0) at t 0.5 give (1,1) and (3,1), then (2,1).
        segmentStartY = controlPoints[0][1] + (controlPoints[1][1] - controlPoints[0][1]) * t;
        // 第一层插值: 控制点1 和 控制点2 之间插值
        segmentEndX = controlPoints[1][0] + (controlPoints[2][0] - controlPoints[1][0]) * t;
        segmentEndY = controlPoints[1][1] + (controlPoints[2][1] - controlPoints[1][1]) * t;
        // 二次贝塞尔曲线公式
        curvePoint[0] = segmentStartX + t * (segmentEndX - segmentStartX);
        curvePoint[1] = segmentStartY + t * (segmentEndY - segmentStartY);
        // The returned array is the static curvePoint, which the next call overwrites.
        return curvePoint;
    }
}
