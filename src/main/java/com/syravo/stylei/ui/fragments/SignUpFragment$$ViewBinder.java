/*
 * Fills the ten bound view fields of a SignUpFragment from a view source, and clears them again.
 * bind looks up each view by numeric id with findRequiredView, then castView converts it to the
 * field's type; the field name string is passed along for the error message when a view is
 * missing. unbind sets the same ten fields to null.
 */
package com.syravo.stylei.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class SignUpFragment$$ViewBinder<T extends com.syravo.stylei.ui.fragments.SignUpFragment>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * Assigns each field in turn, so a missing required view stops binding at that point and
	 * leaves the later fields unset.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		((T) target).ivAvatar =
				finder.castView((View) finder.findRequiredView(source, 2131689830, "field \'ivAvatar\'"),
						2131689830, "field \'ivAvatar\'");
		((T) target).etSignUpUsername =
				finder.castView((View) finder.findRequiredView(source, 2131689833, "field \'etSignUpUsername\'"),
						2131689833, "field \'etSignUpUsername\'");
		((T) target).etSignUpPassword =
				finder.castView((View) finder.findRequiredView(source, 2131689834, "field \'etSignUpPassword\'"),
						2131689834, "field \'etSignUpPassword\'");
		((T) target).etSignUpEmail =
				finder.castView((View) finder.findRequiredView(source, 2131689835, "field \'etSignUpEmail\'"),
						2131689835, "field \'etSignUpEmail\'");
		((T) target).etDateOfBirth =
				finder.castView((View) finder.findRequiredView(source, 2131689836, "field \'etDateOfBirth\'"),
						2131689836, "field \'etDateOfBirth\'");
		((T) target).etGender =
				finder.castView((View) finder.findRequiredView(source, 2131689837, "field \'etGender\'"),
						2131689837, "field \'etGender\'");
		((T) target).tvDisclaimer =
				finder.castView((View) finder.findRequiredView(source, 2131689839, "field \'tvDisclaimer\'"),
						2131689839, "field \'tvDisclaimer\'");
		((T) target).tvPhoto =
				finder.castView((View) finder.findRequiredView(source, 2131689832, "field \'tvPhoto\'"),
						2131689832, "field \'tvPhoto\'");
		((T) target).ivAddPhoto =
				finder.castView((View) finder.findRequiredView(source, 2131689831, "field \'ivAddPhoto\'"),
						2131689831, "field \'ivAddPhoto\'");
		((T) target).cbShowPassword =
				finder.castView((View) finder.findRequiredView(source, 2131689838, "field \'cbShowPassword\'"),
						2131689838, "field \'cbShowPassword\'");
	}

	/**
	 * Clears all ten fields that bind sets, so the fragment no longer holds those views after
	 * unbinding.
	 */
	@Override
	public void unbind(T target) {
		((T) target).ivAvatar =
				null;
		((T) target).etSignUpUsername =
				null;
		((T) target).etSignUpPassword =
				null;
		((T) target).etSignUpEmail =
				null;
		((T) target).etDateOfBirth =
				null;
		((T) target).etGender =
				null;
		((T) target).tvDisclaimer =
				null;
		((T) target).tvPhoto =
				null;
		((T) target).ivAddPhoto =
				null;
		((T) target).cbShowPassword =
				null;
	}
}
