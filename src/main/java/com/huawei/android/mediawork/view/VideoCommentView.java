/*
 * Shows a program's comments as a list under a count header, on top of VideoRelatedView's
 * inflate-and-bind flow. The base constructor inflates this class's layout and calls initView,
 * which finds the header and list, creates an empty comment list and attaches the adapter. Once
 * setProgram binds a program, initViewWithProgram writes the count. CommentAdapter and ViewHolder
 * read the outer class's list and inflate rows through the base view.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.videolibrary.platformCommon.mediawork.entity.comment.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list with a count header for a program. Rows come from mCommentList through
 * CommentAdapter.
 */
public class VideoCommentView extends VideoRelatedView implements
        AdapterView.OnItemClickListener {

    /**
     * Must keep no initializer. initView assigns it from the base constructor, and a subclass
     * field initializer would run afterwards and replace that value, even with null.
     */
    private List<Comment> mCommentList;
    private CommentAdapter mAdapter;
    private TextView mCountTextView;
    private ListView mListView;

    public VideoCommentView(Context context) {
        super(context);
    }

    public VideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain tv_comment_count and lv_comment_list, because initView casts
        // and uses both without null checks.
        return R.layout.video_comment_view_layout;
    }

    @Override
    protected void initView(Context context) {
        mCountTextView = (TextView) findViewById(R.id.tv_comment_count);
        mListView = (ListView) findViewById(R.id.lv_comment_list);

        // Created before the adapter is attached, because getCount reads its size with no null
        // check.
        mCommentList = new ArrayList<Comment>();
        // The adapter is an inner class, so it reads whatever list mCommentList holds when the
        // list view asks for rows.
        mAdapter = new CommentAdapter();
        mListView.setAdapter(mAdapter);
        // The view itself is the click listener, so taps reach the onItemClick method below.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initViewWithProgram() {
        // The count is the list's current size, passed as an int format argument. An empty list
        // shows zero.
        mCountTextView.setText(getResources().getString(R.string.comment_count, mCommentList.size()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list order or size changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A null convertView means a new row must be inflated. Otherwise the list view is
            // recycling a row that already carries a holder in its tag.
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.video_comment_list_item_layout, null);
                // Child views are looked up once per inflated row and reused through the tag
                // afterwards.
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Comment comment = mCommentList.get(position);
            // Cleared first so a recycled row never shows the previous comment's user icon.
            viewHolder.userIconImageView.setImageBitmap(null);
            viewHolder.userNameTextView.setText(comment.getAuthor());
            viewHolder.dateTimeTextView.setText(comment.getDate());
            viewHolder.commentTextView.setText(comment.getSummary());

            return convertView;
        }
    }

    class ViewHolder {

        public final ImageView userIconImageView;
        public final TextView userNameTextView;
        public final TextView dateTimeTextView;
        public final TextView commentTextView;

        /**
         * findViewById returns null for an id missing from the item layout, and getView would then
         * fail on that field.
         */
        public ViewHolder(View view) {
            userIconImageView = (ImageView) view.findViewById(R.id.iv_user_icon);
            userNameTextView = (TextView) view.findViewById(R.id.tv_user_name);
            dateTimeTextView = (TextView) view.findViewById(R.id.tv_user_comment_time);
            commentTextView = (TextView) view.findViewById(R.id.tv_user_comment_content);
        }

    }

}
