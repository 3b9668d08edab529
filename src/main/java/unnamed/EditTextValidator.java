/*
 * Base for edit-text validators that react to each text change. onTextChanged skips validation
 * when an optional Checker accepts the text, and otherwise calls the subclass's validate. Results
 * show as a right-hand drawable next to the subclass's left icon, with the error message stored in
 * the view's tag and a null tag meaning no error.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.synolin.utilities.util.ExtensionBase;
import com.syravo.stylei.StyleiApplication;

public abstract class EditTextValidator extends ExtensionBase<EditText> implements TextWatcher {
	/**
	 * Static, so removing callbacks by this token cancels pending checks of every validator
	 * instance, not just this one.
	 */
	protected static final Object checkToken = new Object();
	protected Checker checker;

	public EditTextValidator(EditText extendable) {
		super(extendable);
		extendable.addTextChangedListener(this);
	}

	protected Context getHostContext() {
		return getExtendable().getContext();
	}

	protected abstract int getIconResource();

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Accepted text also cancels any check still queued.
		if (checker != null && checker.accepts(s)) {
			StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(checkToken);
			return;
		}
		validate(s);
	}

	public void showValid(boolean valid) {
		getExtendable().setCompoundDrawablesWithIntrinsicBounds(getIconResource(), 0, valid ? R.drawable.ic_check : 0, 0);
		getExtendable().setTag(null);
	}

	public void showError(String error) {
		getExtendable().setCompoundDrawablesWithIntrinsicBounds(getIconResource(), 0, R.drawable.error_icon, 0);
		getExtendable().setTag(error);
	}

	public abstract void validate(CharSequence s);

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setChecker(Checker checker) {
		this.checker = checker;
	}

	public interface Checker {
		public boolean accepts(CharSequence s);
	}
}
