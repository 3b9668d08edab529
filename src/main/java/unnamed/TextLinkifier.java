/*
 * Turns hashtag and mention runs, or matches of any supplied patterns, into clickable
 * accent-coloured spans that report the matched text to a LinkClickListener. linkifyAt also tells
 * an optional callback, once per match, whether a given cursor position falls inside that match.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {
    /**
     * Both default patterns take the prefix plus one or more letters, digits, underscores or
     * hyphens: "#a-b_1." yields "#a-b_1", and a bare "#" yields nothing.
     */
    public static final Pattern HASHTAG_PATTERN = Pattern.compile("(#[a-zA-Z0-9_-]+)");
    public static final Pattern MENTION_PATTERN = Pattern.compile("(@[a-zA-Z0-9_-]+)");
    LinkClickListener listener;
    LinkMatchCallback matchCallback;
    /**
     * Starts at 0, which draws links without underline; any other value underlines them.
     */
    int underlineMode;
    List<Pattern> patterns;

    public TextLinkifier(LinkClickListener listener) {
        this(listener, null, Arrays.asList(HASHTAG_PATTERN, MENTION_PATTERN));
    }

    public TextLinkifier(LinkClickListener listener, LinkMatchCallback matchCallback, List<Pattern> patterns) {
        this.listener = listener;
        this.matchCallback = matchCallback;
        this.patterns = patterns;
    }

    public CharSequence linkify(CharSequence text) {
        // A position of -1 can never exceed a match start, which is 0 or more, so every match
        // reports onMismatch.
        return linkifyAt(text, -1);
    }

    public CharSequence linkifyAt(CharSequence text, int position) {
        final Spannable spannable;
        // A Spannable argument is edited in place and returned as the same object; any other text
        // is copied into a new builder.
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            spannable = new SpannableStringBuilder(text);
        }
        final ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
        // Every ClickableSpan is stripped first, including ones added elsewhere such as URLSpan,
        // so linkifying the same text again never stacks spans.
        for (ClickableSpan span : spans) {
            spannable.removeSpan(span);
        }
        for (Pattern pattern : patterns) {
            final Matcher matcher = pattern.matcher(spannable);
            while (matcher.find()) {
                final int from = matcher.start();
                final int to = matcher.end();
                final CharSequence match = matcher.group(0);
                // A match counts as hit when the position is after its first character and no
                // later than its end. For "hi #cat" the match spans 3 to 7, so a position of 5 or
                // 7 calls onMatch and a position of 3 calls onMismatch.
                if (position > from && position <= to && matchCallback != null) {
                    matchCallback.onMatch(match, from, to);
                } else if (matchCallback != null) {
                    matchCallback.onMismatch();

                }
                // Each span keeps its own match text for the click, and EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either edge out of the link.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLinkClicked(match);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(StyleiApplication.getApp().getResources().getColor(R.color.accent));
                        if (underlineMode == 0) {
                            ds.setUnderlineText(false);
                        } else {
                            ds.setUnderlineText(true);
                        }
                    }
                }, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public interface LinkMatchCallback {
        void onMatch(CharSequence match, int start, int end);

        void onMismatch();
    }
}
