/*
 * Turns a text view into a two-option picker. Clicking it or giving it focus opens a choice dialog
 * with two string options, and the id of the pressed button is mapped back to the matching string
 * as the view's text. The fragment manager passed in hosts each dialog.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.synolin.utilities.util.ExtensionBase;
import com.syravo.stylei.ui.dialogs.ChoiceDialogFragment;

public class ChoiceFieldExtension extends ExtensionBase<TextView> implements View.OnClickListener, View.OnFocusChangeListener, ChoiceDialogFragment.ChoiceListener {
	FragmentManager fragmentManager;
	public ChoiceFieldExtension(TextView textView, FragmentManager fragmentManager) {
		super(textView);
		textView.setOnClickListener(this);
		textView.setOnFocusChangeListener(this);
		// A null key listener stops keyboard typing, so the text changes only through onChoice or
		// setText2.
		textView.setKeyListener(null);
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onClick(View v) {
		showChoiceDialog();
	}

	private void showChoiceDialog() {
		ChoiceDialogFragment choiceDialogFragment = ChoiceDialogFragment.newInstance(getExtendable().getContext().getString(R.string.choice_dialog_option_1),
				getExtendable().getContext().getString(R.string.choice_dialog_option_2));
		choiceDialogFragment.setListener(this);
		choiceDialogFragment.show(fragmentManager, null);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showChoiceDialog();
		}
	}

	@Override
	public void onChoice(int choice) {
		// Any id other than the two buttons leaves the text unchanged.
		switch (choice) {
			case R.id.first_button: {
				getExtendable().setText(R.string.choice_dialog_option_1);
				break;
			}
			case R.id.second_button: {
				getExtendable().setText(R.string.choice_dialog_option_2);
				break;
			}
		}
	}

	public String getText2() {
		return getExtendable().getText().toString();
	}

	public void setText2(String text) {
		getExtendable().setText(text);
	}
}
