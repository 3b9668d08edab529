/*
 * Base for the app's activities: it runs fragment transactions in the content container and owns
 * one reusable progress dialog. Transactions requested while the activity is not running are
 * wrapped in a Runnable and queued. Queued actions run from onStart and onResume through
 * runDeferred and are then discarded. The lifecycle hooks also log the configuration, send a
 * screen view when getScreenName is non-empty, report resume and pause to ApplicationSingleton,
 * and close the progress dialog on stop. Back presses go to a registered BackPressedListener
 * instead of the default handling.
 */
package com.syravo.stylei.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synolin.utilities.android.ApplicationSingleton;
import com.syravo.stylei.R;
import com.syravo.stylei.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.ActivityStateTracker;
import unnamed.AnalyticsTracker;

@SuppressWarnings("unchecked")
public abstract class BaseActivity extends AppCompatActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	private ProgressDialog progressDialog;
	/**
	 * Its isRunning result decides in performTransaction whether a transaction runs now or waits
	 * for the next resume.
	 */
	protected ActivityStateTracker stateHelper = new ActivityStateTracker(this);


	// actions waiting for a state: 0 runs on start, 1 runs on resume
	private final SparseArray<Collection<Runnable>> pendingRunnables =
			new SparseArray<>(0);

	/**
	 * Creates the fragment reflectively through its public no-arg constructor; any failure, such
	 * as an unknown class, no such constructor or a non-Fragment type, is printed and null is
	 * returned.
	 */
	public static Fragment instantiateFragment(String fragClazz) {
		Fragment fragment = null;
		try {
			fragment = (Fragment) Class.forName(fragClazz).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	/**
	 * Creates the list for a state on first use; actions keep insertion order and duplicates are
	 * not filtered, so a Runnable added twice runs twice.
	 */
	protected boolean deferUntilState(int state, Runnable action) {
		Collection<Runnable> actions = pendingRunnables.get(state);
		if (actions == null) {
			actions = new ArrayList<Runnable>(1);
			pendingRunnables.put(state, actions);
		}
		return actions.add(action);
	}

	/**
	 * Each action goes through runOnUiThread, which on the main thread runs it at once; the list
	 * is then cleared and its key removed, so a later start or resume does not replay it.
	 */
	protected void runDeferred(int state) {
		Collection<Runnable> actions = pendingRunnables.get(state);
		if (actions != null) {
			for (Runnable action : actions) {
				runOnUiThread(action);
			}
			actions.clear();
			pendingRunnables.remove(state);
		}
	}

	/**
	 * Returns id of container view for Fragments (needed for FragmentManager)
	 *
	 */
	protected abstract int getContainerId();

	/**
	 * When stateHelper says the activity is not running, the request is stored and retried on the
	 * next onResume. Otherwise the fragment is added to or replaces the container, tagged with its
	 * class name, and that same name is the back stack entry name when backStack is true.
	 * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved, and
	 * executePendingTransactions applies the change before this returns.
	 */
	protected void performTransaction(Fragment fragment, boolean backStack, boolean add) {
		if (!stateHelper.isRunning()) { // view is not on the screen
			deferUntilState(1, new DeferredFragmentTransaction(fragment, backStack, add));
		} else {
			final String fragClazz = fragment.getClass().getName();
			final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			if (add)
				trans.add(getContainerId(), fragment, fragClazz);
			else
				trans.replace(getContainerId(), fragment, fragClazz);
			if (backStack) {
				trans.addToBackStack(fragClazz);
			}
			trans.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Commits and applies at once like performTransaction, but runs immediately even when the
	 * activity is not running.
	 */
	protected void removeFragment(Fragment fragment) {
		final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.remove(fragment);
		trans.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * push replaces whatever is in the container; the add variants put the fragment on top of it.
	 */
	public void pushFragment(Fragment frag, boolean addToBackStack) {
		performTransaction(frag, addToBackStack, false);
	}

	public void addFragment(Fragment frag, boolean addToBackStack) {
		performTransaction(frag, addToBackStack, true);
	}

	/**
	 * The fragment comes from instantiateFragment, so the name must be a fully qualified Fragment
	 * class with a public no-arg constructor.
	 */
	public void pushFragmentByName(String name, boolean addToBackStack) {
		performTransaction(instantiateFragment(name), addToBackStack, false);
	}

	public void addFragmentByName(String name, boolean addToBackStack) {
		performTransaction(instantiateFragment(name), addToBackStack, true);
	}

	/**
	 * Only the class name is used, so the fragment is still created reflectively.
	 */
	public void pushFragmentByClass(Class<? extends BaseFragment<? extends BaseActivity>> fragClazz, boolean addToBackStack) {
		pushFragmentByName(fragClazz.getName(), addToBackStack);
	}

	public void addFragmentByClass(Class<? extends BaseFragment<? extends BaseActivity>> fragClazz, boolean addToBackStack) {
		addFragmentByName(fragClazz.getName(), addToBackStack);
	}

	/**
	 * The dialog is built on first use and then reused, so a call while it is showing just updates
	 * its message and cancel settings. It is cancelable by the back key only when a dismiss
	 * listener is given; with null it can't be cancelled by the user.
	 */
	public final void showProgress(String message, DialogInterface.OnDismissListener cancellable) {
		if (isFinishing())
			return;

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancellable != null);

		progressDialog.setOnDismissListener(cancellable);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public final void showDefaultProgress(DialogInterface.OnDismissListener cancellable) {
		showProgress(getProgressMessage(), cancellable);
	}

	public void showProgress() {
		showDefaultProgress(null);
	}

	public void hideProgress() {
		dismissProgress();
	}

	/**
	 * The base returns null; subclasses override it to give showDefaultProgress a message.
	 */
	protected String getProgressMessage() {
		return null;
	}

	/**
	 * Dropping the reference makes the next showProgress build a new dialog.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(getClass().getSimpleName(), getResources().getConfiguration().toString());
		// track screen view event
		if (!TextUtils.isEmpty(getScreenName())) {
			AnalyticsTracker.sendScreenView(getScreenName());
		}
	}

	/**
	 * Override this method to provide a screen name to track for this activity.
	 *
	 * @return null if not tracking this activity
	 */
	protected String getScreenName(){
		return null;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		runDeferred(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		runDeferred(1);
		ApplicationSingleton.getInstance().activityResumed(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationSingleton.getInstance().activityPaused(getClass().getSimpleName());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		// A stopped activity always loses its progress dialog, so callers must show it again after
		// a restart.
		dismissProgress();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyListener gets first chance at each key; the default one returns false, so keys fall
		// through to normal handling.
		return keyListener.onKey(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Hides the soft keyboard from the focused view before the activity closes.
		if(getCurrentFocus() != null) {
			setKeyboardVisible(getCurrentFocus(), false);
		}
		super.finish();
	}

	/**
	 * Showing first gives v focus so showSoftInput has a target; hiding uses v's window token and
	 * then clears focus, and HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
	 * SHOW_FORCED.
	 */
	public void setKeyboardVisible(View v, boolean visible) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (visible) {
			v.requestFocus();
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			v.clearFocus();
		}
	}

	/**
	 * Acts on the activity passed in; with no focused view there is no window token to hide from,
	 * so it does nothing.
	 */
	public void hideKeyboard(Activity ctx) {
		View view = ctx.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public interface KeyListener {

		public boolean onKey(final int keyCode, final KeyEvent event);

	}

	private static final KeyListener NO_OP_KEY_LISTENER = new KeyListener() {

		@Override
		public boolean onKey(int keyCode, KeyEvent event) {
			return false;
		}
	};

	private KeyListener keyListener = NO_OP_KEY_LISTENER;

	/**
	 * Holds the fragment and flags of a transaction requested while the activity was not running;
	 * run hands them back to performTransaction.
	 */
	class DeferredFragmentTransaction implements Runnable {
		private final Fragment fragment;
		private final boolean addToBackStack;
		private final boolean add;

		public DeferredFragmentTransaction(Fragment fragment, boolean addToBackStack, boolean add) {
			this.fragment = fragment;
			this.addToBackStack = addToBackStack;
			this.add = add;
		}

		@Override
		public void run() {
			performTransaction(fragment, addToBackStack, add);
		}

	}

	@Override
	public void onBackPressed() {
		// When a listener is set, super.onBackPressed is not called, so the listener alone decides
		// what back does.
		if (null != backPressedListener) {
			backPressedListener.onBackPressedCallback();
		} else {
			super.onBackPressed();
		}
	}

	public interface BackPressedListener {

		void onBackPressedCallback();

	}

	/**
	 * Passing null restores the default back handling.
	 */
	public void setBackPressedListener(BackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	public BackPressedListener backPressedListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two fragment types in R.id.container get the result forwarded here. They are
		// named rather than imported, so this base builds before their screens do.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// An empty container gives an empty name, which matches neither type, so nothing is
		// forwarded.
		String name = fragment == null ? "" : fragment.getClass().getName();
		if(name.equals("com.syravo.stylei.ui.fragments.SubscriptionsFragment") || name.equals("com.syravo.stylei.ui.fragments.ShareFragment")){
			fragment.onActivityResult(requestCode,resultCode,data);
		}
	}
}
