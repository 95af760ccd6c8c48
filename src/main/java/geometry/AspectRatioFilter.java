/*
 * Size filter that keeps sizes whose width-to-height ratio equals a target ratio, within a
 * tolerance that is fixed at zero.
 */
package geometry;

public final class AspectRatioFilter implements SizeFilter {

    public final float targetRatio;
    public final float tolerance;

    public AspectRatioFilter(float ratio) {
        this.targetRatio = ratio;
        this.tolerance = 0.0f;
    }

    public final boolean accepts(Size size) {
        float ratio = AspectRatio.of(size.width, size.height).getRatio();
        // Zero tolerance makes this an exact float match: 1920x1080 reduces to 16:9 and passes
        // only when targetRatio is 16f/9f.
        return ratio >= targetRatio - tolerance && ratio <= targetRatio + tolerance;
    }
}
