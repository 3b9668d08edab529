package com.synolin.utilities.android.util;

import android.os.Handler;
import android.os.Looper;

import com.synolin.utilities.android.os.QueueThread;
import com.synolin.utilities.util.CollectionUtils;
import com.synolin.utilities.util.SmartReference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class provides the ability to countdown a lifetime of some object and to
 * do some routine checkpoints during observed object lifetime. The routine
 * checkpoints are delivered to registered
 * {@link LifetimeCountdown.CheckpointObserver}s. A lifetime countdown is
 * processed by the internal Handler; callbacks are delivered on the thread
 * that created the countdown (or the main thread if it has no looper).
 * 
 * @param <T>
 *            The type of the observed objects.
 * 
 * @see LifetimeCountdown.CheckpointObserver
 */
public class LifetimeCountdown<T> {

	private static final String TAG = LifetimeCountdown.class.getSimpleName();
	/**
	 * Written on the countdown thread but readable from any thread through getCheckDelayLimit.
	 */
	private final AtomicInteger checkDelayLimit;
	/**
	 * Kept sorted with later demises first, so the earliest expiry is always the last element.
	 * Touched only on the countdown handler's thread.
	 */
	private final List<LifetimeHolder> countdownRegistry;

	private OnLifetimeCountdownListener<T> lifetimeCountdownListener;
	private final Set<SmartReference<CheckpointObserver>> checkpointObservers;
	private final Handler callbackThreadHandler;
	private final Handler countdownHandler;
	/**
	 * 0 means no check is armed; otherwise this is the time the armed check runs.
	 */
	private long nextCheckAt;
	private final Runnable checkEntriesTask;

	static class LifetimeHolder<T> {
		public final T object;
		public final long lifetime;
		public final long demise;

		public LifetimeHolder(T object, long lifetime, long demise) {
			this.object = object;
			this.lifetime = lifetime;
			this.demise = demise;
		}
	}

	/**
	 * Provides the routine checkpoints of the lifetime countdown. The
	 * checkpoint delivery happens on the callback thread of the countdown.
	 * 
	 * @see LifetimeCountdown#addCheckpointObserver(CheckpointObserver)
	 * @see LifetimeCountdown#removeCheckpointObserver(CheckpointObserver)
	 */
	public interface CheckpointObserver {

		/**
		 * @param lifetimeCountdown
		 *            The LifetimeCountdown which initiated the checkpoint
		 *            delivery call.
		 * @param checkpointTimestamp
		 *            The scheduled checkpoint timestamp in milliseconds.
		 */
		public void checkpoint(LifetimeCountdown lifetimeCountdown,
				long checkpointTimestamp);
	}

	public interface OnLifetimeCountdownListener<T> {
		void lifetimeIsOver(T object);

	}

	private static final Comparator<LifetimeHolder> LIFETIME_HOLDER_COMPARATOR = new Comparator<LifetimeHolder>() {
		/**
		 * @param lhs
		 *            - the left object
		 * @param rhs
		 *            - the right object
		 * @return if
		 *         <ul>
		 *         <li> <code>lhs == null && rhs == null</code> - <code>0</code>
		 *         <li> <code>lhs == null</code> - <code>1</code>
		 *         <li> <code>rhs == null</code> - <code>-1</code>
		 *         <li> <code>otherwise</code> -
		 *         <code>rhs.demise - lhs.demise</code>.
		 *         </ul>
		 */
		@Override
		public int compare(LifetimeHolder lhs, LifetimeHolder rhs) {
			// Nulls sort last, and a larger demise sorts earlier: demise 5000 against 2000 returns
			// -3000, so 5000 comes first.
			return (lhs == null) && (rhs == null) ? 0
					: (lhs == null) ? 1 : (rhs == null) ? -1 : (int) (rhs.demise - lhs.demise);
		}

	};

	private static final OnLifetimeCountdownListener LIFETIME_COUNTDOWN_LISTENER_STUB = new OnLifetimeCountdownListener() {

		@Override
		public void lifetimeIsOver(Object object) {
		}

	};

	/**
	 * Constructs the countdown.
	 */
	public LifetimeCountdown() {
		lifetimeCountdownListener = LIFETIME_COUNTDOWN_LISTENER_STUB;
		checkDelayLimit = new AtomicInteger(1000 * 30);
		countdownRegistry = new ArrayList<LifetimeHolder>();
		checkpointObservers = new HashSet<SmartReference<CheckpointObserver>>();
		// Callbacks go to the creating thread's looper, or to the main looper when that thread has
		// none.
		callbackThreadHandler = new Handler(Looper.myLooper() != null ? Looper
				.myLooper() : Looper.getMainLooper());
		countdownHandler = new QueueThread(TAG).getHandler();
		checkEntriesTask = new Runnable() {
			@Override
			public void run() {
				// Only the earliest holder is examined and at most one expires per run. Holders
				// expiring together are handled by the following run, which is armed with a delay
				// of 0 or less.
				LifetimeHolder lh = countdownRegistry.get(countdownRegistry
						.size() - 1);
				if (lh.demise <= System.currentTimeMillis()) {
					onLifetimeIsOver(lh);
					countdownRegistry.remove(countdownRegistry.size() - 1);
				}
				// Observers receive the scheduled check time, not the current time. nextCheckAt is
				// cleared so an empty registry reads as idle.
				onLifetimeCheckPerfromed(nextCheckAt);
				nextCheckAt = 0;
				if (!countdownRegistry.isEmpty()) {
					lh = countdownRegistry.get(countdownRegistry.size() - 1);
					armNextCheckEntriesTask(lh.demise);
				}
			}

		};
	}

	/**
	 * Constructs the countdown with the specified check delay limit.
	 * 
	 * @param checkDelayLimit
	 *            The limit defining the maximum delay between checkpoints.
	 */
	public LifetimeCountdown(int checkDelayLimit) {
		this();
		this.checkDelayLimit.set(checkDelayLimit);
	}

	/**
	 * Construct the countdown with the specified check delay limit and expected
	 * number of countdowns.
	 * 
	 * @param checkDelayLimit
	 *            The limit defining the maximum delay between checkpoints.
	 * @param expectedNumberOfCountdowns
	 *            The expected number of countdowns used to preallocate the
	 *            needed resources.
	 */
	public LifetimeCountdown(int checkDelayLimit, int expectedNumberOfCountdowns) {
		// Repeats the no-argument setup so the registry can be created with the given capacity.
		lifetimeCountdownListener = LIFETIME_COUNTDOWN_LISTENER_STUB;
		this.checkDelayLimit = new AtomicInteger(checkDelayLimit);
		countdownRegistry = new ArrayList<LifetimeHolder>(
				expectedNumberOfCountdowns);
		checkpointObservers = new HashSet<SmartReference<CheckpointObserver>>();
		callbackThreadHandler = new Handler(Looper.myLooper() != null ? Looper
				.myLooper() : Looper.getMainLooper());
		countdownHandler = new QueueThread(TAG).getHandler();
		checkEntriesTask = new Runnable() {
			@Override
			public void run() {
				LifetimeHolder lh = countdownRegistry.get(countdownRegistry
						.size() - 1);
				if (lh.demise <= System.currentTimeMillis()) {
					onLifetimeIsOver(lh);
					countdownRegistry.remove(countdownRegistry.size() - 1);
				}
				onLifetimeCheckPerfromed(nextCheckAt);
				nextCheckAt = 0;
				if (!countdownRegistry.isEmpty()) {
					lh = countdownRegistry.get(countdownRegistry.size() - 1);
					armNextCheckEntriesTask(lh.demise);
				}
			}
		};
	}

	public void setLifetimeCountdownListener(
			OnLifetimeCountdownListener<T> listiner) {
		// A null listener is replaced by a no-op stub, so expiry delivery never needs a null
		// check.
		this.lifetimeCountdownListener = listiner == null ? LIFETIME_COUNTDOWN_LISTENER_STUB
				: listiner;
	}

	/**
	 * Returns the current limit, defining the maximum delay between
	 * checkpoints.
	 * 
	 * @return Current check delay limit.
	 */
	public int getCheckDelayLimit() {
		return checkDelayLimit.get();
	}

	/**
	 * Sets a new check delay limit.
	 * 
	 * @param checkDelayLimit
	 *            Check delay limit to be set. The change will take effect
	 *            immediately, resetting the nearest checkpoint time if needed.
	 */
	public void setCheckDelayLimit(final int checkDelayLimit) {
		// Posted so the change is serialized with registry access. getCheckDelayLimit returns the
		// old value until this runs.
		countdownHandler.post(new Runnable() {
			@Override
			public void run() {
				LifetimeCountdown.this.checkDelayLimit.set(checkDelayLimit);
				if (!countdownRegistry.isEmpty())
					restartCheckTask(countdownRegistry
							.get(countdownRegistry.size() - 1));
			}

		});
	}

	/**
	 * Adds the new checkpoint observer.
	 * 
	 * @param checkpointObserver
	 *            New checkpoint observer.
	 * 
	 * @throws RuntimeException
	 *             Thrown upon attempt to add a checkpoint observer which has
	 *             been added before and not removed.
	 */
	public void addCheckpointObserver(CheckpointObserver checkpointObserver) {
		synchronized (checkpointObservers) {
			// Duplicate detection relies on SmartReference equality.
			if (!checkpointObservers.add(new SmartReference<CheckpointObserver>(
					checkpointObserver)))
				throw new RuntimeException(String.format(
						"The checkpoint observer [%s] is registered already!",
						checkpointObserver));
		}
	}

	/**
	 * Removes the specified checkpoint observer.
	 * 
	 * @param checkpointObserver
	 *            The checkpoint observer to be removed.
	 * 
	 * @throws RuntimeException
	 *             Thrown upon attempt to remove a checkpoint observer
	 *             unregistered yet.
	 */
	public void removeCheckpointObserver(CheckpointObserver checkpointObserver) {
		synchronized (checkpointObservers) {
			if (!checkpointObservers
					.remove(new SmartReference<CheckpointObserver>(
							checkpointObserver)))
				throw new RuntimeException(String.format(
						"The checkpoint observer [%s] is not registered yet!",
						checkpointObserver));
		}
	}

	private void onLifetimeCheckPerfromed(final long checkpointTimestamp) {
		callbackThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// The lock guards against adds and removes from other threads. Observers whose
				// reference has cleared are dropped while iterating. An observer must not add or
				// remove observers from inside checkpoint, because the HashSet iterator fails on
				// such changes.
				synchronized (checkpointObservers) {
					Iterator<SmartReference<CheckpointObserver>> it = checkpointObservers
							.iterator();
					while (it.hasNext()) {
						CheckpointObserver observer = it.next().get();
						if (observer != null)
							observer.checkpoint(LifetimeCountdown.this,
									checkpointTimestamp);
						else
							it.remove();
					}
				}
			}
		});
	}

	private void onLifetimeIsOver(final LifetimeHolder<T> holder) {
		callbackThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				lifetimeCountdownListener.lifetimeIsOver(holder.object);
			}
		});
	}

	private void restartCheckTask(LifetimeHolder holder) {
		// Clears any armed check so only one is ever pending.
		countdownHandler.removeCallbacks(checkEntriesTask);
		armNextCheckEntriesTask(holder.demise);
	}

	private void armNextCheckEntriesTask(long checkpointTimestamp) {
		long now = System.currentTimeMillis();
		// The delay is capped by the limit: with a 30 s limit and a demise 90 s away, checks run
		// at 30, 60 and 90 s. A demise already past gives a delay of 0 or less, so the check runs
		// at once.
		long delay = Math.min(checkpointTimestamp - now, checkDelayLimit.get());
		countdownHandler.postDelayed(checkEntriesTask, delay);
		nextCheckAt = now + delay;
	}

	/**
	 * Counts down the lifetime of the specifed object.
	 * 
	 * @param object
	 *            The object which lifetime should be observed.
	 * @param lifetime
	 *            The amount of time to wait before considering that the object
	 *            has exhausted its lifetime, in milliseconds.
	 * 
	 * @return <code>true</code> if the countdown task was posted to the
	 *         countdown handler
	 */
	public boolean countdownFor(final T object, long lifetime) {
		// The demise is fixed on the caller's thread at call time, not when the posted task runs.
		final LifetimeHolder holder = new LifetimeHolder(object, lifetime,
				System.currentTimeMillis() + lifetime);
		// Returns false if the countdown handler does not accept the post.
		return countdownHandler.post(new Runnable() {
			@Override
			public void run() {
				// An object already expired when the task runs is reported without being
				// registered.
				if (holder.demise > System.currentTimeMillis()) {
					if (CollectionUtils.insertItem(countdownRegistry, holder,
							LIFETIME_HOLDER_COMPARATOR))
						if ((nextCheckAt <= 0) || (holder.demise < nextCheckAt))
							restartCheckTask(holder);
				} else
					onLifetimeIsOver(holder);
			}
		});
	}
}
