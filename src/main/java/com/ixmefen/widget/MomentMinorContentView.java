/*
 * Renders the secondary part of a moment: its likes as an avatar list, an optional text comment
 * and a preview of the latest comments, all in views inflated from one layout. bindContent is the
 * entry point and runs the three bind steps. Each step looks up its child views by id and sets
 * each of them VISIBLE or GONE on every branch, so a reused view shows only what the new moment
 * supplies.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmefen.R;
import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.TextPoster;
import com.ixmefen.moment.VideoMoment;

import java.util.ArrayList;

public class MomentMinorContentView extends LinearLayout {
    /**
     * Used in two ways: as the line limit for each comment's text, and, minus one, as the number
     * of comment slots (three). When fewer comments than that are loaded, the list size replaces
     * the moment's reported count.
     */
    public static final int MAX_VISIBLE_COMMENTS = 4;	

    public MomentMinorContentView(Context context) {
        super(context);
        init(context);
    }

    public MomentMinorContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MomentMinorContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Inflating with this view as root attaches the layout's children directly, which every
     * findViewById in the bind methods depends on.
     */
    protected void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.moment_minor_content_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.moment_content_background);
    }
    
    protected void bindTextComment(final Moment moment) {
    	// Only a PlaceMoment with non-null, non-empty text shows the text comment view;
    	// TextMoment, PhotoMoment, VideoMoment and every other type hide it.
    	if (moment instanceof TextMoment) {
    		findViewById(R.id.moment_text_comment).setVisibility(GONE);
    	} else if ((moment instanceof PhotoMoment) || (moment instanceof VideoMoment)) {
    		findViewById(R.id.moment_text_comment).setVisibility(GONE);
    	} else if  (moment instanceof PlaceMoment) {
    		// The PlaceMoment is cast to ContentMoment to read its text and bind it to the comment
    		// view.
    		final ContentMoment contentMoment = (ContentMoment)moment;
    		final String text = contentMoment.getText();
    		if ((text != null) && (!text.isEmpty())) {
    			final TextMomentCommentView txt = (TextMomentCommentView)findViewById(R.id.moment_text_comment);
    			txt.bindMoment(contentMoment);
    			txt.setVisibility(VISIBLE);
    		} else {
    			findViewById(R.id.moment_text_comment).setVisibility(GONE);
    		}
    	} else {
    		findViewById(R.id.moment_text_comment).setVisibility(GONE);
    	}
    }
    
    // Shows up to the last three comments, plus a "more" entry when there are more
    protected void bindComments(final Moment moment) {
    	final ArrayList commentPosters = moment.getComments();
    	if ((commentPosters != null) && (!commentPosters.isEmpty())) {
    		// commentsCount starts as the moment's reported count, but when fewer than three
    		// comments are loaded it becomes the list size. For example, two loaded comments give
    		// case 2 whatever the reported total, while five loaded with a reported 12 go to the
    		// default branch.
    		int commentsCount = moment.getCommentCount();
    		if (MAX_VISIBLE_COMMENTS -1 > commentPosters.size())
    			commentsCount = commentPosters.size();
    		// Cases 1 to 3 fill that many slots from the end of the list, oldest first, and hide
    		// the more entry. Slot N for count C takes index size - C + N - 1, so with C = 3 and
    		// five comments the slots show indexes 2, 3 and 4.
    		switch (commentsCount) {
    		case 1:
    			{
    				findViewById(R.id.moment_more_comment).setVisibility(GONE);
    				final TextCommentView comment1 = (TextCommentView)findViewById(R.id.moment_comment_1);
    				comment1.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 1));
    				comment1.setVisibility(VISIBLE);
    				final TextView txt = (TextView)comment1.findViewById(R.id.text_content);
    				// The text of each shown comment is capped at MAX_VISIBLE_COMMENTS lines
    				// (four) and ends with an ellipsis when cut.
    				txt.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt.setEllipsize(TruncateAt.END);
    				findViewById(R.id.moment_comment_2).setVisibility(GONE);
    				findViewById(R.id.moment_comment_3).setVisibility(GONE);
    			}
    			break;
    		case 2:
    			{
    				findViewById(R.id.moment_more_comment).setVisibility(GONE);
    				final TextCommentView comment1 = (TextCommentView)findViewById(R.id.moment_comment_1);
    				comment1.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 2));
    				comment1.setVisibility(VISIBLE);
    				final TextView txt1 = (TextView)comment1.findViewById(R.id.text_content);
    				txt1.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt1.setEllipsize(TruncateAt.END);
    				final TextCommentView comment2 = (TextCommentView)findViewById(R.id.moment_comment_2);
    				comment2.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 1));
    				comment2.setVisibility(VISIBLE);
    				final TextView txt2 = (TextView)comment2.findViewById(R.id.text_content);
    				txt2.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt2.setEllipsize(TruncateAt.END);
    				findViewById(R.id.moment_comment_3).setVisibility(GONE);
    			}
    			break;
    		case 3:
    			{
    				findViewById(R.id.moment_more_comment).setVisibility(GONE);
    				final TextCommentView comment1 = (TextCommentView)findViewById(R.id.moment_comment_1);
    				comment1.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 3));
    				comment1.setVisibility(VISIBLE);
    				final TextView txt1 = (TextView)comment1.findViewById(R.id.text_content);
    				txt1.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt1.setEllipsize(TruncateAt.END);
    				final TextCommentView comment2 = (TextCommentView)findViewById(R.id.moment_comment_2);
    				comment2.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 2));
    				comment2.setVisibility(VISIBLE);
    				final TextView txt2 = (TextView)comment2.findViewById(R.id.text_content);
    				txt2.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt2.setEllipsize(TruncateAt.END);
    				final TextCommentView comment3 = (TextCommentView)findViewById(R.id.moment_comment_3);
    				comment3.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 1));
    				comment3.setVisibility(VISIBLE);
    				final TextView txt3 = (TextView)comment3.findViewById(R.id.text_content);
    				txt3.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt3.setEllipsize(TruncateAt.END);
    			}
    			break;
    		// Any other count, including zero or a negative value when at least three comments are
    		// loaded, shows the last three comments together with the more entry.
    		default:
    			{
    				final CommentMoreView more = (CommentMoreView)findViewById(R.id.moment_more_comment);
    				// The more entry receives the whole commentsCount, for example 12, and not the
    				// number of comments left out.
    				more.setCount(commentsCount);
    				more.setVisibility(VISIBLE);
    				final TextCommentView comment1 = (TextCommentView)findViewById(R.id.moment_comment_1);
    				comment1.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 3));
    				comment1.setVisibility(VISIBLE);
    				final TextView txt1 = (TextView)comment1.findViewById(R.id.text_content);
    				txt1.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt1.setEllipsize(TruncateAt.END);
    				final TextCommentView comment2 = (TextCommentView)findViewById(R.id.moment_comment_2);
    				comment2.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 2));
    				comment2.setVisibility(VISIBLE);
    				final TextView txt2 = (TextView)comment2.findViewById(R.id.text_content);
    				txt2.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt2.setEllipsize(TruncateAt.END);
    				final TextCommentView comment3 = (TextCommentView)findViewById(R.id.moment_comment_3);
    				comment3.bindComment((TextPoster)commentPosters.get(commentPosters.size() - 1));
    				comment3.setVisibility(VISIBLE);
    				final TextView txt3 = (TextView)comment3.findViewById(R.id.text_content);
    				txt3.setMaxLines(MAX_VISIBLE_COMMENTS);
    				txt3.setEllipsize(TruncateAt.END);
    			}
    			break;
    		}
    	} else {
    		// A null or empty comment list hides the more entry and all three comment slots.
    		findViewById(R.id.moment_more_comment).setVisibility(GONE);
    		findViewById(R.id.moment_comment_1).setVisibility(GONE);
    		findViewById(R.id.moment_comment_2).setVisibility(GONE);
    		findViewById(R.id.moment_comment_3).setVisibility(GONE);
    	}
    }
    
    public void bindContent(final Moment moment) {
    	// moment must not be null, since getLikes and the later steps call its methods directly.
    	bindLikes(moment.getLikes());
    	bindTextComment(moment);
    	bindComments(moment);
    }
    
    /**
     * The adapter is created on first use and kept on the list view after that. Its items field is
     * pointed at the given list rather than filled from it, and requestReload then redraws the
     * avatars.
     */
    protected void bindLikes(final ArrayList moodPosters) {
    	if ((moodPosters != null) && (!moodPosters.isEmpty())) {
    		findViewById(R.id.moment_mood_info).setVisibility(VISIBLE);
    		final ListLikeLinearLayout like = (ListLikeLinearLayout)findViewById(R.id.moment_moodlist);
    		MoodAvatarListAdapter adapter = (MoodAvatarListAdapter)like.getAdapter();
    		if (adapter == null) {
    			adapter = new MoodAvatarListAdapter();
    			like.setAdapter(adapter);
    		}
    		adapter.items = moodPosters;
    		like.requestReload();
    	} else {
    		// A null or empty list hides the whole mood section and leaves the adapter and its
    		// previous items in place.
    		findViewById(R.id.moment_mood_info).setVisibility(GONE);
    	}
    }
}
