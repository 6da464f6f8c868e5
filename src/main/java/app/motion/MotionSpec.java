package app.motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import p.l_2;

/**
 * A data structure created from an Animator resource or a set of ObjectAnimator.
 *
 * <p>Note that this class only knows the values of parameters from the xml resource or animators.
 */
public final class MotionSpec {
    /**
     * A map from the property name to {@link MotionTiming}.
     */
    public final l_2 timings = new l_2();

    /**
     * This maps each property name to the PropertyValuesHolder array of its animator; equals and
     * hashCode ignore this map.
     */
    public final l_2 propertyValues = new l_2();

    /**
     * Creates a {@link MotionSpec} from a resource ID.
     *
     * @param c The application's environment.
     * @param id The resource ID to load from.
     * @return The loaded {@link MotionSpec}, or null when the resource could not be loaded.
     */
    public static MotionSpec createFromResource(Context c, int id) {
        // Any inflation failure, including a missing resource or a non-ObjectAnimator child, is
        // logged and turned into a null return.
        try {
            Animator animator = AnimatorInflater.loadAnimator(c, id);
            if (animator instanceof AnimatorSet) {
                // Only the direct children are used, so a nested AnimatorSet child fails the
                // ObjectAnimator check and the whole load returns null.
                return createFromAnimators(((AnimatorSet) animator).getChildAnimations());
            } else if (animator != null) {
                // A single animator is wrapped so that both shapes go through the same builder.
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return createFromAnimators(animators);
            }
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), e);
        }
        return null;
    }

    /**
     * Creates a {@link MotionSpec} from a set of {@link Animator}.
     *
     * @param animators a set of ObjectAnimator as a data source.
     * @return created {@link MotionSpec}
     * @throws IllegalArgumentException when the input {@link Animator} is not a {@link
     *     ObjectAnimator}.
     */
    public static MotionSpec createFromAnimators(ArrayList<Animator> animators) {
        // Two passes are made: the first validates every animator and records its values before
        // any timing is built, so a bad entry throws before timings exist.
        MotionSpec spec = new MotionSpec();
        int size = animators.size();

        for(int i = 0; i < size; ++i) {
            Animator animator = animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }

            ObjectAnimator objectAnimator = (ObjectAnimator)animator;
            String name = objectAnimator.getPropertyName();
            PropertyValuesHolder[] propertyValues = objectAnimator.getValues();
            // A repeated property name overwrites the earlier entry, so the last animator for that
            // name wins.
            spec.propertyValues.put(name, propertyValues);
        }

        size = animators.size();

        for(int i = 0; i < size; ++i) {
            Animator animator = animators.get(i);
            // This cast cannot fail because the first pass already rejected every
            // non-ObjectAnimator.
            ObjectAnimator objectAnimator = (ObjectAnimator)animator;
            String name = objectAnimator.getPropertyName();
            long delay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Platform interpolators are replaced by the matching motion interpolators; a missing
            // interpolator defaults to fast-out-slow-in, and any other type is kept as it is.
            if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                interpolator = MotionUtils.fastOutSlowInInterpolator;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = MotionUtils.accelerateInterpolator;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = MotionUtils.decelerateInterpolator;
            }

            MotionTiming timing = new MotionTiming();
            // These defaults are overwritten just below with the animator's own repeat settings.
            timing.repeatCount = 0;
            timing.repeatMode = 1;
            timing.delay = delay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            // A duplicate property name replaces the earlier timing here as well.
            spec.timings.put(name, timing);
        }

        return spec;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MotionSpec)) {
            return false;
        } else {
            MotionSpec otherSpec = (MotionSpec)other;
            // Equality compares timings only; two specs that differ only in property values are
            // equal.
            return this.timings.equals(otherSpec.timings);
        }
    }

    @Override
    public int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public String toString() {
        return '\n' +
                MotionSpec.class.getName() +
                '{' +
                Integer.toHexString(System.identityHashCode(this)) +
                " timings: " +
                this.timings +
                "}\n";
    }
}
