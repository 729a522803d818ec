/*
 * Renders a text moment's body in the minor-content area. init inflates its own layout;
 * bindTextComment then wraps the moment's text in the text_format_moment template, appends the
 * users and place clauses through TextMomentCommentView.buildContentTextWithPrefix, and shows the
 * result as visible rich text.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixmefen.moment.Moment;
import com.ixmefen.moment.TextMoment;
import com.xd.jiaoyin.R;

import junit.framework.Assert;

public class TextMomentContentView extends MomentMinorContentView {

    public TextMomentContentView(Context context) {
        super(context);
    }

    public TextMomentContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextMomentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindTextComment(Moment moment) {
        // Only text moments with non-empty text may be bound; any other type, or a null or empty
        // text, fails an assertion with AssertionFailedError.
        Assert.assertTrue(moment instanceof TextMoment);
        TextMoment textMoment = (TextMoment) moment;

        RichTextView textView = (RichTextView) findViewById(R.id.moment_minor_content_text);
        String text = textMoment.getText();
        if (text != null && !text.isEmpty()) {
            String format = getResources().getString(R.string.text_format_moment);
            text = String.format(format, text);

            text = TextMomentCommentView.buildContentTextWithPrefix(getContext(), text, textMoment);

            textView.setRichText(text);
            textView.setVisibility(VISIBLE);
        } else {
            Assert.assertTrue(false);
        }
    }

    @Override
    protected void init(Context context) {
        // The inflated layout supplies the moment_minor_content_text view that bindTextComment
        // looks up.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.moment_minor_text_content, this);

        setOrientation(LinearLayout.VERTICAL);

        setBackgroundResource(R.drawable.comment_bg);
    }
}
