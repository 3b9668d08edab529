/*
 * Checks that the capitalizeText layout attribute sets how TextFontView and EditTextFontView
 * change their text. "words" upper-cases the first letter of each word; "characters" upper-cases
 * every letter of both the text and the hint.
 */
package com.synolin.utilities.android.ui.widget;

import android.app.Activity;

import com.synolin.utilities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TextFontViewTest {

    @Test
    public void textIsCapitalisedAsTheLayoutAttributeSays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextFontView words = new TextFontView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.capitalizeText, "words").build());
        // Each word's first letter is raised and the rest is left as given.
        words.setText("new poll from anna");
        assertEquals("New Poll From Anna", words.getText().toString());

        EditTextFontView characters = new EditTextFontView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.capitalizeText, "characters").build());
        characters.setText("code");
        // The hint follows the same mode as the text.
        characters.setHint("enter code");
        assertEquals("CODE", characters.getText().toString());
        assertEquals("ENTER CODE", characters.getHint().toString());
    }
}
