package com.synolin.utilities.android.util;

import android.graphics.drawable.TransitionDrawable;
import android.text.format.Time;
import android.view.View;

import com.synolin.utilities.android.ApplicationSingleton;

public abstract class CommonUtils {
	protected CommonUtils() {
	}

	/**
	 * Checks if two variables are equal.
	 * 
	 * @param <T> - the type of the arguments
	 * @return <code>true</code> if both arguments are <code>null</code>. 
	 * 		   Otherwise return <code>arg1.equals(arg2)</code>.
	 */
	public static <T> boolean areEqual(T arg1, T arg2) {
		return arg1 == null ? arg2 == null : arg1.equals(arg2);
	}
	
	
	/**
	 * Checks if <code>bestValue</code> equals  both of the <code>value1</code> and <code>value2</code> values. 
	 * <code>BestValue</code> can be <code>null</code> value.
	 */
	public static <T extends Number> boolean bothEqual(T value1, T value2, T bestValue) {
		// equals is type-sensitive: Integer 1 and Long 1 are not equal here.
		return bestValue == null ?
				(value1 == null) && (value2 == null) :
				bestValue.equals(value1) && bestValue.equals(value2);
	}

	/**
	 * Formats a time to a string using <code>Time.format(String)</code>.
	 * 
	 * @param format - the format arguments to <code>strftime</code>
	 * @param times  - the time in milliseconds; the current time is used if not positive
	 * @return the string representation of the given <tt>times</tt> by given <tt>format</tt> 
	 * @see android.text.format.Time#format(String)
	 */
	public static String strftime(String format, long times) {
		Time t = new Time();
		// Zero and negative values mean "now", so the epoch itself cannot be formatted.
		if (times > 0)
			t.set(times);
		else
			t.setToNow();
		return t.format(format);
	}
	
	public static int cyclicIndex(int index, int asize) {
		final int size = Math.abs(asize);
		
		// Wraps both directions: index -1 with size 5 gives 4, index 7 gives 2. The sign of asize
		// is ignored, and a size of 0 throws ArithmeticException.
		return (index % size + size) % size;
	}

	public static String makeIntentActionName(final Class<?> clazz,
			final String name) {
		// For class a.b.Foo and name "refresh" this gives "a.b.Foo.action.REFRESH". toUpperCase
		// uses the default locale.
		return String.format("%s.action.%s", clazz.getName(),
				name.toUpperCase());
	}

	public static String makeIntentExtraName(final Class<?> clazz,
			final String name) {
		// Uses the simple class name: Foo with "id" gives "Foo.EXTRA_ID".
		return String.format("%s.EXTRA_%s", clazz.getSimpleName(),
				name.toUpperCase());
	}

	/**
	 * Start the <i>Drawable-Transition</i>.
	 * 
	 * @param times
	 *            the duration of the transition, in milliseconds: positive or
	 *            negative values.
	 */
	public static void startTransition(View view, int times) {
		if (view.getBackground() instanceof TransitionDrawable) {
		    TransitionDrawable background = (TransitionDrawable) view.getBackground();
		    
			// The sign selects the direction and zero does nothing. Backgrounds that are not a
			// TransitionDrawable are left alone.
			if (times > 0)
				background.startTransition(times);
			else if (times < 0)
				background.reverseTransition(-times);
		}
	}

	public static void startTransition(View view, int timeResId,
			boolean reverse) {
		int times = ApplicationSingleton.getInteger(timeResId);
		// reverse negates the resource value, so the sign rule of the other overload applies.
		startTransition(view, reverse ? -times : times);

	}

	public interface Function<P, R> {
		public R call(P p);
	}

	public interface Function2<P, P1, R> {
		public R call(P p, P1 p1);
	}

	public interface FunctionVoid<P> {
		public void call(P p);
	}

	public interface FunctionVoid2<P1> {
		public void call(P1 p1);
	}

}
