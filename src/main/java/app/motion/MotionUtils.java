package app.motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/** Interpolators and interpolation helpers used for motion. */
public abstract class MotionUtils {
  public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
  public static final z0.b_2 fastOutSlowInInterpolator = new z0.b_2();
  public static final z0.a_2 accelerateInterpolator = new z0.a_2();
  public static final z0.c_2 decelerateInterpolator = new z0.c_2();

  static {
    new DecelerateInterpolator();
  }

  /**
   * Returns a linearly interpolated value between two values.
   */
  public static float lerp(float startValue, float endValue, float fraction) {
    // The result is not clamped, so a fraction outside 0..1 extrapolates; for example, start 10,
    // end 20 and fraction 1.5 gives 25.
    return startValue + (fraction * (endValue - startValue));
  }

  /**
   * Returns a value interpolated between start and end, where the fraction is mapped from the
   * range [startFraction, endFraction].
   *
   * <p>Fractions outside that range return start or end.
   */
  public static float interpolateRange(float start, float end, float startFraction, float endFraction, float fraction) {
    // Checking the bounds first also keeps the division below from seeing a zero-width range when
    // startFraction equals endFraction.
    if (fraction <= startFraction) {
      return  start;
    } else if (fraction >= endFraction) {
      return end;
    } else {
      // This remaps the fraction into 0..1 within the sub-range; for example, a range of 0.2..0.6
      // with fraction 0.4 gives 0.5, the midpoint.
      return lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
    }
  }

  /**
   * Returns an linearly interpolated *int* value between two values.
   *
   * <p>This is to provide integer overload for {@link #lerp(float, float, float)}. The calculated
   * value will be rounded to the nearest int.
   */
  public static int lerpInt(int startValue, int endValue, float fraction) {
    // Only the delta is rounded, so an exact endpoint is kept at fractions 0 and 1; for example, 0
    // to 10 at 0.25 gives round(2.5), which is 3.
    return startValue + Math.round(fraction * (endValue - startValue));
  }

}
